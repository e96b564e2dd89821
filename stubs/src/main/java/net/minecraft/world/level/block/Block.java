// Stand-in for Minecraft 1.21.1's Block: its default state, solidity, item form and name.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    private final boolean solid;
    private BlockState defaultState;
    private Item item;

    /**
     * Takes a bare solid flag, unlike Minecraft, whose Block is built from
     * BlockBehaviour.Properties.
     */
    public Block(boolean solid) {
        this.solid = solid;
        this.defaultState = new BlockState(this, new HashMap<>());
    }

    protected void registerDefaultState(Map<Property<?>, Comparable<?>> values) {
        this.defaultState = new BlockState(this, new HashMap<>(values));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isSolid() {
        return solid;
    }

    /** Called after the block is placed by an entity; most blocks do nothing more. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public Item asItem() {
        // The item comes only from setItem; Minecraft looks it up from the item registered for the
        // block.
        return item == null ? Items.AIR : item;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : id.toLanguageKey("block");
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "?" : id) + "}";
    }
}
