/*
 * Handles the empty scan request on the server. If the sender holds a scanner in either hand, the
 * handler casts a 14-block ray from the player's eyes. It builds a ScannerTargetData for the
 * nearest living entity the ray hits, with fields chosen by whether that entity is a goblin, a
 * player, a registered NPC or anything else. It then returns that data to the same player as a
 * ScannerTargetSyncPacket. Every path that gets past the player check sends a reply, an empty one
 * when there is no scanner or no hit.
 */
package com.TalteVio.themod.Scanner;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Goblin.GoblinEntity;
import com.TalteVio.themod.ModItems;
import com.TalteVio.themod.Npc.NpcData;
import com.TalteVio.themod.Npc.NpcEntity;
import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.Holder;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ScannerScanRequestPacket() implements CustomPacketPayload {
    public static final Type<ScannerScanRequestPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "scanner_scan_request"));

    /**
     * The request has no fields, so the unit codec writes no bytes and decodes to this one shared
     * instance.
     */
    public static final StreamCodec<ByteBuf, ScannerScanRequestPacket> STREAM_CODEC = StreamCodec.unit(new ScannerScanRequestPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleServer(ScannerScanRequestPacket packet, IPayloadContext context) {
        // The work is queued onto the main thread, where the player's items and the world's
        // entities are read.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // Without a scanner an EMPTY result is still sent, so the client drops its display at
            // once rather than waiting for the 10-tick expiry.
            if (!player.getMainHandItem().is(ModItems.SCANNER.get()) && !player.getOffhandItem().is(ModItems.SCANNER.get())) {
                PacketDistributor.sendToPlayer(player, fromData(ScannerTargetData.EMPTY));
                return;
            }

            PacketDistributor.sendToPlayer(player, fromData(scanTarget(player)));
        });
    }

    private static ScannerTargetData scanTarget(ServerPlayer player) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getLookAngle().scale(14.0D));
        // Only entities inside this box are tested: the player's box stretched 14 blocks along the
        // look direction, then grown by 1.5 on every side so targets close to the ray are
        // included.
        AABB searchBox = player.getBoundingBox().expandTowards(player.getLookAngle().scale(14.0D)).inflate(1.5D);
        // The last argument is the squared reach (196, that is 14 × 14); the filter skips the
        // scanning player and dead entities, and the nearest remaining hit is returned.
        EntityHitResult hitResult = ProjectileUtil.getEntityHitResult(
                player,
                start,
                end,
                searchBox,
                entity -> entity != player && entity.isAlive(),
                14.0D * 14.0D
        );

        // A hit on an entity that is not a LivingEntity gives the same empty result as no hit.
        if (hitResult == null || !(hitResult.getEntity() instanceof LivingEntity target)) {
            return ScannerTargetData.EMPTY;
        }

        // Goblins report their own stat getters with a fixed rank of "E". typeId is left empty in
        // every branch.
        if (target instanceof GoblinEntity goblin) {
            return new ScannerTargetData(
                    true,
                    true,
                    goblin.getName().getString(),
                    "",
                    "E",
                    goblin.goblinLevel(),
                    goblin.goblinStrength(),
                    goblin.goblinDexterity(),
                    goblin.goblinHealth(),
                    goblin.goblinDefense(),
                    goblin.goblinStamina(),
                    goblin.goblinIntelligence(),
                    (int) Math.ceil(goblin.getHealth()),
                    (int) Math.ceil(goblin.getMaxHealth())
            );
        }

        if (target instanceof Player scannedPlayer) {
            // Players' stats come from their stored profile, with the rank enum's constant name as
            // the rank text.
            PlayerProfileData profile = Themod.PROFILE_SERVICE.read(scannedPlayer);
            return new ScannerTargetData(
                    true,
                    true,
                    scannedPlayer.getName().getString(),
                    "",
                    profile.rank().name(),
                    profile.level(),
                    profile.strength(),
                    profile.dexterity(),
                    profile.health(),
                    profile.defense(),
                    profile.stamina(),
                    profile.intelligence(),
                    (int) Math.ceil(scannedPlayer.getHealth()),
                    (int) Math.ceil(scannedPlayer.getMaxHealth())
            );
        }

        // Both tests must pass. An NpcEntity that the service does not report as an NPC falls
        // through to the generic branch with no detailed stats.
        if (target instanceof NpcEntity npc && Themod.NPC_SERVICE.isNpc(npc)) {
            NpcData data = Themod.NPC_SERVICE.read(npc);
            // NPC stats are derived from attributes through readScaled. For example, a movement
            // speed of 0.25 gives 25 − 15 = 10 dexterity, a follow range of 32 gives 32 − 16 = 16
            // intelligence, and a max health of 20 gives 10 health. Level is always 0 and stamina
            // comes from the NPC data.
            return new ScannerTargetData(
                    true,
                    true,
                    npc.getName().getString(),
                    "",
                    data.occupation(),
                    0,
                    readScaled(npc, Attributes.ATTACK_DAMAGE, 2.2222222222222223D),
                    Math.max(0, readScaled(npc, Attributes.MOVEMENT_SPEED, 100.0D) - 15),
                    readScaled(npc, Attributes.MAX_HEALTH, 0.5D),
                    readScaled(npc, Attributes.ARMOR, 4.0D / 3.0D),
                    data.stats().stamina(),
                    Math.max(0, readScaled(npc, Attributes.FOLLOW_RANGE, 1.0D) - 16),
                    (int) Math.ceil(npc.getHealth()),
                    (int) Math.ceil(npc.getMaxHealth())
            );
        }

        // Any other living entity shows only its name and health; showDetailedStats is false and
        // every stat is 0.
        return new ScannerTargetData(
                true,
                false,
                target.getName().getString(),
                "",
                "",
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                (int) Math.ceil(target.getHealth()),
                (int) Math.ceil(target.getMaxHealth())
        );
    }

    /**
     * A missing attribute yields 0. Otherwise the value is scaled and rounded to the nearest
     * integer, so an armor of 3 × 4/3 gives 4.
     */
    private static int readScaled(LivingEntity entity, Holder<Attribute> attribute, double scale) {
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance == null ? 0 : (int) Math.round(instance.getValue() * scale);
    }

    /**
     * Copies the data field by field into the network record; the argument order must match the
     * packet's component order.
     */
    private static ScannerTargetSyncPacket fromData(ScannerTargetData data) {
        return new ScannerTargetSyncPacket(
                data.hasTarget(),
                data.showDetailedStats(),
                data.name(),
                data.typeId(),
                data.rank(),
                data.level(),
                data.strength(),
                data.dexterity(),
                data.health(),
                data.defense(),
                data.stamina(),
                data.intelligence(),
                data.currentHealth(),
                data.maxHealth()
        );
    }
}
