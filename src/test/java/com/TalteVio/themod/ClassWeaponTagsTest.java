package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Abilitys.Class.ClassWeaponTags;
import com.TalteVio.themod.Abilitys.Class.ClassWeaponTags.Role;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;

import org.junit.jupiter.api.Test;

/**
 * The weapon-role rules: which roles an item counts for, by tag, item type and registry path.
 * No vanilla item has a dagger, katana or scythe path, so such items are registered under the
 * themod_test namespace; the test resources tag themod_test:tagged_katana as a Guerreiro weapon.
 */
class ClassWeaponTagsTest {
    /** Registers a test item once per run (all tests share one registry) and returns it. */
    static Item testItem(String path, Item item) {
        TestWorld.host();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("themod_test", path);
        return BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.get(id) : BuiltInRegistries.ITEM.register(id, item);
    }

    private static Set<Role> roles(Item item) {
        Set<Role> roles = EnumSet.noneOf(Role.class);
        for (Role role : Role.values()) {
            if (ClassWeaponTags.matches(new ItemStack(item), role)) {
                roles.add(role);
            }
        }
        return roles;
    }

    @Test
    void rolesOverlapKatanasStayOutAndTheTagWins() {
        // One dagger serves three classes; a vanilla sword serves the two sword classes.
        assertEquals(EnumSet.of(Role.ASSASSIN, Role.BARD, Role.ROGUE), roles(testItem("steel_dagger", new Item(new Item.Properties()))));
        assertEquals(EnumSet.of(Role.WARRIOR, Role.PALADIN), roles(Items.IRON_SWORD));
        // A katana is a SwordItem but not a Guerreiro's or Paladino's sword.
        assertEquals(EnumSet.of(Role.ASSASSIN), roles(testItem("steel_katana", new SwordItem(new Item.Properties()))));
        // The same blade in themod:class_weapons/guerreiro counts for the Guerreiro regardless.
        assertEquals(EnumSet.of(Role.WARRIOR, Role.ASSASSIN), roles(testItem("tagged_katana", new SwordItem(new Item.Properties()))));
        assertEquals(EnumSet.noneOf(Role.class), roles(Items.EMERALD));
        // A pickaxe's path holds "axe", yet a mining tool is no sword class's weapon.
        assertEquals(EnumSet.noneOf(Role.class), roles(testItem("iron_pickaxe", new Item(new Item.Properties()))));
    }

    @Test
    void shieldsCountByTypeOrPath() {
        assertTrue(ClassWeaponTags.isShield(new ItemStack(Items.SHIELD)));
        assertTrue(ClassWeaponTags.isShield(new ItemStack(testItem("tower_shield", new Item(new Item.Properties())))));
        assertFalse(ClassWeaponTags.isShield(new ItemStack(Items.IRON_SWORD)));
        assertFalse(ClassWeaponTags.isShield(ItemStack.EMPTY));
    }
}
