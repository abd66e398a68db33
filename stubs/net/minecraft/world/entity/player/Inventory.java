// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A player's 36 storage slots; a plain stack joins one of the same item below 64. */
public class Inventory {
    private final List<ItemStack> items = new ArrayList<>();

    public boolean add(ItemStack stack) {
        for (ItemStack held : items) {
            if (held.getItem() == stack.getItem() && held.hasNoComponents() && stack.hasNoComponents()
                    && held.getCount() + stack.getCount() <= 64) {
                held.grow(stack.getCount());
                return true;
            }
        }
        if (items.size() >= 36) return false;
        return items.add(stack);
    }

    public List<ItemStack> getItems() {
        return items;
    }
}
