// Stand-in for the Minecraft game server (not rebuilt here): a console program that loads ElvaDor
// as NeoForge does, with one operator player and one mob, and posts the events the mod listens to.
package host;

import com.elvador.ElvaDorMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Reads lines from standard input: "/..." runs a command as the player, "suggest <partial>",
 * "hold <item>", "equip head|chest|legs|feet|offhand", "tick [n]", "attack", "hurt" and "tooltip".
 * After each line it prints what changed for the player.
 */
public class ConsoleServer {
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ServerPlayer player = new ServerPlayer();
    private final LivingEntity mob = new LivingEntity();
    private Map<String, List<String>> shown = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        // The bus logs through log4j-api; without an implementation it would print a warning.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        new ElvaDorMod(BusBuilder.builder().build());
        ConsoleServer server = new ConsoleServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        server.shown = server.state();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            OUT.println("> " + line);
            server.handle(line);
            server.printChanges();
        }
    }

    private void handle(String line) {
        String[] words = line.trim().split(" +");
        String arg = words.length > 1 ? words[1] : "";
        if (line.startsWith("/")) {
            // The player runs commands at permission level 2, below level 4, which a vanilla
            // dedicated server gives operators by default.
            CommandSourceStack source = new CommandSourceStack(player, 2);
            try {
                // A syntax error is printed here as an error line. The game instead catches it and
                // sends it to the source as a failure.
                dispatcher.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                OUT.println("  error: " + e.getMessage());
            }
            source.getReplies().forEach(reply -> OUT.println("  " + reply.getString()));
            source.getFailures().forEach(failure -> OUT.println("  failed: " + failure.getString()));
        } else if (line.startsWith("suggest ")) {
            String partial = line.substring("suggest ".length());
            for (Suggestion s : dispatcher.getCompletionSuggestions(partial.startsWith("/") ? partial.substring(1) : partial,
                    new CommandSourceStack(player, 2)).list())
                OUT.println("  " + s.text() + (s.tooltip() == null ? "" : "    " + s.tooltip().getString()));
        } else if (words[0].equals("hold")) {
            ResourceLocation id = ResourceLocation.tryParse(arg);
            Optional<Holder.Reference<Item>> item = id == null ? Optional.empty() : BuiltInRegistries.ITEM.getHolder(id);
            if (item.isEmpty()) OUT.println("  no such item: " + arg);
            else player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item.get().value(), 1));
        } else if (words[0].equals("equip") && arg.matches("head|chest|legs|feet|offhand")) {
            player.setItemSlot(EquipmentSlot.valueOf(arg.toUpperCase()), player.getMainHandItem());
            player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        } else if (words[0].equals("tick") && arg.matches("\\d*")) {
            // Only the Post phase of each tick is posted. NeoForge posts PlayerTickEvent.Pre and
            // then Post on every player tick.
            for (int i = arg.isEmpty() ? 1 : Integer.parseInt(arg); i > 0; i--) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        } else if (words[0].equals("attack")) {
            NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(mob, new DamageSource(player)));
        } else if (words[0].equals("hurt")) {
            NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(player, new DamageSource(mob)));
        } else if (words[0].equals("tooltip")) {
            // The list starts empty, so only the lines that listeners add are printed. In the
            // game, the list the event carries already holds the item name and the vanilla tooltip
            // lines.
            List<Component> lines = new ArrayList<>();
            NeoForge.EVENT_BUS.post(new ItemTooltipEvent(player.getMainHandItem(), lines));
            lines.forEach(tip -> OUT.println("  | " + tip.getString()));
        } else {
            OUT.println("  commands: /..., suggest <partial>, hold <item>, equip head|chest|legs|feet|offhand, tick [n], attack, hurt, tooltip");
        }
    }

    /** What the player sees, by heading. */
    private Map<String, List<String>> state() {
        ItemStack held = player.getMainHandItem();
        Map<String, List<String>> state = new LinkedHashMap<>();
        state.put("held", List.of(held.isEmpty() ? "nothing" : held.getItem().toString()));
        ItemLore lore = held.get(DataComponents.LORE);
        state.put("lore", lore == null ? List.of() : lore.lines().stream().map(line -> visible(line.getString())).toList());
        ItemAttributeModifiers modifiers = held.get(DataComponents.ATTRIBUTE_MODIFIERS);
        state.put("modifiers", modifiers == null ? List.of() : modifiers.modifiers().stream()
                .map(e -> ((Holder.Reference<?>) e.attribute()).key() + " +" + e.modifier().amount()
                        + " (" + e.modifier().id() + ", " + e.slot().name().toLowerCase() + ")").toList());
        state.put("player effects", effects(player));
        state.put("mob effects", effects(mob));
        List<String> items = new ArrayList<>();
        player.getInventory().getItems().forEach(s -> items.add(s.getItem() + " x" + s.getCount()));
        player.getDropped().forEach(s -> items.add(s.getItem() + " x" + s.getCount() + " (dropped)"));
        state.put("inventory", items);
        return state;
    }

    private static List<String> effects(LivingEntity entity) {
        return entity.getActiveEffects().stream().map(e -> ((Holder.Reference<?>) e.effect()).key() + " level "
                + (e.amplifier() + 1) + ", " + e.duration() + " ticks" + (e.visible() ? "" : ", no particles")).toList();
    }

    private void printChanges() {
        Map<String, List<String>> now = state();
        now.forEach((heading, lines) -> {
            if (lines.equals(shown.get(heading))) return;
            OUT.println("  [" + heading + "]" + (lines.isEmpty() ? " none" : ""));
            lines.forEach(line -> OUT.println("    " + line));
        });
        shown = now;
    }

    /** Private-use characters, such as a lore marker, are shown as their escape. */
    private static String visible(String text) {
        StringBuilder out = new StringBuilder();
        text.codePoints().forEach(c -> out.append(Character.getType(c) == Character.PRIVATE_USE
                ? String.format("\\u%04X", c) : Character.toString(c)));
        return out.toString();
    }
}
