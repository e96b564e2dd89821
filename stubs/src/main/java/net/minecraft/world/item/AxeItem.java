// Stand-in for Minecraft 1.21.1's AxeItem: a melee weapon whose damage and speed come from its attribute modifiers.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
