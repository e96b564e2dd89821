package com.TalteVio.themod.Gate;

import com.TalteVio.themod.NbtCompat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A standing gate. Its name is what other gates link to; a touched gate sends the player to the
 * active gate named by its connected name (see GateEvents). Variant, size and rotation are synced
 * because the client draws them; the names and the active flag are only read on the server.
 */
public class GateEntity extends Entity implements GeoEntity {
    private static final EntityDataAccessor<Integer> VARIANT_DATA =
            SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> SIZE_DATA =
            SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> ROTATION_DATA =
            SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.FLOAT);

    private static final String VARIANT_KEY = "gate_variant";
    private static final String SIZE_KEY = "gate_size";
    private static final String ROTATION_KEY = "gate_rotation";
    private static final String NAME_KEY = "gate_name";
    private static final String CONNECTED_NAME_KEY = "gate_connected_name";
    private static final String ACTIVE_KEY = "gate_active";

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private String nameId = "";
    private String connectedNameId = "";
    /**
     * A new gate is active, so creating and linking two gates is enough to travel between them.
     */
    private boolean active = true;

    public GateEntity(EntityType<? extends GateEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * A new gate is blue, size 1 (one block, as the model is drawn) and upright.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(VARIANT_DATA, GateVariant.BLUE.id());
        builder.define(SIZE_DATA, 1.0F);
        builder.define(ROTATION_DATA, 0.0F);
    }

    /**
     * The variant is stored by id, which getVariant() turns back into a variant, so an unknown id
     * reads as blue. Missing keys give the same values a new gate starts with. The name tag is
     * not rebuilt here, since vanilla saves and restores the custom name itself.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        entityData.set(VARIANT_DATA, NbtCompat.getInt(tag, VARIANT_KEY, GateVariant.BLUE.id()));
        entityData.set(SIZE_DATA, (float) NbtCompat.getDouble(tag, SIZE_KEY, 1.0D));
        entityData.set(ROTATION_DATA, (float) NbtCompat.getDouble(tag, ROTATION_KEY, 0.0D));
        nameId = NbtCompat.getString(tag, NAME_KEY, "");
        connectedNameId = NbtCompat.getString(tag, CONNECTED_NAME_KEY, "");
        active = NbtCompat.getBoolean(tag, ACTIVE_KEY, true);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt(VARIANT_KEY, getVariant().id());
        tag.putDouble(SIZE_KEY, getGateSize());
        tag.putDouble(ROTATION_KEY, getGateRotation());
        tag.putString(NAME_KEY, nameId);
        tag.putString(CONNECTED_NAME_KEY, connectedNameId);
        tag.putBoolean(ACTIVE_KEY, active);
    }

    public GateVariant getVariant() {
        return GateVariant.byId(entityData.get(VARIANT_DATA));
    }

    /**
     * The gate's name tag is its variant's name in the variant's colour: a red gate shows the
     * entity.themod.gate.red text in red. GateRenderer draws that tag at world scale.
     */
    public void setVariant(GateVariant variant) {
        entityData.set(VARIANT_DATA, variant.id());
        this.setCustomName(variant.displayName().copy().withStyle(variant.nameColor()));
        this.setCustomNameVisible(true);
    }

    /**
     * The scale GateRenderer draws the one-block model at, which is also the gate's width and
     * height in blocks.
     */
    public float getGateSize() {
        return entityData.get(SIZE_DATA);
    }

    public void setGateSize(float size) {
        entityData.set(SIZE_DATA, size);
    }

    /**
     * In degrees. 90 or more lays the gate flat; anything lower keeps it upright.
     */
    public float getGateRotation() {
        return entityData.get(ROTATION_DATA);
    }

    public void setGateRotation(float rotation) {
        entityData.set(ROTATION_DATA, rotation);
    }

    public String getNameId() {
        return nameId;
    }

    /**
     * Null becomes "" here and in setConnectedNameId, since GateEvents calls isBlank() on both.
     */
    public void setNameId(String nameId) {
        this.nameId = nameId == null ? "" : nameId;
    }

    public String getConnectedNameId() {
        return connectedNameId;
    }

    public void setConnectedNameId(String connectedNameId) {
        this.connectedNameId = connectedNameId == null ? "" : connectedNameId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * One block past the gate's half-width along the way it faces, so the arriving player stands
     * outside its box and is not sent straight back once the cooldown ends. Example: a size 3
     * gate puts the player 2.5 blocks in front of its centre.
     */
    public Vec3 exitPosition() {
        return this.position().add(this.getLookAngle().scale(getGateSize() * 0.5D + 1.0D));
    }

    /**
     * The one-block box grows with the size, so GateEvents' touch test matches the drawn gate.
     */
    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return super.getDimensions(pose).scale(getGateSize());
    }

    /**
     * Runs on the server when the size is set and on clients when the new size arrives, so both
     * sides resize the box.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (SIZE_DATA.equals(key)) {
            this.refreshDimensions();
        }
    }

    /**
     * No animation controllers are registered for the gate; gate.animation.json defines none.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
