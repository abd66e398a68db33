// Stand-in for Mojang's Brigadier (not served): a small replacement written from its callers.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** An unknown, incomplete or bad command line, or a command that refuses to run. */
public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(Message message) {
        super(message.getString(), null, false, false);
    }
}
