package com.TalteVio.themod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Typed reads from a CompoundTag with a caller-chosen default. The default is returned only when
 * the key is absent; a present key is read as the tag's own getter reads it.
 */
public final class NbtCompat {
    private NbtCompat() {
    }

    public static boolean getBoolean(CompoundTag tag, String key, boolean fallback) {
        return tag.contains(key) ? tag.getBoolean(key) : fallback;
    }

    public static int getInt(CompoundTag tag, String key, int fallback) {
        return tag.contains(key) ? tag.getInt(key) : fallback;
    }

    public static long getLong(CompoundTag tag, String key, long fallback) {
        return tag.contains(key) ? tag.getLong(key) : fallback;
    }

    public static double getDouble(CompoundTag tag, String key, double fallback) {
        return tag.contains(key) ? tag.getDouble(key) : fallback;
    }

    public static String getString(CompoundTag tag, String key, String fallback) {
        return tag.contains(key) ? tag.getString(key) : fallback;
    }

    /**
     * Never null. A missing or non-compound entry gives a new empty tag that is not attached to
     * the parent, so callers that change it put it back themselves.
     */
    public static CompoundTag getCompound(CompoundTag tag, String key) {
        return tag.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /**
     * Never null. The list is returned whatever its element type, so callers check each element.
     */
    public static ListTag getList(CompoundTag tag, String key) {
        return tag.get(key) instanceof ListTag list ? list : new ListTag();
    }
}
