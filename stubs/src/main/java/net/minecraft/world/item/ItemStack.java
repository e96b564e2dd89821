// Stand-in for Minecraft 1.21.1's ItemStack: an item, a count, damage and an optional custom name.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private int damage;
    private Component customName;
    private final CompoundTag customData = new CompoundTag();
    private final java.util.Map<net.minecraft.core.component.DataComponentType<?>, Object> components = new java.util.HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && net.minecraft.tags.TagKey.contains(tag, BuiltInRegistries.ITEM.getKey(item));
    }

    public boolean is(Holder<Item> holder) {
        return is(holder.value());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.getDefaultMaxStackSize();
    }

    public int getMaxDamage() {
        return isEmpty() ? 0 : item.getMaxDamage(this);
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public Component getHoverName() {
        if (customName != null) {
            return customName;
        }
        return isEmpty() ? Component.translatable("block.minecraft.air") : item.getName(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(net.minecraft.core.component.DataComponentType<? extends T> type) {
        // Sees only components set on this stack, while vanilla falls back to the item's default
        // components, so attribute modifiers or rarity read as null here unless they were set on
        // the stack.
        return (T) components.get(type);
    }

    public <T> T set(net.minecraft.core.component.DataComponentType<? super T> type, T value) {
        @SuppressWarnings("unchecked")
        T old = (T) components.put(type, value);
        return old;
    }

    public boolean has(net.minecraft.core.component.DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.customName = customName;
        copy.customData.merge(customData);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) {
            copy.setCount(newCount);
        }
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public int getUseDuration(LivingEntity entity) {
        return isEmpty() ? 0 : item.getUseDuration(this, entity);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return item.finishUsingItem(this, level, entity);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        item.releaseUsing(this, level, entity, timeLeft);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return isSameItem(first, second) && first.damage == second.damage
                && java.util.Objects.equals(first.customName, second.customName) && first.customData.equals(second.customData)
                && first.components.equals(second.components);
    }

    /** Item id, count and damage, as the player's saved inventory keeps them. */
    public CompoundTag save() {
        // Needs no registry provider, stores damage as a plain int and drops every other
        // component, while vanilla encodes changed components under "components" and throws for an
        // empty stack, which this saves as air with count 0.
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
        tag.putString("id", id == null ? "minecraft:air" : id.toString());
        tag.putInt("count", getCount());
        tag.putInt("damage", damage);
        return tag;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
