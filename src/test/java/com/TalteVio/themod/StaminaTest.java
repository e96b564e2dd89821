package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Profile.AllocateProfileStatPacket;
import com.TalteVio.themod.Profile.StaminaClientState;
import com.TalteVio.themod.Profile.UseStaminaAbilityPacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The stamina abilities as the player uses them: key R while sprinting dashes, holding R while
 * standing charges a leap, and the HUD bar shows what the server synced. Then the cost, cooldown,
 * regeneration and max rules of PlayerStaminaService.
 */
class StaminaTest {
    private static final int DASH = UseStaminaAbilityPacket.ACTION_DASH;
    private static final int LEAP = UseStaminaAbilityPacket.ACTION_LEAP;

    @Test
    void keyRDashesWhileSprintingAndChargesALeapWhileStanding() {
        TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        // Guerreiro has class stamina 7, so the max is 100 + 7.
        assertEquals(107, StaminaClientState.maxStamina());

        TestWorld.run("press W", "press CTRL", "tick 5");
        Vec3 start = TestWorld.host().player().position();
        List<String> dash = TestWorld.run("key R", "release W", "release CTRL");
        assertTrue(dash.contains("(som: themod:dash)"), dash.toString());
        // Sprinting alone covers about 0.8 blocks in these ticks; the dash adds 1.2 + 0.66.
        assertTrue(TestWorld.host().player().position().subtract(start).horizontalDistance() > 1.5D);
        assertEquals(87, StaminaClientState.currentStamina());
        assertTrue(TestWorld.run("screen").contains("  hud: 87/107"));

        // Standing still for 85 ticks charges stage two; the release sends the leap.
        TestWorld.run("tick 20");
        double startY = TestWorld.host().player().getY();
        TestWorld.run("hold R 85", "tick 3");
        // The charge refilled the bar (107); stage two costs 50.
        assertEquals(57, StaminaClientState.currentStamina());
        assertTrue(TestWorld.host().player().getY() > startY + 2.0D);
    }

    @Test
    void abilitiesPayTheWholeCostOutsideTheCooldown() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        assertEquals(87, use(player, DASH, 0));
        // The dash and the leap share one 20-tick cooldown.
        assertEquals(87, use(player, DASH, 0));
        assertEquals(87, use(player, LEAP, 80));
        TestWorld.host().tick(20);

        // Below 40 ticks of charge no leap; 40 to 79 is stage one, 80 or more stage two.
        player.setDeltaMovement(Vec3.ZERO);
        assertEquals(87, use(player, LEAP, 39));
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        assertEquals(62, use(player, LEAP, 79));
        assertEquals(0.8D, player.getDeltaMovement().y);
        TestWorld.host().tick(20);
        assertEquals(12, use(player, LEAP, 80));
        assertEquals(1.2D, player.getDeltaMovement().y);
        TestWorld.host().tick(20);

        // Too little stamina: nothing is paid, nothing moves, no sound, and no cooldown starts.
        TestWorld.host().newOutput();
        player.setDeltaMovement(Vec3.ZERO);
        assertEquals(12, use(player, DASH, 0));
        assertEquals(12, use(player, LEAP, 40));
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        assertTrue(TestWorld.host().newOutput().isEmpty());
        // Exactly the cost is enough.
        player.getPersistentData().putInt("themod_stamina", 20);
        assertEquals(0, use(player, DASH, 0));

        // Death keeps the spent stamina instead of refilling it.
        TestWorld.run("/kill");
        assertTrue(stamina(TestWorld.host().player()) < 5);
    }

    @Test
    void staminaRegeneratesAfterRestUpToAMaxThatGrowsWithTheStat() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        assertEquals(87, use(player, DASH, 0));
        // 20 ticks of rest, then one point every 2 ticks.
        TestWorld.host().tick(20);
        assertEquals(87, stamina(player));
        TestWorld.host().tick(4);
        assertEquals(89, stamina(player));
        // A right-click is exertion too: another 20 ticks without regeneration.
        TestWorld.run("use");
        TestWorld.host().tick(19);
        assertEquals(89, stamina(player));
        TestWorld.host().tick(2);
        assertEquals(90, stamina(player));
        TestWorld.host().tick(60);
        assertEquals(107, stamina(player));
        assertEquals(107, StaminaClientState.currentStamina());

        // A point spent on the stamina stat raises the max by one, and regeneration fills it.
        TestWorld.sendToServer(new AllocateProfileStatPacket("stamina"));
        TestWorld.host().tick(2);
        assertEquals(108, StaminaClientState.maxStamina());
        assertEquals(108, StaminaClientState.currentStamina());
    }

    @Test
    void onlyTheLandingThatEndsALeapIsSpared() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        float health = player.getHealth();
        use(player, LEAP, 80);
        TestWorld.host().tick(30);
        assertTrue(player.onGround());
        assertEquals(health, player.getHealth());
        // Still inside the 60-tick window, but the grace was used up by that landing.
        TestWorld.run("/tp 0.5 74 0.5", "tick 30");
        assertTrue(player.getHealth() < health);
    }

    @Test
    void aRaisedShieldParriesAHitForItsCost() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        List<String> seen = TestWorld.run("give minecraft:shield", "use", "tick 5", "summon minecraft:zombie", "tick 12");
        assertTrue(seen.contains("(som: themod:parry)"), seen.toString());
        assertEquals(player.getMaxHealth(), player.getHealth());
        assertEquals(97, stamina(player));
    }

    /** Sends the ability request as the client does and returns the server's stamina at once. */
    private static int use(ServerPlayer player, int action, int chargeTicks) {
        TestWorld.sendToServer(new UseStaminaAbilityPacket(action, chargeTicks));
        return stamina(player);
    }

    private static int stamina(ServerPlayer player) {
        return NbtCompat.getInt(player.getPersistentData(), "themod_stamina", -1);
    }
}
