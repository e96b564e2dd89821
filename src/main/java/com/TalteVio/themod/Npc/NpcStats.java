/*
 * Holds six NPC attributes, each clamped into 1 to 100 on construction, so 0 becomes 1 and 250
 * becomes 100. DEFAULT sets all six to 10.
 */
package com.TalteVio.themod.Npc;

public record NpcStats(int strength, int dexterity, int health, int defense, int stamina, int intelligence) {
    public static final NpcStats DEFAULT = new NpcStats(10, 10, 10, 10, 10, 10);

    public NpcStats {
        strength = clamp(strength);
        dexterity = clamp(dexterity);
        health = clamp(health);
        defense = clamp(defense);
        stamina = clamp(stamina);
        intelligence = clamp(intelligence);
    }

    private static int clamp(int value) {
        return Math.max(1, Math.min(100, value));
    }
}
