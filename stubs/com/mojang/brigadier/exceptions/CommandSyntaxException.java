// Replacement for Brigadier (stubs/): a command that can't be parsed or run, with where it broke.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, 0);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() {
        return message;
    }

    /** The message and, when known, the input with where it broke marked. */
    @Override
    public String getMessage() {
        if (input == null) {
            return message;
        }
        int from = Math.max(0, cursor - 10);
        return message + "\n" + (from > 0 ? "..." : "") + input.substring(from) + "<--[HERE]";
    }
}
