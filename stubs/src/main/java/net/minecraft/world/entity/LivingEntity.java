// Stand-in for Minecraft 1.21.1's LivingEntity: attributes, health, damage (armor, then the NeoForge damage events), death, effects, equipment, sleeping, item use and falls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/**
 * Health is a plain saved field rather than synced entity data, and a dying entity is removed at
 * once instead of after the real twenty-tick death animation.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private BlockPos sleepingPos;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public boolean swinging;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.EMPTY);
        }
        this.health = getMaxHealth();
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createLivingAttributes() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER).add(Attributes.SCALE).add(Attributes.STEP_HEIGHT).add(Attributes.GRAVITY)
                .add(Attributes.JUMP_STRENGTH).add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE);
    }

    /**
     * Defines no synced data; the real class registers health, effect particles and more here.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            health = tag.getFloat("Health");
        }
    }

    /**
     * Saves only Health, where the real method also writes attributes and active effects.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    /** Clamped to 0..max, as the real setter is. */
    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    /**
     * Falls back to 20 when the attribute is missing; the real getter reads the attribute and
     * throws if it is absent.
     */
    public float getMaxHealth() {
        AttributeInstance instance = getAttribute(Attributes.MAX_HEALTH);
        return instance == null ? 20.0F : (float) instance.getValue();
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /**
     * A missing armor attribute gives 0 here rather than the exception the real lookup throws.
     */
    public int getArmorValue() {
        AttributeInstance armor = getAttribute(Attributes.ARMOR);
        return armor == null ? 0 : (int) Math.floor(armor.getValue());
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
    }

    public boolean canAttack(LivingEntity target) {
        return target != null && target.isAlive() && !(target instanceof net.minecraft.world.entity.player.Player player && player.getAbilities().invulnerable);
    }

    /**
     * The incoming-damage event can cancel; armor then reduces the amount, LivingDamageEvent.Pre
     * may change it, health drops, LivingDamageEvent.Post reports it, and zero health dies.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the real method, there are no invulnerability ticks, absorption, resistance,
        // enchantment protection, armor wear or knockback, and armor is skipped by damage-type
        // name instead of by the bypasses-armor tag.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) {
            return false;
        }
        float damage = incoming.getAmount();
        if (isBlocking() && source.getDirectEntity() != null && !source.is("fall") && damage > 0.0F
                && source.getDirectEntity().position().subtract(position()).dot(getLookAngle()) > 0.0D) {
            // A raised shield facing the hit: LivingShieldBlockEvent decides whether and how much it blocks.
            LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, source, damage, true));
            if (block.getBlocked()) {
                damage -= Math.min(damage, block.getBlockedDamage());
                if (damage <= 0.0F) {
                    return false;
                }
            }
        }
        if (!source.is("fall") && !source.is("magic") && !source.is("generic_kill")) {
            damage = armorReduced(damage);
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
        }
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, damage));
        float dealt = Math.max(0.0F, pre.getNewDamage());
        setHealth(getHealth() - dealt);
        hurtMarked = true;
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, damage, dealt));
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Vanilla's armor formula: each armor point blocks 4%, less against big hits, at most 80%. */
    private float armorReduced(float damage) {
        float armor = getArmorValue();
        AttributeInstance toughnessInstance = getAttribute(Attributes.ARMOR_TOUGHNESS);
        float toughness = toughnessInstance == null ? 0.0F : (float) toughnessInstance.getValue();
        float effective = Math.max(armor - damage / (2.0F + toughness / 4.0F), armor * 0.2F);
        return damage * (1.0F - Math.min(20.0F, effective) / 25.0F);
    }

    /** Posts the death event (cancelling it keeps the entity alive) and removes a non-player. */
    public void die(DamageSource source) {
        if (dead || isRemoved()) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (getHealth() <= 0.0F) {
                setHealth(1.0F);
            }
            return;
        }
        dead = true;
        dropAllDeathLoot(source);
        onDeathRemoval();
    }

    /**
     * Drops nothing here; the real method rolls the loot table and drops experience and equipment.
     */
    protected void dropAllDeathLoot(DamageSource source) {
    }

    protected void onDeathRemoval() {
        remove(RemovalReason.KILLED);
    }

    @Override
    protected void checkFallDamage(float distance) {
        causeFallDamage(distance, 1.0F);
    }

    /** Posts LivingFallEvent; blocks beyond the safe distance each deal one point, times the multiplier. */
    public boolean causeFallDamage(float distance, float multiplier) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) {
            return false;
        }
        AttributeInstance safe = getAttribute(Attributes.SAFE_FALL_DISTANCE);
        double safeDistance = safe == null ? 3.0D : safe.getValue();
        // Ignores the fall-damage-multiplier attribute, which the real calculation also multiplies
        // in, and plays no landing sound.
        int damage = (int) Math.ceil((event.getDistance() - safeDistance) * event.getDamageMultiplier());
        if (damage > 0) {
            hurt(damageSources().fall(), damage);
            return true;
        }
        return false;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    /** The old stack's attribute modifiers for the slot come off and the new stack's go on. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // The real LivingEntity leaves this abstract and applies a stack's attribute-modifier
        // component during the next tick's equipment check; this applies the item's default
        // modifiers at once.
        ItemStack old = equipment.put(slot, stack == null ? ItemStack.EMPTY : stack);
        if (old != null && !old.isEmpty()) {
            old.getItem().getDefaultAttributeModifiers().forEach(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                }
            });
        }
        if (stack != null && !stack.isEmpty()) {
            stack.getItem().getDefaultAttributeModifiers().forEach(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) {
                    instance.addOrUpdateTransientModifier(modifier);
                }
            });
        }
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void swing(InteractionHand hand) {
        swinging = true;
    }

    /** Adds or upgrades an effect; MobEffectEvent.Added is posted before it is stored. */
    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // No Applicable event or canBeAffected check, and a same-or-stronger instance replaces the
        // old one outright instead of merging durations through update.
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        if (old != null && old.getAmplifier() > instance.getAmplifier()) {
            return false;
        }
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        activeEffects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        // Posts no MobEffectEvent.Remove, which the real method fires and lets cancel the removal.
        return activeEffects.remove(effect) != null;
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public Optional<BlockPos> getSleepingPos() {
        return Optional.ofNullable(sleepingPos);
    }

    public void startSleeping(BlockPos pos) {
        sleepingPos = pos;
        setPos(pos.getX() + 0.5D, pos.getY() + 0.6875D, pos.getZ() + 0.5D);
        setPose(Pose.SLEEPING);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
    }

    public void stopSleeping() {
        sleepingPos = null;
        setPose(Pose.STANDING);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // Posts no LivingEntityUseItemEvent.Start, so the use cannot be cancelled or its duration
        // changed as in NeoForge.
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedItemHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    private void completeUsingItem() {
        ItemStack used = useItem.copy();
        int duration = useItem.getUseDuration(this);
        ItemStack result = useItem.finishUsingItem(level(), this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, duration, result)).getResultStack();
        if (result != useItem) {
            setItemInHand(usedItemHand, result);
        }
        stopUsingItem();
    }

    public boolean isBlocking() {
        return isUsingItem() && useItem.getItem() instanceof net.minecraft.world.item.ShieldItem && getTicksUsingItem() >= 5;
    }

    @Override
    public void tick() {
        super.tick();
        if (isUsingItem() && !level().isClientSide()) {
            useItemRemaining--;
            if (useItemRemaining <= 0 && useItem.getUseDuration(this) > 0) {
                completeUsingItem();
            }
        }
        tickEffects();
        aiStep();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        swinging = false;
        if (isDeadOrDying()) {
            deathTime++;
        }
    }

    private void tickEffects() {
        activeEffects.values().removeIf(effect -> !effect.tick(this));
    }

    public void aiStep() {
        if (!isSleeping()) {
            applyMotion();
        }
    }
}
