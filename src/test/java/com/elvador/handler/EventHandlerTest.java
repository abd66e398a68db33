/*
 * Exercises the mod's tick and damage handlers by posting PlayerTickEvent.Post and
 * LivingDamageEvent.Pre straight to the NeoForge bus, after setting the items up with elvador
 * commands. Results are read back as active effects in the form "id amplifier duration visible",
 * as inventory lines "item xcount", and as the held sword's modifiers. These checks cover interval
 * timing in ticks, boost caps and resets, and which equipment slots count for on_hold, on_hit and
 * when_hit.
 */
package com.elvador.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elvador.HostTestBase;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.Test;

class EventHandlerTest extends HostTestBase {
    private final LivingEntity mob = new LivingEntity();

    private void tick(int times) {
        // One posted event is one tick, and item and boost intervals are counted in these ticks.
        for (int i = 0; i < times; i++) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }

    private static void damage(LivingEntity victim, Entity attacker) {
        // The victim comes first and the attacker is wrapped as the damage source; the last test
        // passes null for an attacker that is not there.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(victim, new DamageSource(attacker)));
    }

    /** Each active effect as "id amplifier duration particles". */
    private static List<String> effects(LivingEntity entity) {
        return entity.getActiveEffects().stream().map(e -> ((Holder.Reference<?>) e.effect()).key() + " "
                + e.amplifier() + " " + e.duration() + " " + e.visible()).toList();
    }

    private List<String> inventory() {
        return player.getInventory().getItems().stream().map(s -> s.getItem() + " x" + s.getCount()).toList();
    }

    private static List<String> damageModifier(double amount) {
        return List.of("minecraft:generic.attack_damage elvador:base_attack_damage " + amount + " MAINHAND");
    }

    @Test
    void onHoldAppliesEffectsFromMainHandAndArmourEachTick() throws Exception {
        run("elvador effect add give on_hold night_vision 2 5 false");
        equip(EquipmentSlot.HEAD);
        run("elvador effect add give on_hold speed 1");
        tick(1);
        // Each on_hold effect is applied for 20 ticks, not the 100 stored for night vision's 5
        // seconds. The amplifier is the level minus one, and particles=false shows as not visible.
        // Speed from the main hand is listed before night vision from the head slot.
        assertEquals(List.of("minecraft:speed 0 20 true", "minecraft:night_vision 1 20 false"), effects(player));
        // This shorter, hidden speed is gone after the next tick, leaving the 20-tick visible one.
        player.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.tryParse("speed")).get(), 1, 0, false, false, false));
        tick(1);
        assertEquals(List.of("minecraft:speed 0 20 true", "minecraft:night_vision 1 20 false"), effects(player));
    }

    @Test
    void onHoldGivesItemAtItsIntervalNotBefore() throws Exception {
        run("elvador item on_hold apple 2");
        // An interval of 2 seconds is 40 ticks: nothing arrives after 39, one apple arrives on
        // tick 40, and a second one on tick 80.
        tick(39);
        assertEquals(List.of(), inventory());
        tick(1);
        assertEquals(List.of("minecraft:apple x1"), inventory());
        tick(40);
        assertEquals(List.of("minecraft:apple x2"), inventory());
    }

    @Test
    void onHoldBoostAddsAtItsIntervalUpToTheCap() throws Exception {
        run("elvador attribute damage 4");
        run("elvador boost damage on_hold 1 1");
        run("elvador cap damage 6");
        // Base 4, a boost of +1 every 20 ticks, and a cap of 6. Nothing changes after 19 ticks;
        // tick 20 gives 5.0. The next 40 ticks would add two more steps to reach 7.0, but the cap
        // holds it at 6.0.
        tick(19);
        assertEquals(damageModifier(4.0), modifiers(held()));
        tick(1);
        assertEquals(damageModifier(5.0), modifiers(held()));
        tick(40);
        assertEquals(damageModifier(6.0), modifiers(held()));
    }

    @Test
    void changingTheHeldItemResetsBoosts() throws Exception {
        run("elvador attribute damage 4");
        run("elvador boost damage on_hold 1 1");
        tick(20);
        assertEquals(damageModifier(5.0), modifiers(held()));
        ItemStack sword = held();
        player.setItemSlot(EquipmentSlot.MAINHAND, stack("stick"));
        // One tick holding the stick is enough to drop the earned boost, so the sword comes back
        // at its base of 4.0.
        tick(1);
        player.setItemSlot(EquipmentSlot.MAINHAND, sword);
        tick(1);
        assertEquals(damageModifier(4.0), modifiers(held()));
    }

    @Test
    void anOrdinaryWeaponKeepsItsOwnModifiersWhenHeldHittingAndHit() {
        // This modifier uses the same path, base_attack_damage, but without the elvador namespace,
        // and the item has no mod data; the handlers must leave it as it is.
        held().set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder().add(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(ResourceLocation.tryParse("base_attack_damage"), 6, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND).build());
        List<String> own = modifiers(held());
        tick(1);
        damage(mob, player);
        damage(player, mob);
        assertEquals(own, modifiers(held()));
    }

    @Test
    void onHitGivesToAttackerInflictsOnTargetGiftsAndLetsASetWinOverABoost() throws Exception {
        run("elvador attribute damage 4");
        run("elvador effect add give on_hit strength 1 5");
        run("elvador effect add inflict on_hit poison 2 3");
        run("elvador effect add give when_hit speed 1 3");
        run("elvador item on_hit apple");
        run("elvador boost damage on_hit 3");
        run("elvador set damage on_hit 1");
        damage(mob, player);
        // Strength at level 1 for 5 seconds reaches the attacker as amplifier 0 for 100 ticks. The
        // when_hit speed effect does not fire on an attack.
        assertEquals(List.of("minecraft:strength 0 100 true"), effects(player));
        assertEquals(List.of("minecraft:poison 1 60 true"), effects(mob));
        assertEquals(List.of("minecraft:apple x1"), inventory());
        // Base 4 plus the boost of 3 would give 7.0; the set entry makes it end at 5.0.
        assertEquals(damageModifier(5.0), modifiers(held()));
    }

    @Test
    void whenHitUsesHandsAndArmourForEffectsAndGiftsAndMainHandForBoosts() throws Exception {
        run("elvador effect add give when_hit resistance 1 2");
        run("elvador item when_hit bread");
        equip(EquipmentSlot.OFFHAND);
        run("elvador effect add inflict when_hit slowness 1 2");
        equip(EquipmentSlot.CHEST);
        run("elvador boost damage when_hit 3");
        // The resistance effect and the bread came from the sword moved to the off hand. The
        // slowness came from the one moved to the chest. The boost is on the sword now in the main
        // hand.
        damage(player, mob);
        assertEquals(List.of("minecraft:resistance 0 40 true"), effects(player));
        assertEquals(List.of("minecraft:slowness 0 40 true"), effects(mob));
        assertEquals(List.of("minecraft:bread x1"), inventory());
        // The main-hand sword has no base attribute, so one when_hit boost of 3 gives 3.0.
        assertEquals(damageModifier(3.0), modifiers(held()));
    }

    @Test
    void whenHitWithoutLivingAttackerStillGivesButInflictsNothing() throws Exception {
        run("elvador effect add inflict when_hit slowness 1 2");
        run("elvador effect add give when_hit resistance 1 2");
        // With no attacker, the inflict entry has no target and is skipped, while the give entry
        // still reaches the player.
        damage(player, null);
        assertEquals(List.of("minecraft:resistance 0 40 true"), effects(player));
    }
}
