// Replacement for Brigadier (stubs/): the source and the parsed arguments of one command.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public void putArgument(String name, Object value) {
        arguments.put(name, value);
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        // int.class and other primitives always throw here; Brigadier maps them to wrappers.
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("No argument '" + name + "' of type " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }
}
