package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Gate.GateEntity;
import com.TalteVio.themod.Gate.GateEvents;
import com.TalteVio.themod.Gate.GateVariant;
import com.TalteVio.themod.Goblin.ModEntities;
import com.TalteVio.themod.World.ModDimensions;

import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/**
 * Gates set up with the operator command, as a player does from the start: a player who touches
 * a linked, active gate arrives in front of the gate it names.
 */
class GateTest {
    private static final String TRANSPORT_SOUND = "(som: themod:gate_transport)";

    /**
     * Gate walk_a stands in the overworld facing +z, walk_b on the Void lobby facing -z; walking
     * north into walk_b lands the player 1.5 blocks in front of walk_a.
     */
    @Test
    void walkingIntoALinkedGateArrivesAtTheOtherOneInAnotherDimension() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.run("/tp -3 64 0.5", "/gate create blue walk_a", "/gate link walk_a walk_b");
        player.teleportTo(TestWorld.host().server().getLevel(ModDimensions.VOID), 3.0D, 65.0D, 0.5D, 180.0F, 0.0F);
        TestWorld.run("/gate create red walk_b", "/tp 3 65 4", "/gate link walk_b walk_a");

        List<String> output = TestWorld.run("press W", "tick 20", "release W");

        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertEquals(-3.0D, player.getX(), 1.0E-6D);
        assertTrue(player.getZ() >= 2.0D && player.getZ() < 4.0D, "z " + player.getZ());
        assertEquals(2, Collections.frequency(output, TRANSPORT_SOUND), output.toString());
        assertTrue(player.hasEffect(MobEffects.CONFUSION));
        assertTrue(player.getPersistentData().getInt("themod_gate_teleport_cooldown") > 30);
    }

    /**
     * Both ends must be active and the entry gate linked; after a trip the player stays put for
     * the cooldown; a bigger gate is touched from farther away.
     */
    @Test
    void gatesSendOnlyWhenLinkedBothActiveAndTheCooldownIsOver() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.run("/tp -3 64 0.5", "/gate create green rule_a", "/tp 3 64 0.5", "look 180", "/gate create black rule_b",
                "/gate link rule_a rule_b", "tick 4");
        assertAt(player, 3.0D, 0.5D); // rule_b has no connected name

        TestWorld.run("/gate active rule_a false", "/tp -3 64 0.5");
        player.getActiveEffectsMap().clear();
        TestWorld.run("tick 4");
        assertAt(player, -3.0D, 0.5D);
        assertFalse(player.hasEffect(MobEffects.CONFUSION)); // an inactive gate has no aura

        TestWorld.run("/gate active rule_b false", "/gate active rule_a true", "tick 4");
        assertAt(player, -3.0D, 0.5D);
        assertTrue(player.hasEffect(MobEffects.CONFUSION));

        TestWorld.run("/gate active rule_b true", "tick 4");
        assertAt(player, 3.0D, -1.0D);
        TestWorld.run("/tp -3 64 2.2", "/gate size rule_a 3", "tick 30");
        assertAt(player, -3.0D, 2.2D); // still cooling down
        TestWorld.run("tick 12");
        assertAt(player, 3.0D, -1.0D);
    }

    @Test
    void aGateKeepsItsSetupThroughSaveAndLoad() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.run("/gate create purple saved_a", "/gate link saved_a saved_b", "/gate size saved_a 2.5",
                "/gate rotation saved_a 90", "/gate active saved_a false");
        GateEntity gate = GateEvents.findGateByName(player.serverLevel(), "saved_a", null);

        GateEntity loaded = new GateEntity(ModEntities.GATE.get(), player.level());
        loaded.load(gate.saveWithoutId(new CompoundTag()));

        assertEquals("saved_a", loaded.getNameId());
        assertEquals("saved_b", loaded.getConnectedNameId());
        assertFalse(loaded.isActive());
        assertSame(GateVariant.PURPLE, loaded.getVariant());
        assertEquals(90.0F, loaded.getGateRotation());
        assertEquals(2.5F, loaded.getBbWidth());
        assertEquals(gate.exitPosition(), loaded.exitPosition());
    }

    /**
     * Every player is told once when a named gate opens and once when it closes, with the hunt
     * sounds: when it is created, set inactive, set active again and removed, and not in between.
     */
    @Test
    void openingAndClosingAGateAlertsThePlayersOnce() {
        TestWorld.resetPlayer();
        String where = " em minecraft:overworld (0, 64, 0).";
        assertEquals(List.of("Portão alert_a criado.", "Alerta: Green Gate \"alert_a\" abriu" + where, "(som: themod:hunt_start)"),
                TestWorld.run("/gate create green alert_a"));
        assertEquals(List.of(), TestWorld.run("tick 5"));
        assertEquals(List.of("Portão alert_a atualizado.", "Alerta: Green Gate \"alert_a\" fechou" + where, "(som: themod:hunt_complete)"),
                TestWorld.run("/gate active alert_a false"));
        assertEquals(List.of("Portão alert_a atualizado."), TestWorld.run("/gate size alert_a 2"));
        assertEquals(List.of("Portão alert_a atualizado.", "Alerta: Green Gate \"alert_a\" abriu" + where, "(som: themod:hunt_start)"),
                TestWorld.run("/gate active alert_a true"));
        assertEquals(List.of("Portão alert_a removido.", "Alerta: Green Gate \"alert_a\" fechou" + where, "(som: themod:hunt_complete)"),
                TestWorld.run("/gate remove alert_a"));
    }

    private static void assertAt(ServerPlayer player, double x, double z) {
        assertEquals(x, player.getX(), 1.0E-6D, "x");
        assertEquals(z, player.getZ(), 1.0E-6D, "z");
    }
}
