/*
 * Runs the server side of configurable NPCs: each NPC's settings live in a compound in the
 * entity's persistent data, and `read`/`save` turn that compound into an `NpcData` record and
 * back, with `applyNpcData` pushing the record onto the live entity (name, flags, attributes,
 * equipment). Player clicks start dialogues, which are tracked per player in memory; they end
 * either when a tick countdown runs out or when a response packet arrives, and ending one can run
 * an action, start or complete a quest, and chain to the next dialogue. Quest state is a list of
 * compounds in the player's persistent data, or in the NPC's separate runtime compound for global
 * quests, with a reference entry left in the player list. Periodic player ticks refresh
 * collect/location objectives, expire timed quests and resync the journal text. NPCs flagged to
 * respawn are queued on death and recreated at their bed once a server tick finds the delay has
 * passed.
 */
package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Goblin.ModEntities;
import com.TalteVio.themod.NbtCompat;
import com.TalteVio.themod.Profile.PlayerProfileAttributes;
import com.TalteVio.themod.Profile.QuestJournalSyncPacket;
import com.TalteVio.themod.Themod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Three collections form the only in-memory state: open dialogues per player, the last journal
 * text sent to each player, and queued respawns. This class never writes them to NBT, so they only
 * last while the server runs. Everything else (NPC config, quest states, flags, cooldowns) is kept
 * in entity or player persistent data.
 */
public class NpcService {
    /**
     * Key of the NPC configuration compound inside the entity's persistent data. `isNpc` requires
     * this key, so an `NpcEntity` that has never been saved is ignored by every handler that
     * checks `isNpc`.
     */
    public static final String NPC_ROOT_KEY = "themod_npc";
    /**
     * Separate compound for state shared by all players (global dialogues, actions, flags, quest
     * states). It sits beside the config root rather than inside it because `save` replaces the
     * root with a freshly built compound, which would otherwise wipe this state.
     */
    private static final String NPC_RUNTIME_KEY = "themod_npc_runtime";
    /**
     * Home coordinates are stored inside the config root. `save` builds a new root that does not
     * include them, so it copies them over with `copyHome`.
     */
    private static final String HOME_X_KEY = "home_x";
    private static final String HOME_Y_KEY = "home_y";
    private static final String HOME_Z_KEY = "home_z";

    /**
     * These keys live in each player's persistent data. Dialogue and action entries are strings of
     * the form "npcUuid:dialogueId", so one list can hold entries for every NPC.
     */
    private static final String PLAYER_DIALOGUES_KEY = "npc_completed_dialogues";
    private static final String PLAYER_ACTIONS_KEY = "npc_executed_actions";
    private static final String PLAYER_FLAGS_KEY = "npc_flags";
    private static final String PLAYER_QUEST_STATES_KEY = "npc_quest_states";
    private static final String PLAYER_LAST_CHAT_KEY = "npc_last_chat_message";
    /**
     * A full cooldown key is this prefix, the NPC UUID with '-' replaced by '_', an underscore and
     * the dialogue id. `copyOnClone` finds per-player cooldowns by scanning for this prefix.
     */
    private static final String DIALOGUE_COOLDOWN_PREFIX = "dialogue_cooldown_";

    /**
     * These keys live in an NPC's runtime compound. Dialogue and action entries hold only the
     * dialogue id, because the compound already belongs to a single NPC.
     */
    private static final String GLOBAL_DIALOGUES_KEY = "completed_dialogues";
    private static final String GLOBAL_ACTIONS_KEY = "executed_actions";
    private static final String GLOBAL_FLAGS_KEY = "flags";
    private static final String GLOBAL_QUEST_STATES_KEY = "quest_states";

    /**
     * Delay in game ticks between an NPC's death and its respawn. At the 20 ticks per second this
     * class uses elsewhere, that is 120 seconds.
     */
    private static final long NPC_RESPAWN_TICKS = 2400L;
    /**
     * Hitbox used while the NPC sleeps: 0.8 wide, 0.35 tall, with the eye at 0.2. `onEntitySize`
     * swaps it in.
     */
    private static final EntityDimensions NPC_SLEEPING_SIZE = EntityDimensions.fixed(0.8F, 0.35F).withEyeHeight(0.2F);

    /**
     * At most one open dialogue per player UUID. While an entry exists, `onPlayerInteract` ignores
     * further clicks from that player.
     */
    private final Map<UUID, ActiveDialogue> activeDialogues = new HashMap<>();
    /**
     * Last journal text sent per player. `syncQuestJournalIfChanged` compares against it, so an
     * unchanged journal is not resent every 40 ticks.
     */
    private final Map<UUID, String> lastQuestJournalText = new HashMap<>();
    /**
     * Respawns waiting for their game time. `scheduleRespawn` keeps at most one entry per NPC UUID
     * by removing any older entry before adding.
     */
    private final List<PendingRespawn> pendingRespawns = new ArrayList<>();

    /**
     * An entity counts as a managed NPC only if it is an `NpcEntity` and has the config root key.
     * Most handlers check this before touching the entity.
     */
    public boolean isNpc(Entity entity) {
        return entity instanceof NpcEntity npc && npc.getPersistentData().contains(NPC_ROOT_KEY);
    }

    /**
     * Hooked to the entity size event. For an `NpcEntity` in the sleeping pose it replaces the
     * default size with the flat sleeping box; every other pose keeps the size the event already
     * carries.
     */
    public void onEntitySize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof NpcEntity)) {
            return;
        }

        if (event.getPose() != Pose.SLEEPING) {
            return;
        }

        event.setNewSize(NPC_SLEEPING_SIZE);
    }

    /**
     * Builds the record from the root compound, falling back to a default for every missing key:
     * name falls back to the entity's current name, occupation to the ALDEAO display name, and
     * internal id to one generated from that name and occupation. A missing root therefore still
     * yields a full record. Reading also pushes the skin URL onto the entity as a side effect.
     */
    public NpcData read(NpcEntity npc) {
        CompoundTag root = NbtCompat.getCompound(npc.getPersistentData(), NPC_ROOT_KEY);
        NpcStats stats = readStats(NbtCompat.getCompound(root, "stats"));
        NpcEquipment equipment = readEquipment(NbtCompat.getCompound(root, "equipment"));
        List<NpcDialogue> dialogues = readDialogues(NbtCompat.getList(root, "dialogues"));
        List<NpcQuest> quests = readQuests(NbtCompat.getList(root, "quests"));
        String name = NbtCompat.getString(root, "name", npc.getName().getString());
        String occupation = NbtCompat.getString(root, "occupation", NpcProfession.ALDEAO.displayName());
        String internalId = NbtCompat.getString(root, "internal_id", NpcPresetGenerator.createInternalId(name, occupation));
        String skinUrl = NbtCompat.getString(root, "skin_url", "");
        npc.setSkinUrl(skinUrl);

        return new NpcData(
                internalId,
                name,
                occupation,
                NbtCompat.getInt(root, "age", 0),
                NbtCompat.getString(root, "gender", ""),
                NbtCompat.getString(root, "personality", NpcPersonality.NEUTRO.name()),
                NbtCompat.getString(root, "archetype", ""),
                NbtCompat.getString(root, "experience", ""),
                NbtCompat.getString(root, "variant_seed", ""),
                NbtCompat.getString(root, "biography", ""),
                NbtCompat.getBoolean(root, "name_visible_on_look", true),
                NbtCompat.getBoolean(root, "can_walk", false),
                skinUrl,
                NbtCompat.getBoolean(root, "quest_npc", false),
                NbtCompat.getBoolean(root, "immortal", false),
                NbtCompat.getBoolean(root, "intangible", false),
                NbtCompat.getBoolean(root, "respawn", false),
                NbtCompat.getBoolean(root, "gravity", true),
                NbtCompat.getBoolean(root, "harmful", false),
                NbtCompat.getBoolean(root, "hostile", false),
                NbtCompat.getDouble(root, "scale", 1.0D),
                stats,
                NbtCompat.getString(root, "model_resource", ""),
                NbtCompat.getString(root, "texture_resource", ""),
                NbtCompat.getString(root, "animation_resource", ""),
                equipment,
                dialogues,
                quests
        );
    }

    /**
     * Replaces the whole root with a compound built from `data`, so any key not written below is
     * dropped. The old root is fetched first only so that the home coordinates survive. The last
     * step applies the same data to the live entity, so callers do not need to call `applyNpcData`
     * themselves.
     */
    public void save(NpcEntity npc, NpcData data) {
        CompoundTag previousRoot = NbtCompat.getCompound(npc.getPersistentData(), NPC_ROOT_KEY);
        CompoundTag root = new CompoundTag();
        root.putString("internal_id", data.internalId());
        root.putString("name", data.name());
        root.putString("occupation", data.occupation());
        root.putInt("age", data.age());
        root.putString("gender", data.gender());
        root.putString("personality", data.personality());
        root.putString("archetype", data.archetype());
        root.putString("experience", data.experience());
        root.putString("variant_seed", data.variantSeed());
        root.putString("biography", data.biography());
        root.putBoolean("name_visible_on_look", data.nameVisibleOnLook());
        root.putBoolean("can_walk", data.canWalk());
        root.putString("skin_url", data.skinUrl());
        root.putBoolean("quest_npc", data.questNpc());
        root.putBoolean("immortal", data.immortal());
        root.putBoolean("intangible", data.intangible());
        root.putBoolean("respawn", data.respawn());
        root.putBoolean("gravity", data.gravity());
        root.putBoolean("harmful", data.harmful());
        root.putBoolean("hostile", data.hostile());
        root.putDouble("scale", data.scale());
        root.putString("model_resource", data.modelResource());
        root.putString("texture_resource", data.textureResource());
        root.putString("animation_resource", data.animationResource());
        root.put("stats", writeStats(data.stats()));
        root.put("equipment", writeEquipment(data.equipment()));
        root.put("dialogues", writeDialogues(data.dialogues()));
        root.put("quests", writeQuests(data.quests()));
        // Must run before the put on the next line, while `previousRoot` still refers to the old
        // compound.
        copyHome(previousRoot, root);
        npc.getPersistentData().put(NPC_ROOT_KEY, root);
        applyNpcData(npc, data);
    }

    /**
     * Copies the record onto the live entity and recomputes its attributes from the stats. It is
     * called after every `save` and on level join, so the entity's state is always rebuilt from
     * the stored record and never edited in place.
     */
    public void applyNpcData(NpcEntity npc, NpcData data) {
        // A blank name shows as "NPC", so the entity never gets an empty custom name.
        String name = data.name().isBlank() ? "NPC" : data.name();
        npc.setCustomName(Component.literal(name));
        npc.setCustomNameVisible(data.nameVisibleOnLook());
        npc.setOccupation(data.occupation());
        // The quest marker only shows when the NPC is a quest NPC and at least one configured
        // quest has the AVAILABLE status. `hasAvailableQuest` checks `questNpc` again, so both
        // tests must pass.
        npc.setQuestNpc(data.questNpc() && hasAvailableQuest(data));
        npc.setNpcImmortal(data.immortal());
        npc.setNpcIntangible(data.intangible());
        npc.setNpcGravity(data.gravity());
        npc.setHarmfulNpc(data.harmful());
        npc.setHostileNpc(data.hostile());
        npc.setCanNpcWalk(data.canWalk());
        npc.setNoAi(false);
        npc.setSkinUrl(data.skinUrl());
        npc.setModelResource(data.modelResource());
        npc.setTextureResource(data.textureResource());
        npc.setAnimationResource(data.animationResource());

        // Worked example with every stat at the read default of 10: max health 20, attack damage
        // 4.5, armor 7.5, toughness 1.5, attack speed 3.2, movement speed 0.25, follow range 26.
        // Attack speed hits its cap of 8 at dexterity 250, and movement speed hits 0.60 at
        // dexterity 45. The floors (2 health, 1 damage, 16 follow range) hold for low or negative
        // stats.
        setAttribute(npc, Attributes.SCALE, data.scale());
        setAttribute(npc, Attributes.MAX_HEALTH, Math.max(2.0D, data.stats().health() * 2.0D));
        setAttribute(npc, Attributes.ATTACK_DAMAGE, Math.max(1.0D, data.stats().strength() * 0.45D));
        setAttribute(npc, Attributes.ARMOR, Math.max(0.0D, data.stats().defense() * 0.75D));
        setAttribute(npc, Attributes.ARMOR_TOUGHNESS, Math.max(0.0D, data.stats().defense() * 0.15D));
        setAttribute(npc, Attributes.ATTACK_SPEED, Math.max(1.0D, Math.min(8.0D, 3.0D + (data.stats().dexterity() * 0.02D))));
        setAttribute(npc, Attributes.MOVEMENT_SPEED, Math.max(0.10D, Math.min(0.60D, 0.15D + (data.stats().dexterity() * 0.01D))));
        setAttribute(npc, Attributes.FOLLOW_RANGE, Math.max(16.0D, 16.0D + data.stats().intelligence()));

        // Max health may have just dropped, so current health is clamped to it. A health of zero
        // or less is refilled to full, so reapplying data never leaves the entity at zero health.
        npc.setHealth(Math.min(npc.getHealth(), npc.getMaxHealth()));
        if (npc.getHealth() <= 0.0F) {
            npc.setHealth(npc.getMaxHealth());
        }

        applyEquipment(npc, data.equipment());
        // Needed after setting `SCALE`, so the hitbox matches the new scale.
        npc.refreshDimensions();
    }

    /**
     * Creates an NPC with default data apart from its name and a random scale. `nextDouble` is in
     * [0, 1), so the scale falls in [0.85, 1.30); a draw of 0.5 gives 1.075. Saving happens before
     * `addFreshEntity` so that the join handler's `read` finds a stored root instead of bare
     * defaults. The home search runs last and may find no bed, in which case the NPC has no home
     * and cannot be respawned.
     */
    public NpcEntity spawnNpc(ServerLevel level, Vec3 position, String name) {
        NpcEntity npc = new NpcEntity(ModEntities.NPC.get(), level);
        npc.setPos(position.x, position.y, position.z);
        npc.setNoAi(false);

        NpcData empty = NpcData.empty();
        NpcData data = new NpcData(
                NpcPresetGenerator.createInternalId(name, empty.occupation()),
                name,
                empty.occupation(),
                empty.age(),
                empty.gender(),
                empty.personality(),
                empty.archetype(),
                empty.experience(),
                empty.variantSeed(),
                empty.biography(),
                empty.nameVisibleOnLook(),
                empty.canWalk(),
                empty.skinUrl(),
                empty.questNpc(),
                empty.immortal(),
                empty.intangible(),
                empty.respawn(),
                empty.gravity(),
                empty.harmful(),
                empty.hostile(),
                0.85D + npc.getRandom().nextDouble() * 0.45D,
                empty.stats(),
                empty.modelResource(),
                empty.textureResource(),
                empty.animationResource(),
                empty.equipment(),
                List.of(),
                List.of()
        );
        save(npc, data);
        level.addFreshEntity(npc);
        defineHomeFromNearestBed(npc);
        return npc;
    }

    /**
     * Every time an NPC enters a server level, including reloads from disk, its stored record is
     * reapplied and a home is searched for if none is saved. Any exception from reading or
     * applying is swallowed, so the entity still joins with whatever state it already had.
     */
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof NpcEntity npc) || event.getLevel().isClientSide()) {
            return;
        }

        try {
            applyNpcData(npc, read(npc));
            defineHomeFromNearestBedIfMissing(npc);
        } catch (Exception ignored) {
        }
    }

    /**
     * Searches a 7x7x7 cube (radius 3) centred on the NPC's block for a bed not claimed by another
     * NPC, and stores its head block as the home. Returns false on a client level or when no bed
     * is found, leaving any earlier home unchanged.
     */
    public boolean defineHomeFromNearestBed(NpcEntity npc) {
        if (!(npc.level() instanceof ServerLevel level)) {
            return false;
        }

        BlockPos bed = findNearestBed(level, npc, npc.blockPosition(), 3);
        if (bed == null) {
            return false;
        }

        setHome(npc, bed);
        return true;
    }

    /**
     * Handles a player's request to set an NPC's home. The entity id is resolved only in the
     * player's own level, and the player must be within 16 blocks (squared distance 256). The
     * result is reported to the player as a chat message in either case.
     */
    public void handleSetHome(ServerPlayer player, int entityId) {
        Entity entity = player.level().getEntity(entityId);
        if (!(entity instanceof NpcEntity npc) || !isNpc(npc)) {
            player.sendSystemMessage(Component.literal("NPC não encontrado."));
            return;
        }

        if (player.distanceToSqr(npc) > 16.0D * 16.0D) {
            player.sendSystemMessage(Component.literal("Chegue mais perto do NPC."));
            return;
        }

        if (defineHomeFromNearestBed(npc)) {
            player.sendSystemMessage(Component.literal("Casa definida na cama próxima."));
        } else {
            player.sendSystemMessage(Component.literal("Nenhuma cama encontrada em 3 blocos."));
        }
    }

    /**
     * Applies to managed NPC victims. Immortality is applied by setting the damage to 0 on both
     * paths. Guards are alerted only when a living entity that is not an NPC is responsible, so
     * NPC-on-NPC damage and sourceless damage never pull guards in.
     */
    public void onLivingDamage(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof NpcEntity victim) || !isNpc(victim)) {
            return;
        }

        LivingEntity attacker = getResponsibleAttacker(event.getSource());
        if (attacker == null || attacker instanceof NpcEntity) {
            if (victim.isNpcImmortal()) {
                event.setNewDamage(0.0F);
            }
            return;
        }

        if (victim.level() instanceof ServerLevel level) {
            alertGuards(victim, attacker, level);
        }

        if (victim.isNpcImmortal()) {
            event.setNewDamage(0.0F);
        }
    }

    /**
     * Resolves who is to blame for the damage. The source's causing entity wins if it is living;
     * otherwise a projectile's living owner is used. Returns null for environmental damage or
     * non-living causes.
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
     * Every other managed NPC within 24 blocks of the victim's box that is harmful, a guard and
     * able to walk targets the attacker and paths to the attacker's current position at speed
     * 1.35. The path is not updated here as the attacker moves.
     */
    private void alertGuards(NpcEntity victim, LivingEntity attacker, ServerLevel level) {
        for (NpcEntity npc : level.getEntitiesOfClass(NpcEntity.class, victim.getBoundingBox().inflate(24.0D))) {
            if (npc == victim || !isNpc(npc) || !npc.isHarmfulNpc() || !npc.isGuardNpc() || !npc.canNpcWalk()) {
                continue;
            }

            if (!canGuardRespondTo(npc, attacker)) {
                continue;
            }

            npc.setTarget(attacker);
            npc.getNavigation().moveTo(attacker.getX(), attacker.getY(), attacker.getZ(), 1.35D);
        }
    }


    /**
     * Rejects the guard itself, removed attackers, and attacker NPCs that are intangible or
     * immortal.
     */
    private boolean canGuardRespondTo(NpcEntity guard, LivingEntity attacker) {
        if (attacker == guard || attacker.isRemoved()) {
            return false;
        }

        if (attacker instanceof NpcEntity npc && (npc.isNpcIntangible() || npc.isNpcImmortal())) {
            return false;
        }


        return true;
    }

    public void onLivingChangeTarget(LivingChangeTargetEvent event) {
    }

    /**
     * Drops the player's open dialogue and journal cache. After logging back in, the next
     * `syncQuestJournalIfChanged` finds no cached text and resends the journal.
     */
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID playerId = event.getEntity().getUUID();
        activeDialogues.remove(playerId);
        lastQuestJournalText.remove(playerId);
    }

    /**
     * The event is cancelled for any managed NPC clicked by a server player, so no other
     * interaction handling applies. The animation plays even when a dialogue is already open.
     * Otherwise the click runs three steps in order: refresh collect/location objectives, turn in
     * a ready quest, or else open the first dialogue that may be shown.
     */
    public void onPlayerInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof NpcEntity npc) || !isNpc(npc)) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        event.setCanceled(true);
        npc.playInteractAnimation();

        if (activeDialogues.containsKey(player.getUUID())) {
            return;
        }

        NpcData data = read(npc);
        // Runs before the turn-in check so that a collect quest the player has just finished
        // becomes ready here and is turned in on this same click.
        updateCollectAndLocationObjectives(player);

        // Turning in a quest takes the click, so no dialogue opens on the same interaction.
        if (turnInReadyQuest(player, npc, data)) {
            return;
        }

        NpcDialogue dialogue = findFirstAvailableDialogue(player, npc, data);
        if (dialogue == null) {
            return;
        }

        playDialogue(player, npc, data, dialogue);
    }

    /**
     * Ends timed dialogues and runs periodic quest upkeep. Dialogues waiting for an answer are
     * skipped here and only end through `handleDialogueResponse`.
     */
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) {
            return;
        }

        ActiveDialogue active = activeDialogues.get(player.getUUID());
        if (active != null && !active.awaitingAnswer) {
            // With a delay of 3 seconds the counter starts at 60. It reaches 0 after 60 ticks, and
            // the dialogue is finished on the 61st tick.
            if (active.remainingTicks > 0) {
                active.remainingTicks--;
            } else {
                // The entry is removed before `finishDialogue` so that a chained next dialogue can
                // store its own entry for this player.
                activeDialogues.remove(player.getUUID());
                NpcEntity npc = findNpc(player, active.npcUuid);
                if (npc != null) {
                    NpcData data = read(npc);
                    NpcDialogue dialogue = getDialogue(data, active.dialogueId);
                    if (dialogue != null) {
                        finishDialogue(player, npc, data, dialogue, null);
                    }
                }
            }
        }

        // Once a second (every 20 player ticks) objectives are refreshed and timers checked. Every
        // 40 ticks the journal is resent only if its text changed.
        if (player.tickCount % 20 == 0) {
            updateCollectAndLocationObjectives(player);
            processQuestTimers(player);
        }

        if (player.tickCount % 40 == 0) {
            syncQuestJournalIfChanged(player);
        }
    }

    public void onServerTick(ServerTickEvent.Post event) {
        processPendingRespawns(event.getServer());
    }

    /**
     * Queues a respawn only for NPCs with the respawn flag and a stored home. The full `NpcData`
     * is captured at death, so the respawned NPC gets the configuration it had then. The due time
     * is the game time of the NPC's own level plus `NPC_RESPAWN_TICKS`.
     */
    private void scheduleRespawn(NpcEntity npc) {
        if (!(npc.level() instanceof ServerLevel level)) {
            return;
        }

        NpcData data = read(npc);
        if (!data.respawn()) {
            return;
        }

        BlockPos home = getHome(npc);
        if (home == null) {
            return;
        }

        pendingRespawns.removeIf(pending -> pending.npcUuid().equals(npc.getUUID()));
        pendingRespawns.add(new PendingRespawn(
                npc.getUUID(),
                level.dimension(),
                home,
                data,
                level.getGameTime() + NPC_RESPAWN_TICKS
        ));
    }

    /**
     * Checks each queued entry against its own level's game time. Entries whose level is not
     * loaded, or whose time has not come, stay queued. An entry whose home block is no longer a
     * bed is dropped without respawning.
     */
    private void processPendingRespawns(MinecraftServer server) {
        if (server == null || pendingRespawns.isEmpty()) {
            return;
        }

        Iterator<PendingRespawn> iterator = pendingRespawns.iterator();
        while (iterator.hasNext()) {
            PendingRespawn pending = iterator.next();
            ServerLevel level = server.getLevel(pending.levelKey());
            if (level == null || level.getGameTime() < pending.respawnAt()) {
                continue;
            }

            NpcEntity npc = new NpcEntity(ModEntities.NPC.get(), level);
            BlockPos home = pending.home();
            if (!(level.getBlockState(home).getBlock() instanceof BedBlock)) {
                iterator.remove();
                continue;
            }

            // The NPC is placed at the horizontal centre of the bed's head block. It keeps the dead
            // NPC's UUID, which the players' quest and dialogue records are keyed by.
            npc.setPos(home.getX() + 0.5D, home.getY(), home.getZ() + 0.5D);
            npc.setUUID(pending.npcUuid());
            // `save` rebuilds the root and keeps the home only from the previous root, which this
            // new entity does not have, so the home must be written after it.
            save(npc, pending.data());
            setHome(npc, home);
            // Runs after `save`, because `applyNpcData` inside `save` sets the max health that is
            // filled here.
            npc.setHealth(npc.getMaxHealth());
            // Added last, so the join handler reads and applies the data saved above.
            level.addFreshEntity(npc);
            iterator.remove();
        }
    }

    /**
     * Accepts a response only if it names the same dialogue id and entity id as the player's open
     * dialogue; a stale or mismatched packet is ignored and the dialogue stays open. If the NPC
     * can no longer be found, is more than 32 blocks away (squared 1024), or no longer has that
     * dialogue, the dialogue is closed silently.
     */
    public void handleDialogueResponse(ServerPlayer player, NpcDialogueResponsePacket packet) {
        ActiveDialogue active = activeDialogues.get(player.getUUID());
        if (active == null || active.dialogueId != packet.dialogueId() || active.entityId != packet.entityId()) {
            return;
        }

        NpcEntity npc = findNpc(player, active.npcUuid);
        if (npc == null || player.distanceToSqr(npc) > 32.0D * 32.0D) {
            activeDialogues.remove(player.getUUID());
            return;
        }

        NpcData data = read(npc);
        NpcDialogue dialogue = getDialogue(data, active.dialogueId);
        if (dialogue == null) {
            activeDialogues.remove(player.getUUID());
            return;
        }

        // An answer index of -3 closes the dialogue without finishing it, so no condition, action,
        // cooldown or completion mark applies.
        if (packet.answerIndex() == -3) {
            activeDialogues.remove(player.getUUID());
            return;
        }

        Integer answerNext = null;
        if (dialogue.canAnswer()) {
            DialogueAnswer selected = selectAnswer(dialogue, packet.answerIndex(), packet.typedAnswer());
            // An unrecognised answer keeps the dialogue open and reopens the same screen, so the
            // player can try again.
            if (selected == null) {
                player.sendSystemMessage(Component.literal("Resposta não reconhecida."));
                sendDialogueScreen(player, npc, data, dialogue);
                return;
            }

            // The chosen answer's next id, possibly null, is handed to `finishDialogue`, where a
            // non-null value takes precedence over the dialogue's own next id.
            answerNext = selected.nextDialogueId();
        }

        activeDialogues.remove(player.getUUID());
        finishDialogue(player, npc, data, dialogue, answerNext);
    }

    /**
     * Stores the raw text of the player's latest chat message, overwriting the previous one. The
     * CHAT_MESSAGE condition compares against this value, so only the last message counts.
     */
    public void onServerChat(ServerChatEvent event) {
        event.getPlayer().getPersistentData().putString(PLAYER_LAST_CHAT_KEY, event.getRawText());
    }

    /**
     * Two independent effects: a dying managed NPC is queued for respawn, and a kill credited to a
     * player feeds KILL objectives. Only the source's causing entity is checked, so kills by a
     * player's projectile count too. The target passed on is the registry id, for example
     * "minecraft:zombie", which `targetMatches` also matches against an objective target of
     * "zombie".
     */
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof NpcEntity npc && isNpc(npc)) {
            scheduleRespawn(npc);
        }

        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType());
        if (entityId == null) {
            return;
        }

        updateQuestObjectives(player, NpcQuestObjectiveType.KILL, entityId.toString(), 1);
    }

    /**
     * Prints the player's active quests with per-objective progress and returns how many were
     * shown. The return value becomes the command result. Quests whose NPC is not loaded, or that
     * are no longer configured on the NPC, are skipped.
     */
    public int showQuestLog(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.getPlayerOrException();
        } catch (Exception exception) {
            source.sendFailure(Component.literal("Use este comando como jogador."));
            return 0;
        }

        updateCollectAndLocationObjectives(player);

        ListTag states = getOrCreateCompoundList(player.getPersistentData(), PLAYER_QUEST_STATES_KEY);
        int shown = 0;
        player.sendSystemMessage(Component.literal("Quests aceitas:"));

        for (Tag raw : states) {
            if (!(raw instanceof CompoundTag state)) {
                continue;
            }

            NpcEntity npc = findNpc(player, parseUuid(NbtCompat.getString(state, "npc_uuid", "")));
            if (npc == null) {
                continue;
            }

            NpcData data = read(npc);
            NpcQuest quest = findQuest(data, NbtCompat.getString(state, "quest_id", ""));
            if (quest == null) {
                continue;
            }

            // For a global quest the entry in the player list is only a reference; progress and
            // status are read from the NPC's runtime compound instead.
            CompoundTag actual = quest.global() ? getQuestState(player, npc, quest, false) : state;
            if (actual == null || !NbtCompat.getBoolean(actual, "active", false)) {
                continue;
            }

            shown++;
            String title = quest.name().isBlank() ? quest.id() : quest.name();
            player.sendSystemMessage(Component.literal("- " + title + " [" + quest.id() + "]"));

            for (int i = 0; i < quest.objectives().size(); i++) {
                NpcQuestObjective objective = quest.objectives().get(i);
                // Stored progress is capped at the objective count for display, so a count of 5
                // never shows as 6/5.
                int progress = Math.min(objective.count(), getProgress(actual, i));
                player.sendSystemMessage(Component.literal("  " + objective.type().displayName() + " " + objective.target() + ": " + progress + "/" + objective.count()));
            }
        }

        if (shown == 0) {
            player.sendSystemMessage(Component.literal("Nenhuma quest aceita."));
        }

        return shown;
    }

    /**
     * Only NPC-related keys are copied, the per-player dialogue cooldowns among them. copy() keeps
     * the clone from sharing list instances with the discarded player.
     */
    public void copyOnClone(Player original, Player clone) {
        copyTag(original, clone, PLAYER_DIALOGUES_KEY);
        copyTag(original, clone, PLAYER_ACTIONS_KEY);
        copyTag(original, clone, PLAYER_FLAGS_KEY);
        copyTag(original, clone, PLAYER_QUEST_STATES_KEY);
        // Each cooldown key is built per NPC and dialogue, so they are found by prefix rather than
        // by a fixed name.
        for (String key : original.getPersistentData().getAllKeys()) {
            if (key.startsWith(DIALOGUE_COOLDOWN_PREFIX)) {
                copyTag(original, clone, key);
            }
        }

        if (original.getPersistentData().contains(PLAYER_LAST_CHAT_KEY)) {
            clone.getPersistentData().putString(PLAYER_LAST_CHAT_KEY, NbtCompat.getString(original.getPersistentData(), PLAYER_LAST_CHAT_KEY, ""));
        }
    }

    public void onClone(PlayerEvent.Clone event) {
        copyOnClone(event.getOriginal(), event.getEntity());
    }

    /**
     * Dialogues are sorted by id in `readDialogues`, so this returns the lowest-id dialogue that
     * passes `canShowDialogue`, or null when none does.
     */
    public NpcDialogue findFirstAvailableDialogue(Player player, NpcEntity npc, NpcData data) {
        List<NpcDialogue> dialogues = data.dialogues();
        for (int i = 0; i < dialogues.size(); i++) {
            NpcDialogue dialogue = dialogues.get(i);
            if (canShowDialogue(player, npc, data, dialogues, i, dialogue)) {
                return dialogue;
            }
        }

        return null;
    }

    /**
     * A dialogue is hidden if it is non-repeatable and already done, on cooldown, or needs the
     * previous dialogue done and that one is not. "Previous" means the neighbour in the sorted
     * list, not id minus one: with ids 1, 5 and 9, dialogue 9 depends on 5. The first dialogue
     * ignores that flag. A condition marked not required never hides a dialogue.
     */
    private boolean canShowDialogue(Player player, NpcEntity npc, NpcData data, List<NpcDialogue> dialogues, int index, NpcDialogue dialogue) {
        if (!dialogue.repeatable() && hasCompletedTalk(player, npc, dialogue)) {
            return false;
        }

        if (isDialogueOnCooldown(player, npc, dialogue)) {
            return false;
        }

        if (dialogue.requiresPreviousCompleted() && index > 0 && !hasCompletedTalk(player, npc, dialogues.get(index - 1))) {
            return false;
        }

        return !dialogue.condition().required() || checkCondition(player, npc, data, dialogue.condition());
    }

    /**
     * The screen is sent first and the dialogue is then recorded as open. A delay of N seconds
     * becomes N*20 ticks, and a dialogue that takes an answer is never timed out by
     * `onPlayerTick`.
     */
    private void playDialogue(ServerPlayer player, NpcEntity npc, NpcData data, NpcDialogue dialogue) {
        sendDialogueScreen(player, npc, data, dialogue);
        activeDialogues.put(player.getUUID(), new ActiveDialogue(npc.getUUID(), npc.getId(), dialogue.id(), dialogue.delaySeconds() * 20, dialogue.canAnswer()));
    }

    private void sendDialogueScreen(ServerPlayer player, NpcEntity npc, NpcData data, NpcDialogue dialogue) {
        PacketDistributor.sendToPlayer(player, new OpenNpcDialogPacket(
                npc.getId(),
                dialogue.id(),
                data.name().isBlank() ? "NPC" : data.name(),
                dialogue.text(),
                dialogue.canAnswer(),
                dialogue.answers()
        ));
    }

    /**
     * The condition is evaluated again here because inventory, flags or chat may have changed
     * since the dialogue opened. A failing required condition plays the fail dialogue, if one is
     * set, and returns before any completion mark, action or cooldown. On success the steps run in
     * a fixed order: consume items, mark completed, credit TALK objectives, run the action, start
     * the cooldown, then chain to the next dialogue.
     */
    private void finishDialogue(ServerPlayer player, NpcEntity npc, NpcData data, NpcDialogue dialogue, Integer answerNext) {
        boolean passed = checkCondition(player, npc, data, dialogue.condition());
        if (!passed && dialogue.condition().required()) {
            if (dialogue.failDialogueId() != null) {
                NpcDialogue fail = getDialogue(data, dialogue.failDialogueId());
                if (fail != null) {
                    playDialogue(player, npc, data, fail);
                }
            }
            return;
        }

        // Only HAS_ITEM conditions consume anything, and only when the check passed, so
        // `removeItem` never runs against a condition that failed.
        if (passed && dialogue.condition().consume() && dialogue.condition().type() == DialogueConditionType.HAS_ITEM) {
            removeItem(player, dialogue.condition().value(), dialogue.condition().amount());
        }

        markTalkCompleted(player, npc, dialogue);
        // TALK objectives of this NPC's own quests are credited with the NPC's internal id as the
        // target.
        updateQuestObjectivesForNpc(player, npc, data, NpcQuestObjectiveType.TALK, data.internalId(), 1);
        executeDialogueAction(player, npc, data, dialogue);
        setDialogueCooldown(player, npc, dialogue);

        // An answer's next id overrides the dialogue's own. REPEAT_TALK then overrides both and
        // replays this same dialogue, which goes through `playDialogue` again and so re-records it
        // as open.
        Integer nextId = answerNext != null ? answerNext : dialogue.nextDialogueId();
        if (dialogue.action() == DialogueAction.REPEAT_TALK) {
            nextId = dialogue.id();
        }

        if (nextId != null) {
            NpcDialogue next = getDialogue(data, nextId);
            if (next != null) {
                playDialogue(player, npc, data, next);
            }
        }
    }

    /**
     * When `actionOnce` is set and the action already ran (per player, or per NPC when
     * `actionGlobal` is set), the method returns early and the reward command is skipped too.
     * Commands run only for quest NPCs. A non-blank reward command is run in addition to any other
     * action, and for RUN_COMMAND it replaces the action target.
     */
    private void executeDialogueAction(ServerPlayer player, NpcEntity npc, NpcData data, NpcDialogue dialogue) {
        if (dialogue.actionOnce() && hasExecutedAction(player, npc, dialogue)) {
            return;
        }

        switch (dialogue.action()) {
            case START_QUEST -> startQuest(player, npc, data, dialogue.actionTarget());
            case COMPLETE_QUEST -> completeQuest(player, npc, data, dialogue.actionTarget());
            case GIVE_ITEM -> giveItem(player, dialogue.actionTarget(), dialogue.actionAmount());
            case TAKE_ITEM -> removeItem(player, dialogue.actionTarget(), dialogue.actionAmount());
            case SET_FLAG -> setFlag(player, npc, dialogue.actionTarget(), dialogue.actionGlobal());
            case RUN_COMMAND -> {
                if (data.questNpc()) {
                    String command = dialogue.rewardCommand().isBlank() ? dialogue.actionTarget() : dialogue.rewardCommand();
                    runCommand(player, command);
                } else {
                    player.sendSystemMessage(Component.literal("Ative NPC de quest para executar comandos."));
                }
            }
            default -> {
            }
        }

        if (!dialogue.rewardCommand().isBlank() && dialogue.action() != DialogueAction.RUN_COMMAND && data.questNpc()) {
            runCommand(player, dialogue.rewardCommand());
        }

        // `markActionExecuted` records nothing unless `actionOnce` is set, so actions without it
        // run every time the dialogue finishes.
        markActionExecuted(player, npc, dialogue);
    }

    /**
     * Evaluates one condition against the player and NPC. TALK conditions parse the value as a
     * dialogue id; an unparsable value becomes -1, which `hasCompletedDialogueId` treats as never
     * completed. Item conditions need a server player to count the inventory. CHAT_MESSAGE
     * requires the last chat message to equal the value, ignoring case.
     */
    private boolean checkCondition(Player player, NpcEntity npc, NpcData data, DialogueCondition condition) {
        String value = condition.value();

        return switch (condition.type()) {
            case NONE -> true;
            case TALK_COMPLETED -> hasCompletedDialogueId(player, npc, parseInt(value));
            case TALK_NOT_COMPLETED -> !hasCompletedDialogueId(player, npc, parseInt(value));
            case HAS_ITEM -> player instanceof ServerPlayer serverPlayer && countItem(serverPlayer, value) >= condition.amount();
            case MISSING_ITEM -> !(player instanceof ServerPlayer serverPlayer) || countItem(serverPlayer, value) < condition.amount();
            case CHAT_MESSAGE -> NbtCompat.getString(player.getPersistentData(), PLAYER_LAST_CHAT_KEY, "").equalsIgnoreCase(value);
            case QUEST_STARTED -> isQuestActive(player, npc, data, value);
            case QUEST_DONE -> isQuestCompleted(player, npc, data, value);
            case QUEST_NOT_DONE -> !isQuestCompleted(player, npc, data, value);
            case QUEST_NOT_STARTED -> !isQuestActive(player, npc, data, value);
            case HAS_FLAG -> hasFlag(player, npc, value);
        };
    }

    /**
     * A click index inside the answer list wins. Otherwise the typed text is trimmed and
     * lower-cased and compared with each answer's comma-separated alternatives. For an answer text
     * "Sim, Yes", both "sim" and " YES " select it. A blank typed text selects nothing.
     */
    private DialogueAnswer selectAnswer(NpcDialogue dialogue, int index, String typed) {
        if (index >= 0 && index < dialogue.answers().size()) {
            return dialogue.answers().get(index);
        }

        String normalized = typed == null ? "" : typed.trim().toLowerCase(Locale.ROOT);
        if (normalized.isBlank()) {
            return null;
        }

        for (DialogueAnswer answer : dialogue.answers()) {
            String[] accepted = answer.text().toLowerCase(Locale.ROOT).split(",");
            for (String raw : accepted) {
                String value = raw.trim();
                if (!value.isBlank() && normalized.equals(value)) {
                    return answer;
                }
            }
        }

        return null;
    }

    /**
     * Checks run in order: the quest exists and has the AVAILABLE status, every quest condition
     * passes, it is not already active, not waiting for turn-in, not finished unless repeatable,
     * and not on cooldown. Only then is the state set to active, with a fresh progress list. A
     * time limit of 300 seconds started at game time 1000 sets `expires_at` to 7000; a limit of 0
     * leaves it at 0, meaning no limit.
     */
    private void startQuest(ServerPlayer player, NpcEntity npc, NpcData data, String rawId) {
        NpcQuest quest = findQuest(data, rawId);
        if (quest == null || quest.status() != NpcQuestStatus.AVAILABLE) {
            player.sendSystemMessage(Component.literal("Quest indisponível: " + rawId));
            return;
        }

        for (DialogueCondition condition : quest.conditions()) {
            if (!checkCondition(player, npc, data, condition)) {
                player.sendSystemMessage(Component.literal("Condição da quest não cumprida: " + condition.type().name()));
                return;
            }
        }

        // The state entry is created here if missing, before the remaining checks, so later checks
        // always have an entry to read.
        CompoundTag state = getQuestState(player, npc, quest, true);
        long now = player.level().getGameTime();

        if (NbtCompat.getBoolean(state, "active", false)) {
            player.sendSystemMessage(Component.literal("Quest já está ativa: " + quest.name()));
            syncQuestJournal(player);
            return;
        }

        if (NbtCompat.getBoolean(state, "ready_to_turn_in", false)) {
            player.sendSystemMessage(Component.literal("Quest pronta. Fale com este NPC para receber a recompensa: " + quest.name()));
            syncQuestJournal(player);
            return;
        }

        if (NbtCompat.getBoolean(state, "completed", false) && !quest.repeatable()) {
            player.sendSystemMessage(Component.literal("Quest já concluída: " + quest.name()));
            return;
        }

        if (NbtCompat.getLong(state, "available_at", 0L) > now) {
            player.sendSystemMessage(Component.literal("Quest em cooldown: " + quest.name()));
            return;
        }

        state.putBoolean("active", true);
        state.putBoolean("completed", false);
        state.putBoolean("expired", false);
        state.putBoolean("ready_to_turn_in", false);
        state.putLong("started_at", now);
        state.putLong("expires_at", quest.timeLimitSeconds() > 0 ? now + (quest.timeLimitSeconds() * 20L) : 0L);
        state.put("progress", createProgressList(quest.objectives().size()));
        // The quest and NPC names and the objective labels are copied into the state, so the
        // journal can still describe the quest if the NPC's configuration changes later.
        writeQuestSnapshot(state, data, quest);
        player.sendSystemMessage(Component.literal("Quest iniciada: " + quest.name()));
        // Runs right after starting, so a collect quest whose items are already in the inventory
        // can become ready immediately.
        updateCollectAndLocationObjectives(player);
        syncQuestJournal(player);
    }

    /**
     * An unknown quest id falls back to the first active quest of this NPC; a blank id is resolved
     * by `findQuest` to the first configured quest. A quest that is active with all objectives
     * done is only marked ready on this call, and rewards follow on the next turn-in. A quest
     * already ready is finished and rewarded at once.
     */
    private void completeQuest(ServerPlayer player, NpcEntity npc, NpcData data, String rawId) {
        NpcQuest quest = findQuest(data, rawId);
        if (quest == null) {
            quest = firstActiveQuest(player, npc, data);
        }
        if (quest == null) {
            return;
        }

        CompoundTag state = getQuestState(player, npc, quest, false);
        if (state == null || !(NbtCompat.getBoolean(state, "active", false) || NbtCompat.getBoolean(state, "ready_to_turn_in", false))) {
            player.sendSystemMessage(Component.literal("Quest não está ativa: " + quest.name()));
            return;
        }

        if (isQuestExpired(player, npc, quest, state)) {
            expireQuest(player, npc, quest, state);
            return;
        }

        if (!NbtCompat.getBoolean(state, "ready_to_turn_in", false)) {
            if (!areQuestObjectivesDone(quest, state)) {
                player.sendSystemMessage(Component.literal("Quest ainda não está completa: " + quest.name()));
                return;
            }

            markQuestReadyToTurnIn(player, quest, state);
            return;
        }

        finishQuestState(player, npc, data, quest, state);
    }

    /**
     * Only the first ready quest, in configuration order, is turned in per call. The return value
     * tells the caller that the click was used.
     */
    private boolean turnInReadyQuest(ServerPlayer player, NpcEntity npc, NpcData data) {
        for (NpcQuest quest : data.quests()) {
            CompoundTag state = getQuestState(player, npc, quest, false);
            if (state != null && NbtCompat.getBoolean(state, "ready_to_turn_in", false)) {
                finishQuestState(player, npc, data, quest, state);
                return true;
            }
        }

        return false;
    }

    /**
     * Expires timed-out quests, including global ones reached through the player's reference
     * entries. Entries whose NPC is not loaded are not checked until it is.
     */
    private void processQuestTimers(ServerPlayer player) {
        ListTag states = getOrCreateCompoundList(player.getPersistentData(), PLAYER_QUEST_STATES_KEY);
        for (Tag tag : states) {
            if (!(tag instanceof CompoundTag localState)) {
                continue;
            }

            NpcEntity npc = findNpc(player, parseUuid(NbtCompat.getString(localState, "npc_uuid", "")));
            if (npc == null) {
                continue;
            }

            NpcData data = read(npc);
            NpcQuest quest = findQuest(data, NbtCompat.getString(localState, "quest_id", ""));
            if (quest == null) {
                continue;
            }

            CompoundTag actual = quest.global() ? getQuestState(player, npc, quest, false) : localState;
            if (actual != null && isQuestExpired(player, npc, quest, actual)) {
                expireQuest(player, npc, quest, actual);
            }
        }
    }

    /**
     * Two passes over the player's list. The first updates local quests whose state is active. The
     * second follows reference entries to global quests and updates the NPC-held state when that
     * is active. Reference entries have no "active" key, so the first pass always skips them.
     */
    private void updateCollectAndLocationObjectives(ServerPlayer player) {
        ListTag states = getOrCreateCompoundList(player.getPersistentData(), PLAYER_QUEST_STATES_KEY);
        for (Tag tag : states) {
            if (!(tag instanceof CompoundTag state) || !NbtCompat.getBoolean(state, "active", false)) {
                continue;
            }

            NpcEntity npc = findNpc(player, parseUuid(NbtCompat.getString(state, "npc_uuid", "")));
            if (npc == null) {
                continue;
            }

            NpcData data = read(npc);
            NpcQuest quest = findQuest(data, NbtCompat.getString(state, "quest_id", ""));
            if (quest == null || quest.global()) {
                continue;
            }

            updateDynamicObjectives(player, npc, data, quest, state);
        }

        for (Tag tag : states) {
            if (!(tag instanceof CompoundTag localRef)) {
                continue;
            }

            NpcEntity npc = findNpc(player, parseUuid(NbtCompat.getString(localRef, "npc_uuid", "")));
            if (npc == null) {
                continue;
            }

            NpcData data = read(npc);
            NpcQuest quest = findQuest(data, NbtCompat.getString(localRef, "quest_id", ""));
            if (quest == null || !quest.global()) {
                continue;
            }

            CompoundTag globalState = getQuestState(player, npc, quest, false);
            if (globalState == null || !NbtCompat.getBoolean(globalState, "active", false)) {
                continue;
            }

            updateDynamicObjectives(player, npc, data, quest, globalState);
        }
    }

    /**
     * COLLECT progress is recomputed from the current inventory and capped at the count, so it
     * falls again if items are dropped before completion. LOCATION progress is only ever raised to
     * the full count when the player is in range, and is never lowered here.
     */
    private void updateDynamicObjectives(ServerPlayer player, NpcEntity npc, NpcData data, NpcQuest quest, CompoundTag state) {
        for (int i = 0; i < quest.objectives().size(); i++) {
            NpcQuestObjective objective = quest.objectives().get(i);
            if (objective.type() == NpcQuestObjectiveType.COLLECT) {
                setProgress(state, i, Math.min(objective.count(), countItem(player, objective.target())));
            } else if (objective.type() == NpcQuestObjectiveType.LOCATION && matchesLocation(player, objective.target())) {
                setProgress(state, i, objective.count());
            }
        }

        checkQuestCompletion(player, npc, data, quest, state);
    }

    /**
     * Adds progress for one event type and target to every active quest of the player, across all
     * NPCs. An expired quest is expired instead of credited.
     */
    private void updateQuestObjectives(ServerPlayer player, NpcQuestObjectiveType type, String target, int amount) {
        ListTag states = getOrCreateCompoundList(player.getPersistentData(), PLAYER_QUEST_STATES_KEY);
        for (Tag tag : states) {
            if (!(tag instanceof CompoundTag state)) {
                continue;
            }

            NpcEntity npc = findNpc(player, parseUuid(NbtCompat.getString(state, "npc_uuid", "")));
            if (npc == null) {
                continue;
            }

            NpcData data = read(npc);
            NpcQuest quest = findQuest(data, NbtCompat.getString(state, "quest_id", ""));
            if (quest == null) {
                continue;
            }

            CompoundTag actual = quest.global() ? getQuestState(player, npc, quest, false) : state;
            if (actual == null || !NbtCompat.getBoolean(actual, "active", false)) {
                continue;
            }

            if (isQuestExpired(player, npc, quest, actual)) {
                expireQuest(player, npc, quest, actual);
                continue;
            }

            incrementMatchingObjectives(actual, quest, type, target, amount);
            checkQuestCompletion(player, npc, data, quest, actual);
        }
    }

    /**
     * Like `updateQuestObjectives`, but only for the quests configured on one NPC, which are
     * looked up directly rather than through the player's list.
     */
    private void updateQuestObjectivesForNpc(ServerPlayer player, NpcEntity npc, NpcData data, NpcQuestObjectiveType type, String target, int amount) {
        for (NpcQuest quest : data.quests()) {
            CompoundTag state = getQuestState(player, npc, quest, false);
            if (state == null || !NbtCompat.getBoolean(state, "active", false)) {
                continue;
            }

            if (isQuestExpired(player, npc, quest, state)) {
                expireQuest(player, npc, quest, state);
                continue;
            }

            incrementMatchingObjectives(state, quest, type, target, amount);
            checkQuestCompletion(player, npc, data, quest, state);
        }
    }

    /**
     * Progress is capped at the objective count. With a count of 5 and progress 4, an amount of 1
     * gives 5, and so does an amount of 3. Every objective with a matching type and target is
     * credited, not only the first.
     */
    private void incrementMatchingObjectives(CompoundTag state, NpcQuest quest, NpcQuestObjectiveType type, String target, int amount) {
        for (int i = 0; i < quest.objectives().size(); i++) {
            NpcQuestObjective objective = quest.objectives().get(i);
            if (objective.type() == type && targetMatches(objective.target(), target)) {
                setProgress(state, i, Math.min(objective.count(), getProgress(state, i) + amount));
            }
        }
    }

    /**
     * A quest with no objectives is never marked ready here, although `areQuestObjectivesDone`
     * would report it done; it can only become ready through `completeQuest`.
     */
    private void checkQuestCompletion(ServerPlayer player, NpcEntity npc, NpcData data, NpcQuest quest, CompoundTag state) {
        if (!NbtCompat.getBoolean(state, "active", false) || quest.objectives().isEmpty()) {
            return;
        }

        if (isQuestExpired(player, npc, quest, state)) {
            expireQuest(player, npc, quest, state);
            return;
        }

        if (areQuestObjectivesDone(quest, state)) {
            markQuestReadyToTurnIn(player, quest, state);
        }
    }

    /**
     * True when each objective index has progress at least equal to its count, and true for an
     * empty objective list.
     */
    private boolean areQuestObjectivesDone(NpcQuest quest, CompoundTag state) {
        for (int i = 0; i < quest.objectives().size(); i++) {
            if (getProgress(state, i) < quest.objectives().get(i).count()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Leaving the active state with expiry cleared stops the timer, so a ready quest can no longer
     * time out while the player walks back.
     */
    private void markQuestReadyToTurnIn(ServerPlayer player, NpcQuest quest, CompoundTag state) {
        state.putBoolean("active", false);
        state.putBoolean("ready_to_turn_in", true);
        state.putLong("expires_at", 0L);
        player.sendSystemMessage(Component.literal("Objetivos completos. Volte ao NPC para receber a recompensa: " + quest.name()));
        syncQuestJournal(player);
    }

    /**
     * A non-repeatable quest that is already completed returns early, so its rewards cannot be
     * paid twice. Progress is not reset here; `startQuest` resets it on the next start. With a
     * cooldown of 600 seconds at game time 10000, `available_at` becomes 22000.
     */
    private void finishQuestState(ServerPlayer player, NpcEntity npc, NpcData data, NpcQuest quest, CompoundTag state) {
        if (NbtCompat.getBoolean(state, "completed", false) && !quest.repeatable()) {
            return;
        }

        state.putBoolean("active", false);
        state.putBoolean("ready_to_turn_in", false);
        state.putBoolean("completed", true);
        state.putBoolean("expired", false);
        state.putLong("expires_at", 0L);

        if (quest.repeatable() && quest.cooldownSeconds() > 0) {
            state.putLong("available_at", player.level().getGameTime() + (quest.cooldownSeconds() * 20L));
        }

        applyQuestRewards(player, npc, quest);
        player.sendSystemMessage(Component.literal("Recompensa recebida: " + quest.name()));
        syncQuestJournal(player);
    }

    /**
     * Quests without a time limit, or not active, never expire. A missing or zero `expires_at` is
     * rebuilt from `started_at` plus the limit and written back. If `started_at` is also missing,
     * the current time is used, so such a quest is not expired on this call.
     */
    private boolean isQuestExpired(ServerPlayer player, NpcEntity npc, NpcQuest quest, CompoundTag state) {
        if (!NbtCompat.getBoolean(state, "active", false) || quest.timeLimitSeconds() <= 0) {
            return false;
        }

        long expiresAt = NbtCompat.getLong(state, "expires_at", 0L);
        if (expiresAt <= 0L) {
            expiresAt = NbtCompat.getLong(state, "started_at", player.level().getGameTime()) + (quest.timeLimitSeconds() * 20L);
            state.putLong("expires_at", expiresAt);
        }

        return player.level().getGameTime() >= expiresAt;
    }

    /**
     * Returns at once unless the quest is active, so a state that is already expired or ready does
     * not get a second message. Progress is cleared, so a restart begins from zero.
     */
    private void expireQuest(ServerPlayer player, NpcEntity npc, NpcQuest quest, CompoundTag state) {
        if (!NbtCompat.getBoolean(state, "active", false)) {
            return;
        }

        state.putBoolean("active", false);
        state.putBoolean("ready_to_turn_in", false);
        state.putBoolean("completed", false);
        state.putBoolean("expired", true);
        state.putLong("expires_at", 0L);
        state.put("progress", createProgressList(quest.objectives().size()));
        player.sendSystemMessage(Component.literal("Tempo esgotado: " + quest.name()));
        syncQuestJournal(player);
    }

    /**
     * XP goes through the profile service, and the updated profile is then applied to attributes,
     * passed to stamina and synced to the client in that order. MONEY gives an item, defaulting to
     * emeralds when no target is set. FLAG rewards are global when the quest is global.
     */
    private void applyQuestRewards(ServerPlayer player, NpcEntity npc, NpcQuest quest) {
        for (NpcQuestReward reward : quest.rewards()) {
            switch (reward.type()) {
                case XP -> {
                    PlayerProfileData updated = Themod.PROFILE_SERVICE.awardExperience(player, reward.amount());
                    PlayerProfileAttributes.apply(player, updated);
                    Themod.STAMINA_SERVICE.onProfileChanged(player, updated);
                    Themod.PROFILE_SERVICE.syncToClient(player, updated);
                }
                case ITEM -> giveItem(player, reward.target(), reward.amount());
                case MONEY -> giveItem(player, reward.target().isBlank() ? "minecraft:emerald" : reward.target(), reward.amount());
                case FLAG -> setFlag(player, npc, reward.target(), quest.global());
                default -> {
                }
            }
        }
    }

    /**
     * Always sends the journal and updates the cache, so the next periodic check only resends when
     * something changes.
     */
    public void syncQuestJournal(ServerPlayer player) {
        String text = buildQuestJournalText(player);
        lastQuestJournalText.put(player.getUUID(), text);
        PacketDistributor.sendToPlayer(player, new QuestJournalSyncPacket(text));
    }

    /**
     * The cached value is null for a player seen for the first time, so `equals` returns false and
     * the first check always sends.
     */
    private void syncQuestJournalIfChanged(ServerPlayer player) {
        String text = buildQuestJournalText(player);
        if (text.equals(lastQuestJournalText.get(player.getUUID()))) {
            return;
        }

        lastQuestJournalText.put(player.getUUID(), text);
        PacketDistributor.sendToPlayer(player, new QuestJournalSyncPacket(text));
    }

    /**
     * Builds one block per quest that is active, waiting for turn-in or expired, with a blank line
     * after each. Completed quests are left out. Names come from the stored snapshot first, so the
     * text stays readable after config changes. An empty result turns into a two-line hint.
     */
    private String buildQuestJournalText(ServerPlayer player) {
        List<String> lines = new ArrayList<>();
        ListTag states = getOrCreateCompoundList(player.getPersistentData(), PLAYER_QUEST_STATES_KEY);

        for (Tag raw : states) {
            if (!(raw instanceof CompoundTag localState)) {
                continue;
            }

            UUID uuid = parseUuid(NbtCompat.getString(localState, "npc_uuid", ""));
            String questId = NbtCompat.getString(localState, "quest_id", "");
            if (uuid == null || questId.isBlank()) {
                continue;
            }

            NpcEntity npc = findNpc(player, uuid);
            if (npc == null) {
                continue;
            }

            NpcData data = read(npc);
            NpcQuest quest = data == null ? null : findQuest(data, questId);
            CompoundTag actual = localState;
            // For global quests the live status and progress come from the NPC's runtime state;
            // the player's entry is only the pointer to it.
            if (quest != null && quest.global() && npc != null) {
                CompoundTag global = getQuestState(player, npc, quest, false);
                if (global != null) {
                    actual = global;
                }
            }

            boolean active = NbtCompat.getBoolean(actual, "active", false);
            boolean ready = NbtCompat.getBoolean(actual, "ready_to_turn_in", false);
            boolean expired = NbtCompat.getBoolean(actual, "expired", false);
            if (!active && !ready && !expired) {
                continue;
            }

            String questName = NbtCompat.getString(actual, "quest_name", NbtCompat.getString(localState, "quest_name", quest == null ? questId : quest.name()));
            String npcName = NbtCompat.getString(actual, "npc_name", NbtCompat.getString(localState, "npc_name", data == null ? "NPC" : data.name()));
            String stateLabel = active ? "[ATIVA] " : ready ? "[ENTREGAR] " : "[EXPIRADA] ";
            lines.add(stateLabel + questName + " — " + npcName);

            long expiresAt = NbtCompat.getLong(actual, "expires_at", 0L);
            if (active && expiresAt > 0L) {
                // Rounds remaining ticks up to whole seconds: 21 ticks gives (21+19)/20 = 2
                // seconds, 20 ticks gives 1, and a time already past is clamped to 0.
                long seconds = Math.max(0L, (expiresAt - player.level().getGameTime() + 19L) / 20L);
                lines.add("  • Tempo restante: " + formatSeconds(seconds));
            }

            if (quest != null) {
                for (int i = 0; i < quest.objectives().size(); i++) {
                    NpcQuestObjective objective = quest.objectives().get(i);
                    int progress = Math.min(objective.count(), getProgress(actual, i));
                    lines.add("  • " + objective.type().displayName() + " " + objective.target() + ": " + progress + "/" + objective.count());
                }
            } else {
                // Reached when the quest is no longer configured on the NPC; the objective
                // snapshot written at start supplies labels and counts, with the count floored at
                // 1.
                for (Tag snapshotRaw : NbtCompat.getList(actual, "objective_snapshot")) {
                    if (!(snapshotRaw instanceof CompoundTag snapshot)) {
                        continue;
                    }

                    int index = NbtCompat.getInt(snapshot, "index", 0);
                    int count = Math.max(1, NbtCompat.getInt(snapshot, "count", 1));
                    int progress = Math.min(count, getProgress(actual, index));
                    lines.add("  • " + NbtCompat.getString(snapshot, "label", "Objetivo") + ": " + progress + "/" + count);
                }
            }

            if (ready) {
                lines.add("  • Volte ao NPC para receber a recompensa.");
            }

            lines.add("");
        }

        if (lines.isEmpty()) {
            lines.add("Nenhuma quest aceita até agora.");
            lines.add("Fale com um NPC de quest para iniciar uma missão.");
        }

        return String.join("\n", lines);
    }

    /**
     * Stores display copies of the quest name, NPC name (blank shown as "NPC"), description and
     * one label and count per objective index.
     */
    private void writeQuestSnapshot(CompoundTag state, NpcData data, NpcQuest quest) {
        state.putString("quest_name", quest.name());
        state.putString("npc_name", data.name().isBlank() ? "NPC" : data.name());
        state.putString("quest_description", quest.description());

        ListTag snapshots = new ListTag();
        for (int i = 0; i < quest.objectives().size(); i++) {
            NpcQuestObjective objective = quest.objectives().get(i);
            CompoundTag snapshot = new CompoundTag();
            snapshot.putInt("index", i);
            snapshot.putInt("count", objective.count());
            snapshot.putString("label", objective.type().displayName() + " " + objective.target());
            snapshots.add(snapshot);
        }

        state.put("objective_snapshot", snapshots);
    }

    /**
     * Finds the state for this NPC's UUID and quest id, in the NPC's runtime compound for global
     * quests and in the player's data otherwise. For global quests, even a plain lookup adds a
     * reference entry to the player's list, which is how later loops and the journal find that
     * quest. With `create` false a missing state gives null; otherwise a blank inactive state with
     * zeroed progress is appended and returned.
     */
    private CompoundTag getQuestState(Player player, NpcEntity npc, NpcQuest quest, boolean create) {
        CompoundTag owner;
        String listKey;
        if (quest.global()) {
            owner = runtime(npc);
            listKey = GLOBAL_QUEST_STATES_KEY;
        } else {
            owner = player.getPersistentData();
            listKey = PLAYER_QUEST_STATES_KEY;
        }

        ListTag list = getOrCreateCompoundList(owner, listKey);
        for (Tag tag : list) {
            if (!(tag instanceof CompoundTag state)) {
                continue;
            }

            if (NbtCompat.getString(state, "npc_uuid", "").equals(npc.getUUID().toString())
                    && NbtCompat.getString(state, "quest_id", "").equals(quest.id())) {
                if (quest.global()) {
                    ensureLocalQuestReference(player, npc, quest);
                }
                return state;
            }
        }

        if (!create) {
            return null;
        }

        CompoundTag state = new CompoundTag();
        state.putString("npc_uuid", npc.getUUID().toString());
        state.putString("quest_id", quest.id());
        state.putBoolean("active", false);
        state.putBoolean("ready_to_turn_in", false);
        state.putBoolean("completed", false);
        state.putBoolean("expired", false);
        state.putLong("available_at", 0L);
        state.putLong("started_at", 0L);
        state.putLong("expires_at", 0L);
        state.put("progress", createProgressList(quest.objectives().size()));
        list.add(state);

        if (quest.global()) {
            ensureLocalQuestReference(player, npc, quest);
        }

        return state;
    }

    /**
     * Adds a marker entry (flagged `global_reference`, holding names but no status or progress) to
     * the player's list unless an entry for this NPC and quest already exists.
     */
    private void ensureLocalQuestReference(Player player, NpcEntity npc, NpcQuest quest) {
        ListTag list = getOrCreateCompoundList(player.getPersistentData(), PLAYER_QUEST_STATES_KEY);
        for (Tag tag : list) {
            if (!(tag instanceof CompoundTag state)) {
                continue;
            }

            if (NbtCompat.getString(state, "npc_uuid", "").equals(npc.getUUID().toString())
                    && NbtCompat.getString(state, "quest_id", "").equals(quest.id())) {
                return;
            }
        }

        CompoundTag reference = new CompoundTag();
        reference.putString("npc_uuid", npc.getUUID().toString());
        reference.putString("quest_id", quest.id());
        reference.putBoolean("global_reference", true);
        reference.putString("quest_name", quest.name());
        reference.putString("npc_name", npc.getName().getString());
        list.add(reference);
    }

    /**
     * Returns the first quest, in configuration order, whose state for this player is active;
     * ready quests do not count.
     */
    private NpcQuest firstActiveQuest(Player player, NpcEntity npc, NpcData data) {
        for (NpcQuest quest : data.quests()) {
            CompoundTag state = getQuestState(player, npc, quest, false);
            if (state != null && NbtCompat.getBoolean(state, "active", false)) {
                return quest;
            }
        }

        return null;
    }

    /**
     * "Started" includes quests waiting for turn-in, so QUEST_STARTED stays true and
     * QUEST_NOT_STARTED stays false until the reward is collected.
     */
    private boolean isQuestActive(Player player, NpcEntity npc, NpcData data, String rawId) {
        NpcQuest quest = findQuest(data, rawId);
        if (quest == null) {
            return false;
        }

        CompoundTag state = getQuestState(player, npc, quest, false);
        return state != null && (NbtCompat.getBoolean(state, "active", false) || NbtCompat.getBoolean(state, "ready_to_turn_in", false));
    }

    /**
     * True once the quest has been finished at least once. Restarting a repeatable quest clears
     * the flag again.
     */
    private boolean isQuestCompleted(Player player, NpcEntity npc, NpcData data, String rawId) {
        NpcQuest quest = findQuest(data, rawId);
        if (quest == null) {
            return false;
        }

        CompoundTag state = getQuestState(player, npc, quest, false);
        return state != null && NbtCompat.getBoolean(state, "completed", false);
    }

    /**
     * Resolves an id against this NPC's quests, ignoring case. A namespace prefix is dropped, so
     * "themod:intro" matches a quest with id "intro"; a string ending in ':' is kept whole. A
     * blank or null id returns the first quest, and an NPC without quests returns null.
     */
    private NpcQuest findQuest(NpcData data, String rawId) {
        if (data.quests().isEmpty()) {
            return null;
        }

        String id = rawId == null ? "" : rawId.trim();
        int colon = id.indexOf(':');
        if (colon >= 0 && colon < id.length() - 1) {
            id = id.substring(colon + 1);
        }

        if (id.isBlank()) {
            return data.quests().get(0);
        }

        for (NpcQuest quest : data.quests()) {
            if (quest.id().equalsIgnoreCase(id)) {
                return quest;
            }
        }

        return null;
    }

    /**
     * Global dialogues are checked in the NPC's runtime list by bare id; others in the player's
     * list by "npcUuid:id".
     */
    private boolean hasCompletedTalk(Player player, NpcEntity npc, NpcDialogue dialogue) {
        String key = Integer.toString(dialogue.id());
        if (dialogue.global()) {
            return containsString(getOrCreateStringList(runtime(npc), GLOBAL_DIALOGUES_KEY), key);
        }

        return containsString(getOrCreateStringList(player.getPersistentData(), PLAYER_DIALOGUES_KEY), npc.getUUID() + ":" + dialogue.id());
    }

    /**
     * Used by TALK conditions. It accepts completion in either the NPC-wide list or the player's
     * own list, whatever the referenced dialogue's global setting. Ids of zero or less are never
     * completed.
     */
    private boolean hasCompletedDialogueId(Player player, NpcEntity npc, int id) {
        if (id <= 0) {
            return false;
        }

        if (containsString(getOrCreateStringList(runtime(npc), GLOBAL_DIALOGUES_KEY), Integer.toString(id))) {
            return true;
        }

        return containsString(getOrCreateStringList(player.getPersistentData(), PLAYER_DIALOGUES_KEY), npc.getUUID() + ":" + id);
    }

    /**
     * Recorded in the same list and format that `hasCompletedTalk` reads; `addUnique` keeps repeat
     * completions from adding duplicates.
     */
    private void markTalkCompleted(Player player, NpcEntity npc, NpcDialogue dialogue) {
        if (dialogue.global()) {
            addUnique(getOrCreateStringList(runtime(npc), GLOBAL_DIALOGUES_KEY), Integer.toString(dialogue.id()));
        } else {
            addUnique(getOrCreateStringList(player.getPersistentData(), PLAYER_DIALOGUES_KEY), npc.getUUID() + ":" + dialogue.id());
        }
    }

    /**
     * Uses `actionGlobal`, not the dialogue's `global` flag, to choose between the NPC-wide list
     * and the player's list.
     */
    private boolean hasExecutedAction(Player player, NpcEntity npc, NpcDialogue dialogue) {
        String key = Integer.toString(dialogue.id());
        if (dialogue.actionGlobal()) {
            return containsString(getOrCreateStringList(runtime(npc), GLOBAL_ACTIONS_KEY), key);
        }

        return containsString(getOrCreateStringList(player.getPersistentData(), PLAYER_ACTIONS_KEY), npc.getUUID() + ":" + dialogue.id());
    }

    private void markActionExecuted(Player player, NpcEntity npc, NpcDialogue dialogue) {
        if (!dialogue.actionOnce()) {
            return;
        }

        if (dialogue.actionGlobal()) {
            addUnique(getOrCreateStringList(runtime(npc), GLOBAL_ACTIONS_KEY), Integer.toString(dialogue.id()));
        } else {
            addUnique(getOrCreateStringList(player.getPersistentData(), PLAYER_ACTIONS_KEY), npc.getUUID() + ":" + dialogue.id());
        }
    }

    /**
     * A flag counts if the player holds it or this NPC holds it globally. A global flag set on
     * another NPC is not seen here.
     */
    private boolean hasFlag(Player player, NpcEntity npc, String flag) {
        return containsString(getOrCreateStringList(player.getPersistentData(), PLAYER_FLAGS_KEY), flag)
                || containsString(getOrCreateStringList(runtime(npc), GLOBAL_FLAGS_KEY), flag);
    }

    /**
     * Blank flags are ignored, and the flag is trimmed before storing.
     */
    private void setFlag(Player player, NpcEntity npc, String flag, boolean global) {
        if (flag == null || flag.isBlank()) {
            return;
        }

        addUnique(getOrCreateStringList(global ? runtime(npc) : player.getPersistentData(), global ? GLOBAL_FLAGS_KEY : PLAYER_FLAGS_KEY), flag.trim());
    }

    /**
     * Global dialogues keep their cooldown on the NPC, so one player's use blocks everyone; others
     * keep it on the player. The stored value is the game time at which the cooldown ends, so at
     * time 1000 with a 30-second cooldown the dialogue is hidden until time 1600.
     */
    private boolean isDialogueOnCooldown(Player player, NpcEntity npc, NpcDialogue dialogue) {
        if (dialogue.cooldownSeconds() <= 0) {
            return false;
        }

        CompoundTag owner = dialogue.global() ? runtime(npc) : player.getPersistentData();
        return NbtCompat.getLong(owner, dialogueCooldownKey(npc, dialogue), 0L) > player.level().getGameTime();
    }

    private void setDialogueCooldown(Player player, NpcEntity npc, NpcDialogue dialogue) {
        if (dialogue.cooldownSeconds() <= 0) {
            return;
        }

        CompoundTag owner = dialogue.global() ? runtime(npc) : player.getPersistentData();
        owner.putLong(dialogueCooldownKey(npc, dialogue), player.level().getGameTime() + (dialogue.cooldownSeconds() * 20L));
    }

    private String dialogueCooldownKey(NpcEntity npc, NpcDialogue dialogue) {
        return DIALOGUE_COOLDOWN_PREFIX + npc.getUUID().toString().replace('-', '_') + "_" + dialogue.id();
    }

    /**
     * Totals matching stacks across every slot of the player's inventory container. Any amount
     * written after the item id is ignored here; only the id counts. An unknown or blank id counts
     * as 0.
     */
    private int countItem(ServerPlayer player, String rawItem) {
        ItemRequest request = parseItemRequest(rawItem, 1);
        if (request.item() == null) {
            return 0;
        }

        int found = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && stack.is(request.item())) {
                found += stack.getCount();
            }
        }

        return found;
    }

    /**
     * Removes up to the requested amount, slot by slot, and stops once it is reached. If the
     * player holds fewer, it removes what there is. The amount in the string is only used when
     * `amount` is 1 or less.
     */
    private void removeItem(ServerPlayer player, String rawItem, int amount) {
        ItemRequest request = parseItemRequest(rawItem, amount);
        if (request.item() == null) {
            return;
        }

        int remaining = request.amount();
        for (int i = 0; i < player.getInventory().getContainerSize() && remaining > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && stack.is(request.item())) {
                int remove = Math.min(remaining, stack.getCount());
                stack.shrink(remove);
                remaining -= remove;
            }
        }

        // Broadcasting makes the player's open inventory menu show the changed stacks.
        player.inventoryMenu.broadcastChanges();
    }

    /**
     * Creates one stack of the requested amount. Whatever the inventory cannot take is dropped at
     * the player.
     */
    private void giveItem(ServerPlayer player, String rawItem, int amount) {
        ItemRequest request = parseItemRequest(rawItem, amount);
        if (request.item() == null) {
            return;
        }

        ItemStack stack = new ItemStack(request.item(), request.amount());
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }

        player.inventoryMenu.broadcastChanges();
    }

    /**
     * Parses "namespace:item [amount]". With "minecraft:diamond 3" and a fallback of 1 the amount
     * is 3; with a fallback of 5 the fallback wins and the amount is 5. A bad number keeps the
     * fallback, and the amount is never below 1. An unparsable or unregistered id gives a null
     * item, which every caller treats as "do nothing".
     */
    private ItemRequest parseItemRequest(String raw, int fallbackAmount) {
        if (raw == null || raw.isBlank()) {
            return new ItemRequest(null, Math.max(1, fallbackAmount));
        }

        String[] parts = raw.trim().split("\\s+");
        ResourceLocation id = ResourceLocation.tryParse(parts[0]);
        if (id == null) {
            return new ItemRequest(null, Math.max(1, fallbackAmount));
        }

        Holder.Reference<Item> item = BuiltInRegistries.ITEM.getHolder(id).orElse(null);
        int amount = Math.max(1, fallbackAmount);
        if (parts.length > 1 && fallbackAmount <= 1) {
            try {
                amount = Math.max(1, Integer.parseInt(parts[1]));
            } catch (NumberFormatException ignored) {
            }
        }

        return new ItemRequest(item, amount);
    }

    /**
     * Runs each ';'-separated command with the server as source, placed at the player and in the
     * player's level, with the player as the executing entity and permission level 2. Blank pieces
     * are skipped, so "say a; ;say b" runs two commands.
     */
    private void runCommand(ServerPlayer player, String commands) {
        if (commands == null || commands.isBlank()) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        CommandSourceStack source = server.createCommandSourceStack()
                .withLevel((ServerLevel) player.level())
                .withPosition(player.position())
                .withPermission(2)
                .withEntity(player);

        for (String raw : commands.split(";")) {
            String command = raw.trim();
            if (command.isBlank()) {
                continue;
            }

            server.getCommands().performPrefixedCommand(source, command);
        }
    }

    private void applyEquipment(NpcEntity npc, NpcEquipment equipment) {
        setEquipment(npc, EquipmentSlot.HEAD, equipment.head());
        setEquipment(npc, EquipmentSlot.CHEST, equipment.body());
        setEquipment(npc, EquipmentSlot.LEGS, equipment.legs());
        setEquipment(npc, EquipmentSlot.FEET, equipment.feet());
        setEquipment(npc, EquipmentSlot.MAINHAND, equipment.hand());
        setEquipment(npc, EquipmentSlot.OFFHAND, equipment.offHand());
    }

    /**
     * Each slot gets exactly one of the item, whatever amount follows the id; a blank or unknown
     * id empties the slot.
     */
    private void setEquipment(NpcEntity npc, EquipmentSlot slot, String itemId) {
        ItemRequest request = parseItemRequest(itemId, 1);
        npc.setItemSlot(slot, request.item() == null ? ItemStack.EMPTY : new ItemStack(request.item(), 1));
    }

    /**
     * Keeps an existing home and searches for a bed only when one of the three home coordinates is
     * missing.
     */
    private void defineHomeFromNearestBedIfMissing(NpcEntity npc) {
        CompoundTag root = NbtCompat.getCompound(npc.getPersistentData(), NPC_ROOT_KEY);
        if (root.contains(HOME_X_KEY) && root.contains(HOME_Y_KEY) && root.contains(HOME_Z_KEY)) {
            return;
        }

        defineHomeFromNearestBed(npc);
    }

    /**
     * Always stores the head block of the bed, so the home compares equal whichever half was
     * found. Rewriting the root keeps every other key in it.
     */
    private static void setHome(NpcEntity npc, BlockPos bed) {
        BlockPos home = normalizeBedHead(npc, bed);
        CompoundTag root = NbtCompat.getCompound(npc.getPersistentData(), NPC_ROOT_KEY);
        root.putInt(HOME_X_KEY, home.getX());
        root.putInt(HOME_Y_KEY, home.getY());
        root.putInt(HOME_Z_KEY, home.getZ());
        npc.getPersistentData().put(NPC_ROOT_KEY, root);
    }

    private static BlockPos normalizeBedHead(NpcEntity npc, BlockPos pos) {
        return normalizeBedHead(npc.level(), pos);
    }

    /**
     * For the foot half it steps one block in the bed's facing direction to reach the head. A
     * position that is not a bed is returned unchanged.
     */
    private static BlockPos normalizeBedHead(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BedBlock)) {
            return pos;
        }

        Direction facing = state.getValue(BedBlock.FACING);
        if (state.getValue(BedBlock.PART) == BedPart.FOOT) {
            return pos.relative(facing).immutable();
        }

        return pos.immutable();
    }

    /**
     * Returns null unless all three coordinates are present, so a partly written home counts as no
     * home.
     */
    private static BlockPos getHome(NpcEntity npc) {
        CompoundTag root = NbtCompat.getCompound(npc.getPersistentData(), NPC_ROOT_KEY);
        if (!root.contains(HOME_X_KEY) || !root.contains(HOME_Y_KEY) || !root.contains(HOME_Z_KEY)) {
            return null;
        }

        return new BlockPos(
                NbtCompat.getInt(root, HOME_X_KEY, 0),
                NbtCompat.getInt(root, HOME_Y_KEY, 0),
                NbtCompat.getInt(root, HOME_Z_KEY, 0)
        );
    }

    /**
     * Copies the home only when all three coordinates exist, matching `getHome`'s rule.
     */
    private static void copyHome(CompoundTag source, CompoundTag target) {
        if (!source.contains(HOME_X_KEY) || !source.contains(HOME_Y_KEY) || !source.contains(HOME_Z_KEY)) {
            return;
        }

        target.putInt(HOME_X_KEY, NbtCompat.getInt(source, HOME_X_KEY, 0));
        target.putInt(HOME_Y_KEY, NbtCompat.getInt(source, HOME_Y_KEY, 0));
        target.putInt(HOME_Z_KEY, NbtCompat.getInt(source, HOME_Z_KEY, 0));
    }

    /**
     * Scans every block of the cube (343 blocks for radius 3) and picks the unclaimed bed closest
     * to the origin. Distance is measured to the scanned block, which may be the foot half, while
     * the head block is what gets returned. On a tie the first bed scanned is kept. The positions
     * yielded by `betweenClosed` are reused, so the result is copied with `immutable`.
     */
    private static BlockPos findNearestBed(ServerLevel level, NpcEntity owner, BlockPos origin, int radius) {
        BlockPos nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-radius, -radius, -radius), origin.offset(radius, radius, radius))) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof BedBlock)) {
                continue;
            }

            BlockPos headPos = normalizeBedHead(level, pos);
            if (isBedClaimedByOtherNpc(level, owner, headPos)) {
                continue;
            }

            double distance = pos.distSqr(origin);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = headPos.immutable();
            }
        }

        return nearest;
    }

    /**
     * A bed counts as claimed if any other NPC within 48 blocks has it as its stored home, or is
     * currently sleeping in it. Both are compared head to head.
     */
    private static boolean isBedClaimedByOtherNpc(ServerLevel level, NpcEntity owner, BlockPos headPos) {
        for (NpcEntity npc : level.getEntitiesOfClass(NpcEntity.class, new AABB(headPos).inflate(48.0D))) {
            if (npc == owner) {
                continue;
            }

            BlockPos home = getHome(npc);
            if (home != null && normalizeBedHead(level, home).equals(headPos)) {
                return true;
            }

            if (npc.isSleeping() && npc.getSleepingPos().map(pos -> normalizeBedHead(level, pos)).filter(headPos::equals).isPresent()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Quest status here is the configured status, not any player's progress.
     */
    private static boolean hasAvailableQuest(NpcData data) {
        if (!data.questNpc()) {
            return false;
        }

        for (NpcQuest quest : data.quests()) {
            if (quest.status() == NpcQuestStatus.AVAILABLE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Attributes the entity does not have are skipped rather than causing an error.
     */
    private void setAttribute(NpcEntity npc, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = npc.getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    /**
     * Searches every server level by UUID. Only loaded entities are found, so quest states whose
     * NPC is in an unloaded area are skipped by every loop that uses this.
     */
    private NpcEntity findNpc(ServerPlayer player, UUID uuid) {
        if (uuid == null || player.level().getServer() == null) {
            return null;
        }

        for (ServerLevel level : player.level().getServer().getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity instanceof NpcEntity npc && isNpc(npc)) {
                return npc;
            }
        }

        return null;
    }

    /**
     * Linear search by dialogue id; a null id returns null, so the callers need no check of their
     * own.
     */
    private NpcDialogue getDialogue(NpcData data, Integer id) {
        if (id == null) {
            return null;
        }

        for (NpcDialogue dialogue : data.dialogues()) {
            if (dialogue.id() == id) {
                return dialogue;
            }
        }

        return null;
    }

    /**
     * Target format is "x y z [radius]", with commas also accepted as separators. For "100, 64,
     * -20, 5" the player must be within 5 blocks (squared 25) of (100, 64, -20). The default
     * radius is 3 and the smallest allowed is 1. Malformed numbers or fewer than three parts never
     * match.
     */
    private boolean matchesLocation(ServerPlayer player, String target) {
        if (target == null || target.isBlank()) {
            return false;
        }

        String[] parts = target.trim().replace(',', ' ').split("\\s+");
        if (parts.length < 3) {
            return false;
        }

        try {
            double x = Double.parseDouble(parts[0]);
            double y = Double.parseDouble(parts[1]);
            double z = Double.parseDouble(parts[2]);
            double radius = parts.length >= 4 ? Math.max(1.0D, Double.parseDouble(parts[3])) : 3.0D;
            return player.position().distanceToSqr(new Vec3(x, y, z)) <= radius * radius;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * A blank required target matches any event. Comparison ignores case and allows either side to
     * omit its namespace, so "zombie" matches "minecraft:zombie". Two different namespaces do not
     * match each other.
     */
    private boolean targetMatches(String required, String actual) {
        if (required == null || required.isBlank()) {
            return true;
        }

        if (actual == null || actual.isBlank()) {
            return false;
        }

        String normalizedRequired = normalizeTarget(required);
        String normalizedActual = normalizeTarget(actual);

        return normalizedRequired.equals(normalizedActual)
                || normalizedRequired.equals(stripNamespace(normalizedActual))
                || stripNamespace(normalizedRequired).equals(normalizedActual);
    }

    private static String normalizeTarget(String value) {
        return value.trim().toLowerCase(Locale.ROOT);
    }

    private static String stripNamespace(String value) {
        int colon = value.indexOf(':');
        return colon >= 0 && colon < value.length() - 1 ? value.substring(colon + 1) : value;
    }

    /**
     * 3725 seconds is shown as "1h 2m 5s", 125 as "2m 5s" and 5 as "5s".
     */
    private static String formatSeconds(long totalSeconds) {
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;

        if (hours > 0L) {
            return hours + "h " + minutes + "m " + seconds + "s";
        }

        if (minutes > 0L) {
            return minutes + "m " + seconds + "s";
        }

        return seconds + "s";
    }

    /**
     * One compound per objective index, holding that index and a value of 0.
     */
    private static ListTag createProgressList(int size) {
        ListTag list = new ListTag();
        for (int i = 0; i < size; i++) {
            CompoundTag progress = new CompoundTag();
            progress.putInt("index", i);
            progress.putInt("value", 0);
            list.add(progress);
        }

        return list;
    }

    /**
     * Looks the value up by its stored index rather than by list position; a missing entry reads
     * as 0.
     */
    private static int getProgress(CompoundTag state, int index) {
        for (Tag tag : NbtCompat.getList(state, "progress")) {
            if (tag instanceof CompoundTag value && NbtCompat.getInt(value, "index", -1) == index) {
                return NbtCompat.getInt(value, "value", 0);
            }
        }

        return 0;
    }

    /**
     * Updates the entry for this index, or appends one if none exists. Values are floored at 0.
     */
    private static void setProgress(CompoundTag state, int index, int amount) {
        ListTag list = getOrCreateCompoundList(state, "progress");
        for (Tag tag : list) {
            if (tag instanceof CompoundTag value && NbtCompat.getInt(value, "index", -1) == index) {
                value.putInt("value", Math.max(0, amount));
                return;
            }
        }

        CompoundTag value = new CompoundTag();
        value.putInt("index", index);
        value.putInt("value", Math.max(0, amount));
        list.add(value);
    }

    /**
     * Creates and attaches the runtime compound on first use, so later writes to the returned
     * compound are stored on the entity.
     */
    private static CompoundTag runtime(NpcEntity npc) {
        Tag existing = npc.getPersistentData().get(NPC_RUNTIME_KEY);
        if (existing instanceof CompoundTag compound) {
            return compound;
        }

        CompoundTag created = new CompoundTag();
        npc.getPersistentData().put(NPC_RUNTIME_KEY, created);
        return created;
    }

    /**
     * Returns the stored list, or creates and stores an empty one. A non-list value under the key
     * is replaced.
     */
    private static ListTag getOrCreateStringList(CompoundTag owner, String key) {
        Tag existing = owner.get(key);
        if (existing instanceof ListTag list) {
            return list;
        }

        ListTag created = new ListTag();
        owner.put(key, created);
        return created;
    }

    /**
     * Same lookup used for lists of compounds; the list is typed by whatever is added to it first.
     */
    private static ListTag getOrCreateCompoundList(CompoundTag owner, String key) {
        return getOrCreateStringList(owner, key);
    }

    private static boolean containsString(ListTag list, String value) {
        for (Tag tag : list) {
            if (tag instanceof StringTag string && string.getAsString().equals(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null, blank or already present values are ignored, so these lists work as sets.
     */
    private static void addUnique(ListTag list, String value) {
        if (value == null || value.isBlank() || containsString(list, value)) {
            return;
        }

        list.add(StringTag.valueOf(value));
    }

    /**
     * Copies the tag with `copy`, so the clone's data does not share nested lists with the
     * original player.
     */
    private static void copyTag(Player original, Player clone, String key) {
        if (!original.getPersistentData().contains(key)) {
            return;
        }

        Tag value = original.getPersistentData().get(key);
        if (value != null) {
            clone.getPersistentData().put(key, value.copy());
        }
    }

    /**
     * Returns -1 for text that is not a number; callers treat that as "no dialogue".
     */
    private static int parseInt(String raw) {
        try {
            return Integer.parseInt(raw);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Returns null for a malformed UUID string, which `findNpc` turns into "not found".
     */
    private static UUID parseUuid(String raw) {
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Every missing stat defaults to 10, which gives the attribute values worked out in
     * `applyNpcData`.
     */
    private static NpcStats readStats(CompoundTag tag) {
        return new NpcStats(
                NbtCompat.getInt(tag, "strength", 10),
                NbtCompat.getInt(tag, "dexterity", 10),
                NbtCompat.getInt(tag, "health", 10),
                NbtCompat.getInt(tag, "defense", 10),
                NbtCompat.getInt(tag, "stamina", 10),
                NbtCompat.getInt(tag, "intelligence", 10)
        );
    }

    private static CompoundTag writeStats(NpcStats stats) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("strength", stats.strength());
        tag.putInt("dexterity", stats.dexterity());
        tag.putInt("health", stats.health());
        tag.putInt("defense", stats.defense());
        tag.putInt("stamina", stats.stamina());
        tag.putInt("intelligence", stats.intelligence());
        return tag;
    }

    private static NpcEquipment readEquipment(CompoundTag tag) {
        return new NpcEquipment(
                NbtCompat.getString(tag, "head", ""),
                NbtCompat.getString(tag, "body", ""),
                NbtCompat.getString(tag, "legs", ""),
                NbtCompat.getString(tag, "feet", ""),
                NbtCompat.getString(tag, "hand", ""),
                NbtCompat.getString(tag, "off_hand", "")
        );
    }

    private static CompoundTag writeEquipment(NpcEquipment equipment) {
        CompoundTag tag = new CompoundTag();
        tag.putString("head", equipment.head());
        tag.putString("body", equipment.body());
        tag.putString("legs", equipment.legs());
        tag.putString("feet", equipment.feet());
        tag.putString("hand", equipment.hand());
        tag.putString("off_hand", equipment.offHand());
        return tag;
    }

    /**
     * Defaults for missing keys: id 1, condition NONE (required), action CLOSE, repeatable true,
     * action once true. Absent next ids become null, meaning no chaining. The result is sorted by
     * id, which `findFirstAvailableDialogue` and the "previous dialogue" rule depend on.
     */
    private static List<NpcDialogue> readDialogues(ListTag list) {
        List<NpcDialogue> result = new ArrayList<>();
        for (Tag raw : list) {
            if (!(raw instanceof CompoundTag tag)) {
                continue;
            }

            List<DialogueAnswer> answers = new ArrayList<>();
            for (Tag answerRaw : NbtCompat.getList(tag, "answers")) {
                if (answerRaw instanceof CompoundTag answer) {
                    answers.add(new DialogueAnswer(
                            NbtCompat.getString(answer, "text", ""),
                            answer.contains("next_id") ? NbtCompat.getInt(answer, "next_id", 0) : null
                    ));
                }
            }

            result.add(new NpcDialogue(
                    NbtCompat.getInt(tag, "id", 1),
                    NbtCompat.getString(tag, "text", ""),
                    NbtCompat.getInt(tag, "delay_seconds", 0),
                    new DialogueCondition(
                            DialogueConditionType.parse(NbtCompat.getString(tag, "condition_type", "NONE")),
                            NbtCompat.getString(tag, "condition_value", ""),
                            NbtCompat.getInt(tag, "condition_amount", 1),
                            NbtCompat.getBoolean(tag, "condition_consume", false),
                            NbtCompat.getBoolean(tag, "condition_required", true)
                    ),
                    DialogueAction.parse(NbtCompat.getString(tag, "action", "CLOSE")),
                    NbtCompat.getString(tag, "action_target", ""),
                    NbtCompat.getInt(tag, "action_amount", 1),
                    tag.contains("next_dialogue_id") ? NbtCompat.getInt(tag, "next_dialogue_id", 0) : null,
                    tag.contains("fail_dialogue_id") ? NbtCompat.getInt(tag, "fail_dialogue_id", 0) : null,
                    NbtCompat.getBoolean(tag, "requires_previous_completed", false),
                    NbtCompat.getString(tag, "reward_command", ""),
                    NbtCompat.getBoolean(tag, "repeatable", true),
                    NbtCompat.getInt(tag, "cooldown_seconds", 0),
                    NbtCompat.getBoolean(tag, "global", false),
                    NbtCompat.getBoolean(tag, "action_global", false),
                    NbtCompat.getBoolean(tag, "action_once", true),
                    NbtCompat.getBoolean(tag, "can_answer", false),
                    answers
            ));
        }

        result.sort(Comparator.comparingInt(NpcDialogue::id));
        return result;
    }

    /**
     * Null next and fail ids are left out rather than written as 0, so reading back gives null
     * again.
     */
    private static ListTag writeDialogues(List<NpcDialogue> dialogues) {
        ListTag list = new ListTag();
        for (NpcDialogue dialogue : dialogues) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("id", dialogue.id());
            tag.putString("text", dialogue.text());
            tag.putInt("delay_seconds", dialogue.delaySeconds());
            tag.putString("condition_type", dialogue.condition().type().name());
            tag.putString("condition_value", dialogue.condition().value());
            tag.putInt("condition_amount", dialogue.condition().amount());
            tag.putBoolean("condition_consume", dialogue.condition().consume());
            tag.putBoolean("condition_required", dialogue.condition().required());
            tag.putString("action", dialogue.action().name());
            tag.putString("action_target", dialogue.actionTarget());
            tag.putInt("action_amount", dialogue.actionAmount());
            if (dialogue.nextDialogueId() != null) {
                tag.putInt("next_dialogue_id", dialogue.nextDialogueId());
            }
            if (dialogue.failDialogueId() != null) {
                tag.putInt("fail_dialogue_id", dialogue.failDialogueId());
            }
            tag.putBoolean("requires_previous_completed", dialogue.requiresPreviousCompleted());
            tag.putString("reward_command", dialogue.rewardCommand());
            tag.putBoolean("repeatable", dialogue.repeatable());
            tag.putInt("cooldown_seconds", dialogue.cooldownSeconds());
            tag.putBoolean("global", dialogue.global());
            tag.putBoolean("action_global", dialogue.actionGlobal());
            tag.putBoolean("action_once", dialogue.actionOnce());
            tag.putBoolean("can_answer", dialogue.canAnswer());

            ListTag answerList = new ListTag();
            for (DialogueAnswer answer : dialogue.answers()) {
                CompoundTag answerTag = new CompoundTag();
                answerTag.putString("text", answer.text());
                if (answer.nextDialogueId() != null) {
                    answerTag.putInt("next_id", answer.nextDialogueId());
                }
                answerList.add(answerTag);
            }
            tag.put("answers", answerList);
            list.add(tag);
        }

        return list;
    }

    /**
     * Defaults for missing keys: status AVAILABLE, objective type KILL with count 1, reward type
     * XP with amount 1. A quest without an id has an empty id, and `findQuest` cannot match it by
     * name.
     */
    private static List<NpcQuest> readQuests(ListTag list) {
        List<NpcQuest> result = new ArrayList<>();
        for (Tag raw : list) {
            if (!(raw instanceof CompoundTag tag)) {
                continue;
            }

            List<NpcQuestObjective> objectives = new ArrayList<>();
            List<DialogueCondition> conditions = new ArrayList<>();

            for (Tag conditionRaw : NbtCompat.getList(tag, "conditions")) {
                if (conditionRaw instanceof CompoundTag condition) {
                    conditions.add(new DialogueCondition(
                            DialogueConditionType.parse(NbtCompat.getString(condition, "type", "NONE")),
                            NbtCompat.getString(condition, "value", ""),
                            NbtCompat.getInt(condition, "amount", 1),
                            NbtCompat.getBoolean(condition, "consume", false),
                            NbtCompat.getBoolean(condition, "required", true)
                    ));
                }
            }

            for (Tag objectiveRaw : NbtCompat.getList(tag, "objectives")) {
                if (objectiveRaw instanceof CompoundTag objective) {
                    objectives.add(new NpcQuestObjective(
                            NpcQuestObjectiveType.parse(NbtCompat.getString(objective, "type", "KILL")),
                            NbtCompat.getString(objective, "target", ""),
                            NbtCompat.getInt(objective, "count", 1)
                    ));
                }
            }

            List<NpcQuestReward> rewards = new ArrayList<>();
            for (Tag rewardRaw : NbtCompat.getList(tag, "rewards")) {
                if (rewardRaw instanceof CompoundTag reward) {
                    rewards.add(new NpcQuestReward(
                            NpcQuestRewardType.parse(NbtCompat.getString(reward, "type", "XP")),
                            NbtCompat.getString(reward, "target", ""),
                            NbtCompat.getInt(reward, "amount", 1)
                    ));
                }
            }

            result.add(new NpcQuest(
                    NbtCompat.getString(tag, "id", ""),
                    NbtCompat.getString(tag, "name", ""),
                    NbtCompat.getString(tag, "description", ""),
                    NpcQuestStatus.parse(NbtCompat.getString(tag, "status", "AVAILABLE")),
                    NbtCompat.getBoolean(tag, "global", false),
                    NbtCompat.getBoolean(tag, "repeatable", false),
                    NbtCompat.getInt(tag, "cooldown_seconds", 0),
                    NbtCompat.getInt(tag, "time_limit_seconds", 0),
                    conditions,
                    objectives,
                    rewards
            ));
        }

        return result;
    }

    /**
     * Mirror of `readQuests`: each condition, objective and reward becomes its own compound with
     * the keys read back there.
     */
    private static ListTag writeQuests(List<NpcQuest> quests) {
        ListTag list = new ListTag();
        for (NpcQuest quest : quests) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", quest.id());
            tag.putString("name", quest.name());
            tag.putString("description", quest.description());
            tag.putString("status", quest.status().name());
            tag.putBoolean("global", quest.global());
            tag.putBoolean("repeatable", quest.repeatable());
            tag.putInt("cooldown_seconds", quest.cooldownSeconds());
            tag.putInt("time_limit_seconds", quest.timeLimitSeconds());

            ListTag conditions = new ListTag();
            for (DialogueCondition condition : quest.conditions()) {
                CompoundTag value = new CompoundTag();
                value.putString("type", condition.type().name());
                value.putString("value", condition.value());
                value.putInt("amount", condition.amount());
                value.putBoolean("consume", condition.consume());
                value.putBoolean("required", condition.required());
                conditions.add(value);
            }
            tag.put("conditions", conditions);

            ListTag objectives = new ListTag();
            for (NpcQuestObjective objective : quest.objectives()) {
                CompoundTag value = new CompoundTag();
                value.putString("type", objective.type().name());
                value.putString("target", objective.target());
                value.putInt("count", objective.count());
                objectives.add(value);
            }
            tag.put("objectives", objectives);

            ListTag rewards = new ListTag();
            for (NpcQuestReward reward : quest.rewards()) {
                CompoundTag value = new CompoundTag();
                value.putString("type", reward.type().name());
                value.putString("target", reward.target());
                value.putInt("amount", reward.amount());
                rewards.add(value);
            }
            tag.put("rewards", rewards);
            list.add(tag);
        }

        return list;
    }

    /**
     * A null item means the id was blank, unparsable or unregistered; the amount is at least 1.
     */
    private record ItemRequest(Holder.Reference<Item> item, int amount) {
    }

    /**
     * `respawnAt` is compared with the game time of the level named by `levelKey`.
     */
    private record PendingRespawn(UUID npcUuid, ResourceKey<Level> levelKey, BlockPos home, NpcData data, long respawnAt) {
    }

    /**
     * Ties the open dialogue to both the NPC's UUID, used to find it later, and its entity id,
     * which response packets must echo back.
     */
    private static final class ActiveDialogue {
        private final UUID npcUuid;
        private final int entityId;
        private final int dialogueId;
        private int remainingTicks;
        private final boolean awaitingAnswer;

        private ActiveDialogue(UUID npcUuid, int entityId, int dialogueId, int remainingTicks, boolean awaitingAnswer) {
            this.npcUuid = npcUuid;
            this.entityId = entityId;
            this.dialogueId = dialogueId;
            // A negative delay is treated as 0, so the dialogue finishes on the next player tick.
            this.remainingTicks = Math.max(0, remainingTicks);
            this.awaitingAnswer = awaitingAnswer;
        }
    }
}
