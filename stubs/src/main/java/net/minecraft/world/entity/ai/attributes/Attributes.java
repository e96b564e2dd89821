// Stand-in for Minecraft 1.21.1's Attributes: the vanilla attributes, registered in BuiltInRegistries.ATTRIBUTE.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Covers only some vanilla attributes (there is no flying speed, max absorption or mining
 * efficiency, for example) and marks none as synced to clients, unlike the real class.
 */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("armor", 0.0D, 0.0D, 30.0D);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", 0.0D, 0.0D, 20.0D);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = register("attack_knockback", 0.0D, 0.0D, 5.0D);
    public static final Holder<Attribute> ATTACK_SPEED = register("attack_speed", 4.0D, 0.0D, 1024.0D);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5D, 0.0D, 64.0D);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("entity_interaction_range", 3.0D, 0.0D, 64.0D);
    public static final Holder<Attribute> EXPLOSION_KNOCKBACK_RESISTANCE = register("explosion_knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final Holder<Attribute> FALL_DAMAGE_MULTIPLIER = register("fall_damage_multiplier", 1.0D, 0.0D, 100.0D);
    public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", 32.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> GRAVITY = register("gravity", 0.08D, -1.0D, 1.0D);
    public static final Holder<Attribute> JUMP_STRENGTH = register("jump_strength", 0.42D, 0.0D, 32.0D);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final Holder<Attribute> LUCK = register("luck", 0.0D, -1024.0D, 1024.0D);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0D, 1.0D, 1024.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7D, 0.0D, 1024.0D);
    public static final Holder<Attribute> SAFE_FALL_DISTANCE = register("safe_fall_distance", 3.0D, -1024.0D, 1024.0D);
    public static final Holder<Attribute> SCALE = register("scale", 1.0D, 0.0625D, 16.0D);
    public static final Holder<Attribute> STEP_HEIGHT = register("step_height", 0.6D, 0.0D, 10.0D);

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace("generic." + name);
        BuiltInRegistries.ATTRIBUTE.register(id, new Attribute("attribute.name.generic." + name, defaultValue, min, max));
        return BuiltInRegistries.ATTRIBUTE.getHolder(id).orElseThrow();
    }
}
