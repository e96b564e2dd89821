// Stand-in for Minecraft 1.21.1's TagKey: names a tag of one registry.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the registry entry with this id is in the tag (see TagTable). */
    public static boolean contains(TagKey<?> tag, ResourceLocation entryId) {
        return entryId != null && TagTable.members(tag).contains(entryId);
    }
}
