// Stand-in for Minecraft 1.21.1's InventoryMenu: the player's open inventory container; the loopback client shares the server's stacks, so broadcasting changes sends nothing.
package net.minecraft.world.inventory;

public class InventoryMenu {
    public void broadcastChanges() {
    }
}
