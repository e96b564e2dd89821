package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.ClassWeaponTags;
import com.TalteVio.themod.Abilitys.Class.PlayerClassType;
import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.Abilitys.Race.RaceAbilityHandler;
import com.TalteVio.themod.ModItems;
import com.TalteVio.themod.Monsters.DemonEntity;
import com.TalteVio.themod.Monsters.VampireEntity;
import com.TalteVio.themod.NbtCompat;
import com.TalteVio.themod.Themod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Applies the class bonuses that PlayerClassType and the status screen's class texts promise.
 * Bonuses tied to the class's weapons count only while a weapon of its ClassWeaponTags role is
 * held: in the main hand for melee hits and held bonuses, in either hand for a shot, since a bow
 * can be drawn from the off hand. The Mago's bonuses live in IronSpellsIntegration and the
 * Clérigo's in ClericPotionService.
 */
public final class ClassBonusService {
    /** Guerreiro: "Com arma válida: +15% de dano." */
    private static final float WARRIOR_DAMAGE_MULTIPLIER = 1.15F;
    /**
     * Arqueiro: "Flechas recebem +15% de dano e +15% de velocidade." Both are applied, and a
     * vanilla arrow also hits harder the faster it flies, so the two add up on a hit.
     */
    private static final double ARCHER_ARROW_MULTIPLIER = 1.15D;
    /** Assassino: "+15% de velocidade de ataque, movimento e dano crítico." */
    private static final double ASSASSIN_BONUS = 0.15D;
    /**
     * Paladino: "Efeito de Smite V". Smite adds 2.5 damage per level against undead, so level V
     * adds 12.5.
     */
    private static final float PALADIN_SMITE_DAMAGE = 5 * 2.5F;
    /** Paladino: "+15% contra mortos-vivos, demônios e vampiros." */
    private static final float PALADIN_DAMAGE_MULTIPLIER = 1.15F;
    /** Necromante: "máximo 4 e custo de 40 de mana". */
    private static final int MAX_SOULS = 4;
    private static final float SOUL_MANA_COST = 40.0F;
    /** Necromante: "invocáveis por 1 minuto", which is 60 × 20 = 1200 ticks. */
    private static final int SOUL_LIFETIME_TICKS = 60 * 20;
    /** Bárbaro: "+25% de dano e repulsão". */
    private static final float BARBARIAN_DAMAGE_MULTIPLIER = 1.25F;
    private static final double BARBARIAN_KNOCKBACK_BONUS = 0.25D;
    /** Druida: "+20% de poder de Natureza". */
    private static final double DRUID_NATURE_POWER_BONUS = 0.20D;
    /** Lutador: "+30% de dano e +30% de velocidade de ataque." */
    private static final float FIGHTER_DAMAGE_MULTIPLIER = 1.30F;
    private static final double FIGHTER_ATTACK_SPEED_BONUS = 0.30D;
    /** Bardo: "+15% de velocidade de ataque e movimento enquanto usa uma arma válida." */
    private static final double BARD_BONUS = 0.15D;
    /** Bruxo: "+25% de poder de Sangue e Ender e +75 de mana enquanto usa um catalisador válido." */
    private static final double WARLOCK_SCHOOL_POWER_BONUS = 0.25D;
    private static final double WARLOCK_MAX_MANA_BONUS = 75.0D;
    /** Caçador: "+15% contra criaturas e monstros; projéteis recebem +10% de velocidade." */
    private static final float HUNTER_DAMAGE_MULTIPLIER = 1.15F;
    private static final double HUNTER_PROJECTILE_SPEED_MULTIPLIER = 1.10D;
    /** Ladino: "+15% de velocidade de ataque e +25% de dano ao atacar pelas costas." */
    private static final double ROGUE_ATTACK_SPEED_BONUS = 0.15D;
    private static final float ROGUE_BACKSTAB_MULTIPLIER = 1.25F;
    /**
     * Tanker: "+30% de armadura; cada ponto de armadura concede 1 coração". A heart is 2 health,
     * so 10 armor gives +20 health.
     */
    private static final double TANKER_ARMOR_BONUS = 0.30D;
    private static final double TANKER_HEALTH_PER_ARMOR = 2.0D;

    private static final ResourceLocation ASSASSIN_ATTACK_SPEED_ID = id("assassin_attack_speed");
    private static final ResourceLocation ASSASSIN_SPEED_ID = id("assassin_speed");
    private static final ResourceLocation BARBARIAN_KNOCKBACK_ID = id("barbarian_knockback");
    private static final ResourceLocation DRUID_NATURE_POWER_ID = id("druid_nature_power");
    private static final ResourceLocation FIGHTER_ATTACK_SPEED_ID = id("fighter_attack_speed");
    private static final ResourceLocation BARD_ATTACK_SPEED_ID = id("bard_attack_speed");
    private static final ResourceLocation BARD_SPEED_ID = id("bard_speed");
    /**
     * Blood and Ender are separate attributes, so one id serves both, as the school power id does
     * in IronSpellsIntegration.
     */
    private static final ResourceLocation WARLOCK_SCHOOL_POWER_ID = id("warlock_school_power");
    private static final ResourceLocation WARLOCK_MAX_MANA_ID = id("warlock_max_mana");
    private static final ResourceLocation ROGUE_ATTACK_SPEED_ID = id("rogue_attack_speed");
    private static final ResourceLocation TANKER_ARMOR_ID = id("tanker_armor");
    private static final ResourceLocation TANKER_HEALTH_ID = id("tanker_health");

    /**
     * Marks a summoned soul in its persistent data, so it can be told apart from other undead and
     * recognised when its chunk loads again.
     */
    private static final String SOUL_KEY = "themod_undead_soul";

    /**
     * Summoned souls by the UUID of the player who summoned them. Memory only: a soul saved with
     * its chunk is dropped when it loads again (see onEntityJoinLevel).
     */
    private static final Map<UUID, List<Mob>> SOULS = new HashMap<>();

    /**
     * True only while orderSouls sets a target. A soul takes no target of its own choosing, so it
     * fights only what its summoner fights.
     */
    private static boolean orderingSouls;

    private ClassBonusService() {
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        PlayerClassType type = classOf(player);
        // Every bonus is written on every tick, at zero unless the current class holds a weapon
        // of its role. That clears what a previous class or weapon left behind.
        boolean assassin = type == PlayerClassType.ASSASSINO && holdsMainHand(player, ClassWeaponTags.Role.ASSASSIN);
        boolean barbarian = type == PlayerClassType.BARBARO && holdsMainHand(player, ClassWeaponTags.Role.BARBARIAN);
        boolean druid = type == PlayerClassType.DRUIDA && holdsMainHand(player, ClassWeaponTags.Role.DRUID);
        boolean fighter = type == PlayerClassType.LUTADOR && holdsMainHand(player, ClassWeaponTags.Role.FIGHTER);
        boolean bard = type == PlayerClassType.BARDO && holdsMainHand(player, ClassWeaponTags.Role.BARD);
        boolean warlock = type == PlayerClassType.BRUXO && holdsMainHand(player, ClassWeaponTags.Role.WARLOCK);
        boolean rogue = type == PlayerClassType.LADINO && holdsMainHand(player, ClassWeaponTags.Role.ROGUE);
        // The Tanker's text names no role, so its bonuses need no weapon.
        boolean tanker = type == PlayerClassType.TANKER;

        // ADD_MULTIPLIED_BASE adds a share of the base value: 0.15 is +15%.
        AttributeModifier.Operation percent = AttributeModifier.Operation.ADD_MULTIPLIED_BASE;
        setModifier(player, Attributes.ATTACK_SPEED, ASSASSIN_ATTACK_SPEED_ID, assassin ? ASSASSIN_BONUS : 0.0D, percent);
        setModifier(player, Attributes.MOVEMENT_SPEED, ASSASSIN_SPEED_ID, assassin ? ASSASSIN_BONUS : 0.0D, percent);
        // A weapon with no knockback of its own (a vanilla axe) stays at 0; the goblin club's 1.0
        // becomes 1.25.
        setModifier(player, Attributes.ATTACK_KNOCKBACK, BARBARIAN_KNOCKBACK_ID, barbarian ? BARBARIAN_KNOCKBACK_BONUS : 0.0D, percent);
        setModifier(player, AttributeRegistry.NATURE_SPELL_POWER, DRUID_NATURE_POWER_ID, druid ? DRUID_NATURE_POWER_BONUS : 0.0D, percent);
        setModifier(player, Attributes.ATTACK_SPEED, FIGHTER_ATTACK_SPEED_ID, fighter ? FIGHTER_ATTACK_SPEED_BONUS : 0.0D, percent);
        setModifier(player, Attributes.ATTACK_SPEED, BARD_ATTACK_SPEED_ID, bard ? BARD_BONUS : 0.0D, percent);
        setModifier(player, Attributes.MOVEMENT_SPEED, BARD_SPEED_ID, bard ? BARD_BONUS : 0.0D, percent);
        setModifier(player, AttributeRegistry.BLOOD_SPELL_POWER, WARLOCK_SCHOOL_POWER_ID, warlock ? WARLOCK_SCHOOL_POWER_BONUS : 0.0D, percent);
        setModifier(player, AttributeRegistry.ENDER_SPELL_POWER, WARLOCK_SCHOOL_POWER_ID, warlock ? WARLOCK_SCHOOL_POWER_BONUS : 0.0D, percent);
        setModifier(player, AttributeRegistry.MAX_MANA, WARLOCK_MAX_MANA_ID, warlock ? WARLOCK_MAX_MANA_BONUS : 0.0D, AttributeModifier.Operation.ADD_VALUE);
        setModifier(player, Attributes.ATTACK_SPEED, ROGUE_ATTACK_SPEED_ID, rogue ? ROGUE_ATTACK_SPEED_BONUS : 0.0D, percent);
        // 20 armor becomes 26.
        setModifier(player, Attributes.ARMOR, TANKER_ARMOR_ID, tanker ? TANKER_ARMOR_BONUS : 0.0D, percent);
        // Read after the armor bonus is set, so the extra armor also gives hearts: 26 armor gives
        // +52 health.
        setModifier(player, Attributes.MAX_HEALTH, TANKER_HEALTH_ID, tanker ? player.getArmorValue() * TANKER_HEALTH_PER_ARMOR : 0.0D, AttributeModifier.Operation.ADD_VALUE);
        if (tanker) {
            // Tanker: "o escudo não pode ser desabilitado". An axe disables a shield by putting it
            // on cooldown, so the cooldown is lifted on the Tanker's next tick.
            clearShieldCooldown(player, player.getMainHandItem());
            clearShieldCooldown(player, player.getOffhandItem());
        }

        // Runs for every class, so souls still expire after their summoner changes class.
        souls(player);
    }

    public static void onCriticalHit(CriticalHitEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !event.isCriticalHit()) {
            return;
        }

        if (classOf(player) == PlayerClassType.ASSASSINO && holdsMainHand(player, ClassWeaponTags.Role.ASSASSIN)) {
            // The vanilla critical multiplier of 1.5 becomes 1.5 × 1.15 = 1.725.
            event.setDamageMultiplier(event.getDamageMultiplier() * (float) (1.0D + ASSASSIN_BONUS));
        }
    }

    public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();
        // A summoner's souls turn on whoever hurts the summoner.
        if (target instanceof ServerPlayer victim && source.getEntity() instanceof LivingEntity attacker) {
            orderSouls(victim, attacker);
        }

        if (!(source.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // ...and on whatever the summoner hurts.
        orderSouls(player, target);

        PlayerClassType type = classOf(player);
        if (type == null) {
            return;
        }

        // Melee bonuses need the hit to come from the player's own swing, not from a projectile
        // that lands while a melee weapon is held.
        boolean melee = source.getDirectEntity() == player;
        float damage = event.getNewDamage();
        switch (type) {
            case GUERREIRO -> {
                if (melee && holdsMainHand(player, ClassWeaponTags.Role.WARRIOR)) {
                    damage *= WARRIOR_DAMAGE_MULTIPLIER;
                }
            }
            case PALADINO -> {
                if (melee && holdsMainHand(player, ClassWeaponTags.Role.PALADIN)) {
                    boolean undead = target.getType().is(EntityTypeTags.UNDEAD);
                    // The damage here is already past armor, so the Smite bonus is not reduced by
                    // it. A 7 damage hit on a zombie becomes (7 + 12.5) × 1.15, about 22.4.
                    if (undead) {
                        damage += PALADIN_SMITE_DAMAGE;
                    }
                    if (undead || isDemonOrVampire(target)) {
                        damage *= PALADIN_DAMAGE_MULTIPLIER;
                    }
                }
            }
            case BARBARO -> {
                if (melee && holdsMainHand(player, ClassWeaponTags.Role.BARBARIAN)) {
                    damage *= BARBARIAN_DAMAGE_MULTIPLIER * furyMultiplier(player);
                }
            }
            case LUTADOR -> {
                if (melee && holdsMainHand(player, ClassWeaponTags.Role.FIGHTER)) {
                    damage *= FIGHTER_DAMAGE_MULTIPLIER;
                }
            }
            case LADINO -> {
                if (melee && holdsMainHand(player, ClassWeaponTags.Role.ROGUE) && isBehind(player, target)) {
                    damage *= ROGUE_BACKSTAB_MULTIPLIER;
                }
            }
            case CACADOR -> {
                // A spear counts in the main hand; a bow or crossbow shot counts from either hand.
                boolean weapon = melee
                        ? holdsMainHand(player, ClassWeaponTags.Role.HUNTER)
                        : source.getDirectEntity() instanceof Projectile && holdsEitherHand(player, ClassWeaponTags.Role.HUNTER);
                // "Criaturas e monstros" are the CREATURE and MONSTER mob categories, which leave
                // out players, villagers and water mobs.
                MobCategory category = target.getType().getCategory();
                if (weapon && (category == MobCategory.CREATURE || category == MobCategory.MONSTER)) {
                    damage *= HUNTER_DAMAGE_MULTIPLIER;
                }
            }
            default -> {
                // The other classes have no damage bonus of their own here.
            }
        }
        event.setNewDamage(damage);
    }

    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }

        Entity entity = event.getEntity();
        if (event.loadedFromDisk()) {
            // A soul lives only for the minute it was summoned for. One saved with its chunk comes
            // back untracked and without its timer, so it is not let back in. Projectiles loaded
            // from disk got their bonus when fired and are skipped too.
            if (isSoul(entity)) {
                event.setCanceled(true);
            }
            return;
        }

        // The owner is set and the weapon is still in hand when a fired projectile joins.
        if (!(entity instanceof Projectile projectile) || !(projectile.getOwner() instanceof ServerPlayer player)) {
            return;
        }

        PlayerClassType type = classOf(player);
        if (type == PlayerClassType.ARQUEIRO && projectile instanceof AbstractArrow arrow
                && holdsEitherHand(player, ClassWeaponTags.Role.ARCHER)) {
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(ARCHER_ARROW_MULTIPLIER));
            arrow.setBaseDamage(arrow.getBaseDamage() * ARCHER_ARROW_MULTIPLIER);
        } else if (type == PlayerClassType.CACADOR && holdsEitherHand(player, ClassWeaponTags.Role.HUNTER)) {
            projectile.setDeltaMovement(projectile.getDeltaMovement().scale(HUNTER_PROJECTILE_SPEED_MULTIPLIER));
        }
    }

    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity mob = event.getEntity();
        LivingEntity target = event.getNewAboutToBeSetTarget();
        if (target == null) {
            // Dropping a target is always allowed, so a soul can stop once its target is gone.
            return;
        }

        if (isSoul(mob)) {
            if (!orderingSouls) {
                event.setCanceled(true);
            }
            return;
        }

        if (!(target instanceof Player player)) {
            return;
        }

        PlayerClassType type = classOf(player);
        if (type == PlayerClassType.NECROMANTE && mob.getType().is(EntityTypeTags.UNDEAD)) {
            // Necromante: "Mortos-vivos ficam pacíficos."
            event.setCanceled(true);
        } else if (type == PlayerClassType.DRUIDA && mob instanceof Animal && mob.getLastHurtByMob() != player) {
            // Druida: "animais não atacam primeiro." An animal the Druid has hurt may fight back.
            event.setCanceled(true);
        }
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Necromante: "Abater mortos-vivos com foice coleta almas". The kill must be a swing of
        // the scythe itself.
        if (classOf(player) != PlayerClassType.NECROMANTE
                || !event.getEntity().getType().is(EntityTypeTags.UNDEAD)
                || event.getSource().getDirectEntity() != player
                || !holdsMainHand(player, ClassWeaponTags.Role.NECROMANCER)) {
            return;
        }

        ItemStack soul = new ItemStack(ModItems.UNDEAD_SOUL.get());
        // A soul that does not fit in the inventory is dropped at the player.
        if (!player.getInventory().add(soul)) {
            player.drop(soul, false);
        }
    }

    /**
     * Summons one soul as an ally at the player, for UndeadSoulItem. Returns false, with a chat
     * message, when the player is not a Necromante, already has four souls out or lacks 40 mana;
     * the caller uses up the soul item only on true.
     */
    public static boolean summonSoul(ServerPlayer player) {
        if (classOf(player) != PlayerClassType.NECROMANTE) {
            player.sendSystemMessage(Component.literal("Apenas um Necromante pode invocar almas."));
            return false;
        }

        List<Mob> souls = souls(player);
        if (souls.size() >= MAX_SOULS) {
            player.sendSystemMessage(Component.literal("Você já tem " + MAX_SOULS + " almas invocadas."));
            return false;
        }

        // Mana is Iron's Spells' own pool, the one spells spend.
        MagicData magic = MagicData.getPlayerMagicData(player);
        if (magic.getMana() < SOUL_MANA_COST) {
            player.sendSystemMessage(Component.literal("Mana insuficiente: invocar uma alma custa 40 de mana."));
            return false;
        }

        // A husk is the undead that does not burn in daylight, so the ally lasts its full minute
        // outdoors.
        Husk soul = EntityType.HUSK.create(player.level());
        if (soul == null) {
            return false;
        }
        soul.setPos(player.getX(), player.getY(), player.getZ());
        soul.getPersistentData().putBoolean(SOUL_KEY, true);
        player.level().addFreshEntity(soul);
        magic.setMana(magic.getMana() - SOUL_MANA_COST);
        souls.add(soul);
        return true;
    }

    /**
     * The player's live souls. Souls that died or unloaded are dropped from the list, and souls
     * that have lived their minute are removed from the world.
     */
    private static List<Mob> souls(ServerPlayer player) {
        List<Mob> souls = SOULS.computeIfAbsent(player.getUUID(), id -> new ArrayList<>());
        souls.removeIf(soul -> {
            if (soul.isRemoved()) {
                return true;
            }
            // tickCount is the soul's age in ticks since it was summoned.
            if (soul.tickCount >= SOUL_LIFETIME_TICKS) {
                soul.discard();
                return true;
            }
            return false;
        });
        return souls;
    }

    /**
     * Points every soul of the summoner at the target. A soul is never pointed at its summoner or
     * at one of its fellow souls.
     */
    private static void orderSouls(ServerPlayer summoner, LivingEntity target) {
        List<Mob> souls = SOULS.get(summoner.getUUID());
        if (souls == null || target == summoner || souls.contains(target)) {
            return;
        }

        orderingSouls = true;
        try {
            for (Mob soul : souls) {
                soul.setTarget(target);
            }
        } finally {
            orderingSouls = false;
        }
    }

    private static boolean isSoul(Entity entity) {
        return NbtCompat.getBoolean(entity.getPersistentData(), SOUL_KEY, false);
    }

    /**
     * Bárbaro: "a fúria aumenta com a vida perdida." The text gives no rate, so each share of
     * health lost adds the same share of damage: at full health this is 1.0, at half health 1.5.
     * The maximum is floored at 1 so the division never divides by zero.
     */
    private static float furyMultiplier(ServerPlayer player) {
        float maxHealth = Math.max(1.0F, player.getMaxHealth());
        return 1.0F + Math.max(0.0F, 1.0F - player.getHealth() / maxHealth);
    }

    /**
     * The attacker is behind when the direction to it points away from where the target looks: a
     * zombie looking north hit from the south gives a negative dot product.
     */
    private static boolean isBehind(ServerPlayer attacker, LivingEntity target) {
        Vec3 toAttacker = attacker.position().subtract(target.position()).normalize();
        return target.getLookAngle().dot(toAttacker) < 0.0D;
    }

    /**
     * Demons and vampires are the mod's demon and vampire monsters, and players of those races.
     */
    private static boolean isDemonOrVampire(LivingEntity target) {
        if (target instanceof DemonEntity || target instanceof VampireEntity) {
            return true;
        }
        if (target instanceof Player player) {
            PlayerRace race = Themod.PROFILE_SERVICE.read(player).race();
            return race == PlayerRace.DEMONIO || race == PlayerRace.VAMPIRO;
        }
        return false;
    }

    private static void clearShieldCooldown(ServerPlayer player, ItemStack stack) {
        // Only a cooldown that is there is lifted, since lifting one sends a packet.
        if (ClassWeaponTags.isShield(stack) && player.getCooldowns().isOnCooldown(stack.getItem())) {
            player.getCooldowns().removeCooldown(stack.getItem());
        }
    }

    private static boolean holdsMainHand(Player player, ClassWeaponTags.Role role) {
        return ClassWeaponTags.matches(player.getMainHandItem(), role);
    }

    private static boolean holdsEitherHand(Player player, ClassWeaponTags.Role role) {
        return ClassWeaponTags.matches(player.getMainHandItem(), role)
                || ClassWeaponTags.matches(player.getOffhandItem(), role);
    }

    /**
     * A profile not yet created has no class, just as RaceAbilityHandler gives it no race, so it
     * gets no bonus. characterClass() is always a display name, so fromName never returns null
     * for a created profile.
     */
    private static PlayerClassType classOf(Player player) {
        PlayerProfileData profile = Themod.PROFILE_SERVICE.read(player);
        return profile.isCreated() ? PlayerClassType.fromName(profile.characterClass()) : null;
    }

    /**
     * RaceAbilityHandler's rule: a missing attribute is skipped, a zero amount removes the
     * modifier and an unchanged one is left alone.
     */
    private static void setModifier(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        RaceAbilityHandler.setModifier(player.getAttribute(attribute), id, amount, operation);
    }

    private static ResourceLocation id(String path) {
        // For example, "tanker_armor" becomes themod:class/tanker_armor.
        return ResourceLocation.fromNamespaceAndPath("themod", "class/" + path);
    }
}
