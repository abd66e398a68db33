// Stand-in for Mojang's Brigadier (not served): a small replacement written from its callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Turns one typed word into a value, or refuses it with a readable message. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
