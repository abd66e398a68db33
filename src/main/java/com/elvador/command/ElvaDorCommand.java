/*
 * Registers the permission-gated "/elvador" command tree, whose subcommands read or edit custom
 * data on the item in the executing player's main hand. Each handler first fetches the held stack
 * through requireHeldItem, so an empty hand aborts before anything is written. It then writes
 * through ItemNBTUtil and calls LoreUtil.refresh so the tooltip matches the data. The attribute
 * and clear paths also call AttributeUtil.rebuildItemModifiers between those steps. Times typed in
 * seconds are multiplied by 20 in the tree before they reach the handlers, and the suggestion
 * providers only help with tab completion without limiting what parses.
 */
package com.elvador.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.elvador.util.AttributeUtil;
import com.elvador.util.ItemNBTUtil;
import com.elvador.util.LoreUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only static members: four tab-completion providers, the tree builder and its helper, one
 * handler per subcommand, and small helpers shared by the handlers.
 */
public class ElvaDorCommand {

    /**
     * Raised by requireHeldItem; Brigadier shows the message to the sender as a command error and
     * the handler stops before touching the stack.
     */
    private static final SimpleCommandExceptionType NO_ITEM = new SimpleCommandExceptionType(Component.literal("You must be holding an item in your main hand."));

    /**
     * Lowercases the typed text and keeps registry ids whose full namespaced string starts with
     * it. For example "minecraft:re" matches ids in the minecraft namespace beginning with "re".
     * Matches are sent in alphabetical order.
     */
    private static final SuggestionProvider<CommandSourceStack> EFFECT_SUGGESTIONS = (ctx, builder) -> {
        String r = builder.getRemaining().toLowerCase();
        BuiltInRegistries.MOB_EFFECT.keySet().stream().map(ResourceLocation::toString).filter(id -> id.startsWith(r)).sorted().forEach(builder::suggest);
        return builder.buildFuture();
    };

    /**
     * Same prefix matching as the effect provider, but over the item registry, for the item
     * argument of the "item" subcommands.
     */
    private static final SuggestionProvider<CommandSourceStack> ITEM_SUGGESTIONS = (ctx, builder) -> {
        String r = builder.getRemaining().toLowerCase();
        BuiltInRegistries.ITEM.keySet().stream().map(ResourceLocation::toString).filter(id -> id.startsWith(r)).sorted().forEach(builder::suggest);
        return builder.buildFuture();
    };

    /**
     * Always offers the same three full names whatever has been typed. The stat argument is a
     * plain word, so short forms such as "damage" also parse and are mapped by expandStat, and any
     * other word passes through unchanged.
     */
    private static final SuggestionProvider<CommandSourceStack> STAT_SUGGESTIONS = (ctx, builder) -> {
        builder.suggest("attack_damage"); builder.suggest("attack_speed"); builder.suggest("attack_range");
        return builder.buildFuture();
    };

    /**
     * Offers each entry index of the held item, using its label as the tooltip. With labels
     * ["A","B"] it suggests "0" with tip "0: A" and "1" with tip "1: B". Any exception, such as a
     * source that is not a player, is swallowed, so the only result is an empty suggestion list.
     */
    private static final SuggestionProvider<CommandSourceStack> REMOVE_SUGGESTIONS = (ctx, builder) -> {
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (!stack.isEmpty()) {
                List<String> labels = ItemNBTUtil.getAllLabels(stack);
                for (int i = 0; i < labels.size(); i++) {
                    final String tip = i + ": " + labels.get(i);
                    // The tip text is copied into a final local per iteration because the tooltip
                    // supplier is a lambda that runs later.
                    builder.suggest(String.valueOf(i), () -> tip);
                }
            }
        } catch (Exception ignored) {}
        return builder.buildFuture();
    };

    /**
     * Builds the whole tree in one call, behind permission level 2. Optional trailing arguments
     * are separate nodes with their own executes, each passing defaults for the values that were
     * left out: chance 100, and interval 0 ticks for on_hit and when_hit. For example "/elvador
     * boost damage on_hold 5 3" reaches cmdAddBoost with value 5.0, interval 3*20 = 60 ticks and
     * chance 100.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Numeric bounds are enforced by the argument types before any handler runs. Base damage
        // accepts 0–10000, speed 0–1024 and range 0–256. Boost values accept -10000–10000, set
        // values 0–10000 and caps 0–100000. Chance accepts 1–100 and intervals 1–3600 seconds.
        // on_hold boosts and items require an interval, while on_hit and when_hit take none.
        // "inflict" offers only on_hit and when_hit.
        dispatcher.register(
                Commands.literal("elvador")
                        .requires(src -> src.hasPermission(2))

                        .then(Commands.literal("info")
                                .executes(ctx -> cmdInfo(ctx.getSource())))

                        .then(Commands.literal("clear")
                                .executes(ctx -> cmdClear(ctx.getSource())))

                        .then(Commands.literal("remove")
                                .then(Commands.argument("index", IntegerArgumentType.integer(0))
                                        .suggests(REMOVE_SUGGESTIONS)
                                        .executes(ctx -> cmdRemove(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "index")))))

                        .then(Commands.literal("attribute")
                                .then(Commands.literal("damage").then(Commands.argument("value", DoubleArgumentType.doubleArg(0, 10000))
                                        .executes(ctx -> cmdSetAttr(ctx.getSource(), "attack_damage", DoubleArgumentType.getDouble(ctx, "value")))))
                                .then(Commands.literal("speed").then(Commands.argument("value", DoubleArgumentType.doubleArg(0, 1024))
                                        .executes(ctx -> cmdSetAttr(ctx.getSource(), "attack_speed", DoubleArgumentType.getDouble(ctx, "value")))))
                                .then(Commands.literal("range").then(Commands.argument("value", DoubleArgumentType.doubleArg(0, 256))
                                        .executes(ctx -> cmdSetAttr(ctx.getSource(), "attack_range", DoubleArgumentType.getDouble(ctx, "value"))))))

                        .then(Commands.literal("boost")
                                .then(Commands.argument("stat", StringArgumentType.word()).suggests(STAT_SUGGESTIONS)
                                        .then(Commands.literal("on_hit")
                                                .then(Commands.argument("value", DoubleArgumentType.doubleArg(-10000, 10000))
                                                        .executes(ctx -> cmdAddBoost(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "on_hit", DoubleArgumentType.getDouble(ctx, "value"), 0, 100))
                                                        .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                                                .executes(ctx -> cmdAddBoost(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "on_hit", DoubleArgumentType.getDouble(ctx, "value"), 0, IntegerArgumentType.getInteger(ctx, "chance"))))))
                                        .then(Commands.literal("when_hit")
                                                .then(Commands.argument("value", DoubleArgumentType.doubleArg(-10000, 10000))
                                                        .executes(ctx -> cmdAddBoost(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "when_hit", DoubleArgumentType.getDouble(ctx, "value"), 0, 100))
                                                        .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                                                .executes(ctx -> cmdAddBoost(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "when_hit", DoubleArgumentType.getDouble(ctx, "value"), 0, IntegerArgumentType.getInteger(ctx, "chance"))))))
                                        .then(Commands.literal("on_hold")
                                                .then(Commands.argument("value", DoubleArgumentType.doubleArg(-10000, 10000))
                                                        .then(Commands.argument("interval", IntegerArgumentType.integer(1, 3600))
                                                                .executes(ctx -> cmdAddBoost(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "on_hold", DoubleArgumentType.getDouble(ctx, "value"), IntegerArgumentType.getInteger(ctx, "interval") * 20, 100))
                                                                .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                                                        .executes(ctx -> cmdAddBoost(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "on_hold", DoubleArgumentType.getDouble(ctx, "value"), IntegerArgumentType.getInteger(ctx, "interval") * 20, IntegerArgumentType.getInteger(ctx, "chance")))))))))

                        .then(Commands.literal("cap")
                                .then(Commands.argument("stat", StringArgumentType.word()).suggests(STAT_SUGGESTIONS)
                                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0, 100000))
                                                .executes(ctx -> cmdSetCap(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), DoubleArgumentType.getDouble(ctx, "value"))))))

                        .then(Commands.literal("set")
                                .then(Commands.argument("stat", StringArgumentType.word()).suggests(STAT_SUGGESTIONS)
                                        .then(Commands.literal("on_hit")
                                                .then(Commands.argument("value", DoubleArgumentType.doubleArg(0, 10000))
                                                        .executes(ctx -> cmdAddSet(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "on_hit", DoubleArgumentType.getDouble(ctx, "value"), 100))
                                                        .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                                                .executes(ctx -> cmdAddSet(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "on_hit", DoubleArgumentType.getDouble(ctx, "value"), IntegerArgumentType.getInteger(ctx, "chance"))))))
                                        .then(Commands.literal("when_hit")
                                                .then(Commands.argument("value", DoubleArgumentType.doubleArg(0, 10000))
                                                        .executes(ctx -> cmdAddSet(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "when_hit", DoubleArgumentType.getDouble(ctx, "value"), 100))
                                                        .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                                                .executes(ctx -> cmdAddSet(ctx.getSource(), StringArgumentType.getString(ctx, "stat"), "when_hit", DoubleArgumentType.getDouble(ctx, "value"), IntegerArgumentType.getInteger(ctx, "chance"))))))))

                        .then(Commands.literal("effect")
                                .then(Commands.literal("add")
                                        .then(Commands.literal("give")
                                                .then(effectTriggerBranch("give", "on_hit", true))
                                                .then(effectTriggerBranch("give", "when_hit", true))
                                                .then(effectTriggerBranch("give", "on_hold", false))
                                        )
                                        .then(Commands.literal("inflict")
                                                .then(effectTriggerBranch("inflict", "on_hit", true))
                                                .then(effectTriggerBranch("inflict", "when_hit", true))
                                        )
                                )
                        )

                        .then(Commands.literal("item")
                                .then(Commands.literal("on_hit")
                                        .then(Commands.argument("item", ResourceLocationArgument.id()).suggests(ITEM_SUGGESTIONS)
                                                .executes(ctx -> cmdAddItem(ctx.getSource(), "on_hit", ResourceLocationArgument.getId(ctx, "item").toString(), 0, 100))
                                                .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                                        .executes(ctx -> cmdAddItem(ctx.getSource(), "on_hit", ResourceLocationArgument.getId(ctx, "item").toString(), 0, IntegerArgumentType.getInteger(ctx, "chance"))))))
                                .then(Commands.literal("when_hit")
                                        .then(Commands.argument("item", ResourceLocationArgument.id()).suggests(ITEM_SUGGESTIONS)
                                                .executes(ctx -> cmdAddItem(ctx.getSource(), "when_hit", ResourceLocationArgument.getId(ctx, "item").toString(), 0, 100))
                                                .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                                        .executes(ctx -> cmdAddItem(ctx.getSource(), "when_hit", ResourceLocationArgument.getId(ctx, "item").toString(), 0, IntegerArgumentType.getInteger(ctx, "chance"))))))
                                .then(Commands.literal("on_hold")
                                        .then(Commands.argument("item", ResourceLocationArgument.id()).suggests(ITEM_SUGGESTIONS)
                                                .then(Commands.argument("interval", IntegerArgumentType.integer(1, 3600))
                                                        .executes(ctx -> cmdAddItem(ctx.getSource(), "on_hold", ResourceLocationArgument.getId(ctx, "item").toString(), IntegerArgumentType.getInteger(ctx, "interval") * 20, 100))
                                                        .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                                                .executes(ctx -> cmdAddItem(ctx.getSource(), "on_hold", ResourceLocationArgument.getId(ctx, "item").toString(), IntegerArgumentType.getInteger(ctx, "interval") * 20, IntegerArgumentType.getInteger(ctx, "chance"))))))))
        );
    }

    /**
     * Builds the "<trigger> <effect> <level> ..." subtree that is attached under both "give" and
     * "inflict". recipient and trigger are captured by every executes lambda, so the same shape
     * produces handlers bound to different fixed strings. hasDuration chooses whether a duration
     * argument is mandatory or an optional seconds argument follows the level.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> effectTriggerBranch(
            String recipient, String trigger, boolean hasDuration) {

        // Effect level is limited to 1–225 by the argument type; it is passed to cmdAddEffect
        // unchanged.
        RequiredArgumentBuilder<CommandSourceStack, Integer> levelArg =
                Commands.argument("level", IntegerArgumentType.integer(1, 225));

        // Used for on_hold. Level alone already executes, with defaults of 200 ticks (10 s),
        // particles on and chance 100. Each further optional argument (seconds, particles, chance)
        // overrides one more default, e.g. "... 2 5" gives 5*20 = 100 ticks.
        if (!hasDuration) {
            levelArg = levelArg
                    .executes(ctx -> cmdAddEffect(ctx.getSource(), recipient, trigger,
                            ResourceLocationArgument.getId(ctx, "effect").toString(),
                            IntegerArgumentType.getInteger(ctx, "level"), 200, true, 100))
                    .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 3600))
                            .executes(ctx -> cmdAddEffect(ctx.getSource(), recipient, trigger,
                                    ResourceLocationArgument.getId(ctx, "effect").toString(),
                                    IntegerArgumentType.getInteger(ctx, "level"),
                                    IntegerArgumentType.getInteger(ctx, "seconds") * 20, true, 100))
                            .then(Commands.argument("particles", BoolArgumentType.bool())
                                    .executes(ctx -> cmdAddEffect(ctx.getSource(), recipient, trigger,
                                            ResourceLocationArgument.getId(ctx, "effect").toString(),
                                            IntegerArgumentType.getInteger(ctx, "level"),
                                            IntegerArgumentType.getInteger(ctx, "seconds") * 20,
                                            BoolArgumentType.getBool(ctx, "particles"), 100))
                                    .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                            .executes(ctx -> cmdAddEffect(ctx.getSource(), recipient, trigger,
                                                    ResourceLocationArgument.getId(ctx, "effect").toString(),
                                                    IntegerArgumentType.getInteger(ctx, "level"),
                                                    IntegerArgumentType.getInteger(ctx, "seconds") * 20,
                                                    BoolArgumentType.getBool(ctx, "particles"),
                                                    IntegerArgumentType.getInteger(ctx, "chance"))))));
        } else {
            // Used for on_hit and when_hit. No executes sits on the level node, so a duration must
            // be given; particles and chance remain optional with defaults true and 100.
            levelArg = levelArg
                    .then(Commands.argument("duration", IntegerArgumentType.integer(1, 3600))
                            .executes(ctx -> cmdAddEffect(ctx.getSource(), recipient, trigger,
                                    ResourceLocationArgument.getId(ctx, "effect").toString(),
                                    IntegerArgumentType.getInteger(ctx, "level"),
                                    IntegerArgumentType.getInteger(ctx, "duration") * 20, true, 100))
                            .then(Commands.argument("particles", BoolArgumentType.bool())
                                    .executes(ctx -> cmdAddEffect(ctx.getSource(), recipient, trigger,
                                            ResourceLocationArgument.getId(ctx, "effect").toString(),
                                            IntegerArgumentType.getInteger(ctx, "level"),
                                            IntegerArgumentType.getInteger(ctx, "duration") * 20,
                                            BoolArgumentType.getBool(ctx, "particles"), 100))
                                    .then(Commands.argument("chance", IntegerArgumentType.integer(1, 100))
                                            .executes(ctx -> cmdAddEffect(ctx.getSource(), recipient, trigger,
                                                    ResourceLocationArgument.getId(ctx, "effect").toString(),
                                                    IntegerArgumentType.getInteger(ctx, "level"),
                                                    IntegerArgumentType.getInteger(ctx, "duration") * 20,
                                                    BoolArgumentType.getBool(ctx, "particles"),
                                                    IntegerArgumentType.getInteger(ctx, "chance"))))));
        }

        // The outer literal is named after the trigger, so attaching three of these under "give"
        // yields paths such as "effect add give when_hit <effect> <level> <duration>". The level
        // subtree built above hangs beneath the effect argument.
        return Commands.literal(trigger)
                .then(Commands.argument("effect", ResourceLocationArgument.id()).suggests(EFFECT_SUGGESTIONS)
                        .then(levelArg));
    }

    /**
     * Receives the full stat name fixed by the tree, so no expandStat step is needed. After the
     * value is written it rebuilds the item's attribute modifiers, then refreshes the lore, and
     * returns 1 as the success count.
     */
    private static int cmdSetAttr(CommandSourceStack src, String stat, double value) throws CommandSyntaxException {
        ItemStack stack = requireHeldItem(src.getPlayerOrException());
        ItemNBTUtil.setAttribute(stack, stat, value);
        AttributeUtil.rebuildItemModifiers(stack);
        LoreUtil.refresh(stack);
        // The double is concatenated with Java's default formatting, so an input of 7 is echoed as
        // "7.0".
        src.sendSuccess(() -> Component.literal("Base ").append(colored(stat, ChatFormatting.AQUA)).append(" set to " + value), false);
        return 1;
    }

    /**
     * Expands short stat names, stores the boost with its trigger, interval and chance, and
     * refreshes lore. It does not rebuild modifiers. The reply gets a "+" only for non-negative
     * values: 3.5 prints " +3.5" and -2 prints " -2.0". A percent suffix appears only below 100,
     * e.g. chance 25 appends " 25%".
     */
    private static int cmdAddBoost(CommandSourceStack src, String stat, String trigger, double value, int intervalTicks, int chance) throws CommandSyntaxException {
        ItemStack stack = requireHeldItem(src.getPlayerOrException());
        stat = expandStat(stat);
        ItemNBTUtil.addBoost(stack, stat, trigger, value, intervalTicks, chance);
        LoreUtil.refresh(stack);
        // stat was reassigned by expandStat, so it is not effectively final; the lambda below
        // needs this final copy.
        final String fStat = stat;
        // A chance of 100 is treated as always-triggering and omitted from the message.
        final String cs = chance < 100 ? " " + chance + "%" : "";
        src.sendSuccess(() -> Component.literal("Boost ").append(colored(fStat, ChatFormatting.AQUA)).append((value >= 0 ? " +" : " ") + value + " on " + trigger + cs), false);
        return 1;
    }

    /**
     * Stores a cap for the expanded stat name and refreshes lore; the cap value was already
     * limited to 0–100000 by the tree.
     */
    private static int cmdSetCap(CommandSourceStack src, String stat, double value) throws CommandSyntaxException {
        ItemStack stack = requireHeldItem(src.getPlayerOrException());
        stat = expandStat(stat);
        ItemNBTUtil.setCap(stack, stat, value);
        LoreUtil.refresh(stack);
        final String fStat = stat;
        src.sendSuccess(() -> Component.literal("Cap ").append(colored(fStat, ChatFormatting.AQUA)).append(" set to " + value), false);
        return 1;
    }

    /**
     * Like cmdAddBoost but without an interval, since set is only offered for on_hit and when_hit.
     * Values are limited to 0–10000 by the tree. The reply uses an arrow instead of a sign, e.g.
     * "Set attack_speed → 2.0 on on_hit".
     */
    private static int cmdAddSet(CommandSourceStack src, String stat, String trigger, double value, int chance) throws CommandSyntaxException {
        ItemStack stack = requireHeldItem(src.getPlayerOrException());
        stat = expandStat(stat);
        ItemNBTUtil.addSet(stack, stat, trigger, value, chance);
        LoreUtil.refresh(stack);
        final String fStat = stat;
        final String cs = chance < 100 ? " " + chance + "%" : "";
        src.sendSuccess(() -> Component.literal("Set ").append(colored(fStat, ChatFormatting.AQUA)).append(" → " + value + " on " + trigger + cs), false);
        return 1;
    }

    /**
     * The effect id arrives as the string form of a parsed resource location and is passed on
     * as-is with level, ticks, particles flag and chance. The reply combines recipient and
     * trigger, e.g. "[give/on_hold]".
     */
    private static int cmdAddEffect(CommandSourceStack src, String recipient, String trigger,
                                    String effectId, int level, int durationTicks, boolean particles, int chance) throws CommandSyntaxException {
        ItemStack stack = requireHeldItem(src.getPlayerOrException());
        ItemNBTUtil.addEffect(stack, recipient, trigger, effectId, level, durationTicks, particles, chance);
        LoreUtil.refresh(stack);
        // For on_hold the reply says "(continuous)" whatever tick count was stored. Otherwise
        // ticks are divided back to seconds, e.g. 60 ticks → "3s"; the division is exact because
        // the tree produced the ticks as seconds*20.
        String dur = "on_hold".equals(trigger) ? "(continuous)" : (durationTicks / 20) + "s";
        final String cs = chance < 100 ? " " + chance + "%" : "";
        src.sendSuccess(() -> Component.literal("Added ").append(colored(effectId, ChatFormatting.LIGHT_PURPLE))
                .append(" Lv" + level + " [" + recipient + "/" + trigger + "] " + dur + cs), false);
        return 1;
    }

    /**
     * Stores an item entry for the trigger; intervalTicks is 0 unless the trigger is on_hold.
     */
    private static int cmdAddItem(CommandSourceStack src, String trigger, String itemId, int intervalTicks, int chance) throws CommandSyntaxException {
        ItemStack stack = requireHeldItem(src.getPlayerOrException());
        ItemNBTUtil.addItemDrop(stack, trigger, itemId, intervalTicks, chance);
        LoreUtil.refresh(stack);
        // on_hold shows the period instead of the trigger name, e.g. 100 ticks → "every 5s". Other
        // triggers show their own name.
        String when = "on_hold".equals(trigger) ? "every " + (intervalTicks / 20) + "s" : trigger;
        final String cs = chance < 100 ? " " + chance + "%" : "";
        src.sendSuccess(() -> Component.literal("Added item ").append(colored(itemId, ChatFormatting.YELLOW)).append(" [" + when + "]" + cs), false);
        return 1;
    }

    /**
     * Removes one entry by its position in the combined list that info and the remove suggestions
     * number. The bound comes from countAll, e.g. with 3 entries index 3 fails with "Index out of
     * range (0–2).". Failures return 0 through sendFailure instead of throwing, and the stack is
     * left unchanged.
     */
    private static int cmdRemove(CommandSourceStack src, int index) throws CommandSyntaxException {
        ItemStack stack = requireHeldItem(src.getPlayerOrException());
        int total = ItemNBTUtil.countAll(stack);
        if (total == 0) { src.sendFailure(Component.literal("No ElvaDor data on this item.")); return 0; }
        if (index < 0 || index >= total) { src.sendFailure(Component.literal("Index out of range (0–" + (total - 1) + ").")); return 0; }
        // The label is read before removeByIndex because afterwards that index names a different
        // entry or none. If the label list is shorter than countAll, a generic "entry N" text is
        // used instead.
        List<String> labels = ItemNBTUtil.getAllLabels(stack);
        String label = index < labels.size() ? labels.get(index) : "entry " + index;
        ItemNBTUtil.removeByIndex(stack, index);
        LoreUtil.refresh(stack);
        src.sendSuccess(() -> Component.literal("Removed [" + index + "] ").append(colored(label, ChatFormatting.GRAY)), false);
        return 1;
    }

    /**
     * A null editor tag is reported as having no data but still returns 1. Otherwise it prints a
     * header and one line per label. Indices start at 0 in the same order cmdRemove uses.
     */
    private static int cmdInfo(CommandSourceStack src) throws CommandSyntaxException {
        ItemStack stack = requireHeldItem(src.getPlayerOrException());
        CompoundTag editor = ItemNBTUtil.getEditorTag(stack);
        if (editor == null) { src.sendSuccess(() -> Component.literal("No ElvaDor data on this item."), false); return 1; }
        src.sendSuccess(() -> colored("=== ElvaDor Info ===", ChatFormatting.GOLD), false);
        List<String> labels = ItemNBTUtil.getAllLabels(stack);
        for (int i = 0; i < labels.size(); i++) {
            // The loop counter changes each pass, so a final copy is captured for the deferred
            // message lambda.
            final int idx = i;
            final String label = labels.get(i);
            src.sendSuccess(() -> Component.literal("  [" + idx + "] ").append(colored(label, ChatFormatting.WHITE)), false);
        }
        return 1;
    }

    /**
     * This clears the data, drops the modifiers it wrote, then rebuilds the lore so the tooltip no
     * longer lists removed entries. An item without ElvaDor data keeps its own modifiers.
     */
    private static int cmdClear(CommandSourceStack src) throws CommandSyntaxException {
        ItemStack stack = requireHeldItem(src.getPlayerOrException());
        // Checked before clearAll because after clearing the tag can no longer tell whether the
        // item was edited.
        boolean edited = ItemNBTUtil.getEditorTag(stack) != null;
        ItemNBTUtil.clearAll(stack);
        if (edited) AttributeUtil.rebuildItemModifiers(stack);
        LoreUtil.refresh(stack);
        src.sendSuccess(() -> Component.literal("Cleared all ElvaDor data from held item."), false);
        return 1;
    }

    /**
     * Matching is case-insensitive, but unmatched input is returned with its original casing. For
     * example "DAMAGE" gives "attack_damage" while "Crit" stays "Crit".
     */
    private static String expandStat(String stat) {
        return switch (stat.toLowerCase()) {
            case "damage" -> "attack_damage";
            case "speed" -> "attack_speed";
            case "range" -> "attack_range";
            default -> stat;
        };
    }

    /**
     * Shared precondition of every handler. The call sites' getPlayerOrException already rejects
     * sources that are not players, and an empty main hand throws NO_ITEM here, before any data is
     * read or written.
     */
    private static ItemStack requireHeldItem(ServerPlayer player) throws CommandSyntaxException {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) throw NO_ITEM.create();
        return stack;
    }

    /**
     * Wraps text in a single-colour literal so the handlers can append it to their plain messages.
     */
    private static MutableComponent colored(String text, ChatFormatting color) {
        return Component.literal(text).withStyle(color);
    }
}
