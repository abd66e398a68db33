// Stand-in for Mojang's Brigadier (not served): a small replacement written from its callers.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

/** One completion; the tooltip is null when it has none. */
public record Suggestion(String text, Message tooltip) {
}
