// Stand-in for Minecraft 1.21.1's CrossbowItem: a ranged weapon (shooting is not simulated).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
