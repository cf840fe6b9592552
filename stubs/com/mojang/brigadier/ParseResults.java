// Replacement for Brigadier (stubs/): how far a command was parsed, and what failed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * @param node      the last node matched; its command runs
 * @param suggestAt the node whose children complete the word that starts at {@code start}
 * @param error     why parsing stopped early, or null
 */
public record ParseResults<S>(String input, CommandContext<S> context, CommandNode<S> node,
        CommandNode<S> suggestAt, int start, CommandSyntaxException error) {
}
