// Replacement for Brigadier (stubs/): builds a node with its children and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final CommandNode<S> node;

    protected ArgumentBuilder(CommandNode<S> node) {
        this.node = node;
    }

    protected abstract T getThis();

    public CommandNode<S> getNode() {
        return node;
    }

    /**
     * then() links nodes at once; Brigadier builds them only in build().
     */
    public T then(ArgumentBuilder<S, ?> child) {
        node.addChild(child.getNode());
        return getThis();
    }

    public T executes(Command<S> command) {
        node.setCommand(command);
        return getThis();
    }
}
