// Stand-in for Minecraft 1.21.1's Mob: goal selectors, navigation, a target, melee attacks and drop chances.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    protected PathNavigation navigation;
    private LivingEntity target;
    private boolean noAi;
    private boolean leftHanded;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) {
            registerGoals();
        }
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0D).add(Attributes.ATTACK_KNOCKBACK);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LivingEntity getTarget() {
        return target;
    }

    /** The change-target event may cancel the change or swap the new target. */
    public void setTarget(LivingEntity newTarget) {
        if (newTarget == target) {
            return;
        }
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, newTarget));
        if (!event.isCanceled()) {
            target = event.getNewAboutToBeSetTarget();
        }
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isLeftHanded() {
        return leftHanded;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085F);
    }

    /** A melee hit for the mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        // Swings the arm itself and adds no enchantment damage, knockback or post-attack effects;
        // in the real game the melee goal swings and this method does the rest.
        AttributeInstance damage = getAttribute(Attributes.ATTACK_DAMAGE);
        float amount = damage == null ? 0.0F : (float) damage.getValue();
        swing(InteractionHand.MAIN_HAND);
        return target.hurt(damageSources().mobAttack(this), amount);
    }

    public boolean isWithinMeleeAttackRange(LivingEntity other) {
        // Compares squared distance by an old width formula; the real check intersects the attack
        // box with the target's hitbox.
        double reach = getBbWidth() * 2.0F * getBbWidth() * 2.0F + other.getBbWidth();
        return distanceToSqr(other) <= Math.max(reach, 4.0D);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Equipment is dropped by its chance; a chance above 1 always drops. */
    @Override
    protected void dropAllDeathLoot(net.minecraft.world.damagesource.DamageSource source) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            // Has no recently-hit requirement, no vanishing-curse check and no random damage to
            // the drop, all of which the real equipment drop applies when the chance is at most 1.
            if (!stack.isEmpty() && chance > 0.0F && getRandom().nextFloat() < chance) {
                spawnAtLocation(stack.copy());
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public void aiStep() {
        if (!noAi && !level().isClientSide() && !isDeadOrDying()) {
            if (target != null && (!target.isAlive() || target.level() != level())) {
                setTarget(null);
            }
            targetSelector.tick();
            goalSelector.tick();
            navigation.tick();
        }
        super.aiStep();
    }
}
