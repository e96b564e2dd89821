// Stand-in for Minecraft 1.21.1's Entity: position, motion (with a plain gravity and ground test against the level's blocks), bounding box, persistent data, custom name and synced data.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /**
     * One factory is shared by every entity, while the game takes an entity's damage sources from
     * its level.
     */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public int tickCount;
    /** Set while the entity stands in a portal that is taking it elsewhere; null otherwise. */
    public PortalProcessor portalProcess;
    public boolean hurtMarked;
    public boolean noPhysics;
    public int invulnerableTime;
    public float fallDistance;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final CompoundTag persistentData = new CompoundTag();
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean onGround;
    private boolean sprinting;
    private int remainingFireTicks;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /** Saves what the mod's entities keep: position, rotation, custom name, persistent data and the subclass's own data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes position as separate x, y and z keys, the UUID as a string and the custom name as
        // plain text, while the game writes Pos and Rotation lists, an int-array UUID and a JSON
        // name, so these tags don't match the game's saved data.
        tag.putDouble("x", x);
        tag.putDouble("y", y);
        tag.putDouble("z", z);
        tag.putFloat("yRot", yRot);
        tag.putFloat("xRot", xRot);
        tag.putString("UUID", uuid.toString());
        if (customName != null) {
            tag.putString("CustomName", customName.getString());
        }
        tag.putBoolean("CustomNameVisible", customNameVisible);
        tag.putBoolean("NoGravity", noGravity);
        tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"));
        yRot = tag.getFloat("yRot");
        xRot = tag.getFloat("xRot");
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        noGravity = tag.getBoolean("NoGravity");
        persistentData.merge(tag.getCompound("NeoForgeData"));
        readAdditionalSaveData(tag);
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return DAMAGE_SOURCES;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        fallDistance = 0.0F;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYHeadRot(float rotation) {
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    /** Asks the size event for this pose's box, as the real entity does when its pose or scale changes. */
    public void refreshDimensions() {
        EntityDimensions old = dimensions;
        EntityEvent.Size event = NeoForge.EVENT_BUS.post(new EntityEvent.Size(this, pose, old, getDimensions(pose)));
        dimensions = event.getNewSize();
    }

    public AABB getBoundingBox() {
        return dimensions.makeBoundingBox(position());
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        // Ignores the partial tick, while the game interpolates between the last and the current
        // position.
        return getEyePosition();
    }

    /** The unit look vector from yaw and pitch, as the renderer and ray casts use it. */
    public Vec3 getLookAngle() {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = Mth.cos(yaw);
        float sinYaw = Mth.sin(yaw);
        float cosPitch = Mth.cos(pitch);
        float sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** Steps along the look ray until a solid block or the distance is used up. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 start = getEyePosition();
        Vec3 look = getLookAngle();
        // Samples the ray every 0.05 blocks, ignores hitFluids and the partial tick, counts any
        // non-air block as a full cube and always reports the UP face, while the game clips
        // against block shapes and reports the face that was struck.
        for (double travelled = 0.0D; travelled <= distance; travelled += 0.05D) {
            Vec3 point = start.add(look.scale(travelled));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (!level.getBlockState(pos).isAir()) {
                return new BlockHitResult(point, net.minecraft.core.Direction.UP, pos, false);
            }
        }
        Vec3 end = start.add(look.scale(distance));
        return BlockHitResult.miss(end, net.minecraft.core.Direction.UP, BlockPos.containing(end.x, end.y, end.z));
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double distanceToSqr(Vec3 point) {
        return distanceToSqr(point.x, point.y, point.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only generic_kill gets past invulnerability here, while the game tests a bypass
        // damage-type tag, lets creative players through, and also shields fire-immune and
        // fall-immune entities.
        return isRemoved() || (invulnerable && !source.is("generic_kill"));
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F));
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        // Only records the reason, while the game also dismounts the entity and its passengers and
        // tells the level that it has been removed.
        this.removalReason = reason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public void sendSystemMessage(Component message) {
    }

    /** Called after a synced value changes, on the side that receives the change. */
    public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> accessor) {
    }

    /** Drops the stack as an item entity at this entity's feet. */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        // Only advances counters, so burning here deals no damage, unlike the game's base tick.
        tickCount++;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    /**
     * Moves by the current motion: gravity pulls down unless disabled, a solid block stops the fall
     * at its top, and landing after a fall calls checkFallDamage. Walls are not tested.
     */
    protected void applyMotion() {
        if (noPhysics) {
            setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
            return;
        }
        Vec3 motion = deltaMovement;
        if (!noGravity && !onGround) {
            motion = motion.add(0.0D, -0.08D, 0.0D);
        }
        double nextX = x + motion.x;
        double nextY = y + motion.y;
        double nextZ = z + motion.z;
        boolean landed = false;
        if (motion.y <= 0.0D) {
            BlockPos feet = BlockPos.containing(nextX, nextY - 1.0E-3D, nextZ);
            if (!level.getBlockState(feet).isAir()) {
                nextY = feet.getY() + 1.0D;
                landed = true;
            }
        }
        if (!landed && motion.y < 0.0D) {
            fallDistance += (float) -motion.y;
        }
        setPos(nextX, nextY, nextZ);
        boolean wasOnGround = onGround;
        onGround = landed;
        if (landed) {
            if (!wasOnGround && fallDistance > 0.0F) {
                checkFallDamage(fallDistance);
            }
            fallDistance = 0.0F;
            double friction = 0.546D;
            deltaMovement = new Vec3(motion.x * friction, 0.0D, motion.z * friction);
        } else {
            deltaMovement = new Vec3(motion.x * 0.91D, motion.y * 0.98D, motion.z * 0.91D);
        }
    }

    protected void checkFallDamage(float distance) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", x)
                + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
    }
}
