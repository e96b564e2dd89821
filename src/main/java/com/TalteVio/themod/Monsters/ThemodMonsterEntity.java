/*
 * Gives each monster subclass one shared behaviour: vanilla monster goals, one stat block, and two
 * GeckoLib animation controllers. The constructor turns the subclass's name into five animation
 * references. The main controller picks walk or idle every frame. The combat overrides fire
 * attack, hurt and death as one-shots on the second controller, after or before the vanilla logic.
 */
package com.TalteVio.themod.Monsters;

import com.TalteVio.themod.Npc.NpcEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * What the five monsters share: the goblin's goals and animation controllers, with animation names
 * built from the monster's name, so a dwarf plays animation.dwarf.walk from the file
 * ThemodMonsterRenderer loads for "dwarf". Unlike the goblin they roll no stats, so the attributes
 * below are their whole stat block, and they keep the vanilla experience orbs.
 */
abstract class ThemodMonsterEntity extends Monster implements GeoEntity {
    /**
     * triggerAnim finds a controller by these names, so they must stay equal to the names given in
     * registerControllers.
     */
    private static final String MAIN_CONTROLLER = "main";
    private static final String ACTION_CONTROLLER = "actions";
    /**
     * These keys must match the triggerableAnim registrations; an unregistered key plays nothing.
     */
    private static final String ATTACK_TRIGGER = "attack";
    private static final String HURT_TRIGGER = "hurt";
    private static final String DEATH_TRIGGER = "death";

    /**
     * Built during field initialisation from this entity, so it exists before the constructor body
     * runs; GeckoLib reads it through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private final RawAnimation idleAnimation;
    private final RawAnimation walkAnimation;
    private final RawAnimation attackAnimation;
    private final RawAnimation hurtAnimation;
    private final RawAnimation deathAnimation;

    /**
     * Package-private, so only subclasses in this package construct it. For example, name "fairy"
     * gives animation.fairy.idle through animation.fairy.death.
     */
    ThemodMonsterEntity(EntityType<? extends ThemodMonsterEntity> entityType, Level level, String name) {
        super(entityType, level);
        this.idleAnimation = RawAnimation.begin().thenLoop("animation." + name + ".idle");
        this.walkAnimation = RawAnimation.begin().thenLoop("animation." + name + ".walk");
        // thenPlay runs once, unlike the thenLoop used for idle and walk, so a triggered attack,
        // hurt or death does not repeat.
        this.attackAnimation = RawAnimation.begin().thenPlay("animation." + name + ".attack");
        this.hurtAnimation = RawAnimation.begin().thenPlay("animation." + name + ".hurt");
        this.deathAnimation = RawAnimation.begin().thenPlay("animation." + name + ".death");
    }

    /**
     * The goblin's defaults. Each monster class reaches this through its own name, for example
     * VampireEntity.createAttributes().
     */
    public static AttributeSupplier.Builder createAttributes() {
        // Being static, this cannot be overridden; DwarfEntity, FairyEntity and VampireEntity
        // declare none of their own, so they all get these values.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.18D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                .add(Attributes.ATTACK_SPEED, 4.0D);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete. FloatGoal at 0 keeps the monster afloat before it
        // chases. The melee goal runs at 1.3 times base speed, and false means it stops pathing
        // once the target is out of sight.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.3D, false));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Retaliation is checked first, then players, then NPCs; true makes both nearest-target
        // goals require line of sight.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, NpcEntity.class, true));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 5 ticks between walking and standing.
        controllers.add(new AnimationController<>(this, MAIN_CONTROLLER, 5,
                state -> state.setAndContinue(state.isMoving() ? walkAnimation : idleAnimation)));
        // As on the goblin, this controller only runs the triggered one-shot animations.
        controllers.add(new AnimationController<>(this, ACTION_CONTROLLER, 0, state -> PlayState.STOP)
                .receiveTriggeredAnimations()
                .triggerableAnim(ATTACK_TRIGGER, attackAnimation)
                .triggerableAnim(HURT_TRIGGER, hurtAnimation)
                .triggerableAnim(DEATH_TRIGGER, deathAnimation));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    /**
     * The attack animation plays only when super reports a landed hit, so a failed attack shows
     * nothing.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            this.triggerAnim(ACTION_CONTROLLER, ATTACK_TRIGGER);
        }
        return hit;
    }

    /**
     * super.hurt returns false when the damage is refused, so refused hits trigger no flinch
     * animation.
     */
    @Override
    public boolean hurt(DamageSource damageSource, float amount) {
        boolean hurt = super.hurt(damageSource, amount);
        if (hurt) {
            this.triggerAnim(ACTION_CONTROLLER, HURT_TRIGGER);
        }
        return hurt;
    }

    @Override
    public void die(DamageSource damageSource) {
        // Triggered on the server before super.die() so clients are told to play it.
        if (!this.level().isClientSide()) {
            this.triggerAnim(ACTION_CONTROLLER, DEATH_TRIGGER);
        }
        // Left last so the trigger has already been issued when vanilla death handling begins.
        super.die(damageSource);
    }
}
