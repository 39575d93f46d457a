// Stand-in for Brigadier's CommandDispatcher: runs a command line against the registered tree, and
// lists completions for a partial one.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {

    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null, List.of());

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.children.put(node.name, node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(new StringReader(input), source, arguments);
        if (node.command == null) {
            throw new CommandSyntaxException("Incomplete command, expected " + String.join(" or ", node.children.keySet()));
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** Completes the last word of a partial line from the literals and suggests() providers after the words before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier takes the word start from its parse results. This stub cuts at the last space,
        // so a quoted argument containing a space fails to parse and gets no completions.
        int start = input.lastIndexOf(' ') + 1;
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        Map<String, Object> arguments = new HashMap<>();
        try {
            CommandNode<S> node = walk(new StringReader(input.substring(0, start)), source, arguments);
            for (CommandNode<S> child : node.children.values()) {
                if (!child.requirement.test(source)) continue;
                // Brigadier lower-cases the literal as well. Here the literal name is compared
                // unchanged against the lower-cased word, so a literal with capitals never
                // matches.
                if (child.type == null && child.name.startsWith(builder.getRemaining().toLowerCase())) {
                    builder.suggest(child.name);
                } else if (child.suggestions != null) {
                    child.suggestions.getSuggestions(new CommandContext<>(source, arguments), builder);
                }
            }
        } catch (CommandSyntaxException e) {
            // The words before the last one are wrong, so nothing completes it.
        }
        return builder.buildFuture();
    }

    /** Follows the line word by word down the tree; each word goes to the first child that parses it. */
    private CommandNode<S> walk(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int start = reader.getCursor();
            CommandSyntaxException error = new CommandSyntaxException(
                    (node == root ? "Unknown command: " : "Unexpected argument: ") + reader.getRemaining());
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.children.values()) {
                if (!child.requirement.test(source)) continue;
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data: " + reader.getRemaining());
                    }
                    if (child.type != null) arguments.put(child.name, value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                    reader.setCursor(start);
                }
            }
            if (next == null) throw error;
            node = next;
            if (reader.canRead()) reader.skip();
        }
        return node;
    }
}
