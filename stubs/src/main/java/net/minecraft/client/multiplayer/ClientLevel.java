// Stand-in for Minecraft 1.21.1's ClientLevel: the client's view of the level; in this one-process loopback it reads the integrated server's level the local player is in.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final Supplier<ServerLevel> source;

    public ClientLevel(Supplier<ServerLevel> source) {
        super(source.get().dimension(), true, -1);
        this.source = source;
    }

    @Override
    public net.minecraft.resources.ResourceKey<Level> dimension() {
        return source.get().dimension();
    }

    @Override
    public long getGameTime() {
        return source.get().getGameTime();
    }

    @Override
    public long getDayTime() {
        return source.get().getDayTime();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.get().getBlockState(pos);
    }

    @Override
    public Entity getEntity(int id) {
        return source.get().getEntity(id);
    }

    @Override
    public List<? extends Player> players() {
        return source.get().players();
    }

    /** The client's own player is its LocalPlayer; any other is read from the server level. */
    @Override
    public Player getPlayerByUUID(java.util.UUID uuid) {
        Player local = net.minecraft.client.Minecraft.getInstance().player;
        return local != null && local.getUUID().equals(uuid) ? local : super.getPlayerByUUID(uuid);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return source.get().getEntitiesOfClass(type, box, filter);
    }
}
