// Stand-in for Mojang's Brigadier (not served): a small replacement written from its callers.
package com.mojang.brigadier;

/** Text a command shows to a user: an error, a reply or a suggestion tooltip. */
public interface Message {
    String getString();
}
