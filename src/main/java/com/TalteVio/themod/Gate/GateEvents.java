/*
 * Drives gate travel once per server tick. After advancing GateAlertManager, it walks every online
 * player and counts down a teleport cooldown kept in the player's persistent data. Players near an
 * active gate get nausea and a particle trail. Every fourth tick of a player's own counter, if the
 * cooldown is zero, a player overlapping a named, active gate whose connected name resolves to
 * another live active gate is moved to that gate's exit, with a sound at both ends. Name lookup
 * scans every entity in every loaded level, and a variant limited to one level and a radius is
 * also offered.
 */
package com.TalteVio.themod.Gate;

import com.TalteVio.themod.ModSounds;
import com.TalteVio.themod.NbtCompat;

import java.util.Comparator;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3f;

public class GateEvents {
    /**
     * The cooldown is stored under this key in the player's persistent data; the getter, the
     * countdown and the setter must all use it.
     */
    private static final String TELEPORT_COOLDOWN_KEY = "themod_gate_teleport_cooldown";
    /**
     * The counter drops by one per tick, so a cooldown of 40 reaches zero 40 ticks after a
     * teleport; the next hop then also waits for the player's tickCount to be a multiple of 4.
     */
    private static final int TELEPORT_COOLDOWN_TICKS = 40;
    /**
     * This is half the side of the cube searched by findGateByNameNear, so the box is 1024 blocks
     * across and not a sphere.
     */
    private static final double SEARCH_RADIUS = 512.0;
    /**
     * findNearbyActiveGate tests squared distance against this radius, so the aura range is a true
     * sphere of 5 blocks (distanceSq up to 25).
     */
    private static final double GATE_AURA_RADIUS = 5.0;

    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null) {
            return;
        }

        GateAlertManager.tick(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The countdown runs before the check below, so a cooldown of 1 becomes 0 and allows a
            // teleport in this same tick.
            tickCooldown(player);
            GateEntity nearbyGate = findNearbyActiveGate(player, GATE_AURA_RADIUS);
            if (nearbyGate != null) {
                applyGateAura(player, nearbyGate);
            }

            // Teleport checks run only when the player's own tickCount is divisible by 4, which
            // cuts the cost of the entity queries to a quarter.
            if (gateCooldown(player) > 0 || player.tickCount % 4 != 0) {
                continue;
            }

            GateEntity gate = findTouchedGate(player);
            // findTouchedGate already requires a non-blank own name; here the gate must also be
            // active and name a destination.
            if (gate == null || !gate.isActive() || gate.getConnectedNameId().isBlank()) {
                continue;
            }

            // The entry gate is excluded, so a gate connected to its own name reaches only another
            // gate with that name, or nothing.
            GateEntity destination = findGateByName(server, gate.getConnectedNameId(), gate);
            if (destination == null || !destination.isActive()) {
                continue;
            }

            ServerLevel entryLevel = (ServerLevel) player.level();
            entryLevel.playSound(null, gate.blockPosition(), ModSounds.GATE_TRANSPORT.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
            Vec3 exit = destination.exitPosition();
            // findGateByName searches every level, so the destination can be in another dimension;
            // teleportTo is given that gate's level.
            ServerLevel targetLevel = destination.level() instanceof ServerLevel serverLevel ? serverLevel : entryLevel;
            player.teleportTo(targetLevel, exit.x, exit.y, exit.z, destination.getYRot(), player.getXRot());
            // Clearing velocity stops the player's incoming momentum from carrying them away from
            // the exit point.
            player.setDeltaMovement(Vec3.ZERO);
            targetLevel.playSound(null, destination.blockPosition(), ModSounds.GATE_TRANSPORT.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
            // Without this, a player still touching a named gate at the exit could be sent on
            // again at the next fourth-tick check.
            setGateCooldown(player, TELEPORT_COOLDOWN_TICKS);
        }
    }

    /**
     * The box query gathers candidates, the squared-distance filter trims them to a sphere, and
     * the closest is returned; null when none qualifies.
     */
    private static GateEntity findNearbyActiveGate(ServerPlayer player, double radius) {
        final Vec3 center = player.position();
        return player.level().getEntitiesOfClass(
                        GateEntity.class,
                        new AABB(center, center).inflate(radius),
                        gate -> gate.isAlive()
                                && gate.isActive()
                                && gate.distanceToSqr(player) <= radius * radius
                ).stream()
                .min(Comparator.comparingDouble(gate -> gate.distanceToSqr(player)))
                .orElse(null);
    }

    /**
     * The 40-tick nausea is renewed every tick while in range, so it fades about two seconds after
     * leaving. Particles are drawn every fourth tick, and only this player is passed to
     * sendParticles.
     */
    private static void applyGateAura(ServerPlayer player, GateEntity gate) {
        player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 40, 0, true, false, false));

        if (!(player.level() instanceof ServerLevel level) || player.tickCount % 4 != 0) {
            return;
        }

        // A gate with rotation at 90 or more lies flat, as in the renderer, so the beam starts
        // just above its base; otherwise it starts at half its scaled height.
        final Vec3 origin = gate.position().add(0.0, gate.getGateRotation() >= 90.0f ? 0.15 : gate.getGateSize() * 0.5, 0.0);
        final Vec3 target = player.getEyePosition().subtract(0.0, 0.25, 0.0);
        final Vec3 delta = target.subtract(origin);
        final Vector3f color = particleColor(gate.getVariant());
        final DustParticleOptions particle = new DustParticleOptions(color, 0.75f);
        // There is one particle per third of a block, with at least 4: a 5-block gap gives
        // ceil(15) = 15 steps. The loop starts at 1, so the origin is skipped and the last
        // particle sits on the target.
        final int steps = Math.max(4, (int) Math.ceil(delta.length() * 3.0));

        for (int i = 1; i <= steps; i++) {
            double progress = i / (double) steps;
            Vec3 point = origin.add(delta.scale(progress));
            level.sendParticles(
                    player,
                    particle,
                    false,
                    point.x,
                    point.y,
                    point.z,
                    1,
                    0.015,
                    0.015,
                    0.015,
                    0.0
            );
        }
    }

    /**
     * Gives dust colour components in 0..1; the switch covers all five variants, so it needs no
     * default.
     */
    private static Vector3f particleColor(GateVariant variant) {
        return switch (variant) {
            case BLUE -> new Vector3f(0.20f, 0.45f, 1.00f);
            case GREEN -> new Vector3f(0.20f, 0.95f, 0.35f);
            case RED -> new Vector3f(1.00f, 0.18f, 0.12f);
            case PURPLE -> new Vector3f(0.72f, 0.24f, 1.00f);
            case BLACK -> new Vector3f(0.20f, 0.20f, 0.24f);
        };
    }

    /**
     * The box grown by 1 gathers candidates and an exact bounding-box intersection decides. If
     * several gates overlap, the first one the query returns is used, not the nearest.
     */
    private static GateEntity findTouchedGate(ServerPlayer player) {
        return player.level().getEntitiesOfClass(GateEntity.class, player.getBoundingBox().inflate(1.0D),
                gate -> gate.isAlive()
                        && !gate.getNameId().isBlank()
                        && gate.getBoundingBox().intersects(player.getBoundingBox()))
                .stream()
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns the first live, non-excluded gate with this name inside the cube around center, in
     * this level only; a null or blank name gives null.
     */
    public static GateEntity findGateByNameNear(ServerLevel level, Vec3 center, String nameId, GateEntity excluded) {
        if (nameId == null || nameId.isBlank()) {
            return null;
        }

        return level.getEntitiesOfClass(GateEntity.class, new AABB(center, center).inflate(SEARCH_RADIUS),
                        gate -> gate.isAlive() && gate != excluded && nameId.equals(gate.getNameId()))
                .stream()
                .findFirst()
                .orElse(null);
    }

    /**
     * The level is used only to reach the server, so the search still covers all levels.
     */
    public static GateEntity findGateByName(ServerLevel level, String nameId, GateEntity excluded) {
        if (level == null) {
            return null;
        }
        return findGateByName(level.getServer(), nameId, excluded);
    }

    /**
     * Scans every entity of every level and returns the first match in iteration order, so with
     * duplicate names the choice is not fixed. This cost is paid on each teleport attempt.
     */
    public static GateEntity findGateByName(MinecraftServer server, String nameId, GateEntity excluded) {
        if (server == null) {
            return null;
        }
        if (nameId == null || nameId.isBlank()) {
            return null;
        }

        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof GateEntity gate
                        && gate.isAlive()
                        && gate != excluded
                        && nameId.equals(gate.getNameId())) {
                    return gate;
                }
            }
        }
        return null;
    }

    private static void tickCooldown(ServerPlayer player) {
        final int cooldown = gateCooldown(player);
        if (cooldown > 0) {
            // The count stops at zero; a missing key reads as 0 through the getter's default.
            player.getPersistentData().putInt(TELEPORT_COOLDOWN_KEY, cooldown - 1);
        }
    }

    private static int gateCooldown(ServerPlayer player) {
        return NbtCompat.getInt(player.getPersistentData(), TELEPORT_COOLDOWN_KEY, 0);
    }

    private static void setGateCooldown(ServerPlayer player, int ticks) {
        // Negative values are clamped to 0, so the counter never goes below zero.
        player.getPersistentData().putInt(TELEPORT_COOLDOWN_KEY, Math.max(0, ticks));
    }
}
