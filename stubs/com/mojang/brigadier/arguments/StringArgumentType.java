// Replacement for Brigadier (stubs/): word and "quoted string" arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
    private StringArgumentType() {}

    public static ArgumentType<String> word() {
        return StringReader::readUnquotedString;
    }

    public static ArgumentType<String> string() {
        return StringReader::readString;
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** Quotes the input when string() would not read it back as one word. */
    public static String escapeIfRequired(String input) {
        for (char c : input.toCharArray()) {
            if (!StringReader.isAllowedInUnquotedString(c)) {
                return '"' + input.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            }
        }
        return input;
    }
}
