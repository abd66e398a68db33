// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect on an entity: level 1 is amplifier 0; visible shows particles. */
public record MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier,
                                boolean ambient, boolean visible, boolean showIcon) {
}
