/*
 * Defines a hostile melee mob whose combat values come from a level and six stats that are rolled
 * once and stored in the entity's persistent data, and which is animated through GeckoLib.
 * ensureStatsInitialized rolls the level (1 to 10) and level-scaled stats on the first call. On
 * every call it then equips the club and runs applyStats, which turns the stored stats into
 * attributes, a visible name and full health. The goblin getters read back from that same tag. On
 * the server, each tick keeps the club in hand and sets sprinting from ground speed. One animation
 * controller loops idle, walk, run or jump, and a second plays attack, hurt and death when
 * triggered.
 */
package com.TalteVio.themod.Goblin;

import com.TalteVio.themod.ModItems;
import com.TalteVio.themod.NbtCompat;
import com.TalteVio.themod.Npc.NpcEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GoblinEntity extends Monster implements GeoEntity {
    /**
     * The controller names and trigger keys used in triggerAnim calls must equal the ones
     * registered in registerControllers.
     */
    private static final String MAIN_CONTROLLER = "main";
    private static final String ACTION_CONTROLLER = "actions";
    private static final String ATTACK_TRIGGER = "attack";
    private static final String HURT_TRIGGER = "hurt";
    private static final String DEATH_TRIGGER = "death";

    /**
     * Looped clips repeat for as long as they stay selected, and the jump clip holds its last
     * frame while airborne. The attack, hurt and death clips play once per trigger.
     */
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("animation.goblin.idle");
    private static final RawAnimation WALK_ANIMATION = RawAnimation.begin().thenLoop("animation.goblin.walk");
    private static final RawAnimation RUN_ANIMATION = RawAnimation.begin().thenLoop("animation.goblin.run");
    private static final RawAnimation JUMP_ANIMATION = RawAnimation.begin().thenPlayAndHold("animation.goblin.jump");
    private static final RawAnimation ATTACK_ANIMATION = RawAnimation.begin().thenPlay("animation.goblin.attack");
    private static final RawAnimation HURT_ANIMATION = RawAnimation.begin().thenPlay("animation.goblin.hurt");
    private static final RawAnimation DEATH_ANIMATION = RawAnimation.begin().thenPlay("animation.goblin.death");

    /**
     * These keys live in the persistent-data tag. The initialized flag separates a first roll from
     * a later reapply.
     */
    private static final String INITIALIZED_KEY = "goblin_initialized";
    private static final String LEVEL_KEY = "goblin_level";
    private static final String STRENGTH_KEY = "goblin_strength";
    private static final String DEXTERITY_KEY = "goblin_dexterity";
    private static final String HEALTH_KEY = "goblin_health";
    private static final String DEFENSE_KEY = "goblin_defense";
    private static final String STAMINA_KEY = "goblin_stamina";
    private static final String INTELLIGENCE_KEY = "goblin_intelligence";

    /**
     * Compared against nextFloat in shouldDropClub, which gives a 4% chance per check.
     */
    private static final float CLUB_DROP_CHANCE = 0.04F;
    private static final int MIN_LEVEL = 1;
    private static final int MAX_LEVEL = 10;

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public GoblinEntity(EntityType<? extends GoblinEntity> entityType, Level level) {
        super(entityType, level);
        // The base orb reward is zero, because kill experience is computed from experienceReward
        // in the death handler instead.
        this.xpReward = 0;
    }

    /**
     * These are the type's default values. applyStats later overwrites the base value of five of
     * them; attack speed keeps 4.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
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
        // Lower numbers win when goals conflict, so floating comes before attacking, which comes
        // before wandering and looking around.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Chases at 1.3 times base speed. The false flag means it does not keep pathing to a
        // target it cannot see.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.3D, false));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Target priority is to retaliate first, then the nearest visible player, then the nearest
        // NpcEntity.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, NpcEntity.class, true));
    }

    /**
     * Safe to call repeatedly, because only the first call rolls values and later calls reapply
     * the stored ones. Because applyStats also resets health, each call leaves the goblin at full
     * health.
     */
    public void ensureStatsInitialized() {
        CompoundTag tag = this.getPersistentData();
        if (NbtCompat.getBoolean(tag, INITIALIZED_KEY, false)) {
            ensureClubEquipped();
            applyStats();
            return;
        }

        RandomSource random = this.getRandom();
        // Uniform over 1 to 10 inclusive.
        int goblinLevel = randomBetween(random, MIN_LEVEL, MAX_LEVEL);
        tag.putBoolean(INITIALIZED_KEY, true);
        tag.putInt(LEVEL_KEY, goblinLevel);
        // Each stat is rolled within its own min..max range, with the reachable maximum capped by
        // the level (see rollStatForLevel).
        tag.putInt(STRENGTH_KEY, rollStatForLevel(random, 3, 12, goblinLevel));
        tag.putInt(DEXTERITY_KEY, rollStatForLevel(random, 12, 18, goblinLevel));
        tag.putInt(HEALTH_KEY, rollStatForLevel(random, 25, 50, goblinLevel));
        tag.putInt(DEFENSE_KEY, rollStatForLevel(random, 8, 18, goblinLevel));
        tag.putInt(STAMINA_KEY, rollStatForLevel(random, 10, 18, goblinLevel));
        tag.putInt(INTELLIGENCE_KEY, rollStatForLevel(random, 2, 8, goblinLevel));

        ensureClubEquipped();
        applyStats();
    }

    public void applyStats() {
        // The name is rebuilt from the stored level on every call, so it stays in step with the
        // level.
        this.setCustomName(Component.literal("Goblin Rank E LVL: " + goblinLevel()));
        this.setCustomNameVisible(true);

        // The attribute checks skip any attribute the entity lacks, instead of throwing.
        if (this.getAttribute(Attributes.MAX_HEALTH) != null) {
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(goblinHealth());
        }
        if (this.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            // Strength 3..12 gives damage 4.75..11.5; for example, strength 12 gives 2.5 + 9.0 =
            // 11.5.
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(2.5D + (goblinStrength() * 0.75D));
        }
        if (this.getAttribute(Attributes.ARMOR) != null) {
            // Defense 8..18 gives armor 3.2..7.2.
            this.getAttribute(Attributes.ARMOR).setBaseValue(goblinDefense() * 0.4D);
        }
        if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
            // Dexterity 12..18 gives speed 0.312..0.348, which is faster than the 0.18 default.
            this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.24D + (goblinDexterity() * 0.006D));
        }
        if (this.getAttribute(Attributes.FOLLOW_RANGE) != null) {
            // Intelligence 2..8 gives a follow range of 21..30 blocks.
            this.getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(18.0D + (goblinIntelligence() * 1.5D));
        }
        // Must run after max health is raised, so that current health matches the new maximum.
        this.setHealth(this.getMaxHealth());
    }

    public int experienceReward() {
        // Level 1 gives 8 and level 10 gives 26.
        return 6 + (goblinLevel() * 2);
    }

    public int goblinLevel() {
        // The clamp keeps the name and experience within 1..10 even if the stored level is missing
        // or out of range.
        return Mth.clamp(NbtCompat.getInt(this.getPersistentData(), LEVEL_KEY, 1), MIN_LEVEL, MAX_LEVEL);
    }

    public int goblinStrength() {
        // The third argument is the fallback passed to NbtCompat. These fallbacks differ from the
        // rolled ranges; for example, the health fallback is 20 while rolled health is 25..50.
        return NbtCompat.getInt(this.getPersistentData(), STRENGTH_KEY, 10);
    }

    public int goblinDexterity() {
        return NbtCompat.getInt(this.getPersistentData(), DEXTERITY_KEY, 10);
    }

    public int goblinHealth() {
        return NbtCompat.getInt(this.getPersistentData(), HEALTH_KEY, 20);
    }

    public int goblinDefense() {
        return NbtCompat.getInt(this.getPersistentData(), DEFENSE_KEY, 8);
    }

    public int goblinStamina() {
        return NbtCompat.getInt(this.getPersistentData(), STAMINA_KEY, 8);
    }

    public int goblinIntelligence() {
        return NbtCompat.getInt(this.getPersistentData(), INTELLIGENCE_KEY, 0);
    }

    private static int randomBetween(RandomSource random, int min, int max) {
        // Both ends are inclusive, and it needs max >= min. For example, (1, 10) gives 1 +
        // nextInt(10), which is 1..10.
        return min + random.nextInt((max - min) + 1);
    }

    // The upper bound of the roll grows linearly with level; level 1 always gets the minimum.
    private static int rollStatForLevel(RandomSource random, int min, int max, int level) {
        if (level <= MIN_LEVEL) {
            return min;
        }

        // The level fraction runs from 0 at level 1 to 1 at level 10. For example, strength 3..12
        // at level 4 gives 3 + floor(9 * 3/9) = 6, so the roll is 3..6; at level 10 the cap
        // reaches 12.
        int levelMax = min + Mth.floor((max - min) * ((level - MIN_LEVEL) / (double) (MAX_LEVEL - MIN_LEVEL)));
        // The max guard keeps the upper bound at or above min, so randomBetween gets a valid
        // range.
        return randomBetween(random, min, Math.max(min, levelMax));
    }

    public ItemStack createDroppedClubStack() {
        ItemStack stack = new ItemStack(ModItems.GOBLIN_CLUB.get());
        // The club is left with 1..90 uses, because the damage value is set to max damage minus
        // that remainder.
        int remainingDurability = randomBetween(this.getRandom(), 1, 90);
        stack.setDamageValue(stack.getMaxDamage() - remainingDurability);
        return stack;
    }

    public boolean shouldDropClub() {
        return this.getRandom().nextFloat() < CLUB_DROP_CHANCE;
    }

    private void ensureClubEquipped() {
        // Any main-hand item other than the club is replaced. This runs from tick as well, so a
        // swapped item does not last.
        if (!this.getItemBySlot(EquipmentSlot.MAINHAND).is(ModItems.GOBLIN_CLUB.get())) {
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.GOBLIN_CLUB.get()));
        }
        // A zero drop chance stops the equipped club from dropping through normal equipment drops.
        // The only club drop is the rolled, damaged copy in the death handler.
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Uses a 5-tick blend between clips. Priority goes airborne first, then moving, then
        // standing still.
        controllers.add(new AnimationController<>(this, MAIN_CONTROLLER, 5, state -> {
            RawAnimation anim;
            if (!this.onGround()) {
                anim = JUMP_ANIMATION;
            } else if (state.isMoving()) {
                // Chooses run over walk using the same speed test as the sprint flag.
                anim = this.shouldUseRunAnimation() ? RUN_ANIMATION : WALK_ANIMATION;
            } else {
                anim = IDLE_ANIMATION;
            }
            return state.setAndContinue(anim);
        }));
        // The state handler always returns STOP, so this controller plays only triggered clips,
        // with no blend.
        controllers.add(new AnimationController<>(this, ACTION_CONTROLLER, 0, state -> PlayState.STOP)
                .receiveTriggeredAnimations()
                .triggerableAnim(ATTACK_TRIGGER, ATTACK_ANIMATION)
                .triggerableAnim(HURT_TRIGGER, HURT_ANIMATION)
                .triggerableAnim(DEATH_TRIGGER, DEATH_ANIMATION));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    @Override
    public void tick() {
        super.tick();
        // On the server side only, the sprint flag follows the same speed test as the run
        // animation.
        if (!this.level().isClientSide()) {
            ensureClubEquipped();
            this.setSprinting(this.shouldUseRunAnimation());
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The attack clip fires only when the hit lands.
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            this.triggerAnim(ACTION_CONTROLLER, ATTACK_TRIGGER);
        }
        return hit;
    }

    @Override
    public boolean hurt(DamageSource damageSource, float amount) {
        // The hurt clip fires only when damage is actually accepted.
        boolean hurt = super.hurt(damageSource, amount);
        if (hurt) {
            this.triggerAnim(ACTION_CONTROLLER, HURT_TRIGGER);
        }
        return hurt;
    }

    @Override
    public void die(DamageSource damageSource) {
        // The death clip is triggered before vanilla death handling runs.
        if (!this.level().isClientSide()) {
            this.triggerAnim(ACTION_CONTROLLER, DEATH_TRIGGER);
        }
        super.die(damageSource);
    }

    private boolean shouldUseRunAnimation() {
        if (!this.onGround()) {
            return false;
        }
        double horizontalSpeed = this.getDeltaMovement().horizontalDistance();
        // A target lowers the threshold. For example, speed 0.1 counts as running while chasing a
        // target but as walking while wandering.
        return horizontalSpeed > 0.18D || (this.getTarget() != null && horizontalSpeed > 0.08D);
    }
}
