// Stand-in for Minecraft 1.21.1's BuiltInRegistries: the registries the mod reads and DeferredRegister fills.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BuiltInRegistries {
    /**
     * Holds only the seven registries created below, far fewer than Minecraft's BuiltInRegistries,
     * so byKey gives null for any other key.
     */
    private static final Map<ResourceLocation, Registry<?>> BY_KEY = new LinkedHashMap<>();
    public static final Registry<net.minecraft.world.item.Item> ITEM = create(Registries.ITEM);
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        BY_KEY.put(key.location(), registry);
        return registry;
    }

    /** The registry a key names, or null for one that is not built in (dimensions, dimension types). */
    public static Registry<?> byKey(ResourceKey<? extends Registry<?>> key) {
        return BY_KEY.get(key.location());
    }
}
