package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The scanner overlay beyond the goblin GoblinTest reads: shown only while the scanner is held,
 * name and health alone for a mob without stats, and gone soon after the player looks away.
 */
class ScannerTest {
    @Test
    void theOverlayFollowsTheHeldScannerAndTheLookedAtMob() {
        TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        assertFalse(hud(TestWorld.run("summon minecraft:cow", "tick 6", "screen")).contains("HP: 10/10"));

        List<String> shown = hud(TestWorld.run("give themod:scanner", "tick 2", "screen"));
        assertTrue(shown.contains("entity.minecraft.cow") && shown.contains("HP: 10/10"), shown.toString());
        assertFalse(shown.stream().anyMatch(line -> line.startsWith("Forca")), shown.toString());

        assertFalse(hud(TestWorld.run("look 180", "tick 12", "screen")).contains("HP: 10/10"));
    }

    /** The HUD lines of a "screen" printout, without their prefix. */
    private static List<String> hud(List<String> output) {
        return output.stream().filter(line -> line.startsWith("  hud: ")).map(line -> line.substring(7)).toList();
    }
}
