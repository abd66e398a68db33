// Stand-in for Mojang's Brigadier (not served): a small replacement written from its callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) throws CommandSyntaxException {
        // Plain decimal numbers only: Java's parser would also take NaN, Infinity or 1d.
        if (!word.matches("-?[0-9]*\\.?[0-9]+")) throw new CommandSyntaxException(() -> "Invalid double '" + word + "'");
        double value = Double.parseDouble(word);
        if (value < minimum) throw new CommandSyntaxException(() -> "Double must not be less than " + minimum + ", found " + value);
        if (value > maximum) throw new CommandSyntaxException(() -> "Double must not be more than " + maximum + ", found " + value);
        return value;
    }
}
