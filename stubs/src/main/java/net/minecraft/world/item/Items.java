// Stand-in for Minecraft 1.21.1's Items: the vanilla items the mod and the start name (weapons for the class roles, relic-free test props).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item SMOOTH_STONE = block(Blocks.SMOOTH_STONE);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item RED_BED = block(Blocks.RED_BED);
    public static final Item END_PORTAL_FRAME = block(Blocks.END_PORTAL_FRAME);
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(weapon(5.0D, -2.4D).durability(250)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(weapon(6.0D, -2.4D).durability(1561)));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(weapon(8.0D, -3.1D).durability(250)));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().durability(336)));
    /**
     * Flint and steel and the ender eye are plain items here, so using them does nothing, unlike
     * vanilla, which lights fire and throws the eye.
     */
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item ENDER_EYE = register("ender_eye", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    /**
     * Bread and rotten flesh have no food properties here, so they cannot be eaten as in vanilla.
     */
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)));

    private Items() {
    }

    /** Vanilla weapon modifiers: damage and speed added to the player's base of 1 and 4. */
    private static Item.Properties weapon(double damage, double speed) {
        return new Item.Properties().attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(ResourceLocation.withDefaultNamespace("base_attack_damage"), damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(ResourceLocation.withDefaultNamespace("base_attack_speed"), speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build());
    }

    private static Item block(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        BlockItem item = new BlockItem(block, new Item.Properties());
        block.setItem(item);
        return register(id.getPath(), item);
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }
}
