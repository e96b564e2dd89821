/*
 * Decides whether an item stack counts as a class weapon for a given Role. Each Role holds an item
 * tag under themod:class_weapons/<path>, and matches checks that tag first. Only if the tag does
 * not match does it fall back to item-type checks and substring matches on the lowercase registry
 * path, using helpers that exclude katana-style and pickaxe names. isShield is a separate test
 * that checks the item type or the path.
 */
package com.TalteVio.themod.Abilitys.Class;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;

public final class ClassWeaponTags {
    public enum Role {
        FIGHTER("lutador"),
        WARRIOR("guerreiro"),
        ARCHER("arqueiro"),
        ASSASSIN("assassino"),
        PALADIN("paladino"),
        NECROMANCER("necromante"),
        CLERIC("clerigo"),
        BARBARIAN("barbaro"),
        DRUID("druida"),
        BARD("bardo"),
        WARLOCK("bruxo"),
        HUNTER("cacador"),
        ROGUE("ladino");

        /**
         * Built once per constant; for example WARRIOR gets themod:class_weapons/guerreiro.
         */
        private final TagKey<Item> tag;

        Role(String path) {
            this.tag = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(
                    "themod",
                    "class_weapons/" + path));
        }

        public TagKey<Item> tag() {
            return tag;
        }
    }

    private ClassWeaponTags() {
    }

    public static boolean matches(ItemStack stack, Role role) {
        // Null or empty stacks and a null role never match.
        if (stack == null || stack.isEmpty() || role == null) {
            return false;
        }

        // Tag membership alone is enough, so any item can be added through tag data without
        // touching the fallbacks below.
        if (stack.is(role.tag())) {
            return true;
        }

        // Items outside the tag are matched by fragments of their registry path.
        Item item = stack.getItem();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // An unregistered item gets an empty path, which matches no fragment, so only the
        // instanceof checks can still apply.
        String path = id == null ? "" : id.getPath().toLowerCase(Locale.ROOT);

        // Fragments match anywhere in the path; for example "diamond_sword" contains "sword".
        return switch (role) {
            case FIGHTER -> containsAny(path,
                    "fighter_glove", "boxing_glove", "gauntlet", "knuckle", "cestus",
                    "fist_weapon", "battle_fist");
            case WARRIOR -> isCommonSwordOrAxe(item, path)
                    || (containsAny(path, "spear", "lance", "lança", "halberd") && !isKatana(path));
            case ARCHER -> item instanceof BowItem
                    || item instanceof CrossbowItem
                    || (containsAny(path, "bow", "crossbow", "longbow", "shortbow") && !path.contains("bowl"));
            case ASSASSIN -> containsAny(path, "dagger", "katana", "tanto", "kunai", "sai", "wakizashi");
            // Paladins accept warrior-style blades and spears, but not katana-style blades,
            // daggers or scythes; unlike WARRIOR, "halberd" is not listed.
            case PALADIN -> (isCommonSwordOrAxe(item, path) || containsAny(path, "spear", "lance", "lança"))
                    && !isKatana(path)
                    && !containsAny(path, "dagger", "scythe", "foice");
            case NECROMANCER -> containsAny(path, "scythe", "foice", "soul_reaper", "reaper_blade");
            case CLERIC -> item instanceof ShieldItem
                    || containsAny(path, "mace", "holy_staff", "cleric_staff", "scepter", "cajado_sagrado", "shield");
            case BARBARIAN -> item instanceof AxeItem
                    || containsAny(path, "warhammer", "hammer", "battleaxe", "greataxe", "greatsword",
                    "club", "maul", "clava", "machado_pesado");
            case DRUID -> containsAny(path, "druid_staff", "nature_staff", "wand", "sickle", "foice_leve",
                    "totem", "branch_staff");
            // "dagger" is also accepted by ASSASSIN and ROGUE, so one item can match several
            // roles.
            case BARD -> containsAny(path, "lute", "flute", "harp", "instrument", "goat_horn", "rapier", "dagger");
            case WARLOCK -> containsAny(path, "grimoire", "spellbook", "warlock_staff", "dark_staff", "wand", "tome", "cajado");
            case HUNTER -> item instanceof BowItem
                    || item instanceof CrossbowItem
                    || (containsAny(path, "bow", "crossbow") && !path.contains("bowl"))
                    || containsAny(path, "spear", "javelin", "lança");
            case ROGUE -> containsAny(path, "dagger", "rapier", "shortsword", "short_sword", "stiletto", "punhal");
        };
    }

    /**
     * Any ShieldItem, or any registered item whose path contains "shield".
     */
    public static boolean isShield(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (stack.getItem() instanceof ShieldItem) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && id.getPath().toLowerCase(Locale.ROOT).contains("shield");
    }

    private static boolean isCommonSwordOrAxe(Item item, String path) {
        // Vanilla swords and axes qualify by type; other items qualify by path fragment, where a
        // pickaxe's "axe" does not count.
        if (item instanceof SwordItem || item instanceof AxeItem) {
            return !isKatana(path);
        }
        // For example "stone_pickaxe" contains "axe" but is rejected by the pickaxe check.
        return containsAny(path, "sword", "longsword", "greatsword", "axe", "battleaxe", "machado", "espada")
                && !isKatana(path) && !path.contains("pickaxe");
    }

    private static boolean isKatana(String path) {
        return containsAny(path, "katana", "wakizashi", "tanto", "nodachi");
    }

    /**
     * Returns true on the first fragment found as a substring, and false when no fragments are
     * given.
     */
    private static boolean containsAny(String value, String... fragments) {
        for (String fragment : fragments) {
            if (value.contains(fragment)) {
                return true;
            }
        }
        return false;
    }
}
