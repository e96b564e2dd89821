// Stand-in for Minecraft 1.21.1's SwordItem: a melee weapon whose damage and speed come from its attribute modifiers.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties);
    }
}
