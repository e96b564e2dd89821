// Stand-in for Minecraft 1.21.1's EntityType: a factory, category and size per entity kind, plus the vanilla types the mod and the start name.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * No type sets an eye height, so each eye sits at 0.85 of the height, while the game sets its
     * own, for example 1.62 for the player rather than 1.53.
     */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = vanilla("player",
            Builder.<net.minecraft.world.entity.player.Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> ZOMBIE = vanilla("zombie",
            Builder.of(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.monster.Husk> HUSK = vanilla("husk",
            Builder.of(net.minecraft.world.entity.monster.Husk::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.animal.Cow> COW = vanilla("cow",
            Builder.of(net.minecraft.world.entity.animal.Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> ARROW = vanilla("arrow",
            Builder.of(net.minecraft.world.entity.projectile.Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<net.minecraft.world.entity.projectile.ThrownPotion> POTION = vanilla("potion",
            Builder.of(net.minecraft.world.entity.projectile.ThrownPotion::new, MobCategory.MISC).sized(0.25F, 0.25F));
    /**
     * Built without a factory, so create gives null for items here, while the game constructs an
     * item entity.
     */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = vanilla("item",
            Builder.<net.minecraft.world.entity.item.ItemEntity>createNothing(MobCategory.MISC).sized(0.25F, 0.25F));

    static {
        DefaultAttributes.put(PLAYER, net.minecraft.world.entity.player.Player.createAttributes().build());
        DefaultAttributes.put(ZOMBIE, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
        DefaultAttributes.put(HUSK, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
        DefaultAttributes.put(COW, net.minecraft.world.entity.animal.Cow.createAttributes().build());
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private String descriptionId;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    public T create(Level level) {
        // Skips the game's feature-flag check, which gives null for types that are not enabled in
        // the level.
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getWidth() {
        return dimensions.width();
    }

    public float getHeight() {
        return dimensions.height();
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = id == null ? "entity.unregistered" : id.toLanguageKey("entity");
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return TagKey.contains(tag, BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public EntityType<T> build(String name) {
            return new EntityType<>(factory, category, dimensions);
        }
    }
}
