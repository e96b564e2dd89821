package com.TalteVio.themod.World;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Resource-key definitions for all custom dimensions introduced by The Mod.
 *
 * <p>
 *
 * The Void dimension ({@code themod:void}) holds the lobby platform that is
 * generated on a player's first login. Automatic mob spawns are blocked there
 * and the time of day is permanently locked at midnight (18000 ticks).
 *
 * <p>
 *
 * The shared Dungeon dimension is {@code themod:dungeon}.
 */
public final class ModDimensions {

    // ------------------------------------------------------------------ IDs

    public static final ResourceLocation VOID_EFFECTS = ResourceLocation.fromNamespaceAndPath("themod", "void");

    // ------------------------------------------------------------------ Level keys

    /** The "themod:void" dimension. */
    public static final ResourceKey<Level> VOID = ResourceKey.create(
            Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("themod", "void"));

    /** The shared dungeon dimension ({@code themod:dungeon}). */
    public static final ResourceKey<Level> DUNGEON = ResourceKey.create(
            Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("themod", "dungeon"));

    // ------------------------------------------------------------------ Dimension-type keys

    public static final ResourceKey<DimensionType> VOID_TYPE = ResourceKey.create(
            Registries.DIMENSION_TYPE,
            ResourceLocation.fromNamespaceAndPath("themod", "void"));

    /**
     * Level keys and dimension-type keys live in different registries, so the same id can name
     * both without clashing.
     */
    public static final ResourceKey<DimensionType> DUNGEON_TYPE = ResourceKey.create(
            Registries.DIMENSION_TYPE,
            ResourceLocation.fromNamespaceAndPath("themod", "dungeon"));

    /**
     * Holds only constants and is never instantiated.
     */
    private ModDimensions() {
    }
}
