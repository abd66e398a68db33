// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

/** Every vanilla 1.21.1 mob effect, and air with a short list of vanilla items. */
public class BuiltInRegistries {

    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(id -> new MobEffect(),
            "speed", "slowness", "haste", "mining_fatigue", "strength", "instant_health",
            "instant_damage", "jump_boost", "nausea", "regeneration", "resistance",
            "fire_resistance", "water_breathing", "invisibility", "blindness", "night_vision",
            "hunger", "weakness", "poison", "wither", "health_boost", "absorption", "saturation",
            "glowing", "levitation", "luck", "unluck", "slow_falling", "conduit_power",
            "dolphins_grace", "bad_omen", "hero_of_the_village", "darkness", "trial_omen",
            "raid_omen", "wind_charged", "weaving", "oozing", "infested");

    public static final Registry<Item> ITEM = new Registry<>(Item::new,
            "air", "apple", "arrow", "bow", "bread", "cooked_beef", "diamond", "diamond_boots",
            "diamond_chestplate", "diamond_helmet", "diamond_leggings", "diamond_sword", "emerald",
            "golden_apple", "iron_ingot", "iron_sword", "netherite_sword", "shield", "stick",
            "stone_sword", "wooden_sword");
}
