package com.TalteVio.themod;

import com.TalteVio.themod.Abilitys.Weapons.MonsterWeaponItem;
import com.TalteVio.themod.Items.UndeadSoulItem;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holders below resolve to items only after the registry event has fired, so call get() no
 * earlier.
 */
public final class ModItems {
	/**
	 * Must stay the first field: static fields initialise top to bottom, and every register call
	 * below needs ITEMS to be set.
	 */
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("themod");

	public static final DeferredHolder<Item, Item> SCANNER = ITEMS.register("scanner", ScannerItem::new);
	public static final DeferredHolder<Item, Item> LEATHER_FIGHTER_GLOVES = ITEMS.register("leather_fighter_gloves",
			id -> new FighterGloveItem(id, 2.0D, -1.35D, .10D));
	public static final DeferredHolder<Item, Item> CHAINMAIL_FIGHTER_GLOVES = ITEMS.register("chainmail_fighter_gloves",
			id -> new FighterGloveItem(id, 3.0D, -1.30D, .12D));
	public static final DeferredHolder<Item, Item> GOLD_FIGHTER_GLOVES = ITEMS.register("gold_fighter_gloves",
			id -> new FighterGloveItem(id, 3.0D, -1.25D, .10D));
	public static final DeferredHolder<Item, Item> IRON_FIGHTER_GLOVES = ITEMS.register("iron_fighter_gloves",
			id -> new FighterGloveItem(id, 5.0D, -1.45D, .20D));
	public static final DeferredHolder<Item, Item> DIAMOND_FIGHTER_GLOVES = ITEMS.register("diamond_fighter_gloves",
			id -> new FighterGloveItem(id, 7.0D, -1.55D, .25D));
	public static final DeferredHolder<Item, Item> NETHERITE_FIGHTER_GLOVES = ITEMS.register("netherite_fighter_gloves",
			id -> new FighterGloveItem(id, 9.0D, -1.65D, .35D));
	public static final DeferredHolder<Item, Item> GOBLIN_CLUB = ITEMS.register("goblin_club", GoblinClubItem::new);
	/**
	 * The three rebirth items share RelicItem and differ only by registry name.
	 */
	public static final DeferredHolder<Item, Item> POINTS_REBIRTH = ITEMS.register("points_rebirth", RelicItem::new);
	public static final DeferredHolder<Item, Item> RACE_REBIRTH = ITEMS.register("race_rebirth", RelicItem::new);
	public static final DeferredHolder<Item, Item> CLASS_REBIRTH = ITEMS.register("class_rebirth", RelicItem::new);
	public static final DeferredHolder<Item, Item> UNDEAD_SOUL = ITEMS.register("undead_soul", UndeadSoulItem::new);

	/**
	 * One staff per school, named like the gloves: FIRE gives fire_mage_staff. Nothing reads a
	 * staff back through a field, so they are registered without holders.
	 */
	static {
		for (MageStaffItem.School school : MageStaffItem.School.values()) {
			ITEMS.register(school.name().toLowerCase(Locale.ROOT) + "_mage_staff", id -> new MageStaffItem(id, school));
		}
	}

	/**
	 * Registers a MonsterWeaponItem under id, passing the registry location and the given type to
	 * its constructor.
	 */
	private static DeferredHolder<Item, Item> monsterWeapon(String id, MonsterWeaponItem.MonsterWeaponType type) {
		return ITEMS.register(id, resourceLocation -> new MonsterWeaponItem(resourceLocation, type));
	}

	private ModItems() {
	}
}
