// Stand-in for Minecraft 1.21.1's Player: inventory, abilities, game mode, melee attacks and interactions through the NeoForge player events, and the name-format event.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String username;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();
    private GameType gameMode = GameType.SURVIVAL;
    private Component displayName;

    protected Player(Level level, String username) {
        super(EntityType.PLAYER, level);
        this.username = username;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0D).add(Attributes.MOVEMENT_SPEED, 0.1D)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public String getScoreboardName() {
        return username;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public net.minecraft.world.item.ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public GameType gameMode() {
        return gameMode;
    }

    /** Creative gives instabuild, flight and invulnerability; the other modes take them away. */
    public void setGameMode(GameType mode) {
        // Unlike Minecraft's GameType.updatePlayerAbilities, this leaves mayBuild unchanged for
        // adventure and spectator and does not make a spectator fly.
        this.gameMode = mode;
        boolean creative = mode == GameType.CREATIVE;
        abilities.instabuild = creative;
        abilities.mayfly = creative || mode == GameType.SPECTATOR;
        abilities.invulnerable = creative || mode == GameType.SPECTATOR;
        if (!abilities.mayfly) {
            abilities.flying = false;
        }
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void onUpdateAbilities() {
    }

    /** The main hand shows the selected hotbar slot. */
    public void equipSelected(ItemStack stack) {
        super.setItemSlot(EquipmentSlot.MAINHAND, stack);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.selected, stack == null ? ItemStack.EMPTY : stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    @Override
    public Component getName() {
        return Component.literal(username);
    }

    /** The name after PlayerEvent.NameFormat, worked out once and kept until refreshDisplayName. */
    @Override
    public Component getDisplayName() {
        if (displayName == null) {
            displayName = NeoForge.EVENT_BUS.post(new PlayerEvent.NameFormat(this, getName())).getDisplayname();
        }
        return displayName;
    }

    public void refreshDisplayName() {
        displayName = null;
    }

    public boolean hasPermissions(int level) {
        // Always false here, whereas Minecraft checks the player's permission level.
        return false;
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // Placed with no motion, pickup delay or thrower, unlike Minecraft, which throws it
        // forward; includeThrowerName is ignored.
        ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3D, getZ(), stack);
        if (!level().isClientSide()) {
            level().addFreshEntity(item);
        }
        return item;
    }

    /**
     * A melee attack: AttackEntityEvent may cancel it; the damage is the attack-damage attribute,
     * and CriticalHitEvent decides whether it is multiplied (vanilla crits while falling).
     */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            return;
        }
        // The attribute alone, with no attack-cooldown scaling, enchantment bonus, knockback or
        // sweep, unlike Minecraft.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Minecraft also requires a charged attack and no water, blindness, riding or sprinting.
        boolean vanillaCritical = fallDistance > 0.0F && !onGround() && target instanceof LivingEntity;
        CriticalHitEvent crit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, vanillaCritical));
        if (crit.isCriticalHit()) {
            damage *= crit.getDamageMultiplier();
        }
        swing(InteractionHand.MAIN_HAND);
        target.hurt(damageSources().playerAttack(this), damage);
    }

    /** Right-click on an entity: the interact event may cancel it before the entity reacts. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        // Minecraft then tries the held item on a living target when the entity does not consume
        // the click; that step is absent here.
        return target.interact(this, hand);
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        cooldowns.tick();
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    protected void onDeathRemoval() {
        // A dead player stays in the level until it respawns as a new entity.
    }
}
