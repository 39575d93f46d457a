// Stand-in for Minecraft 1.21.1's EntityArgumentType (class_2186), players only: @a, @s, @p or a
// player's name, resolved against the server's players when the command runs.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

public class class_2186 implements ArgumentType<String> {

    public static class_2186 method_9308() {
        return new class_2186();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        boolean selector = reader.canRead() && reader.peek() == '@';
        if (selector) reader.skip();
        String name = reader.readUnquotedString();
        // Only @a, @s and @p pass here; the game also accepts @e, @r and bracketed options after a
        // selector.
        if (selector && !List.of("a", "s", "p").contains(name)) throw new CommandSyntaxException("Unknown selector type '@" + name + "'");
        if (name.isEmpty()) throw new CommandSyntaxException("Expected a player");
        return selector ? "@" + name : name;
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_3222 self = context.getSource().method_44023();
        Collection<class_3222> players = switch (selector) {
            case "@a" -> List.copyOf(context.getSource().getServer().getPlayers());
            // The nearest player to a player is that player.
            case "@s", "@p" -> self == null ? List.of() : List.of(self);
            default -> context.getSource().getServer().getPlayers().stream()
                    .filter(p -> p.method_5477().getString().equals(selector)).toList();
        };
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}
