/*
 * Keeps per-entity profiles and per-dimension multiplier profiles in one JSON file in the config
 * directory, loaded lazily on first access and held in static memory. Every public method is
 * synchronized and calls ensureLoaded first. The set and reset methods change the in-memory maps,
 * bump a revision counter and then write the whole file. Lookups create missing profiles in memory
 * without writing them, so those reach disk only with the next save.
 */
package com.TalteVio.themod.Abilitys.Entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

public final class EntityBalanceStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("themod_entity_manager.json");
    /**
     * Null until the first call; after that it is the single cached copy that all methods share.
     */
    private static RootData data;
    /** Set when the file exists but could not be read; save then refuses to overwrite it. */
    private static boolean unreadable;

    private EntityBalanceStore() {}

    public static synchronized EntityProfile entity(String entityId) {
        ensureLoaded();
        // Returns the stored object itself, so changes a caller makes to it alter the cached data
        // and are written at the next save; a missing id gets a blank profile inserted.
        return data.entities.computeIfAbsent(entityId, ignored -> new EntityProfile());
    }

    public static synchronized DimensionProfile dimension(String dimensionId) {
        ensureLoaded();
        return data.dimensions.computeIfAbsent(dimensionId, ignored -> new DimensionProfile());
    }

    public static synchronized void setEntity(String entityId, EntityProfile profile) {
        ensureLoaded();
        data.entities.put(entityId, profile == null ? new EntityProfile() : profile);
        // The map changes before save runs, so if save throws, the change still stays in memory.
        data.revision++;
        save();
    }

    public static synchronized void resetEntity(String entityId) {
        ensureLoaded();
        // Removing the entry means a later entity() call starts again from a fresh blank profile.
        data.entities.remove(entityId);
        data.revision++;
        save();
    }

    public static synchronized void setDimension(String dimensionId, DimensionProfile profile) {
        ensureLoaded();
        data.dimensions.put(dimensionId, profile == null ? new DimensionProfile() : profile);
        data.revision++;
        save();
    }

    public static synchronized void resetDimension(String dimensionId) {
        ensureLoaded();
        data.dimensions.remove(dimensionId);
        data.revision++;
        save();
    }

    /**
     * Starts at 1 and rises by one per set or reset, so comparing two readings tells whether
     * anything changed between them.
     */
    public static synchronized long revision() {
        ensureLoaded();
        return data.revision;
    }

    /**
     * Runs once. An unreadable or malformed file yields empty data, and no save overwrites it.
     */
    private static void ensureLoaded() {
        if (data != null) return;
        if (Files.isRegularFile(FILE)) {
            try {
                RootData loaded = GSON.fromJson(Files.readString(FILE, StandardCharsets.UTF_8), RootData.class);
                // Gson gives null for an empty file, which is then treated like a missing file.
                data = loaded == null ? new RootData() : loaded;
            } catch (Exception ignored) {
                data = new RootData();
                unreadable = true;
            }
        } else {
            data = new RootData();
        }
        // Covers a file whose JSON sets either map to null.
        if (data.entities == null) data.entities = new LinkedHashMap<>();
        if (data.dimensions == null) data.dimensions = new LinkedHashMap<>();
    }

    private static void save() {
        if (unreadable) throw new IllegalStateException("Não foi possível ler " + FILE + "; nada foi salvo.");
        try {
            Files.createDirectories(FILE.getParent());
            // Writing to a .tmp sibling first and then moving it over means the real file is
            // replaced whole rather than left half written.
            Path temporary = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            Files.writeString(temporary, GSON.toJson(data), StandardCharsets.UTF_8);
            try {
                Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ignored) {
                // Fall back to a plain replace where atomic moves are not supported
                Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Não foi possível salvar " + FILE, exception);
        }
    }

    public static final class EntityProfile {
        /**
         * Boxed Double, so a stat can be null, unlike the dimension multipliers below.
         */
        public Double maxHealth;
        public Double attackDamage;
        public Double armor;
        public Double armorToughness;
        public Double movementSpeed;
        public Double followRange;
        public Double knockbackResistance;
        /**
         * Equipment slots default to an empty string rather than null.
         */
        public String mainHand = "";
        public String offHand = "";
        public String head = "";
        public String chest = "";
        public String legs = "";
        public String feet = "";
    }

    public static final class DimensionProfile {
        /**
         * All multipliers default to 1.0; these nine fields match the nine boxes of
         * DimensionManagerScreen in the same order.
         */
        public double maxHealth = 1.0D;
        public double attackDamage = 1.0D;
        public double armor = 1.0D;
        public double armorToughness = 1.0D;
        public double movementSpeed = 1.0D;
        public double followRange = 1.0D;
        public double knockbackResistance = 1.0D;
        public double attackKnockback = 1.0D;
        public double entityRange = 1.0D;
    }

    private static final class RootData {
        private Map<String, EntityProfile> entities = new LinkedHashMap<>();
        private Map<String, DimensionProfile> dimensions = new LinkedHashMap<>();
        /**
         * Starts at 1, so a fresh store already reports a nonzero revision.
         */
        private long revision = 1L;
    }
}
