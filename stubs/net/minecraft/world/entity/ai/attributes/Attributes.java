// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage");
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed");
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("player.entity_interaction_range");

    private static Holder<Attribute> register(String path) {
        return new Holder.Reference<>(ResourceLocation.fromNamespaceAndPath("minecraft", path), new Attribute());
    }
}
