// Stand-in for Mojang's Brigadier (not served): a small replacement written from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

/** Holds the command tree, runs typed lines word by word and completes partial ones. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a line such as "elvador info" (no leading slash) and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        for (String word : input.trim().split(" +")) node = node.child(word, context);
        if (node.getCommand() == null) throw new CommandSyntaxException(() -> "Unknown or incomplete command: " + input);
        return node.getCommand().run(context);
    }

    /**
     * Completions for the last, partly typed word of a line: the matching literal children, or
     * what an argument's provider offers. A line that does not parse up to that word gets none.
     */
    public Suggestions getCompletionSuggestions(String partial, S source) {
        String[] words = partial.split(" ", -1);
        String typed = words[words.length - 1];
        CommandContext<S> context = new CommandContext<>(source);
        List<Suggestion> result = new ArrayList<>();
        try {
            CommandNode<S> node = root;
            for (int i = 0; i < words.length - 1; i++) node = node.child(words[i], context);
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child.isLiteral()) {
                    if (child.getName().startsWith(typed.toLowerCase())) result.add(new Suggestion(child.getName(), null));
                } else if (child.getSuggestions() != null) {
                    result.addAll(child.getSuggestions().getSuggestions(context, new SuggestionsBuilder(typed)).join().list());
                }
            }
        } catch (CommandSyntaxException e) {
            return new Suggestions(List.of());
        }
        return new Suggestions(result);
    }
}
