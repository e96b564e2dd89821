package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.ModSounds;
import com.TalteVio.themod.NbtCompat;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side stamina: the dash and charged leap sent by UseStaminaAbilityPacket, the parry on a
 * shield block, regeneration, and the sync that fills StaminaClientState. Stamina and the timers
 * are loose int keys in the player's persistent NBT, so they survive a relog; copyOnClone carries
 * the stamina and the cooldown over to the respawned entity.
 */
public class PlayerStaminaService {
    private static final String STAMINA_KEY = "themod_stamina";
    private static final String COOLDOWN_KEY = "themod_stamina_cooldown";
    private static final String REST_KEY = "themod_stamina_rest";
    private static final String LEAP_GRACE_KEY = "themod_stamina_leap_grace";

    /**
     * Max stamina is this base plus one per point of the stamina stat, as the profile screen's
     * "Estamina: +1 max_stamina" line says. The base matches Iron's Spells' base max mana, which
     * travels in the same sync packet. Example: a Guerreiro (class stamina 7, no bonus) has 107; a
     * stat capped at 100 gives 200.
     */
    private static final int BASE_MAX_STAMINA = 100;
    /**
     * One point comes back every 2 ticks, 10 per second. Example: once the rest delay is over, a
     * max of 107 refills from 0 in 214 ticks, about 11 s.
     */
    private static final int REGEN_INTERVAL_TICKS = 2;
    /**
     * Any exertion (spending stamina, attacking, using or interacting, dealing or taking damage)
     * holds regeneration back for this many ticks. Example: after an attack the bar stays where it
     * is for about a second before it starts to fill again.
     */
    private static final int REST_TICKS = 20;
    /**
     * A dash or leap blocks both abilities for 20 ticks (1 s). The remaining ticks are sent to the
     * client as cooldownTicks.
     */
    private static final int ABILITY_COOLDOWN_TICKS = 20;
    /**
     * Example: a full bar of 107 pays for five dashes (100), leaving 7 plus whatever regenerates
     * between them.
     */
    private static final int DASH_COST = 20;
    /**
     * Horizontal speed in blocks per tick, set along the look direction. Ground friction (0.546
     * per tick) takes it to about 2.6 blocks of extra travel; in the air (0.91 per tick) it carries
     * much further.
     */
    private static final double DASH_SPEED = 1.2D;
    /**
     * The same hold thresholds as ProfileClientHooks, which sends exactly 40 or 80. Below 40 no
     * leap happens.
     */
    private static final int LEAP_STAGE_ONE_TICKS = 40;
    private static final int LEAP_STAGE_TWO_TICKS = 80;
    /**
     * Stage two charges twice as long and costs twice as much. Example: 107 stamina allows two
     * stage-two leaps (100) or four stage-one leaps (100).
     */
    private static final int LEAP_STAGE_ONE_COST = 25;
    private static final int LEAP_STAGE_TWO_COST = 50;
    /**
     * Upward speed in blocks per tick. With vanilla gravity and drag, 0.8 rises about 4 blocks and
     * 1.2 about 8; a normal jump (0.42) rises 1.25.
     */
    private static final double LEAP_STAGE_ONE_POWER = 0.8D;
    private static final double LEAP_STAGE_TWO_POWER = 1.2D;
    /**
     * The first landing within 60 ticks (3 s) of a leap takes no fall damage. A stage-two leap on
     * flat ground lands after about 30 ticks; a landing after the window hurts as usual.
     */
    private static final int LEAP_FALL_GRACE_TICKS = 60;
    /**
     * A shield block costs this much and becomes a parry. Example: ten parries empty 100 stamina.
     */
    private static final int PARRY_COST = 10;

    private final PlayerProfileService profileService;
    /**
     * The last packet sent to each player. Only a change in stamina or mana sends a new one; the
     * client counts the cooldown down by itself. Entries are kept after logout; a login always
     * sends again.
     */
    private final Map<UUID, PlayerStaminaSyncPacket> lastSent = new HashMap<>();

    public PlayerStaminaService(PlayerProfileService profileService) {
        this.profileService = profileService;
    }

    public void onPlayerLoggedIn(ServerPlayer player) {
        onProfileChanged(player, profileService.read(player));
    }

    /**
     * Only stamina and the ability cooldown are copied. The rest delay and the leap's fall grace
     * belong to the old entity's movement. A key missing on the original is left alone, and a
     * missing stamina key reads as full.
     */
    public void copyOnClone(Player original, Player clone) {
        copyIntIfPresent(original.getPersistentData(), clone.getPersistentData(), STAMINA_KEY);
        copyIntIfPresent(original.getPersistentData(), clone.getPersistentData(), COOLDOWN_KEY);
    }

    /**
     * A lower max cuts the stored stamina down to it; a higher max is filled by regeneration.
     * Example: 107 of 107 stays 107 when the max rises to 108. The client is always sent the new
     * values.
     */
    public void onProfileChanged(ServerPlayer player, PlayerProfileData profile) {
        int max = maxStamina(profile);
        int current = currentStamina(player, max);
        player.getPersistentData().putInt(STAMINA_KEY, current);
        sync(player, current, max, true);
    }

    /**
     * The client sends this only while sprinting. Nothing happens during the cooldown or with less
     * than DASH_COST stamina. The next player tick sends the new values.
     */
    public void tryDash(ServerPlayer player) {
        if (!useAbility(player, DASH_COST)) {
            return;
        }

        // Only the horizontal look direction counts, so looking down does not dash into the
        // ground. Vertical speed is kept.
        Vec3 look = player.getLookAngle();
        Vec3 direction = new Vec3(look.x, 0.0D, look.z).normalize();
        player.setDeltaMovement(direction.x * DASH_SPEED, player.getDeltaMovement().y, direction.z * DASH_SPEED);
        // A player's motion is decided by its client, so the new velocity must be sent to it.
        player.hurtMarked = true;
        player.level().playSound(null, player.blockPosition(), ModSounds.DASH.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /**
     * chargeTicks picks the stage: 80 or more is stage two, 40 to 79 stage one, and less does
     * nothing. Nothing happens during the cooldown or with too little stamina for that stage.
     */
    public void tryLeap(ServerPlayer player, int chargeTicks) {
        if (chargeTicks < LEAP_STAGE_ONE_TICKS) {
            return;
        }

        boolean stageTwo = chargeTicks >= LEAP_STAGE_TWO_TICKS;
        if (!useAbility(player, stageTwo ? LEAP_STAGE_TWO_COST : LEAP_STAGE_ONE_COST)) {
            return;
        }

        Vec3 movement = player.getDeltaMovement();
        player.setDeltaMovement(movement.x, stageTwo ? LEAP_STAGE_TWO_POWER : LEAP_STAGE_ONE_POWER, movement.z);
        player.hurtMarked = true;
        player.getPersistentData().putInt(LEAP_GRACE_KEY, LEAP_FALL_GRACE_TICKS);
    }

    /**
     * Counts the timers down, regenerates and syncs. Every timer is read before it is lowered, so
     * a value of 20 holds for exactly the next 20 ticks.
     */
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag tag = player.getPersistentData();
        countDown(tag, COOLDOWN_KEY);
        countDown(tag, LEAP_GRACE_KEY);
        boolean resting = countDown(tag, REST_KEY) > 0;

        int max = maxStamina(profileService.read(player));
        int current = currentStamina(player, max);
        // tickCount is used so regeneration needs no counter of its own: one point on every even
        // tick.
        if (!resting && current < max && player.tickCount % REGEN_INTERVAL_TICKS == 0) {
            current++;
        }
        tag.putInt(STAMINA_KEY, current);
        sync(player, current, max, false);
    }

    /**
     * Cancelling the event skips the fall damage of the landing that ends a leap. The grace is used
     * up by that landing.
     */
    public void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag tag = player.getPersistentData();
        if (NbtCompat.getInt(tag, LEAP_GRACE_KEY, 0) > 0) {
            tag.remove(LEAP_GRACE_KEY);
            event.setCanceled(true);
        }
    }

    /**
     * The event also fires for hits the shield does not stop, so only a successful block counts.
     * With less than PARRY_COST stamina the block stays an ordinary one, without cost or sound.
     */
    public void onShieldBlock(LivingShieldBlockEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !event.getBlocked()) {
            return;
        }

        if (spend(player, maxStamina(profileService.read(player)), PARRY_COST)) {
            player.level().playSound(null, player.blockPosition(), ModSounds.PARRY.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    /**
     * Only marks exertion. The damage is left unchanged, so this listener's place after the profile
     * and class-bonus listeners does not alter any amount.
     */
    public void onLivingDamagePre(LivingDamageEvent.Pre event) {
        if (event.getEntity() instanceof ServerPlayer target) {
            rest(target);
        }
        if (event.getSource().getEntity() instanceof ServerPlayer attacker) {
            rest(attacker);
        }
    }

    public void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            rest(player);
        }
    }

    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            rest(player);
        }
    }

    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            rest(player);
        }
    }

    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            rest(player);
        }
    }

    /**
     * Negative stats cannot occur, since PlayerProfileData clamps bonuses to 0 or more.
     */
    private static int maxStamina(PlayerProfileData profile) {
        return BASE_MAX_STAMINA + profile.stamina();
    }

    /**
     * A missing key reads as full, so a new player starts at the max. A stored value above the max
     * is cut down to it.
     */
    private static int currentStamina(ServerPlayer player, int max) {
        return Math.min(max, NbtCompat.getInt(player.getPersistentData(), STAMINA_KEY, max));
    }

    /**
     * Shared by the dash and the leap: the cooldown must be over and the cost affordable. On
     * success the cost is paid and the cooldown starts.
     */
    private boolean useAbility(ServerPlayer player, int cost) {
        if (NbtCompat.getInt(player.getPersistentData(), COOLDOWN_KEY, 0) > 0) {
            return false;
        }
        if (!spend(player, maxStamina(profileService.read(player)), cost)) {
            return false;
        }
        player.getPersistentData().putInt(COOLDOWN_KEY, ABILITY_COOLDOWN_TICKS);
        return true;
    }

    /**
     * Pays nothing unless the whole cost is there. Example: 19 stamina cannot pay a dash of 20 and
     * stays 19. Paying counts as exertion.
     */
    private static boolean spend(ServerPlayer player, int max, int cost) {
        int current = currentStamina(player, max);
        if (current < cost) {
            return false;
        }
        player.getPersistentData().putInt(STAMINA_KEY, current - cost);
        rest(player);
        return true;
    }

    private static void rest(ServerPlayer player) {
        player.getPersistentData().putInt(REST_KEY, REST_TICKS);
    }

    /**
     * Returns the value before lowering it. A missing key counts as 0 and is not written.
     */
    private static int countDown(CompoundTag tag, String key) {
        int value = NbtCompat.getInt(tag, key, 0);
        if (value > 0) {
            tag.putInt(key, value - 1);
        }
        return value;
    }

    /**
     * Mana is only read, never changed: the max is Iron's Spells' MAX_MANA attribute and the
     * current value is Iron's Spells' own mana store. Both are cut to whole points. A missing
     * attribute sends a max of 0, which the client does not draw.
     */
    private void sync(ServerPlayer player, int current, int max, boolean force) {
        AttributeInstance maxManaAttribute = player.getAttribute(AttributeRegistry.MAX_MANA);
        int maxMana = maxManaAttribute == null ? 0 : (int) maxManaAttribute.getValue();
        int currentMana = (int) MagicData.getPlayerMagicData(player).getMana();
        int cooldown = NbtCompat.getInt(player.getPersistentData(), COOLDOWN_KEY, 0);
        PlayerStaminaSyncPacket packet = new PlayerStaminaSyncPacket(current, max, currentMana, maxMana, cooldown);

        // The cooldown is left out of the comparison because it changes every tick. A dash or leap
        // always changes stamina as well, so its new cooldown still goes out on the next tick.
        PlayerStaminaSyncPacket previous = lastSent.get(player.getUUID());
        if (!force && previous != null
                && previous.currentStamina() == current
                && previous.maxStamina() == max
                && previous.currentMana() == currentMana
                && previous.maxMana() == maxMana) {
            return;
        }
        PacketDistributor.sendToPlayer(player, packet);
        lastSent.put(player.getUUID(), packet);
    }

    private static void copyIntIfPresent(CompoundTag from, CompoundTag to, String key) {
        if (from.contains(key)) {
            to.putInt(key, NbtCompat.getInt(from, key, 0));
        }
    }
}
