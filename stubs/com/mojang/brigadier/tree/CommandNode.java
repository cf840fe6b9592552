// Replacement for Brigadier (stubs/): one node of the command tree, a literal or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;
    private SuggestionProvider<S> suggestions;

    /** @param type null for a literal */
    public CommandNode(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public void addChild(CommandNode<S> child) {
        children.add(child);
    }

    public Command<S> getCommand() {
        return command;
    }

    public void setCommand(Command<S> command) {
        this.command = command;
    }

    public SuggestionProvider<S> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(SuggestionProvider<S> suggestions) {
        this.suggestions = suggestions;
    }

    /** The parsed value, or null when a literal does not match. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) {
            return type.parse(reader);
        }
        // Matching through readUnquotedString means a literal holding other characters, such as
        // ':', never matches here; real Brigadier compares the characters directly.
        return name.equals(reader.readUnquotedString()) ? name : null;
    }
}
