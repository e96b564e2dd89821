/*
 * Keeps allow flags per id for items and blocks in memory and saves them to a properties file
 * under config. ensureLoaded reads the file on first access. Every setter then rewrites the whole
 * file from both maps, using keys made of an item. or block. prefix followed by the id. Only
 * policies that differ from the default are stored, so an absent id means everything is allowed.
 */
package com.TalteVio.themod.Management;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class RestrictionStore {
    private static final Path FILE = Path.of("config", "themod-restrictions.properties");
    private static final Map<String, ItemPolicy> ITEM_POLICIES = new ConcurrentHashMap<>();
    private static final Map<String, BlockPolicy> BLOCK_POLICIES = new ConcurrentHashMap<>();
    private static boolean loaded;

    private RestrictionStore() {}

    /**
     * The readers are not synchronized. The concurrent maps allow reads while a setter changes
     * them, and only the first call waits on ensureLoaded.
     */
    public static ItemPolicy item(ResourceLocation id) { ensureLoaded(); return ITEM_POLICIES.getOrDefault(id.toString(), ItemPolicy.DEFAULT); }
    public static BlockPolicy block(ResourceLocation id) { ensureLoaded(); return BLOCK_POLICIES.getOrDefault(id.toString(), BlockPolicy.DEFAULT); }

    public static synchronized void setItem(ResourceLocation id, ItemPolicy policy) {
        ensureLoaded();
        // Setting the all-allowed default deletes the entry, so the map and file hold only
        // restricted ids.
        if (ItemPolicy.DEFAULT.equals(policy)) ITEM_POLICIES.remove(id.toString());
        else ITEM_POLICIES.put(id.toString(), policy);
        // Throws IllegalStateException when the file was unreadable, since ensureLoaded then
        // leaves loaded false.
        save();
    }

    public static synchronized void setBlock(ResourceLocation id, BlockPolicy policy) {
        ensureLoaded();
        if (BlockPolicy.DEFAULT.equals(policy)) BLOCK_POLICIES.remove(id.toString());
        else BLOCK_POLICIES.put(id.toString(), policy);
        save();
    }

    private static synchronized void ensureLoaded() {
        if (loaded) return;
        // Set once the file is read or found missing. A file that cannot be read is tried again on
        // the next access, and save refuses to overwrite it meanwhile.
        if (!Files.isRegularFile(FILE)) { loaded = true; return; }
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(FILE)) { properties.load(input); } catch (IOException | IllegalArgumentException ignored) { return; }
        loaded = true;
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key, "");
            // Keys that start with neither prefix are dropped here and are gone after the next
            // save.
            if (key.startsWith("item.")) ITEM_POLICIES.put(key.substring("item.".length()), ItemPolicy.parse(value));
            else if (key.startsWith("block.")) BLOCK_POLICIES.put(key.substring("block.".length()), BlockPolicy.parse(value));
        }
    }

    private static void save() {
        if (!loaded) throw new IllegalStateException("Não foi possível ler " + FILE + "; nada foi salvo.");
        Properties properties = new Properties();
        // Ids contain a colon, which Properties.store escapes in keys and load restores.
        ITEM_POLICIES.forEach((id, policy) -> properties.setProperty("item." + id, policy.serialize()));
        BLOCK_POLICIES.forEach((id, policy) -> properties.setProperty("block." + id, policy.serialize()));
        try {
            Files.createDirectories(FILE.getParent());
            // Write to a temporary file first, then replace the real one.
            Path temp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            try (OutputStream output = Files.newOutputStream(temp)) { properties.store(output, "THEMOD item and block manager restrictions"); }
            // If writing or moving fails, the file on disk keeps its earlier contents, while the
            // in-memory change stays; the caller is told through the exception.
            Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            throw new IllegalStateException("Não foi possível salvar " + FILE, exception);
        }
    }

    // Missing fields count as allowed.
    private static boolean value(String[] values, int index) { return index >= values.length || Boolean.parseBoolean(values[index]); }

    public record ItemPolicy(boolean rightClickAllowed, boolean attackAllowed, boolean placementAllowed) {
        public static final ItemPolicy DEFAULT = new ItemPolicy(true, true, true);
        /**
         * The -1 limit keeps trailing empty fields: "false,true" gives (false, true, true), while
         * "true,," gives (true, false, false).
         */
        private static ItemPolicy parse(String raw) { String[] values = raw.split(",", -1); return new ItemPolicy(value(values, 0), value(values, 1), value(values, 2)); }
        /**
         * Writes the three flags in constructor order, which is the order parse reads them.
         */
        private String serialize() { return rightClickAllowed + "," + attackAllowed + "," + placementAllowed; }
    }

    public record BlockPolicy(boolean placementAllowed, boolean breakAllowed, boolean dropsAllowed, boolean interactionAllowed) {
        public static final BlockPolicy DEFAULT = new BlockPolicy(true, true, true, true);
        /**
         * Uses the same format with four fields; a value saved with only three fields loads with
         * interactionAllowed true.
         */
        private static BlockPolicy parse(String raw) { String[] values = raw.split(",", -1); return new BlockPolicy(value(values, 0), value(values, 1), value(values, 2), value(values, 3)); }
        private String serialize() { return placementAllowed + "," + breakAllowed + "," + dropsAllowed + "," + interactionAllowed; }
    }
}
