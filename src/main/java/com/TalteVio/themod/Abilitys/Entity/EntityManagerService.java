/*
 * Server-side, operator-only editor for balancing mobs per entity type and per dimension, and the
 * hook that applies those settings when a mob enters a level. The open methods check permission,
 * note the selection in the player's persistent data and send a packet with a tab-joined payload.
 * The client answers with tab-separated action strings; the handlers validate every field, write
 * to EntityBalanceStore and resend the editor. onEntityJoinLevel reads both profiles and rescales
 * base attributes from cached originals. It then layers dimension modifiers, keeps the health
 * fraction and rolls equipment only once per entity.
 */
package com.TalteVio.themod.Abilitys.Entity;

import com.TalteVio.themod.Management.RegistryManagerOpenPacket;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class EntityManagerService {

    /**
     * Prefix for entity persistent-data keys that cache each attribute's base value as first seen,
     * so every join scales from the same starting point instead of compounding on the previous
     * result.
     */
    private static final String ORIGINAL_PREFIX = "themod_entity_original_";
    /**
     * Entity persistent-data flag; once true, later joins such as chunk reloads skip the equipment
     * roll and keep whatever gear the entity has.
     */
    private static final String EQUIPMENT_APPLIED = "themod_entity_equipment_applied";
    /**
     * Player persistent-data keys written only by openSpecificMobManager and openGlobalEntity and
     * echoed by sendMobEditor as the last two payload fields; the select and save actions leave
     * them untouched, so the editor shows the last recorded selection.
     */
    private static final String SELECTED_MODE_KEY = "themod_entity_manager_mode";
    private static final String SELECTED_NAME_KEY = "themod_entity_manager_name";

    public int openMobManager(ServerPlayer player) {
        return openGlobalMobManager(player);
    }

    /**
     * Returns 1 on success and 0 when permission is denied, matching command result conventions;
     * the packet carries only the "ENTITY" tag.
     */
    public int openGlobalMobManager(ServerPlayer player) {
        if (!hasPermission(player)) return 0;
        PacketDistributor.sendToPlayer(player, new RegistryManagerOpenPacket("ENTITY"));
        return 1;
    }

    public int openSpecificMobManager(ServerPlayer player) {
        if (!hasPermission(player)) return 0;
        // Casts a 16-block ray from the eyes along the look vector; the search box is the player's
        // box swept along the same vector and inflated by 2 so entities beside the ray are still
        // candidates.
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getLookAngle().scale(16.0D));
        AABB searchBox = player.getBoundingBox()
                .expandTowards(player.getLookAngle().scale(16.0D))
                .inflate(2.0D);
        // The filter drops non-living targets, the caller and dead entities; the last argument is
        // the squared reach, 256 = 16 × 16, matching the ray length.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
                player,
                start,
                end,
                searchBox,
                candidate -> candidate instanceof LivingEntity && candidate != player && candidate.isAlive(),
                256.0D
        );
        if (hit == null) {
            player.sendSystemMessage(Component.literal("Olhe para uma entidade a até 16 blocos de distância."));
            return 0;
        }
        Entity entity = hit.getEntity();
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Other players pass the hit filter, so they are rejected here by type id.
        if (id == null || "minecraft:player".equals(id.toString())) {
            player.sendSystemMessage(Component.literal("A entidade selecionada não pode ser editada."));
            return 0;
        }
        // The mode and display name are only labels for the client; the editor itself is opened
        // for the entity's type id, so edits are stored per type.
        player.getPersistentData().putString(SELECTED_MODE_KEY, "SPECIFIC");
        player.getPersistentData().putString(SELECTED_NAME_KEY, entity.getDisplayName().getString());
        sendMobEditor(player, id.toString());
        return 1;
    }

    public int openGlobalEntity(ServerPlayer player, String entityId) {
        if (!hasPermission(player)) return 0;
        if (!validEntityId(entityId)) {
            player.sendSystemMessage(Component.literal("Entidade global inválida: " + entityId));
            return 0;
        }
        player.getPersistentData().putString(SELECTED_MODE_KEY, "GLOBAL");
        player.getPersistentData().putString(SELECTED_NAME_KEY, entityId);
        sendMobEditor(player, entityId);
        return 1;
    }

    public int openDimensionManager(ServerPlayer player) {
        if (!hasPermission(player)) return 0;
        sendDimensionEditor(player);
        return 1;
    }

    /**
     * Splitting with limit -1 keeps trailing empty fields, which matters because save reads fields
     * by position and an empty field means "unset", e.g. "save\tminecraft:zombie\t\t..." still
     * yields all positions.
     */
    public void handleMobAction(ServerPlayer player, String rawAction) {
        if (!hasPermission(player)) return;
        String[] parts = safe(rawAction).split("\t", -1);
        String action = parts.length == 0 ? "" : parts[0];
        switch (action) {
            // Reopening the list goes back through openGlobalMobManager, which checks permission
            // again and sends its own message if denied.
            case "list" -> openGlobalMobManager(player);
            case "select" -> {
                if (parts.length < 2 || !validEntityId(parts[1])) {
                    player.sendSystemMessage(Component.literal("Entidade inválida."));
                    return;
                }
                // Unlike openGlobalEntity, select resends the editor without updating the stored
                // mode and name.
                sendMobEditor(player, parts[1]);
            }
            case "save" -> saveMobProfile(player, parts);
            case "reset" -> {
                // An invalid reset target is ignored silently, with no chat message.
                if (parts.length < 2 || !validEntityId(parts[1])) return;
                // A store failure is reported in chat and the editor is not resent, so the client
                // keeps its current view.
                try {
                    EntityBalanceStore.resetEntity(parts[1]);
                } catch (IllegalStateException exception) {
                    player.sendSystemMessage(Component.literal(exception.getMessage()));
                    return;
                }
                sendMobEditor(player, parts[1]);
                player.sendSystemMessage(Component.literal("Configuração da entidade restaurada."));
            }
            default -> player.sendSystemMessage(Component.literal("Ação inválida no gerenciador de entidades."));
        }
    }

    public void handleDimensionAction(ServerPlayer player, String rawAction) {
        if (!hasPermission(player)) return;
        String[] parts = safe(rawAction).split("\t", -1);
        String action = parts.length == 0 ? "" : parts[0];
        // The target dimension is always the one the player stands in; the action string cannot
        // name another dimension.
        String dimensionId = player.level().dimension().location().toString();
        if ("reset".equals(action)) {
            try {
                EntityBalanceStore.resetDimension(dimensionId);
            } catch (IllegalStateException exception) {
                player.sendSystemMessage(Component.literal(exception.getMessage()));
                return;
            }
            sendDimensionEditor(player);
            player.sendSystemMessage(Component.literal("Multiplicadores da dimensão restaurados."));
            return;
        }
        // Save needs the verb plus nine multipliers at indices 1 to 9; extra fields are ignored.
        if (!"save".equals(action) || parts.length < 10) {
            player.sendSystemMessage(Component.literal("Dados inválidos no gerenciador de dimensão."));
            return;
        }
        // Every multiplier is parsed before setDimension, so one bad value aborts the save and
        // leaves the stored profile unchanged.
        try {
            EntityBalanceStore.DimensionProfile profile = new EntityBalanceStore.DimensionProfile();
            profile.maxHealth = multiplier(parts[1]);
            profile.attackDamage = multiplier(parts[2]);
            profile.armor = multiplier(parts[3]);
            profile.armorToughness = multiplier(parts[4]);
            profile.movementSpeed = multiplier(parts[5]);
            profile.followRange = multiplier(parts[6]);
            profile.knockbackResistance = multiplier(parts[7]);
            profile.attackKnockback = multiplier(parts[8]);
            profile.entityRange = multiplier(parts[9]);
            EntityBalanceStore.setDimension(dimensionId, profile);
            sendDimensionEditor(player);
            player.sendSystemMessage(Component.literal("Multiplicadores salvos para " + dimensionId + "."));
        } catch (IllegalArgumentException | IllegalStateException exception) {
            player.sendSystemMessage(Component.literal(exception.getMessage()));
        }
    }

    /**
     * Runs on the server for each living, non-player entity entering a level, including entities
     * reloaded with chunks; the cached originals keep repeated joins from stacking.
     */
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof LivingEntity living) || living instanceof Player) return;

        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(living.getType());
        String dimensionId = living.level().dimension().location().toString();
        EntityBalanceStore.EntityProfile entityProfile = EntityBalanceStore.entity(entityId.toString());
        EntityBalanceStore.DimensionProfile dimensionProfile = EntityBalanceStore.dimension(dimensionId);

        // The health fraction is captured before any attribute changes; a non-positive max counts
        // as full health. Example: 10 of 20 gives 0.5, and if max health ends at 30 the entity is
        // set to 15.
        float oldMax = living.getMaxHealth();
        float health = living.getHealth();
        double healthRatio = oldMax <= 0.0F ? 1.0D : Mth.clamp(health / oldMax, 0.0D, 1.0D);

        // Status por entidade (0 a 20): abaixo de 10 reduz 10% do valor original por ponto,
        // acima de 10 aumenta 25% por ponto. Depois aplicam-se os multiplicadores da dimensão.
        applyNewAttribute(living, Attributes.MAX_HEALTH, "max_health", entityProfile.maxHealth, 0.1D, 2048.0D);
        applyNewAttribute(living, Attributes.ATTACK_DAMAGE, "attack_damage", entityProfile.attackDamage, 0.0D, 2048.0D);
        applyNewAttribute(living, Attributes.ARMOR, "armor", entityProfile.armor, 0.0D, 2048.0D);
        applyNewAttribute(living, Attributes.ARMOR_TOUGHNESS, "armor_toughness", entityProfile.armorToughness, 0.0D, 2048.0D);
        applyNewAttribute(living, Attributes.MOVEMENT_SPEED, "movement_speed", entityProfile.movementSpeed, 0.001D, 4.0D);
        applyNewAttribute(living, Attributes.FOLLOW_RANGE, "follow_range", entityProfile.followRange, 1.0D, 2048.0D);
        applyNewAttribute(living, Attributes.KNOCKBACK_RESISTANCE, "knockback_resistance", entityProfile.knockbackResistance, 0.0D, 1.0D);

        // Dimension multipliers are modifiers on top of the rewritten base; attack knockback and
        // interaction range get only this stage, with no per-entity status.
        applyMultiplier(living, Attributes.MAX_HEALTH, "dimension_max_health", dimensionProfile.maxHealth);
        applyMultiplier(living, Attributes.ATTACK_DAMAGE, "dimension_attack_damage", dimensionProfile.attackDamage);
        applyMultiplier(living, Attributes.ARMOR, "dimension_armor", dimensionProfile.armor);
        applyMultiplier(living, Attributes.ARMOR_TOUGHNESS, "dimension_armor_toughness", dimensionProfile.armorToughness);
        applyMultiplier(living, Attributes.MOVEMENT_SPEED, "dimension_movement_speed", dimensionProfile.movementSpeed);
        applyMultiplier(living, Attributes.FOLLOW_RANGE, "dimension_follow_range", dimensionProfile.followRange);
        applyMultiplier(living, Attributes.KNOCKBACK_RESISTANCE, "dimension_knockback_resistance", dimensionProfile.knockbackResistance);
        applyMultiplier(living, Attributes.ATTACK_KNOCKBACK, "dimension_attack_knockback", dimensionProfile.attackKnockback);
        applyMultiplier(living, Attributes.ENTITY_INTERACTION_RANGE, "dimension_entity_range", dimensionProfile.entityRange);

        // Applied after both stages so the saved fraction is taken of the final maximum, modifiers
        // included.
        living.setHealth((float) (living.getMaxHealth() * healthRatio));

        // Equipment is rolled once per entity, then the flag blocks later rolls even if the
        // profile's rules change.
        if (!living.getPersistentData().getBoolean(EQUIPMENT_APPLIED)) {
            applyEquipment(living, entityProfile);
            living.getPersistentData().putBoolean(EQUIPMENT_APPLIED, true);
        }
    }

    /**
     * Expects 15 fields: verb, entity id, seven stats at indices 2 to 8 and six slot rules at 9 to
     * 14; any thrown validation error aborts before setEntity, so nothing is partly saved.
     */
    private void saveMobProfile(ServerPlayer player, String[] parts) {
        if (parts.length < 15 || !validEntityId(parts[1])) {
            player.sendSystemMessage(Component.literal("Dados incompletos do editor de entidade."));
            return;
        }
        try {
            EntityBalanceStore.EntityProfile profile = new EntityBalanceStore.EntityProfile();
            // Each stat is a 0–20 status with 10 as neutral; an empty field becomes null, which
            // restores the original base value on join.
            profile.maxHealth = optional(parts[2], 0.0D, 20.0D, "Vida máxima");
            profile.attackDamage = optional(parts[3], 0.0D, 20.0D, "Dano");
            profile.armor = optional(parts[4], 0.0D, 20.0D, "Armadura");
            profile.armorToughness = optional(parts[5], 0.0D, 20.0D, "Resistência da armadura");
            profile.movementSpeed = optional(parts[6], 0.0D, 20.0D, "Velocidade");
            profile.followRange = optional(parts[7], 0.0D, 20.0D, "Alcance de perseguição");
            profile.knockbackResistance = optional(parts[8], 0.0D, 20.0D, "Resistência a repulsão");
            profile.mainHand = validateRule(parts[9]);
            profile.offHand = validateRule(parts[10]);
            profile.head = validateRule(parts[11]);
            profile.chest = validateRule(parts[12]);
            profile.legs = validateRule(parts[13]);
            profile.feet = validateRule(parts[14]);
            EntityBalanceStore.setEntity(parts[1], profile);
            sendMobEditor(player, parts[1]);
            player.sendSystemMessage(Component.literal("Configuração salva para " + parts[1] + "."));
        } catch (IllegalArgumentException | IllegalStateException exception) {
            player.sendSystemMessage(Component.literal(exception.getMessage()));
        }
    }

    /**
     * Payload order is id, seven stats, six slot rules, mode, name, 16 fields in all; unset stats
     * are shown as 10, the neutral status, so the client always receives a number.
     */
    private void sendMobEditor(ServerPlayer player, String entityId) {
        EntityBalanceStore.EntityProfile profile = EntityBalanceStore.entity(entityId);
        String payload = String.join("\t",
                entityId,
                text(profile.maxHealth, 10.0D),
                text(profile.attackDamage, 10.0D),
                text(profile.armor, 10.0D),
                text(profile.armorToughness, 10.0D),
                text(profile.movementSpeed, 10.0D),
                text(profile.followRange, 10.0D),
                text(profile.knockbackResistance, 10.0D),
                safe(profile.mainHand),
                safe(profile.offHand),
                safe(profile.head),
                safe(profile.chest),
                safe(profile.legs),
                safe(profile.feet),
                safe(player.getPersistentData().getString(SELECTED_MODE_KEY)),
                safe(player.getPersistentData().getString(SELECTED_NAME_KEY))
        );
        PacketDistributor.sendToPlayer(player, new MobManagerOpenPacket("EDIT", payload));
    }

    /**
     * The nine multipliers are sent in the same order that handleDimensionAction reads them back
     * at indices 1 to 9.
     */
    private void sendDimensionEditor(ServerPlayer player) {
        String dimensionId = player.level().dimension().location().toString();
        EntityBalanceStore.DimensionProfile profile = EntityBalanceStore.dimension(dimensionId);
        String payload = String.join("\t",
                decimal(profile.maxHealth), decimal(profile.attackDamage), decimal(profile.armor),
                decimal(profile.armorToughness), decimal(profile.movementSpeed), decimal(profile.followRange),
                decimal(profile.knockbackResistance), decimal(profile.attackKnockback), decimal(profile.entityRange));
        PacketDistributor.sendToPlayer(player, new DimensionManagerOpenPacket(dimensionId, payload));
    }

    /**
     * The result never depends on the current base value, only on the cached original and the
     * status, so repeated calls give the same result. Example: original 20 health at status 14
     * gives 1 + 4 × 0.25 = 2.0, so 40; status 4 gives 1 − 0.6 = 0.4, so 8; status 0 gives 0,
     * lifted to the caller's min.
     */
    private void applyNewAttribute(LivingEntity entity, Holder<Attribute> attribute, String key,
                                   Double configured, double min, double max) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        String originalKey = ORIGINAL_PREFIX + key;
        // The original is cached only on the first call and never refreshed, so later base changes
        // from elsewhere are overwritten on the next join.
        if (!entity.getPersistentData().contains(originalKey)) {
            entity.getPersistentData().putDouble(originalKey, instance.getBaseValue());
        }
        double original = entity.getPersistentData().getDouble(originalKey);
        if (configured == null) {
            instance.setBaseValue(original);
            return;
        }
        // Clamping guards against stored values outside 0–20; status 20 is the maximum, giving 3.5
        // times the original.
        double status = Mth.clamp(configured, 0.0D, 20.0D);
        double multiplier;
        if (status < 10.0D) {
            double reduction = (10.0D - status) * 0.10D;
            multiplier = 1.0D - reduction;
        } else if (status > 10.0D) {
            double bonus = (status - 10.0D) * 0.25D;
            multiplier = 1.0D + bonus;
        } else {
            multiplier = 1.0D;
        }
        double newValue = original * multiplier;
        // The caller's bounds keep results legal per attribute, e.g. health never below 0.1, speed
        // in 0.001–4, knockback resistance in 0–1.
        instance.setBaseValue(Mth.clamp(newValue, min, max));
    }

    /**
     * Each attribute has one fixed modifier id that is removed first, so re-applying replaces
     * instead of stacking. ADD_MULTIPLIED_BASE adds base × amount, so amount is m − 1: m 1.5 adds
     * half the base, m 0.05 removes 95%.
     */
    private void applyMultiplier(LivingEntity entity, Holder<Attribute> attribute, String idPath, double multiplier) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("themod", "entity_manager/" + idPath);
        instance.removeModifier(id);
        double amount = Mth.clamp(multiplier, 0.05D, 100.0D) - 1.0D;
        // A multiplier of 1 leaves no modifier at all; the tolerance keeps floating noise from
        // adding a no-op one.
        if (Math.abs(amount) > 0.000001D) {
            instance.addOrReplacePermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    private void applyEquipment(LivingEntity entity, EntityBalanceStore.EntityProfile profile) {
        applySlot(entity, EquipmentSlot.MAINHAND, profile.mainHand);
        applySlot(entity, EquipmentSlot.OFFHAND, profile.offHand);
        applySlot(entity, EquipmentSlot.HEAD, profile.head);
        applySlot(entity, EquipmentSlot.CHEST, profile.chest);
        applySlot(entity, EquipmentSlot.LEGS, profile.legs);
        applySlot(entity, EquipmentSlot.FEET, profile.feet);
    }

    /**
     * With "10%minecraft:iron_sword,30%minecraft:diamond_sword" the roll in [0,100) picks iron
     * below 10, diamond from 10 to 40, and otherwise clears the slot. A non-empty rule can
     * therefore strip default gear, while an empty rule leaves the slot as it was.
     */
    private void applySlot(LivingEntity entity, EquipmentSlot slot, String rawRule) {
        String rule = safe(rawRule).trim();
        if (rule.isEmpty()) return;
        double roll = entity.getRandom().nextDouble() * 100.0D;
        double cumulative = 0.0D;
        for (String entry : rule.split(",")) {
            WeightedItem weighted = parseWeightedItem(entry);
            cumulative += weighted.chance;
            if (roll < cumulative) {
                // Ids were checked against the item registry when the rule was saved, and
                // parseWeightedItem checks them again here.
                Item item = BuiltInRegistries.ITEM.get(weighted.itemId);
                entity.setItemSlot(slot, new ItemStack(item));
                return;
            }
        }
        entity.setItemSlot(slot, ItemStack.EMPTY);
    }

    /**
     * Tabs and line breaks become spaces so a rule cannot split the tab-joined payload. Each entry
     * is parsed to check format, range and item, and the sum may reach 100 with a small tolerance,
     * e.g. 33.3 + 33.3 + 33.4. The cleaned text is returned as typed, not rebuilt.
     */
    private String validateRule(String raw) {
        String rule = safe(raw).replace('\n', ' ').replace('\r', ' ').replace('\t', ' ').trim();
        if (rule.isEmpty()) return "";
        double total = 0.0D;
        for (String entry : rule.split(",")) {
            WeightedItem weighted = parseWeightedItem(entry);
            total += weighted.chance;
        }
        if (total > 100.0001D) {
            throw new IllegalArgumentException("A soma das chances de um slot não pode passar de 100%.");
        }
        return rule;
    }

    private WeightedItem parseWeightedItem(String raw) {
        String entry = raw.trim();
        int separator = entry.indexOf('%');
        // The first '%' needs at least one character on each side, so "%minecraft:stone" and "10%"
        // are both rejected.
        if (separator <= 0 || separator >= entry.length() - 1) {
            throw new IllegalArgumentException("Use o formato 10%minecraft:iron_sword,30%minecraft:diamond_sword.");
        }
        double chance;
        try {
            chance = Double.parseDouble(entry.substring(0, separator).trim().replace(',', '.'));
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Chance inválida em: " + entry);
        }
        // Each chance is checked alone here; validateRule checks the slot's total.
        if (chance < 0.0D || chance > 100.0D) {
            throw new IllegalArgumentException("Cada chance deve ficar entre 0% e 100%.");
        }
        ResourceLocation itemId = ResourceLocation.tryParse(entry.substring(separator + 1).trim());
        if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
            throw new IllegalArgumentException("Item não registrado: " + entry.substring(separator + 1).trim());
        }
        return new WeightedItem(chance, itemId);
    }

    private boolean validEntityId(String raw) {
        ResourceLocation id = ResourceLocation.tryParse(raw);
        return id != null
                && BuiltInRegistries.ENTITY_TYPE.containsKey(id)
                && !"minecraft:player".equals(id.toString());
    }

    public static boolean hasPermission(ServerPlayer player) {
        // Operator level 2 is required; on denial the player is told here, so callers just return.
        if (player.hasPermissions(2)) return true;
        player.sendSystemMessage(Component.literal("Você precisa de permissão de operador para usar este editor."));
        return false;
    }

    /**
     * Empty input yields null ("unset") instead of an error; a comma is accepted as the decimal
     * separator, so "12,5" becomes 12.5. NaN and Infinity parse successfully, so they are rejected
     * by the finiteness check.
     */
    private Double optional(String raw, double min, double max, String label) {
        String value = safe(raw).trim().replace(',', '.');
        if (value.isEmpty()) return null;
        try {
            double parsed = Double.parseDouble(value);
            if (!Double.isFinite(parsed) || parsed < min || parsed > max) {
                throw new IllegalArgumentException(label + " deve ficar entre " + min + " e " + max + ".");
            }
            return parsed;
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException(label + " possui um número inválido.");
        }
    }

    /**
     * Unlike optional, empty input is not allowed, because "" fails to parse; the 0.05–100 range
     * matches the clamp in applyMultiplier.
     */
    private double multiplier(String raw) {
        String value = safe(raw).trim().replace(',', '.');
        try {
            double parsed = Double.parseDouble(value);
            if (!Double.isFinite(parsed) || parsed < 0.05D || parsed > 100.0D) {
                throw new IllegalArgumentException("Multiplicadores devem ficar entre 0.05 e 100.");
            }
            return parsed;
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Há um multiplicador inválido.");
        }
    }

    private static String text(Double value, double defaultValue) {
        return value == null ? decimal(defaultValue) : decimal(value);
    }

    /**
     * Four decimals in the root locale, always with a dot, then trailing zeros and a bare dot are
     * trimmed: 1.5 gives "1.5000", then "1.5"; 2 gives "2.0000", then "2.", then "2".
     */
    private static String decimal(double value) {
        return String.format(Locale.ROOT, "%.4f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * One parsed entry of a slot rule: a percentage chance from 0 to 100 and a registered item id.
     */
    private record WeightedItem(double chance, ResourceLocation itemId) {}
}
