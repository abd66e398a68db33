// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** A player on the server: an inventory, and the stacks dropped on the ground at its feet. */
public class ServerPlayer extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final List<ItemStack> dropped = new ArrayList<>();

    public Inventory getInventory() {
        return inventory;
    }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        dropped.add(stack);
    }

    public List<ItemStack> getDropped() {
        return dropped;
    }
}
