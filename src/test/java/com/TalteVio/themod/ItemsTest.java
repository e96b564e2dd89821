/*
 * Gives each of the mod's items by id with the give command and matches the single reply against
 * its English display name. It then reads the creative tab's title and the registry paths of its
 * display items, in order. The tab lists eleven items; undead_soul and the five staffs are given
 * by name but are not in the tab.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;

import org.junit.jupiter.api.Test;

/**
 * The mod's items as a player gets them: each given under its lang name, and the creative tab
 * titled and filled in ModCreativeTabs' order.
 */
class ItemsTest {
    @Test
    void everyItemIsGivenUnderItsNameAndTheTabListsThem() {
        TestWorld.resetPlayer();
        // Map.ofEntries has no fixed iteration order, so the give checks run in an unspecified
        // order. Each check stands alone because each reply names only its own item.
        Map<String, String> names = Map.ofEntries(Map.entry("scanner", "Scanner"),
                Map.entry("leather_fighter_gloves", "Leather Fighter Gloves"), Map.entry("chainmail_fighter_gloves", "Chainmail Fighter Gloves"),
                Map.entry("gold_fighter_gloves", "Gold Fighter Gloves"), Map.entry("iron_fighter_gloves", "Iron Fighter Gloves"),
                Map.entry("diamond_fighter_gloves", "Diamond Fighter Gloves"), Map.entry("netherite_fighter_gloves", "Netherite Fighter Gloves"),
                Map.entry("goblin_club", "Goblin Club"), Map.entry("points_rebirth", "Points Rebirth"), Map.entry("race_rebirth", "Race Rebirth"),
                Map.entry("class_rebirth", "Class Rebirth"), Map.entry("undead_soul", "Undead Soul"), Map.entry("fire_mage_staff", "Fire Mage Staff"),
                Map.entry("water_mage_staff", "Water Mage Staff"), Map.entry("earth_mage_staff", "Earth Mage Staff"),
                Map.entry("air_mage_staff", "Air Mage Staff"), Map.entry("dark_mage_staff", "Dark Mage Staff"));
        // Each give must produce exactly one line. An item whose name is not translated would show
        // its raw key inside the brackets and fail here.
        names.forEach((id, name) -> assertEquals(List.of("Gave 1 [" + name + "] to Dev"), TestWorld.run("give themod:" + id)));

        CreativeModeTab tab = ModCreativeTabs.THEMOD_TAB.get();
        assertEquals("The Mod", tab.getDisplayName().getString());
        // The comparison is between lists, so the same items in a different order fail just as a
        // missing item does.
        assertEquals(List.of("scanner", "leather_fighter_gloves", "chainmail_fighter_gloves", "gold_fighter_gloves", "iron_fighter_gloves",
                        "diamond_fighter_gloves", "netherite_fighter_gloves", "goblin_club", "points_rebirth", "race_rebirth", "class_rebirth"),
                tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList());
    }
}
