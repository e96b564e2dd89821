package com.TalteVio.themod.Npc;

/**
 * Item ids for the six equipment slots, such as "minecraft:iron_sword". A blank id leaves the
 * slot empty.
 */
public record NpcEquipment(String head, String body, String legs, String feet, String hand, String offHand) {

    public static final NpcEquipment EMPTY = new NpcEquipment("", "", "", "", "", "");

    /**
     * Every id is non-null, trimmed and cut to 256 characters, the cap NpcPacketCodec writes it
     * with. Callers can test a slot with isBlank() directly.
     */
    public NpcEquipment {
        head = clean(head);
        body = clean(body);
        legs = clean(legs);
        feet = clean(feet);
        hand = clean(hand);
        offHand = clean(offHand);
    }

    private static String clean(String value) {
        String trimmed = value == null ? "" : value.trim();
        return trimmed.length() <= 256 ? trimmed : trimmed.substring(0, 256);
    }
}
