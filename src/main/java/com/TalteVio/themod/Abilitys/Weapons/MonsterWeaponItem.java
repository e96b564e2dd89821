package com.TalteVio.themod.Abilitys.Weapons;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Weapon item built by ModItems.monsterWeapon, which takes the registry location and a weapon
 * type. No weapon is registered through it yet, so the item has default properties and no
 * behaviour of its own.
 */
public class MonsterWeaponItem extends Item {
    /**
     * No code names a weapon type yet, so there are no constants. A weapon added to ModItems needs
     * its type declared here first.
     */
    public enum MonsterWeaponType {
    }

    public MonsterWeaponItem(ResourceLocation id, MonsterWeaponType type) {
        super(new Item.Properties());
    }
}
