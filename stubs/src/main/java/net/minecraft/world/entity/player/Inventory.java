// Stand-in for Minecraft 1.21.1's Inventory: 36 main slots (0-8 the hotbar), 4 armor slots and the off hand, as the player's equipment.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    /**
     * Setting this field alone leaves the main-hand item unchanged here, and only setItem on the
     * selected slot updates it; in Minecraft the main hand always reads this slot.
     */
    public int selected;
    private final List<ItemStack> items = new ArrayList<>();

    public Inventory(Player player) {
        this.player = player;
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            items.add(ItemStack.EMPTY);
        }
    }

    /** Main slots, then boots to helmet, then the off hand. */
    public int getContainerSize() {
        return INVENTORY_SIZE + 5;
    }

    public ItemStack getItem(int slot) {
        if (slot < INVENTORY_SIZE) {
            return items.get(slot);
        }
        return switch (slot - INVENTORY_SIZE) {
            case 0 -> player.getItemBySlot(EquipmentSlot.FEET);
            case 1 -> player.getItemBySlot(EquipmentSlot.LEGS);
            case 2 -> player.getItemBySlot(EquipmentSlot.CHEST);
            case 3 -> player.getItemBySlot(EquipmentSlot.HEAD);
            // Any slot from 40 up gives the off hand here, whereas Minecraft gives an empty stack
            // past slot 40.
            default -> player.getItemBySlot(EquipmentSlot.OFFHAND);
        };
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) {
            items.set(slot, stack);
            if (slot == selected) {
                player.equipSelected(stack);
            }
            return;
        }
        EquipmentSlot equipment = switch (slot - INVENTORY_SIZE) {
            case 0 -> EquipmentSlot.FEET;
            case 1 -> EquipmentSlot.LEGS;
            case 2 -> EquipmentSlot.CHEST;
            case 3 -> EquipmentSlot.HEAD;
            default -> EquipmentSlot.OFFHAND;
        };
        player.setItemSlot(equipment, stack);
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Merges into matching stacks first, then empty slots; what does not fit stays in the stack. */
    public boolean add(ItemStack stack) {
        // Merges only into main slots, in order, whereas Minecraft first tries the selected slot
        // and the off hand.
        if (stack.isEmpty()) {
            return false;
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack existing = items.get(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                setItem(i, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    public int countItem(net.minecraft.world.item.Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) {
            setItem(i, ItemStack.EMPTY);
        }
    }
}
