/*
 * Turns the stat values stored in an item's editor data into its attribute-modifier component.
 * Each of the three recognised stats that is present becomes one additive main-hand modifier whose
 * id comes from baseId, so the component matches the stored values exactly.
 */
package com.elvador.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class AttributeUtil {

    /**
     * Gives each stat one fixed id, e.g. "attack_damage" gives elvador:base_attack_damage, so
     * each stat maps to exactly one modifier on the item.
     */
    public static ResourceLocation baseId(String stat) {
        return ResourceLocation.fromNamespaceAndPath("elvador", "base_" + stat);
    }

    /**
     * Builds the component from scratch on each call, and set replaces the whole component, so
     * modifiers already on the stack are dropped rather than merged. Stored keys other than the
     * three stats are ignored.
     */
    public static void rebuildItemModifiers(ItemStack stack) {
        CompoundTag editor = ItemNBTUtil.getEditorTag(stack);
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        if (editor != null && editor.contains("attributes")) {
            CompoundTag attrs = editor.getCompound("attributes");
            // Example: a stored attack_damage of 4.0 yields a modifier elvador:base_attack_damage
            // that adds 4.0 to attack damage while the item is in the main hand.
            if (attrs.contains("attack_damage"))
                builder.add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(baseId("attack_damage"), attrs.getDouble("attack_damage"), AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND);
            if (attrs.contains("attack_speed"))
                builder.add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(baseId("attack_speed"), attrs.getDouble("attack_speed"), AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND);
            if (attrs.contains("attack_range"))
                builder.add(Attributes.ENTITY_INTERACTION_RANGE,
                        new AttributeModifier(baseId("attack_range"), attrs.getDouble("attack_range"), AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND);
        }
        ItemAttributeModifiers built = builder.build();
        // With no stored stats the component is removed instead of being set to an empty modifier
        // list.
        if (built.modifiers().isEmpty()) stack.remove(DataComponents.ATTRIBUTE_MODIFIERS);
        else stack.set(DataComponents.ATTRIBUTE_MODIFIERS, built);
    }
}
