// Replacement for Brigadier (stubs/): the command tree, parsed, run and completed for real.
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
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.getNode());
    }

    /** Walks the tree word by word: a literal matches its name, an argument its type. */
    public ParseResults<S> parse(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        int pos = 0;
        while (true) {
            CommandNode<S> parent = node;
            int start = pos;
            if (pos >= input.length()) {
                return new ParseResults<>(input, context, node, parent, start, null);
            }
            CommandSyntaxException error = null;
            CommandNode<S> matched = null;
            // Children are tried in registration order, and the first one that parses and ends at
            // a space or at the end of input wins; real Brigadier parses every relevant child and
            // keeps the best result.
            for (CommandNode<S> child : node.getChildren()) {
                StringReader reader = new StringReader(input, pos);
                try {
                    Object value = child.parse(reader);
                    if (value != null && (!reader.canRead() || reader.peek() == ' ')) {
                        context.putArgument(child.getName(), value);
                        matched = child;
                        pos = reader.getCursor();
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (matched == null) {
                String message = error != null ? error.getRawMessage()
                        : node == root || node.getChildren().isEmpty() ? "Unknown command" : "Incorrect argument for command";
                return new ParseResults<>(input, context, node, parent, start,
                        new CommandSyntaxException(message, input, start));
            }
            node = matched;
            if (pos >= input.length()) {
                return new ParseResults<>(input, context, node, parent, start, null);
            }
            pos++; // the space between two words
        }
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.error() != null) {
            throw parse.error();
        }
        if (parse.node().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return parse.node().getCommand().run(parse.context());
    }

    /** Literals that start with the word being typed, then what argument nodes suggest. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String partial = parse.input().substring(parse.start());
        List<Suggestion> list = new ArrayList<>();
        for (CommandNode<S> child : parse.suggestAt().getChildren()) {
            if (child.isLiteral()) {
                // Case-sensitive prefix match here; real Brigadier compares literals with the
                // typed word in lower case.
                if (child.getName().startsWith(partial)) {
                    list.add(new Suggestion(child.getName()));
                }
            } else if (child.getSuggestions() != null) {
                try {
                    list.addAll(child.getSuggestions().getSuggestions(parse.context(),
                            new SuggestionsBuilder()).join().getList());
                } catch (CommandSyntaxException e) {
                    // nothing to suggest for this source
                }
            }
        }
        // Left unsorted here, in child order; real Brigadier sorts the merged suggestions.
        return CompletableFuture.completedFuture(new Suggestions(list));
    }
}
