// Stand-in for Brigadier's CommandNode: a literal (no type) or an argument, with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Brigadier's CommandNode is abstract; here arguments are plain instances of it.
 */
public class CommandNode<S> {

    public final String name;
    public final ArgumentType<?> type;
    public final Command<S> command;
    public final Predicate<S> requirement;
    public final SuggestionProvider<S> suggestions;
    public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
                       SuggestionProvider<S> suggestions, Collection<CommandNode<S>> children) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
        // A later child with the same name replaces the earlier one here; Brigadier merges them.
        for (CommandNode<S> child : children) this.children.put(child.name, child);
    }

    /** A literal must be the next word; an argument is read by its type. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        int end = reader.getString().indexOf(' ', reader.getCursor());
        String word = reader.getString().substring(reader.getCursor(), end < 0 ? reader.getString().length() : end);
        if (!word.equals(name)) throw new CommandSyntaxException("Unknown command: " + word);
        reader.setCursor(reader.getCursor() + word.length());
        return name;
    }
}
