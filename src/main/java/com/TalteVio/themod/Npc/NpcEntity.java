/*
 * Defines a configurable NPC mob whose behaviour is driven by synced flags and by state kept in
 * the entity's persistent data. Each server tick, tick() applies those flags to gravity,
 * invulnerability frames and targeting, then either keeps a fleeing NPC running or hands control
 * to the home and sleep logic. Damage arriving through hurt() can switch a non-harmful NPC into a
 * timed flee, which FleeFromAttackerGoal carries out and handleHomeBehavior follows with a walk
 * back to the bed. Nearby monsters are periodically pointed at the NPC, and two GeckoLib
 * controllers pick animations from the same flags and counters.
 */
package com.TalteVio.themod.Npc;

import com.TalteVio.themod.NbtCompat;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Ground mob with GeckoLib animation; flags are stored in synced entity data so client-side
 * animation and rendering can read them.
 */
public class NpcEntity extends PathfinderMob implements GeoEntity {
    private static final String MAIN_CONTROLLER = "main";
    private static final String QUEST_ALERT_CONTROLLER = "quest_alert";

    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("animation.npc.idle");
    private static final RawAnimation WALK_ANIMATION = RawAnimation.begin().thenLoop("animation.npc.walk");
    private static final RawAnimation ATTACK_ANIMATION = RawAnimation.begin().thenPlay("animation.npc.attack");
    private static final RawAnimation HURT_ANIMATION = RawAnimation.begin().thenPlay("animation.npc.hurt");
    private static final RawAnimation DEATH_ANIMATION = RawAnimation.begin().thenPlayAndHold("animation.npc.death");
    private static final RawAnimation INTERACT_ANIMATION = RawAnimation.begin().thenPlay("animation.npc.interact");
    private static final RawAnimation QUEST_ALERT_ANIMATION = RawAnimation.begin().thenLoop("animation.quest_alert.idle");

    private static final String FLEE_UNTIL_KEY = "npc_flee_until";
    private static final String RETURN_HOME_AFTER_FLEE_KEY = "npc_return_home_after_flee";
    /**
     * Flee window length: 400 ticks, which is 20 seconds at the standard 20 ticks per second.
     */
    private static final int FLEE_TICKS = 20 * 20;
    /**
     * Upper bound on invulnerability frames after a hit, enforced each tick and set again on every
     * successful hurt.
     */
    private static final int NPC_IFRAME_TIME = 20;

    private static final EntityDataAccessor<String> SKIN_URL_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> OCCUPATION_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> MODEL_RESOURCE_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> TEXTURE_RESOURCE_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> ANIMATION_RESOURCE_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> QUEST_NPC_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> IMMORTAL_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> INTANGIBLE_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> GRAVITY_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> HARMFUL_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> HOSTILE_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> CAN_WALK_DATA =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * One cache per entity instance, returned to GeckoLib by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Cached flee source; it is not saved, so after reloading getFleeAttacker falls back to the
     * last mob that hurt this NPC.
     */
    private LivingEntity fleeAttacker;
    /**
     * Countdown that keeps the hurt animation selected; set to 12 on a successful non-immortal hit
     * and decremented once per tick.
     */
    private int hurtAnimationTicks;
    private int interactAnimationTicks;

    public NpcEntity(EntityType<? extends NpcEntity> entityType, Level level) {
        super(entityType, level);
        // Zero experience is dropped when the NPC is killed.
        this.xpReward = 0;

        // Door opening on the navigator lets paths run through doors, which OpenDoorGoal then
        // opens and closes.
        if (this.getNavigation() instanceof GroundPathNavigation groundNavigation) {
            groundNavigation.setCanOpenDoors(true);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults: every string is empty and every flag is false except gravity, so a new NPC
        // cannot walk, fight or flee into combat until the flags are set.
        builder.define(SKIN_URL_DATA, "");
        builder.define(OCCUPATION_DATA, "");
        builder.define(MODEL_RESOURCE_DATA, "");
        builder.define(TEXTURE_RESOURCE_DATA, "");
        builder.define(ANIMATION_RESOURCE_DATA, "");
        builder.define(QUEST_NPC_DATA, false);
        builder.define(IMMORTAL_DATA, false);
        builder.define(INTANGIBLE_DATA, false);
        builder.define(GRAVITY_DATA, true);
        builder.define(HARMFUL_DATA, false);
        builder.define(HOSTILE_DATA, false);
        builder.define(CAN_WALK_DATA, false);
    }

    public String getSkinUrl() {
        return entityData.get(SKIN_URL_DATA);
    }

    /**
     * All string setters route through safe(), so a null argument is stored as an empty string and
     * the synced values are never null.
     */
    public void setSkinUrl(String skinUrl) {
        entityData.set(SKIN_URL_DATA, safe(skinUrl));
    }

    public String getOccupation() {
        return entityData.get(OCCUPATION_DATA);
    }

    public void setOccupation(String occupation) {
        entityData.set(OCCUPATION_DATA, safe(occupation));
    }

    public String getModelResource() {
        return entityData.get(MODEL_RESOURCE_DATA);
    }

    public void setModelResource(String modelResource) {
        entityData.set(MODEL_RESOURCE_DATA, safe(modelResource));
    }

    public String getTextureResource() {
        return entityData.get(TEXTURE_RESOURCE_DATA);
    }

    public void setTextureResource(String textureResource) {
        entityData.set(TEXTURE_RESOURCE_DATA, safe(textureResource));
    }

    public String getAnimationResource() {
        return entityData.get(ANIMATION_RESOURCE_DATA);
    }

    public void setAnimationResource(String animationResource) {
        entityData.set(ANIMATION_RESOURCE_DATA, safe(animationResource));
    }

    public boolean isQuestNpc() {
        return entityData.get(QUEST_NPC_DATA);
    }

    public void setQuestNpc(boolean questNpc) {
        entityData.set(QUEST_NPC_DATA, questNpc);
    }

    public boolean isNpcImmortal() {
        return entityData.get(IMMORTAL_DATA);
    }

    public boolean isNpcIntangible() {
        return entityData.get(INTANGIBLE_DATA);
    }

    public boolean hasNpcGravity() {
        return entityData.get(GRAVITY_DATA);
    }

    public boolean isHarmfulNpc() {
        return entityData.get(HARMFUL_DATA);
    }

    public boolean isHostileNpc() {
        return entityData.get(HOSTILE_DATA);
    }

    public boolean canNpcWalk() {
        return entityData.get(CAN_WALK_DATA);
    }

    public void setNpcImmortal(boolean immortal) {
        entityData.set(IMMORTAL_DATA, immortal);
        // The vanilla invulnerable flag is kept false here and on every tick; immortality is
        // applied instead in hurt() by restoring health after the hit.
        this.setInvulnerable(false);
    }

    public void setNpcIntangible(boolean intangible) {
        entityData.set(INTANGIBLE_DATA, intangible);
        if (intangible) {
            // Dropping the target at once prevents a final swing before the next tick also clears
            // it.
            this.setTarget(null);
        }
    }

    public void setNpcGravity(boolean gravity) {
        entityData.set(GRAVITY_DATA, gravity);
        // Mirrored into the vanilla no-gravity flag; tick() reapplies the same mapping every tick
        // anyway.
        this.setNoGravity(!gravity);
    }

    public void setHarmfulNpc(boolean harmful) {
        entityData.set(HARMFUL_DATA, harmful);
        if (!harmful) {
            this.setTarget(null);
        }
    }

    public void setHostileNpc(boolean hostile) {
        entityData.set(HOSTILE_DATA, hostile);
        // Only player and NPC targets are dropped, so a guard that stops being hostile keeps
        // fighting a monster it already targets.
        if (!hostile && (this.getTarget() instanceof Player || this.getTarget() instanceof NpcEntity)) {
            this.setTarget(null);
        }
    }

    public void setCanNpcWalk(boolean canWalk) {
        entityData.set(CAN_WALK_DATA, canWalk);
        // A fleeing NPC keeps its path even when walking is disabled, so the flee is not cut
        // short.
        if (!canWalk && !isFleeing()) {
            this.getNavigation().stop();
            this.setTarget(null);
        }

        // AI stays enabled in both cases so the goals keep running; a non-walking NPC is held in
        // place by tick() instead.
        this.setNoAi(false);
    }

    @Override
    public void tick() {
        super.tick();

        if (hurtAnimationTicks > 0) {
            hurtAnimationTicks--;
        }

        if (interactAnimationTicks > 0) {
            interactAnimationTicks--;
        }

        // While sleeping, horizontal motion is cancelled and the head and body yaw, including
        // their previous-tick values, are pinned to the body yaw so interpolation shows no
        // turning.
        if (this.isSleeping()) {
            stopSleepingMovement();
            this.setYHeadRot(this.getYRot());
            this.yHeadRot = this.getYRot();
            this.yBodyRot = this.getYRot();
            this.yHeadRotO = this.getYRot();
            this.yBodyRotO = this.getYRot();
        }

        if (isNpcIntangible()) {
            this.setTarget(null);
        }

        this.noPhysics = false;
        // Reapplied every tick so the vanilla flag cannot drift from the synced gravity flag.
        this.setNoGravity(!hasNpcGravity());

        if (!hasNpcGravity()) {
            Vec3 movement = this.getDeltaMovement();

            // Without gravity, any leftover vertical velocity is zeroed so the NPC hovers rather
            // than drifting; the 0.0001 threshold avoids marking tiny values every tick.
            if (Math.abs(movement.y) > 0.0001D) {
                this.setDeltaMovement(movement.x, 0.0D, movement.z);
                this.hurtMarked = true;
            }
        }

        this.setInvulnerable(false);

        if (!isNpcImmortal() && !isNpcIntangible()) {
            // Caps frames left by other sources at 20; immortal and intangible NPCs are skipped
            // and keep their current value.
            this.invulnerableTime = Math.min(this.invulnerableTime, NPC_IFRAME_TIME);
        }

        // Fleeing takes over the rest of the tick: the NPC wakes, drops its target and still draws
        // monsters, but the walk freeze and home logic are skipped until the window ends.
        if (isFleeing()) {
            if (this.isSleeping()) {
                this.stopSleeping();
            }
            this.setTarget(null);
            attractNearbyMonsters();
            return;
        }

        // A harmless, intangible or non-walking NPC never keeps a target, whichever target goal
        // set it.
        if (!isHarmfulNpc() || isNpcIntangible() || !canNpcWalk()) {
            if (this.getTarget() != null) {
                this.setTarget(null);
            }
        }

        if (!canNpcWalk()) {
            this.getNavigation().stop();
            // Only horizontal velocity is cancelled, so a frozen NPC can still fall.
            Vec3Movement.freezeHorizontal(this);
        }

        attractNearbyMonsters();
        handleHomeBehavior();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Intangible NPCs reject every hit and have their frame timer cleared, so no leftover
        // frames carry over.
        if (isNpcIntangible()) {
            this.invulnerableTime = 0;
            return false;
        }

        LivingEntity livingAttacker = getResponsibleAttacker(source);

        // The flee starts before damage is applied, so it also triggers when super.hurt later
        // rejects the hit, for example during invulnerability frames.
        if (!isHarmfulNpc() && livingAttacker != null) {
            startFleeingFrom(livingAttacker);
        }

        if (isNpcImmortal()) {
            // Health is read before the hit and restored afterwards: with 12 health and a 5-point
            // hit, super.hurt leaves 7 and setHealth puts it back to 12; a value below 1 is raised
            // to 1.
            float health = this.getHealth();
            boolean hurt = super.hurt(source, amount);

            this.setHealth(Math.max(1.0F, health));

            if (hurt) {
                this.invulnerableTime = NPC_IFRAME_TIME;
            }

            return hurt;
        }

        boolean hurt = super.hurt(source, amount);
        if (hurt) {
            this.invulnerableTime = NPC_IFRAME_TIME;
            // The hurt animation counter is set only on this path, so immortal NPCs do not play
            // it.
            this.hurtAnimationTicks = 12;
        }
        return hurt;
    }

    /**
     * Keeps the interact animation selected for 20 ticks unless a higher-priority state in the
     * main controller applies first.
     */
    public void playInteractAnimation() {
        this.interactAnimationTicks = 20;
    }

    /**
     * Resolves who caused the damage: the source's causing entity if it is living, otherwise the
     * living owner of a projectile; environmental damage gives null.
     */
    private LivingEntity getResponsibleAttacker(DamageSource source) {
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity livingAttacker) {
            return livingAttacker;
        }

        Entity direct = source.getDirectEntity();
        if (direct instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity owner) {
            return owner;
        }

        return null;
    }

    /**
     * Flee end time is stored as an absolute game time in persistent data, and the return-home
     * marker is set with it so handleHomeBehavior walks back to the bed once the flee ends.
     */
    private void startFleeingFrom(LivingEntity attacker) {
        if (attacker == this || attacker.isRemoved()) {
            return;
        }

        this.getPersistentData().putLong(FLEE_UNTIL_KEY, this.level().getGameTime() + FLEE_TICKS);
        this.getPersistentData().putBoolean(RETURN_HOME_AFTER_FLEE_KEY, true);
        this.fleeAttacker = attacker;
        // Recording the attacker as the last hurt-by mob lets getFleeAttacker recover it when the
        // cached field is empty.
        this.setLastHurtByMob(attacker);
        this.setTarget(null);

        if (this.isSleeping()) {
            this.stopSleeping();
        }
    }

    private boolean isFleeing() {
        // A missing key is read with 0 as its fallback, and 0 is never later than the current game
        // time, so an NPC that has never fled is not fleeing.
        return NbtCompat.getLong(this.getPersistentData(), FLEE_UNTIL_KEY, 0L) > this.level().getGameTime();
    }

    /**
     * Prefers the cached attacker; otherwise adopts and caches the last mob that hurt this NPC,
     * and returns null if neither is present and alive.
     */
    private LivingEntity getFleeAttacker() {
        if (fleeAttacker != null && !fleeAttacker.isRemoved() && fleeAttacker.isAlive()) {
            return fleeAttacker;
        }

        LivingEntity lastAttacker = this.getLastHurtByMob();
        if (lastAttacker != null && !lastAttacker.isRemoved() && lastAttacker.isAlive()) {
            fleeAttacker = lastAttacker;
            return lastAttacker;
        }

        return null;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Intangibility adds immunity to every damage source on top of the vanilla checks.
        return isNpcIntangible() || super.isInvulnerableTo(source);
    }

    @Override
    public boolean isPushable() {
        return !isNpcIntangible() && super.isPushable();
    }

    @Override
    public boolean canBeCollidedWith() {
        return !isNpcIntangible() && super.canBeCollidedWith();
    }

    @Override
    public boolean isPickable() {
        return super.isPickable();
    }

    /**
     * Fleeing, frozen, harmless or intangible NPCs never attack; past those checks, each rule
     * below decides by what the target is.
     */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (isFleeing()) {
            return false;
        }

        if (!canNpcWalk() || !isHarmfulNpc() || isNpcIntangible()) {
            return false;
        }

        // Other NPCs that are intangible or immortal are never valid targets; a hostile NPC may
        // attack the rest, while a non-hostile NPC falls through to the later rules.
        if (target instanceof NpcEntity npc) {
            if (npc == this || npc.isNpcIntangible() || npc.isNpcImmortal()) {
                return false;
            }
            if (isHostileNpc()) {
                return super.canAttack(target);
            }
        }

        // Guards, judged by their occupation, may attack any monster.
        if (isGuardNpc() && target instanceof Monster) {
            return super.canAttack(target);
        }

        if (isHostileNpc() && target instanceof Player) {
            return super.canAttack(target);
        }

        // In every other case only the current target may be attacked, which lets retaliation set
        // by HurtByTargetGoal go ahead.
        return target == this.getTarget() && super.canAttack(target);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D)
                .add(Attributes.ATTACK_SPEED, 4.0D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ARMOR_TOUGHNESS, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0D)
                .add(Attributes.LUCK, 0.0D)
                .add(Attributes.SAFE_FALL_DISTANCE, 3.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    /**
     * Sleeping and fleeing have the highest priorities; because they claim the movement flag,
     * melee, strolling and looking are suspended while either runs.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new SleepInBedGoal());
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new FleeFromAttackerGoal());
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(3, new OpenDoorGoal(this, true));
        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Each target predicate reads the flags when the goal checks, so changing a flag alters
        // targeting without registering goals again.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(
                this,
                Player.class,
                true,
                target -> isHarmfulNpc() && isHostileNpc()
        ));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
                this,
                Mob.class,
                true,
                target -> isHarmfulNpc() && isGuardNpc() && target instanceof Monster
        ));
        this.targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(
                this,
                NpcEntity.class,
                true,
                target -> isHarmfulNpc()
                        && isHostileNpc()
                        && target instanceof NpcEntity npc
                        && npc != this
                        && !npc.isNpcIntangible()
                        && !npc.isNpcImmortal()
        ));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Main controller with a 5-tick blend; the checks run in priority order: sleeping stops
        // animation, then death, attack swing, hurt, interact, walking and idle.
        controllers.add(new AnimationController<>(this, MAIN_CONTROLLER, 5, event -> {
            if (this.isSleeping()) {
                return PlayState.STOP;
            }

            if (this.isDeadOrDying()) {
                return event.setAndContinue(DEATH_ANIMATION);
            }

            if (this.swinging) {
                return event.setAndContinue(ATTACK_ANIMATION);
            }

            if (hurtAnimationTicks > 0) {
                return event.setAndContinue(HURT_ANIMATION);
            }

            if (interactAnimationTicks > 0) {
                return event.setAndContinue(INTERACT_ANIMATION);
            }

            if (event.isMoving()) {
                return event.setAndContinue(WALK_ANIMATION);
            }

            return event.setAndContinue(IDLE_ANIMATION);
        }));

        // Separate controller with no blend so the quest alert loops over whatever the main
        // controller plays, and only while the quest flag is set.
        controllers.add(new AnimationController<>(this, QUEST_ALERT_CONTROLLER, 0, event -> {
            if (!isQuestNpc()) {
                return PlayState.STOP;
            }

            return event.setAndContinue(QUEST_ALERT_ANIMATION);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    public boolean isGuardNpc() {
        // Guard status comes only from parsing the synced occupation string.
        return NpcProfession.parse(getOccupation()) == NpcProfession.GUARDA;
    }

    /**
     * Server-only home routine that runs only when walking is enabled and no flee is active;
     * guards never sleep, and NPCs without a stored home are left alone.
     */
    private void handleHomeBehavior() {
        if (this.level().isClientSide() || !canNpcWalk() || isFleeing()) {
            return;
        }

        // Once the flee is over, the cached attacker is dropped so a later flee resolves its
        // source afresh.
        fleeAttacker = null;

        if (isGuardNpc()) {
            if (this.isSleeping()) {
                this.stopSleeping();
            }
            return;
        }

        BlockPos home = getHomePos();
        if (home == null) {
            return;
        }

        BlockPos bedPos = getSleepingBedPos(home);
        // Squared distance to the bed's centre, so 6.25 means 2.5 blocks and 2500 means 50 blocks.
        double distance = this.distanceToSqr(bedPos.getX() + 0.5D, bedPos.getY(), bedPos.getZ() + 0.5D);

        // After a flee the NPC walks back at speed 1.1 until it is within 2.5 blocks, and only
        // then clears the marker and resumes the normal routine.
        if (NbtCompat.getBoolean(this.getPersistentData(), RETURN_HOME_AFTER_FLEE_KEY, false)) {
            if (distance > 6.25D) {
                this.getNavigation().moveTo(bedPos.getX() + 0.5D, bedPos.getY(), bedPos.getZ() + 0.5D, 1.1D);
                if (this.isSleeping()) {
                    this.stopSleeping();
                }
                return;
            }

            this.getPersistentData().remove(RETURN_HOME_AFTER_FLEE_KEY);
        }

        // An NPC more than 50 blocks from home is sent back at the faster speed 1.35, whatever the
        // time of day.
        if (distance > 50.0D * 50.0D) {
            this.getNavigation().moveTo(bedPos.getX() + 0.5D, bedPos.getY(), bedPos.getZ() + 0.5D, 1.35D);
            if (this.isSleeping()) {
                this.stopSleeping();
            }
            return;
        }

        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The day time is reduced to one 24000-tick day; for example 37000 becomes 13000, which
        // counts as night.
        long dayTime = serverLevel.getDayTime() % 24000L;
        boolean night = dayTime >= 13000L && dayTime <= 23000L;
        boolean bedExists = this.level().getBlockState(bedPos).getBlock() instanceof BedBlock;

        // By day, or when the home block is not a bed, a sleeping NPC wakes and nothing else
        // happens.
        if (!night || !bedExists) {
            if (this.isSleeping()) {
                this.stopSleeping();
            }
            return;
        }

        if (distance > 6.25D) {
            this.getNavigation().moveTo(bedPos.getX() + 0.5D, bedPos.getY(), bedPos.getZ() + 0.5D, 1.0D);
            return;
        }

        // At night and within range, the NPC lies down if no other NPC holds the bed, and gets up
        // if one already does.
        if (!this.isSleeping() && !isBedOccupiedByOtherNpc(bedPos)) {
            startSleepingOnBed(bedPos);
        } else if (this.isSleeping() && isBedOccupiedByOtherNpc(bedPos)) {
            this.stopSleeping();
        }
    }

    // A bed's foot half resolves to its head half; anything else is returned unchanged.
    private BlockPos getSleepingBedPos(BlockPos pos) {
        BlockState state = this.level().getBlockState(pos);
        if (!(state.getBlock() instanceof BedBlock)) {
            return pos;
        }

        Direction facing = state.getValue(BedBlock.FACING);
        if (state.getValue(BedBlock.PART) == BedPart.FOOT) {
            return pos.relative(facing);
        }

        return pos;
    }

    /**
     * Looks for another sleeping NPC on the same bed, within a box reaching 2 blocks past the head
     * block on every side.
     */
    private boolean isBedOccupiedByOtherNpc(BlockPos bedPos) {
        BlockPos headPos = getSleepingBedPos(bedPos);
        AABB searchBox = new AABB(headPos).inflate(2.0D);

        for (NpcEntity npc : this.level().getEntitiesOfClass(NpcEntity.class, searchBox)) {
            if (npc == this || !npc.isSleeping()) {
                continue;
            }

            // An NPC without a recorded sleeping position is compared by the block it stands in.
            BlockPos otherSleepPos = npc.getSleepingPos()
                    .map(this::getSleepingBedPos)
                    .orElse(npc.blockPosition());

            if (otherSleepPos.equals(headPos)) {
                return true;
            }

            // A sleeper within 1.5 blocks of the point where startSleepingOnBed places the body
            // also counts, even if its recorded bed differs.
            double distance = npc.distanceToSqr(headPos.getX() + 0.5D, headPos.getY() + 0.6875D, headPos.getZ() + 0.5D);
            if (distance < 1.5D * 1.5D) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sleep always targets the head half; the NPC is then turned to the bed's facing and placed at
     * the head's centre at the same 0.6875 offset that isBedOccupiedByOtherNpc checks.
     */
    private void startSleepingOnBed(BlockPos bedPos) {
        BlockPos headPos = getSleepingBedPos(bedPos);
        this.getNavigation().stop();
        this.setTarget(null);
        this.startSleeping(headPos);

        BlockState state = this.level().getBlockState(headPos);
        // If the block is no longer a bed, the sleeping state is kept but the body is not turned
        // or moved.
        if (!(state.getBlock() instanceof BedBlock)) {
            return;
        }

        Direction facing = state.getValue(BedBlock.FACING);
        this.setYRot(facing.toYRot());
        this.setYHeadRot(this.getYRot());
        this.yBodyRot = this.getYRot();

        Vec3 center = Vec3.atBottomCenterOf(headPos).add(0.0D, 0.6875D, 0.0D);
        this.setPos(center.x, center.y, center.z);
        stopSleepingMovement();
    }

    /**
     * Stops pathing and targeting, then zeroes horizontal velocity while keeping vertical;
     * hurtMarked is set only when something changed, so the new velocity is sent to clients.
     */
    private void stopSleepingMovement() {
        this.getNavigation().stop();
        this.setTarget(null);

        Vec3 movement = this.getDeltaMovement();
        if (Math.abs(movement.x) > 0.0001D || Math.abs(movement.z) > 0.0001D) {
            this.setDeltaMovement(0.0D, movement.y, 0.0D);
            this.hurtMarked = true;
        }
    }

    /**
     * Runs on the server once every 20 ticks: each monster within 18 blocks that has no target and
     * can attack this NPC is pointed at it, and this happens even while fleeing.
     */
    private void attractNearbyMonsters() {
        if (this.level().isClientSide() || this.tickCount % 20 != 0 || this.isRemoved() || this.isDeadOrDying()) {
            return;
        }

        for (Monster monster : this.level().getEntitiesOfClass(
                Monster.class,
                this.getBoundingBox().inflate(18.0D)
        )) {
            if (monster.getTarget() == null && monster.canAttack(this)) {
                monster.setTarget(this);
            }
        }
    }

    /**
     * Home is read from the "themod_npc" compound in persistent data and is returned only when all
     * three coordinates are present; otherwise null.
     */
    private BlockPos getHomePos() {
        CompoundTag root = NbtCompat.getCompound(this.getPersistentData(), "themod_npc");
        if (!root.contains("home_x") || !root.contains("home_y") || !root.contains("home_z")) {
            return null;
        }

        return new BlockPos(
                NbtCompat.getInt(root, "home_x", 0),
                NbtCompat.getInt(root, "home_y", 0),
                NbtCompat.getInt(root, "home_z", 0)
        );
    }

    private static final class Vec3Movement {
        /**
         * Same horizontal freeze as stopSleepingMovement, without stopping navigation or clearing
         * the target.
         */
        private static void freezeHorizontal(NpcEntity npc) {
            Vec3 movement = npc.getDeltaMovement();
            if (Math.abs(movement.x) > 0.0001D || Math.abs(movement.z) > 0.0001D) {
                npc.setDeltaMovement(0.0D, movement.y, 0.0D);
                npc.hurtMarked = true;
            }
        }
    }

    /**
     * Runs while the flee window is open and the attacker is alive and closer than 10 blocks; it
     * keeps choosing a spot 12 blocks away from the attacker.
     */
    private final class FleeFromAttackerGoal extends Goal {
        private static final double FLEE_SPEED = 1.45D;
        private static final double SAFE_DISTANCE_SQR = 10.0D * 10.0D;
        private static final double DANGER_DISTANCE_SQR = 8.0D * 8.0D;
        private static final double FLEE_DISTANCE = 12.0D;

        private LivingEntity attacker;
        private Vec3 fleeTarget;

        private FleeFromAttackerGoal() {
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (!isFleeing()) {
                return false;
            }

            LivingEntity lastAttacker = getFleeAttacker();
            if (lastAttacker == null || lastAttacker.isRemoved() || !lastAttacker.isAlive()) {
                return false;
            }

            // An attacker already 10 or more blocks away does not start the goal, though the flee
            // window itself stays open.
            if (NpcEntity.this.distanceToSqr(lastAttacker) >= SAFE_DISTANCE_SQR) {
                return false;
            }

            attacker = lastAttacker;
            fleeTarget = createFleeTarget(lastAttacker);
            return fleeTarget != null;
        }

        @Override
        public boolean canContinueToUse() {
            return isFleeing()
                    && attacker != null
                    && !attacker.isRemoved()
                    && attacker.isAlive()
                    && NpcEntity.this.distanceToSqr(attacker) < SAFE_DISTANCE_SQR;
        }

        /**
         * The flee starts by waking the NPC and dropping its target before the first path is
         * requested.
         */
        @Override
        public void start() {
            NpcEntity.this.stopSleeping();
            NpcEntity.this.setTarget(null);
            moveToFleeTarget();
        }

        @Override
        public void stop() {
            attacker = null;
            fleeTarget = null;
            NpcEntity.this.getNavigation().stop();
        }

        @Override
        public void tick() {
            if (attacker == null) {
                return;
            }

            NpcEntity.this.stopSleeping();
            NpcEntity.this.setTarget(null);

            // Past the safe distance the path is dropped, and canContinueToUse ends the goal on
            // its next check.
            double distance = NpcEntity.this.distanceToSqr(attacker);
            if (distance >= SAFE_DISTANCE_SQR) {
                NpcEntity.this.getNavigation().stop();
                return;
            }

            boolean tooClose = distance < DANGER_DISTANCE_SQR;
            // The path is recomputed when the last one finished, when the attacker is within 8
            // blocks, or every 20 ticks.
            if (NpcEntity.this.getNavigation().isDone() || tooClose || NpcEntity.this.tickCount % 20 == 0) {
                fleeTarget = createFleeTarget(attacker);
                moveToFleeTarget();
            }
        }

        private void moveToFleeTarget() {
            if (fleeTarget != null) {
                NpcEntity.this.getNavigation().moveTo(fleeTarget.x, fleeTarget.y, fleeTarget.z, FLEE_SPEED);
            }
        }

        private Vec3 createFleeTarget(LivingEntity attacker) {
            // The away vector includes the height difference before normalising, so a large
            // vertical gap shortens the horizontal step; an attacker directly above gives almost
            // none.
            Vec3 direction = NpcEntity.this.position().subtract(attacker.position());

            // When both stand on the same spot there is no direction to flee, so a random
            // horizontal one is used.
            if (direction.lengthSqr() < 0.0001D) {
                double angle = NpcEntity.this.getRandom().nextDouble() * Math.PI * 2.0D;
                direction = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            }

            // Example: NPC at (0,64,0) and attacker at (3,64,4) give the unit vector (-0.6,0,-0.8)
            // and the target (-7.2,64,-9.6); the Y value is kept.
            direction = direction.normalize();
            return NpcEntity.this.position().add(direction.x * FLEE_DISTANCE, 0.0D, direction.z * FLEE_DISTANCE);
        }
    }

    /**
     * Holds the movement, look and jump flags for as long as the NPC sleeps, blocking
     * lower-priority goals, and cancels horizontal motion every tick.
     */
    private final class SleepInBedGoal extends Goal {
        private SleepInBedGoal() {
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return NpcEntity.this.isSleeping();
        }

        @Override
        public boolean canContinueToUse() {
            return NpcEntity.this.isSleeping();
        }

        @Override
        public void start() {
            NpcEntity.this.stopSleepingMovement();
        }

        @Override
        public void tick() {
            NpcEntity.this.stopSleepingMovement();
        }
    }
}
