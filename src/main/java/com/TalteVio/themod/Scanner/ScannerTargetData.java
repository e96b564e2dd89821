/*
 * An immutable snapshot of one scan, used both on the server and for the client's display.
 */
package com.TalteVio.themod.Scanner;

public record ScannerTargetData(
        boolean hasTarget,
        boolean showDetailedStats,
        String name,
        String typeId,
        String rank,
        int level,
        int strength,
        int dexterity,
        int health,
        int defense,
        int stamina,
        int intelligence,
        int currentHealth,
        int maxHealth
) {
    /**
     * Stands for "nothing to show": a miss, a missing scanner or an expired display.
     */
    public static final ScannerTargetData EMPTY = new ScannerTargetData(false, false, "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0);
}
