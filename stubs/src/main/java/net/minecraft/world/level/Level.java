// Stand-in for Minecraft 1.21.1's Level: the entities in it (queried by box and class), a block-state map over a flat default terrain, game and day time, weather, and the sounds played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    /** A sound played at a position, as a client near it would hear it. */
    public record PlayedSound(SoundEvent sound, double x, double y, double z) {
    }

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    /** Levels with a ground fill stone below this y unless a block was set there; -1 means an empty (void) level. */
    private final int groundTop;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    public final RandomSource random = RandomSource.create();
    private long gameTime;
    private long dayTime;
    private boolean raining;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, int groundTop) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.groundTop = groundTop;
    }

    /** The server of a server level; a client level has none. */
    public net.minecraft.server.MinecraftServer getServer() {
        return null;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    /** Night runs from 13000 to 23000 of each 24000-tick day. */
    public boolean isNight() {
        // Uses one time window for every dimension and ignores weather, while vanilla derives
        // night from sky darkness, which rain deepens, and never reports night in fixed-time
        // dimensions such as the Nether.
        long time = Math.floorMod(dayTime, 24000L);
        return time >= 13000L && time < 23000L;
    }

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public int getSeaLevel() {
        return 63;
    }

    /** True when nothing but air is above the position. */
    public boolean canSeeSky(BlockPos pos) {
        // Any non-air block set above counts as a roof, glass included, while vanilla checks for
        // full sky light, which transparent blocks let through. Each call scans every block that
        // has been set.
        for (BlockPos block : blocks.keySet()) {
            if (block.getX() == pos.getX() && block.getZ() == pos.getZ() && block.getY() > pos.getY() && !blocks.get(block).isAir()) {
                return false;
            }
        }
        return pos.getY() >= groundTop;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) {
            return set;
        }
        return pos.getY() < groundTop ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored, so there are no neighbour updates, client sync or block entity
        // changes. It reports true even when the state is unchanged, where vanilla returns false.
        blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Records every sound and ignores the excepted player, source, volume and pitch, which
        // vanilla uses to skip that player and to set range and playback.
        playedSounds.add(new PlayedSound(sound, x, y, z));
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Adds the entity unless EntityJoinLevelEvent is cancelled, as the real level does. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) {
            return false;
        }
        entity.setLevel(this);
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() && !(entity instanceof Player) ? null : entity;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getEntitiesOfClass(Entity.class, box, filter)) {
            if (entity != except) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, entity -> true);
    }

    /** Removes an entity from this level's list without destroying it (it moves elsewhere). */
    public void removeEntityFromList(Entity entity) {
        entities.remove(entity.getId());
    }

    /** One game tick: times advance, every entity ticks, and removed non-player entities leave. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.isRemoved() && entity.level() == this) {
                entity.tick();
            }
        }
        entities.values().removeIf(entity -> (entity.isRemoved() && !(entity instanceof Player)) || entity.level() != this);
    }
}
