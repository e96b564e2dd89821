// Stand-in for Minecraft 1.21.1's LocalPlayer: the client's copy of its player; the start mirrors the server player's position, motion, sprint and items into it each tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getScoreboardName());
        this.uuid = serverPlayer.getUUID();
        syncFrom(serverPlayer);
    }

    /** What the server sends the client about its own player each tick. */
    public void syncFrom(ServerPlayer serverPlayer) {
        moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        setDeltaMovement(serverPlayer.getDeltaMovement());
        setSprinting(serverPlayer.isSprinting());
        setOnGround(serverPlayer.onGround());
        setHealth(serverPlayer.getHealth());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            super.setItemSlot(slot, serverPlayer.getItemBySlot(slot));
        }
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        super.setItemSlot(slot, stack);
    }
}
