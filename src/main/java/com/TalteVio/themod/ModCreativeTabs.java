/*
 * Registers the mod's single creative inventory tab through a DeferredRegister for the themod
 * namespace. CREATIVE_TABS must be registered on the mod event bus for THEMOD_TAB to be created.
 * The tab shows the goblin club as its icon and lists items in the fixed order of the add calls,
 * resolving each item holder only when the tab contents are built.
 */
package com.TalteVio.themod;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "themod");

    /**
     * Placed in the top row at column 0; the icon is a supplier, so the club item is looked up
     * only when the icon is drawn, after registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> THEMOD_TAB =
            CREATIVE_TABS.register("themod", () -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .title(Component.translatable("itemGroup.themod.main"))
                    .icon(() -> new ItemStack(ModItems.GOBLIN_CLUB.get()))
                    .displayItems((parameters, output) -> {
                        add(output, ModItems.SCANNER);
                        add(output, ModItems.LEATHER_FIGHTER_GLOVES);
                        add(output, ModItems.CHAINMAIL_FIGHTER_GLOVES);
                        add(output, ModItems.GOLD_FIGHTER_GLOVES);
                        add(output, ModItems.IRON_FIGHTER_GLOVES);
                        add(output, ModItems.DIAMOND_FIGHTER_GLOVES);
                        add(output, ModItems.NETHERITE_FIGHTER_GLOVES);
                        add(output, ModItems.GOBLIN_CLUB);
                        add(output, ModItems.POINTS_REBIRTH);
                        add(output, ModItems.RACE_REBIRTH);
                        add(output, ModItems.CLASS_REBIRTH);
                    })
                    .build());

    /**
     * Resolves the holder at display time; get() fails if the item was never registered.
     */
    private static void add(CreativeModeTab.Output output, DeferredHolder<Item, ? extends Item> item) {
        output.accept(item.get());
    }

    /**
     * Private so only the static registrations are used.
     */
    private ModCreativeTabs() {
    }
}
