// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** A registered value. */
public interface Holder<T> {
    T value();

    record Reference<T>(ResourceLocation key, T value) implements Holder<T> {
    }
}
