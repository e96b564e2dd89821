// Stand-in for Minecraft 1.21.1's ServerPlayer: a connected player on the integrated server; chat sent to it is kept in order for the client (the start prints it).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private final List<Component> receivedMessages = new ArrayList<>();
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private Component tabListDisplayName;
    private boolean tabListNameKnown;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name);
        this.server = server;
        this.uuid = uuid;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    /** A sound played to this player alone, where it stands (the start prints sounds near the player). */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(), sound, source, volume, pitch);
    }

    /** Every chat line this player has been sent, oldest first. */
    public List<Component> receivedMessages() {
        return receivedMessages;
    }

    @Override
    public boolean hasPermissions(int level) {
        return server.getPlayerList().getOpLevel(this) >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, serverLevel(), position(), server.getPlayerList().getOpLevel(this),
                getName().getString(), false);
    }

    /** The tab-list name after PlayerEvent.TabListNameFormat; null means the plain name. */
    public Component getTabListDisplayName() {
        if (!tabListNameKnown) {
            tabListDisplayName = NeoForge.EVENT_BUS.post(new PlayerEvent.TabListNameFormat(this)).getDisplayName();
            tabListNameKnown = true;
        }
        return tabListDisplayName;
    }

    public void refreshTabListName() {
        tabListNameKnown = false;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos position, float angle, boolean forced, boolean sendMessage) {
        this.respawnDimension = position == null ? Level.OVERWORLD : dimension;
        this.respawnPosition = position;
    }

    /**
     * Moves the player, into another level if asked; a move between levels posts
     * EntityTravelToDimensionEvent first, and a cancelled event leaves the player where it was.
     */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != level()) {
            if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, target.dimension())).isCanceled()) {
                return;
            }
            ServerLevel from = serverLevel();
            from.removeEntityFromList(this);
            setLevel(target);
            target.addPlayer(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), target.dimension()));
        }
        moveTo(x, y, z, yRot, xRot);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        fallDistance = 0.0F;
    }

    @Override
    public void teleportTo(double x, double y, double z) {
        teleportTo(serverLevel(), x, y, z, getYRot(), getXRot());
    }
}
