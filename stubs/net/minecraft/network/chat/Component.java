// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** Chat text; getString joins its own text and every appended part. */
public interface Component extends Message {

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
