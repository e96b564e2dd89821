/*
 * Checks that race passives and Mago spell bonuses follow whichever profile the server last saved.
 * Each step saves a profile by packet or createCharacter, then ticks so the player tick reapplies
 * modifiers before any attribute is read. Cooldowns are read by posting Iron's Spells'
 * pre-cooldown event for a throwaway fire-school spell.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.TalteVio.themod.Profile.SavePlayerProfilePacket;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/**
 * Race passives as the player tick applies them, and a Mago's Iron's Spells bonuses through the
 * spell attributes and the cooldown event that Iron's Spells fires.
 */
class RacePassiveAndSpellsTest {
    /**
     * The passive's attack damage modifier is looked up by this id; its absence means the demon
     * passive is off.
     */
    private static final ResourceLocation DEMON_ATTACK_ID = ResourceLocation.fromNamespaceAndPath("themod", "race/demon_attack");

    @Test
    void aHybridInheritsItsPrimaryLineagesPassive() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "DEMONIO");
        assertEquals(3.0D, demonAttack(player).amount());

        // The field after HIBRIDO is the primary lineage, so DEMONIO here keeps the +3 attack
        // although the race itself is HIBRIDO.
        TestWorld.sendToServer(new SavePlayerProfilePacket("Aragorn", "E", 30, "MALE", "Guerreiro", "", "", "HIBRIDO", "DEMONIO", "GOBLIN"));
        TestWorld.run("tick");
        assertEquals(3.0D, demonAttack(player).amount());

        TestWorld.createCharacter("Guerreiro", "HUMANO");
        TestWorld.run("tick");
        // After switching to HUMANO and ticking, the modifier must be removed, not merely left as
        // it was.
        assertNull(demonAttack(player));
    }

    private static AttributeModifier demonAttack(ServerPlayer player) {
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        // getModifier returns null when no modifier has that id, which the final assertNull
        // depends on.
        return attack.getModifier(DEMON_ATTACK_ID);
    }

    /**
     * A Mago of Fogo and Gelo gets 150 more max mana, +30% power in Fogo and -30% in Relâmpago, and
     * a Fogo spell's cooldown of 100 becomes 85; a Guerreiro's becomes 130.
     */
    @Test
    void aMageGetsManaSchoolPowerAndShorterCooldownsInItsSchools() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        // Removing 2 mana per intelligence point cancels the stat's share, so the two readings
        // differ only by the class bonus.
        double warriorMana = player.getAttributeValue(AttributeRegistry.MAX_MANA) - 2.0D * Themod.PROFILE_SERVICE.read(player).intelligence();
        assertEquals(130, cooldownOfAFireSpell(player));

        TestWorld.sendToServer(new SavePlayerProfilePacket("Aragorn", "E", 30, "MALE", "Mago", "Fogo", "Gelo", "HUMANO", "HUMANO", "HUMANO"));
        TestWorld.run("tick");
        double mageMana = player.getAttributeValue(AttributeRegistry.MAX_MANA) - 2.0D * Themod.PROFILE_SERVICE.read(player).intelligence();
        assertEquals(warriorMana + 150.0D, mageMana, 1.0E-6D);
        assertEquals(1.3D, player.getAttributeValue(AttributeRegistry.FIRE_SPELL_POWER), 1.0E-6D);
        assertEquals(0.7D, player.getAttributeValue(AttributeRegistry.LIGHTNING_SPELL_POWER), 1.0E-6D);
        assertEquals(85, cooldownOfAFireSpell(player));
    }

    private static int cooldownOfAFireSpell(ServerPlayer player) {
        // Only the school is overridden, so the fire school alone decides how the cooldown is
        // changed.
        AbstractSpell fireball = new AbstractSpell() {
            @Override
            public SchoolType getSchoolType() {
                return new SchoolType(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "fire"));
            }
        };
        // post returns the event after every listener ran, so the effective cooldown includes all
        // changes to the base 100.
        return NeoForge.EVENT_BUS.post(new SpellCooldownAddedEvent.Pre(fireball, player, 100)).getEffectiveCooldown();
    }
}
