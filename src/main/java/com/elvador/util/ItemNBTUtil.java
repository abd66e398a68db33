/*
 * Keeps the mod's per-item edits inside the custom data component under the "elvador" compound.
 * Attribute values and caps are compounds keyed by stat, holding one value each, and boosts, sets,
 * effects and item drops are lists of compound entries. Every writer reads a copy of the root,
 * creates any missing containers, changes them and stores the root back; the removers return
 * without writing when the container they need is absent. countAll, getAllLabels and removeByIndex
 * share one flat order: attributes by sorted key, boosts, caps by sorted key, sets, effects, then
 * item drops. So the position of a label is the index removeByIndex expects, and none of these
 * methods touch the attribute-modifier or lore components.
 */
package com.elvador.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads and writes this mod's data under the "elvador" compound inside the item's custom data
 * component. Every writer edits a copy of the root and stores it back with stack.set, because a
 * copied tag does not change the stack.
 */
public class ItemNBTUtil {

    public static final String ROOT_KEY       = "elvador";
    public static final String ATTRIBUTES_KEY = "attributes";
    public static final String BOOSTS_KEY     = "attribute_boosts";
    public static final String CAPS_KEY       = "attribute_caps";
    public static final String SETS_KEY       = "attribute_sets";
    public static final String EFFECTS_KEY    = "effects";
    public static final String ITEMS_KEY      = "items";

    /**
     * Fixed order in which LoreUtil lists attribute and cap lines. A stored stat key not in this
     * array is still counted and labelled here, but it gets no lore line.
     */
    public static final String[] STATS = { "attack_damage", "attack_speed", "attack_range" };

    /**
     * Returns null for an empty stack, for a stack without custom data, or when the "elvador"
     * key is missing. The result is detached from the stack, so changes to it are lost unless they
     * are written back through a setter.
     */
    public static CompoundTag getEditorTag(ItemStack stack) {
        if (stack.isEmpty()) return null;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return null;
        CompoundTag root = cd.copyTag();
        return root.contains(ROOT_KEY) ? root.getCompound(ROOT_KEY) : null;
    }

    /**
     * Creates the editor and attributes compounds when they are missing. putDouble overwrites an
     * existing value, so setting a stat twice keeps only the latest value.
     */
    public static void setAttribute(ItemStack stack, String stat, double value) {
        CompoundTag root   = getRootCopy(stack);
        CompoundTag editor = getOrNew(root, ROOT_KEY);
        CompoundTag attrs  = getOrNew(editor, ATTRIBUTES_KEY);
        attrs.putDouble(stat, value);
        // Both puts are needed because getOrNew may have returned a fresh compound that is not yet
        // attached to its parent; without them the new value would never reach the stored root.
        editor.put(ATTRIBUTES_KEY, attrs);
        root.put(ROOT_KEY, editor);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    public static void removeAttribute(ItemStack stack, String stat) {
        CompoundTag root = getRootCopy(stack);
        if (!root.contains(ROOT_KEY)) return;
        CompoundTag editor = root.getCompound(ROOT_KEY);
        if (!editor.contains(ATTRIBUTES_KEY)) return;
        // getCompound hands back the nested compound that editor holds, so removing from it
        // changes editor in place. Removing an absent stat still rewrites the root unchanged, and
        // an emptied attributes compound is left behind.
        editor.getCompound(ATTRIBUTES_KEY).remove(stat);
        root.put(ROOT_KEY, editor);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /**
     * Boosts, sets, effects and item drops are lists, so adding the same entry twice keeps both.
     */
    public static void addBoost(ItemStack stack, String stat, String trigger, double value, int interval, int chance) {
        CompoundTag root   = getRootCopy(stack);
        CompoundTag editor = getOrNew(root, ROOT_KEY);
        // getList with TAG_COMPOUND yields an empty list when the stored list holds another
        // element type; in that case the put below replaces the old list.
        ListTag boosts     = editor.contains(BOOSTS_KEY) ? editor.getList(BOOSTS_KEY, Tag.TAG_COMPOUND) : new ListTag();
        CompoundTag entry  = new CompoundTag();
        entry.putString("stat",     stat);
        entry.putString("trigger",  trigger);
        entry.putDouble("value",    value);
        // interval and chance are stored without range checks. getAllLabels treats a missing
        // chance as 100 and a missing boost interval as 20.
        entry.putInt("interval",    interval);
        entry.putInt("chance",      chance);
        boosts.add(entry);
        editor.put(BOOSTS_KEY, boosts);
        root.put(ROOT_KEY, editor);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /**
     * Uses the same copy, fill and store sequence as setAttribute, applied to the caps compound:
     * one cap per stat, overwritten on repeat.
     */
    public static void setCap(ItemStack stack, String stat, double value) {
        CompoundTag root   = getRootCopy(stack);
        CompoundTag editor = getOrNew(root, ROOT_KEY);
        CompoundTag caps   = getOrNew(editor, CAPS_KEY);
        caps.putDouble(stat, value);
        editor.put(CAPS_KEY, caps);
        root.put(ROOT_KEY, editor);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /**
     * Mirrors removeAttribute for the caps compound, with the same in-place removal through the
     * nested compound.
     */
    public static void removeCap(ItemStack stack, String stat) {
        CompoundTag root = getRootCopy(stack);
        if (!root.contains(ROOT_KEY)) return;
        CompoundTag editor = root.getCompound(ROOT_KEY);
        if (!editor.contains(CAPS_KEY)) return;
        editor.getCompound(CAPS_KEY).remove(stat);
        root.put(ROOT_KEY, editor);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /**
     * Set entries carry no interval, so their labels never show a repeat period.
     */
    public static void addSet(ItemStack stack, String stat, String trigger, double value, int chance) {
        CompoundTag root   = getRootCopy(stack);
        CompoundTag editor = getOrNew(root, ROOT_KEY);
        ListTag sets       = editor.contains(SETS_KEY) ? editor.getList(SETS_KEY, Tag.TAG_COMPOUND) : new ListTag();
        CompoundTag entry  = new CompoundTag();
        entry.putString("stat",     stat);
        entry.putString("trigger",  trigger);
        entry.putDouble("value",    value);
        entry.putInt("chance",      chance);
        sets.add(entry);
        editor.put(SETS_KEY, sets);
        root.put(ROOT_KEY, editor);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /**
     * level, duration and particles are stored as given; LoreUtil later shows the level as a Roman
     * numeral.
     */
    public static void addEffect(ItemStack stack, String recipient, String trigger,
            String effectId, int level, int duration, boolean particles, int chance) {
        CompoundTag root   = getRootCopy(stack);
        CompoundTag editor = getOrNew(root, ROOT_KEY);
        ListTag effects    = editor.contains(EFFECTS_KEY) ? editor.getList(EFFECTS_KEY, Tag.TAG_COMPOUND) : new ListTag();
        CompoundTag entry  = new CompoundTag();
        entry.putString("recipient", recipient);
        entry.putString("trigger",   trigger);
        entry.putString("effect",    effectId);
        entry.putInt("level",        level);
        entry.putInt("duration",     duration);
        entry.putBoolean("particles",particles);
        entry.putInt("chance",       chance);
        effects.add(entry);
        editor.put(EFFECTS_KEY, effects);
        root.put(ROOT_KEY, editor);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /**
     * index counts within the effects list only, unlike the flat index that removeByIndex takes.
     */
    public static void removeEffect(ItemStack stack, int index) {
        removeFromList(stack, EFFECTS_KEY, index);
    }

    public static void addItemDrop(ItemStack stack, String trigger, String itemId, int interval, int chance) {
        CompoundTag root   = getRootCopy(stack);
        CompoundTag editor = getOrNew(root, ROOT_KEY);
        ListTag items      = editor.contains(ITEMS_KEY) ? editor.getList(ITEMS_KEY, Tag.TAG_COMPOUND) : new ListTag();
        CompoundTag entry  = new CompoundTag();
        entry.putString("trigger",  trigger);
        entry.putString("item",     itemId);
        entry.putInt("interval",    interval);
        entry.putInt("chance",      chance);
        items.add(entry);
        editor.put(ITEMS_KEY, items);
        root.put(ROOT_KEY, editor);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    public static void removeItemDrop(ItemStack stack, int index) {
        removeFromList(stack, ITEMS_KEY, index);
    }

    /**
     * Counts keys for the attribute and cap compounds and entries for each list, so the result
     * equals the size of getAllLabels. Example: two attributes, one boost and three effects give
     * 6.
     */
    public static int countAll(ItemStack stack) {
        CompoundTag editor = getEditorTag(stack);
        if (editor == null) return 0;
        int n = 0;
        if (editor.contains(ATTRIBUTES_KEY))      n += editor.getCompound(ATTRIBUTES_KEY).getAllKeys().size();
        if (editor.contains(BOOSTS_KEY))          n += editor.getList(BOOSTS_KEY, Tag.TAG_COMPOUND).size();
        if (editor.contains(CAPS_KEY))            n += editor.getCompound(CAPS_KEY).getAllKeys().size();
        if (editor.contains(SETS_KEY))            n += editor.getList(SETS_KEY, Tag.TAG_COMPOUND).size();
        if (editor.contains(EFFECTS_KEY))         n += editor.getList(EFFECTS_KEY, Tag.TAG_COMPOUND).size();
        if (editor.contains(ITEMS_KEY))           n += editor.getList(ITEMS_KEY, Tag.TAG_COMPOUND).size();
        return n;
    }

    /**
     * Walks the groups in the shared flat order, subtracting each group's size until the index
     * falls inside one, then hands off to that group's remover. Example: with attributes
     * attack_damage and attack_speed plus one boost, flatIndex 2 passes the attribute group (which
     * covers 0 and 1), i becomes 0, and boost 0 is removed. An index at or beyond countAll removes
     * nothing.
     */
    public static void removeByIndex(ItemStack stack, int flatIndex) {
        // Sizes are read from a detached copy, and each remover re-reads the stack itself, so at
        // most one entry is removed per call.
        CompoundTag editor = getEditorTag(stack);
        if (editor == null) return;
        int i = flatIndex;
        if (editor.contains(ATTRIBUTES_KEY)) {
            // Sorting fixes the order of the compound's keys, which the compound itself does not
            // guarantee, so indexes here match the order used in getAllLabels.
            List<String> keys = sortedKeys(editor.getCompound(ATTRIBUTES_KEY));
            if (i < keys.size()) { removeAttribute(stack, keys.get(i)); return; }
            i -= keys.size();
        }
        if (editor.contains(BOOSTS_KEY)) {
            int n = editor.getList(BOOSTS_KEY, Tag.TAG_COMPOUND).size();
            if (i < n) { removeFromList(stack, BOOSTS_KEY, i); return; }
            i -= n;
        }
        if (editor.contains(CAPS_KEY)) {
            List<String> keys = sortedKeys(editor.getCompound(CAPS_KEY));
            if (i < keys.size()) { removeCap(stack, keys.get(i)); return; }
            i -= keys.size();
        }
        if (editor.contains(SETS_KEY)) {
            int n = editor.getList(SETS_KEY, Tag.TAG_COMPOUND).size();
            if (i < n) { removeFromList(stack, SETS_KEY, i); return; }
            i -= n;
        }
        if (editor.contains(EFFECTS_KEY)) {
            int n = editor.getList(EFFECTS_KEY, Tag.TAG_COMPOUND).size();
            if (i < n) { removeEffect(stack, i); return; }
            i -= n;
        }
        if (editor.contains(ITEMS_KEY)) {
            int n = editor.getList(ITEMS_KEY, Tag.TAG_COMPOUND).size();
            // No subtraction follows the last group, since nothing comes after it.
            if (i < n) { removeItemDrop(stack, i); return; }
        }
    }

    /**
     * Builds one plain-text label per stored value, in the shared flat order. A stack without
     * editor data yields an empty list.
     */
    public static List<String> getAllLabels(ItemStack stack) {
        List<String> labels = new ArrayList<>();
        CompoundTag editor = getEditorTag(stack);
        if (editor == null) return labels;

        if (editor.contains(ATTRIBUTES_KEY)) {
            CompoundTag attrs = editor.getCompound(ATTRIBUTES_KEY);
            for (String key : sortedKeys(attrs))
                labels.add("base " + key + " +" + attrs.getDouble(key));
        }
        if (editor.contains(BOOSTS_KEY)) {
            ListTag boosts = editor.getList(BOOSTS_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < boosts.size(); i++) {
                CompoundTag b = boosts.getCompound(i);
                // A missing chance counts as 100, and a chance of 100 or more adds no percent
                // suffix. Below 100, for example 25, the label ends in " 25%".
                int chance = b.contains("chance") ? b.getInt("chance") : 100;
                String cs = chance < 100 ? " " + chance + "%" : "";
                int bInterval = b.contains("interval") ? b.getInt("interval") : 20;
                // Intervals are in ticks and are divided by 20 with integer division, and only
                // on_hold boosts show a period. For example, interval 50 shows " every 2s".
                String bInt = "on_hold".equals(b.getString("trigger")) ? " every " + (bInterval / 20) + "s" : "";
                labels.add("boost " + b.getString("stat") + " " + b.getString("trigger")
                        + " " + b.getDouble("value") + bInt + cs);
            }
        }
        if (editor.contains(CAPS_KEY)) {
            CompoundTag caps = editor.getCompound(CAPS_KEY);
            for (String key : sortedKeys(caps))
                labels.add("cap " + key + " " + caps.getDouble(key));
        }
        if (editor.contains(SETS_KEY)) {
            ListTag sets = editor.getList(SETS_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < sets.size(); i++) {
                CompoundTag s = sets.getCompound(i);
                int chance = s.contains("chance") ? s.getInt("chance") : 100;
                String cs = chance < 100 ? " " + chance + "%" : "";
                labels.add("set " + s.getString("stat") + " " + s.getString("trigger")
                        + " \u2192 " + s.getDouble("value") + cs);
            }
        }
        if (editor.contains(EFFECTS_KEY)) {
            ListTag effects = editor.getList(EFFECTS_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < effects.size(); i++) {
                CompoundTag fx = effects.getCompound(i);
                // Any recipient other than "give", including a missing one, is labelled
                // "inflicts".
                String verb = "give".equals(fx.getString("recipient")) ? "gives" : "inflicts";
                int chance = fx.contains("chance") ? fx.getInt("chance") : 100;
                String cs = chance < 100 ? " " + chance + "%" : "";
                labels.add(verb + " " + fx.getString("effect")
                        + " " + fx.getInt("level")
                        + " " + fx.getString("trigger") + cs);
            }
        }
        if (editor.contains(ITEMS_KEY)) {
            ListTag items = editor.getList(ITEMS_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < items.size(); i++) {
                CompoundTag it = items.getCompound(i);
                int chance = it.contains("chance") ? it.getInt("chance") : 100;
                String cs = chance < 100 ? " " + chance + "%" : "";
                // Unlike boosts there is no default here, so a missing interval reads as 0 and
                // shows " every 0s".
                String interval = "on_hold".equals(it.getString("trigger"))
                        ? " every " + (it.getInt("interval") / 20) + "s" : "";
                labels.add("item: " + it.getString("item") + " " + it.getString("trigger") + interval + cs);
            }
        }
        return labels;
    }

    /**
     * Removes only the "elvador" key and leaves other custom data alone. When nothing else
     * remains, the whole component is removed instead of keeping an empty compound, and a stack
     * without custom data is left untouched.
     */
    public static void clearAll(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return;
        CompoundTag root = cd.copyTag();
        root.remove(ROOT_KEY);
        if (root.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
        else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    private static void removeFromList(ItemStack stack, String key, int index) {
        // Shared remover for the list groups; it reads the stack afresh rather than using a
        // caller's copy.
        CompoundTag root = getRootCopy(stack);
        if (!root.contains(ROOT_KEY)) return;
        CompoundTag editor = root.getCompound(ROOT_KEY);
        if (!editor.contains(key)) return;
        ListTag list = editor.getList(key, Tag.TAG_COMPOUND);
        // Out-of-range indexes, including negative ones, are ignored without writing anything.
        if (index < 0 || index >= list.size()) return;
        list.remove(index);
        editor.put(key, list);
        root.put(ROOT_KEY, editor);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /**
     * Returns a fresh empty compound when the stack has no custom data, which lets writers build
     * the structure on an untouched stack.
     */
    private static CompoundTag getRootCopy(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null ? cd.copyTag() : new CompoundTag();
    }

    /**
     * A newly created compound is not attached to parent, so callers must put it back themselves.
     */
    private static CompoundTag getOrNew(CompoundTag parent, String key) {
        return parent.contains(key) ? parent.getCompound(key) : new CompoundTag();
    }

    /**
     * Sorts keys alphabetically, e.g. attack_damage, attack_range, attack_speed, which differs
     * from the STATS order LoreUtil uses.
     */
    private static List<String> sortedKeys(CompoundTag tag) {
        List<String> keys = new ArrayList<>(tag.getAllKeys());
        Collections.sort(keys);
        return keys;
    }
}
