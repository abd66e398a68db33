/*
 * Builds the mod once, when this class loads, and registers its commands on one static dispatcher
 * that every subclass sends its lines through. Each test instance gets its own player with a
 * diamond sword in the main hand. The helpers run command lines at a chosen permission level.
 * Other helpers read back the held stack's lore, its stored editor entries and its attribute
 * modifiers as plain strings, so tests can compare them with list literals.
 */
package com.elvador;

import com.elvador.util.ItemNBTUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Joins the mod as the host does, once, and gives each test an operator holding a sword. */
public abstract class HostTestBase {
    /**
     * Filled once by the static block below and shared by all subclasses, so a change to the
     * command tree shows in every test.
     */
    protected static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();

    static {
        // The mod must be constructed before the post below, because an event only reaches
        // listeners that are on the bus when it is posted.
        new ElvaDorMod(BusBuilder.builder().build());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    /**
     * JUnit makes a new instance for each test method by default, so each test starts with a fresh
     * player and a fresh sword.
     */
    protected final ServerPlayer player = new ServerPlayer();

    protected HostTestBase() {
        player.setItemSlot(EquipmentSlot.MAINHAND, stack("diamond_sword"));
    }

    protected static ItemStack stack(String id) {
        // An id without a namespace, such as "stick", is read as minecraft:stick. An id that is
        // not in the registry makes get() throw.
        return new ItemStack(BuiltInRegistries.ITEM.getHolder(ResourceLocation.tryParse(id)).get().value(), 1);
    }

    protected ItemStack held() {
        return player.getMainHandItem();
    }

    /** Moves the held stack to a slot and gives the hand a new sword. */
    protected void equip(EquipmentSlot slot) {
        // The held stack moves first, keeping its data, so commands run after equip edit the new
        // sword and not the moved one.
        player.setItemSlot(slot, held());
        player.setItemSlot(EquipmentSlot.MAINHAND, stack("diamond_sword"));
    }

    protected CommandSourceStack run(String line, int permission) throws CommandSyntaxException {
        CommandSourceStack source = new CommandSourceStack(player, permission);
        // The dispatcher's int result is dropped; replies and failures stay on the returned
        // source, while parse errors and refused requirements escape as CommandSyntaxException.
        DISPATCHER.execute(line, source);
        return source;
    }

    /** Runs a line as an operator and returns its last reply. */
    protected String run(String line) throws CommandSyntaxException {
        List<Component> replies = run(line, 2).getReplies();
        // A command that sent no reply leaves the list empty, and get(-1) then throws
        // IndexOutOfBoundsException.
        return replies.get(replies.size() - 1).getString();
    }

    protected List<String> lore() {
        ItemLore lore = held().get(DataComponents.LORE);
        // Drops the private-use character U+E000 from each line, so tests compare the visible text
        // without it.
        return lore.lines().stream().map(line -> line.getString().replace("\uE000", "")).toList();
    }

    protected CompoundTag entry(String key, int index) {
        // Picks one entry of a list section such as "effects" or "items" by position, which
        // follows the order in which the commands added them.
        return ItemNBTUtil.getEditorTag(held()).getList(key, Tag.TAG_COMPOUND).getCompound(index);
    }

    protected static List<String> modifiers(ItemStack stack) {
        ItemAttributeModifiers modifiers = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers == null) return List.of();
        // Gives one string per modifier as "attribute-key id amount slot", for example
        // "minecraft:generic.attack_damage elvador:base_attack_damage 7.5 MAINHAND"; the cast
        // requires each attribute holder to be a registry reference.
        return modifiers.modifiers().stream().map(e -> ((Holder.Reference<?>) e.attribute()).key()
                + " " + e.modifier().id() + " " + e.modifier().amount() + " " + e.slot()).toList();
    }
}
