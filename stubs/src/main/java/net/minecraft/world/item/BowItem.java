// Stand-in for Minecraft 1.21.1's BowItem: a ranged weapon (shooting is not simulated).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
