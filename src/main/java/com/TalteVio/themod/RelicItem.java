package com.TalteVio.themod;

import net.minecraft.world.item.Item;

/**
 * Plain item with default properties and no behaviour of its own.
 */
public class RelicItem extends Item {
	public RelicItem() {
		super(new Item.Properties());
	}
}
