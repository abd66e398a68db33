/*
 * Drives item behaviour read from an editor tag on equipped stacks. Every server player tick it
 * reapplies on_hold effects, gives on_hold items and grows on_hold boosts on their intervals. Each
 * damage event runs on_hit triggers for an attacking player and when_hit triggers for a victim
 * player. Per-player stat boosts live in playerBoosts and are folded into the main-hand stack's
 * attribute modifiers by rebuildWithBoost, which every path that changes a boost calls afterwards.
 * Boosts are cleared whenever the main-hand signature changes, so they belong to whatever is
 * currently held, and both handlers share state only through this one instance's maps.
 */
package com.elvador.handler;

import com.elvador.util.AttributeUtil;
import com.elvador.util.ItemNBTUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class EventHandler {

    // Ids for boost modifiers
    private static final ResourceLocation BOOST_DAMAGE = ResourceLocation.fromNamespaceAndPath("elvador", "boost_damage");
    private static final ResourceLocation BOOST_SPEED  = ResourceLocation.fromNamespaceAndPath("elvador", "boost_speed");
    private static final ResourceLocation BOOST_RANGE  = ResourceLocation.fromNamespaceAndPath("elvador", "boost_range");

    // Duration for on_hold effects — 1 second
    private static final int ON_HOLD_EFFECT_DURATION = 20;

    /**
     * The four armour slots scanned each tick for on_hold entries and on a hit for when_hit
     * entries; the callers add the hands separately.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    // ── Player state ──────────────────────────────────────────────────────────
    private final Map<UUID, Map<String, Double>> playerBoosts    = new HashMap<>();
    /**
     * Last main-hand signature per player; a mismatch on the next tick clears that player's boosts
     * and rebuilds the held stack.
     */
    private final Map<UUID, String>              lastHandSig      = new HashMap<>();
    /**
     * Tick counters for on_hold boosts, keyed by player UUID plus list index, so each boost entry
     * counts toward its own interval.
     */
    private final Map<String, Integer>           boostTickCounters = new HashMap<>();
    /**
     * Tick counters for on_hold item entries, keyed by player UUID, slot label and list index, and
     * set back to 0 each time an entry's interval is reached.
     */
    private final Map<String, Integer>           itemTickCounters  = new HashMap<>();

    /**
     * Shared by every chance roll in this class.
     */
    private static final Random random = new Random();

    // ── Player tick: process all equipped items ───────────────────────────────
    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server-side players are handled, so state and stacks change only on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack mainHand = player.getMainHandItem();
        String currentSig  = itemSignature(mainHand);
        String lastSig     = lastHandSig.get(player.getUUID());

        // A player's first tick sees a null lastSig and also takes this path. Boosts are removed
        // before the rebuild so the stack gets only its base values, e.g. a boost of 3 earned on
        // the old item does not carry over to the new one.
        if (!currentSig.equals(lastSig)) {
            playerBoosts.remove(player.getUUID());
            lastHandSig.put(player.getUUID(), currentSig);
            rebuildWithBoost(player, mainHand);
        }

        // on_hold effects — every tick on main hand + armor
        applyOnHoldEffects(player, mainHand);
        // Each application lasts 20 ticks and is renewed every tick, so the effect stays active
        // only while the item stays equipped.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            applyOnHoldEffects(player, player.getItemBySlot(slot));
        }

        // on_hold item drops — interval-based
        applyOnHoldItems(player, mainHand, player.getUUID() + "_main");
        // Each slot gets its own key suffix, so the same list index on different armour pieces
        // keeps separate counters.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            applyOnHoldItems(player, player.getItemBySlot(slot), player.getUUID() + "_" + slot.getName());
        }

        // on_hold boosts — interval-based accumulation
        applyOnHoldBoosts(player, mainHand);
    }

    /**
     * Writes one ADD_VALUE modifier per stat, bound to MAINHAND, replacing the stack's whole
     * modifier list. Example: base 4, boost 3, cap 6 gives 6; with no cap it gives 7. A stack
     * without an editor tag keeps its own modifiers.
     */
    private void rebuildWithBoost(ServerPlayer player, ItemStack stack) {
        CompoundTag editor = ItemNBTUtil.getEditorTag(stack);
        if (stack.isEmpty() || editor == null) return;

        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        for (String stat : ItemNBTUtil.STATS) {
            double base  = 0;
            double boost = getBoost(player, stat);
            double cap   = Double.MAX_VALUE;
            // CompoundTag reads a missing key as 0, so a stat absent from attributes has base 0
            // and only its boost counts.
            if (editor.contains("attributes"))
                base = editor.getCompound("attributes").getDouble(stat);
            if (editor.contains("attribute_caps")
                    && editor.getCompound("attribute_caps").contains(stat))
                cap = editor.getCompound("attribute_caps").getDouble(stat);
            // Clamped below at 0. A stat whose total is 0, such as base 0 with no boost, gets no
            // modifier at all.
            double total = Math.max(0, Math.min(base + boost, cap));
            if (total <= 0) continue;
            // Stat names with no mapped attribute are skipped.
            Holder<Attribute> attr = attributeHolder(stat);
            if (attr != null)
                builder.add(attr,
                    new AttributeModifier(AttributeUtil.baseId(stat), total, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        }
        ItemAttributeModifiers built = builder.build();
        if (built.modifiers().isEmpty())
            stack.remove(DataComponents.ATTRIBUTE_MODIFIERS);
        else
            stack.set(DataComponents.ATTRIBUTE_MODIFIERS, built);
    }

    // ── LivingDamageEvent.Pre: on_hit, when_hit ───────────────────────────────
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent.Pre event) {
        LivingEntity target = event.getEntity();
        // Damage with no living source leaves this null, which later skips attacker-side
        // recipients.
        LivingEntity attackerLE = event.getSource().getEntity() instanceof LivingEntity le ? le : null;

        // ── ATTACKER triggers (on_hit) ────────────────────────────────────────
        if (attackerLE instanceof ServerPlayer attackingPlayer) {
            ItemStack mainHand = attackingPlayer.getMainHandItem();
            CompoundTag tag = ItemNBTUtil.getEditorTag(mainHand);
            if (tag != null) {
                // On_hit effects go to the attacker when recipient is give, and otherwise to the
                // damaged target; on_hit items always go to the attacker.
                processEffects(tag, "on_hit", attackingPlayer, target);
                processItemDrops(tag, "on_hit", attackingPlayer);
            }
            // Boost triggers add to the running value, then set triggers overwrite it, so when
            // both list the same stat on one hit, a set that passes its roll wins. The rebuild
            // then writes the result onto the weapon.
            applyBoostTrigger(attackingPlayer, mainHand, "on_hit");
            applySetTrigger(attackingPlayer, mainHand, "on_hit");
            rebuildWithBoost(attackingPlayer, mainHand);
        }

        // ── VICTIM triggers (when_hit) ────────────────────────────────────────
        if (target instanceof ServerPlayer victim) {
            // scan hands and armor for when_hit entries
            List<ItemStack> stacks = new ArrayList<>();
            // Both hands and all four armour slots are scanned, six stacks in total.
            stacks.add(victim.getMainHandItem());
            stacks.add(victim.getOffhandItem());
            for (EquipmentSlot slot : ARMOR_SLOTS) stacks.add(victim.getItemBySlot(slot));

            for (ItemStack stack : stacks) {
                CompoundTag tag = ItemNBTUtil.getEditorTag(stack);
                if (tag == null) continue;
                // when_hit: victim got hit → 'give' to victim, otherwise to attacker
                if (tag.contains("effects")) {
                    ListTag effects = tag.getList("effects", Tag.TAG_COMPOUND);
                    for (int i = 0; i < effects.size(); i++) {
                        CompoundTag fx = effects.getCompound(i);
                        if (!"when_hit".equals(fx.getString("trigger"))) continue;
                        boolean particles = !fx.contains("particles") || fx.getBoolean("particles");
                        int chance = fx.contains("chance") ? fx.getInt("chance") : 100;
                        // A chance of 25 passes when nextInt returns 0 to 24, a one-in-four roll;
                        // 100 or more always passes and 0 or less never does.
                        if (chance < 100 && random.nextInt(100) >= chance) continue;
                        boolean give = "give".equals(fx.getString("recipient"));
                        // The reverse of the on_hit rule: give targets the victim itself, anything
                        // else targets the attacker, which is skipped when null.
                        LivingEntity recipient = give ? victim : attackerLE;
                        if (recipient != null)
                            applyMobEffect(recipient, fx.getString("effect"), fx.getInt("level"), fx.getInt("duration"), particles);
                    }
                }
                // when_hit items
                if (tag.contains("items")) {
                    ListTag items = tag.getList("items", Tag.TAG_COMPOUND);
                    for (int i = 0; i < items.size(); i++) {
                        CompoundTag entry = items.getCompound(i);
                        if (!"when_hit".equals(entry.getString("trigger"))) continue;
                        int chance = entry.contains("chance") ? entry.getInt("chance") : 100;
                        if (chance < 100 && random.nextInt(100) >= chance) continue;
                        // Items from when_hit entries always go to the victim.
                        giveItem(victim, entry.getString("item"));
                    }
                }
            }
            // Only the main-hand stack's boosts and sets react to being hit, although effects and
            // items were read from all six stacks.
            applyBoostTrigger(victim, victim.getMainHandItem(), "when_hit");
            applySetTrigger(victim, victim.getMainHandItem(), "when_hit");
            rebuildWithBoost(victim, victim.getMainHandItem());
        }
    }

    // ── Shared boost trigger helper ───────────────────────────────────────────
    private void applyBoostTrigger(ServerPlayer player, ItemStack stack, String trigger) {
        // Adds each matching entry's value to the player's running boost for its stat, e.g. a
        // boost of 1.5 with value 0.5 becomes 2.0. Callers rebuild the stack afterwards.
        CompoundTag editor = ItemNBTUtil.getEditorTag(stack);
        if (editor == null || !editor.contains("attribute_boosts")) return;
        ListTag boosts = editor.getList("attribute_boosts", Tag.TAG_COMPOUND);
        for (int i = 0; i < boosts.size(); i++) {
            CompoundTag b = boosts.getCompound(i);
            if (!trigger.equals(b.getString("trigger"))) continue;
            int chance = b.contains("chance") ? b.getInt("chance") : 100;
            if (chance < 100 && random.nextInt(100) >= chance) continue;
            String stat = b.getString("stat");
            double current = getBoost(player, stat);
            setBoost(player, stat, current + b.getDouble("value"));
        }
    }

    // ── Shared set trigger helper ─────────────────────────────────────────────
    private void applySetTrigger(ServerPlayer player, ItemStack stack, String trigger) {
        // Unlike boost entries, set entries replace the stat's boost outright, e.g. a boost of 4
        // with a set value of 1 becomes 1.
        CompoundTag editor = ItemNBTUtil.getEditorTag(stack);
        if (editor == null || !editor.contains("attribute_sets")) return;
        ListTag sets = editor.getList("attribute_sets", Tag.TAG_COMPOUND);
        for (int i = 0; i < sets.size(); i++) {
            CompoundTag s = sets.getCompound(i);
            if (!trigger.equals(s.getString("trigger"))) continue;
            int chance = s.contains("chance") ? s.getInt("chance") : 100;
            if (chance < 100 && random.nextInt(100) >= chance) continue;
            setBoost(player, s.getString("stat"), s.getDouble("value"));
        }
    }

    /**
     * A missing player or stat reads as 0.
     */
    private double getBoost(ServerPlayer player, String stat) {
        return playerBoosts.getOrDefault(player.getUUID(), Collections.emptyMap()).getOrDefault(stat, 0.0);
    }

    /**
     * Creates the player's map on first write and floors the value at 0, so a negative entry value
     * can lower a boost only down to 0, e.g. 2 plus -5 stores 0.
     */
    private void setBoost(ServerPlayer player, String stat, double value) {
        playerBoosts.computeIfAbsent(player.getUUID(), k -> new HashMap<>()).put(stat, Math.max(0, value));
    }

    // ── on_hold effects ───────────────────────────────────────────────────────
    private static void applyOnHoldEffects(ServerPlayer player, ItemStack stack) {
        // Runs every tick with no interval, and the chance roll repeats each tick, so an entry
        // with chance 50 is renewed on about half the ticks.
        CompoundTag tag = ItemNBTUtil.getEditorTag(stack);
        if (tag == null || !tag.contains("effects")) return;
        ListTag effects = tag.getList("effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            CompoundTag fx = effects.getCompound(i);
            if (!"on_hold".equals(fx.getString("trigger"))) continue;
            boolean particles = !fx.contains("particles") || fx.getBoolean("particles");
            int chance = fx.contains("chance") ? fx.getInt("chance") : 100;
            if (chance < 100 && random.nextInt(100) >= chance) continue;
            applyMobEffect(player, fx.getString("effect"), fx.getInt("level"), ON_HOLD_EFFECT_DURATION, particles);
        }
    }

    // ── on_hold items with interval ───────────────────────────────────────────
    private void applyOnHoldItems(ServerPlayer player, ItemStack stack, String key) {
        CompoundTag tag = ItemNBTUtil.getEditorTag(stack);
        if (tag == null || !tag.contains("items")) return;
        ListTag items = tag.getList("items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.getCompound(i);
            if (!"on_hold".equals(entry.getString("trigger"))) continue;
            // A missing or non-positive interval becomes 1, so such an entry fires on every tick.
            int interval = Math.max(1, entry.getInt("interval"));
            String tickKey = key + "_item_" + i;
            // The counter climbs to the interval, then resets to 0 before the chance roll, so a
            // failed roll still waits a full interval; with interval 40 an item can appear at most
            // once every 40 ticks.
            int ticks = itemTickCounters.getOrDefault(tickKey, 0) + 1;
            itemTickCounters.put(tickKey, ticks);
            if (ticks < interval) continue;
            itemTickCounters.put(tickKey, 0);
            int chance = entry.contains("chance") ? entry.getInt("chance") : 100;
            if (chance < 100 && random.nextInt(100) >= chance) continue;
            giveItem(player, entry.getString("item"));
        }
    }

    // ── on_hold boosts with interval (accumulates over time) ─────────────────
    private void applyOnHoldBoosts(ServerPlayer player, ItemStack stack) {
        CompoundTag editor = ItemNBTUtil.getEditorTag(stack);
        if (editor == null || !editor.contains("attribute_boosts")) return;
        ListTag boosts = editor.getList("attribute_boosts", Tag.TAG_COMPOUND);
        boolean changed = false;
        for (int i = 0; i < boosts.size(); i++) {
            CompoundTag b = boosts.getCompound(i);
            if (!"on_hold".equals(b.getString("trigger"))) continue;
            // Unlike item entries, a boost without an interval defaults to 20 ticks.
            int interval = b.contains("interval") ? Math.max(1, b.getInt("interval")) : 20;
            // The key holds only the player and the index, so after a switch to another item with
            // an on_hold boost at the same index, the count continues.
            String tickKey = player.getUUID() + "_boost_" + i;
            int ticks = boostTickCounters.getOrDefault(tickKey, 0) + 1;
            boostTickCounters.put(tickKey, ticks);
            if (ticks < interval) continue;
            boostTickCounters.put(tickKey, 0);
            int chance = b.contains("chance") ? b.getInt("chance") : 100;
            if (chance < 100 && random.nextInt(100) >= chance) continue;
            String stat = b.getString("stat");
            // Grows without limit here; the cap applies only when rebuildWithBoost computes the
            // total. For example, value 1 every 20 ticks gives a boost of 5 after 100 ticks, while
            // base 0 with a cap of 3 keeps the modifier at 3.
            setBoost(player, stat, getBoost(player, stat) + b.getDouble("value"));
            changed = true;
        }
        // The stack is rewritten only on ticks where an entry fired.
        if (changed) rebuildWithBoost(player, stack);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    private static void processEffects(CompoundTag tag, String triggerName, ServerPlayer attacker, LivingEntity target) {
        // Duration comes from the entry in ticks; applyMobEffect drops entries whose duration is 0
        // or missing.
        if (!tag.contains("effects")) return;
        ListTag effects = tag.getList("effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            CompoundTag fx = effects.getCompound(i);
            if (!triggerName.equals(fx.getString("trigger"))) continue;
            boolean particles = !fx.contains("particles") || fx.getBoolean("particles");
            int chance = fx.contains("chance") ? fx.getInt("chance") : 100;
            if (chance < 100 && random.nextInt(100) >= chance) continue;
            boolean give = "give".equals(fx.getString("recipient"));
            applyMobEffect(give ? attacker : target, fx.getString("effect"), fx.getInt("level"), fx.getInt("duration"), particles);
        }
    }

    /**
     * Each matching entry rolls its own chance, so several entries can pay out on one hit.
     */
    private static void processItemDrops(CompoundTag tag, String triggerName, ServerPlayer player) {
        if (!tag.contains("items")) return;
        ListTag items = tag.getList("items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.getCompound(i);
            if (!triggerName.equals(entry.getString("trigger"))) continue;
            int chance = entry.contains("chance") ? entry.getInt("chance") : 100;
            if (chance < 100 && random.nextInt(100) >= chance) continue;
            giveItem(player, entry.getString("item"));
        }
    }

    /**
     * Unparseable ids and ids absent from the item registry give nothing; when the inventory has
     * no room, the single item is dropped by the player instead.
     */
    private static void giveItem(ServerPlayer player, String itemId) {
        ResourceLocation loc = ResourceLocation.tryParse(itemId);
        if (loc == null) return;
        Optional<Holder.Reference<Item>> holder = BuiltInRegistries.ITEM.getHolder(loc);
        holder.ifPresent(h -> {
            ItemStack gift = new ItemStack(h.value(), 1);
            if (!player.getInventory().add(gift)) player.drop(gift, false);
        });
    }

    /**
     * Only these three stat names map to attributes, and attack_range drives entity interaction
     * range.
     */
    private static Holder<Attribute> attributeHolder(String stat) {
        return switch (stat) {
            case "attack_damage" -> Attributes.ATTACK_DAMAGE;
            case "attack_speed"  -> Attributes.ATTACK_SPEED;
            case "attack_range"  -> Attributes.ENTITY_INTERACTION_RANGE;
            default -> null;
        };
    }

    /**
     * Level is one-based: level 1 becomes amplifier 0, and level 0 or less also gives 0. The
     * particles flag sets both particle and icon visibility, and the effect is never ambient.
     */
    private static void applyMobEffect(LivingEntity entity, String effectId, int level, int durationTicks, boolean particles) {
        if (entity == null || effectId == null || effectId.isEmpty() || durationTicks <= 0) return;
        ResourceLocation loc = ResourceLocation.tryParse(effectId);
        if (loc == null) return;
        Optional<Holder.Reference<MobEffect>> holder = BuiltInRegistries.MOB_EFFECT.getHolder(loc);
        holder.ifPresent(h -> entity.addEffect(new MobEffectInstance(h, durationTicks, Math.max(0, level - 1), false, particles, particles)));
    }

    /**
     * Made of the item type plus the editor tag's text. Count is not part of it, so gaining or
     * losing items of the same stack does not reset boosts.
     */
    private static String itemSignature(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        CompoundTag tag = ItemNBTUtil.getEditorTag(stack);
        return stack.getItem().toString() + (tag != null ? tag.toString() : "");
    }
}
