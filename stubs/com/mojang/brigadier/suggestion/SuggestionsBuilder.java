// Replacement for Brigadier (stubs/): collects the completions for the word at start.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder suggest(String text) {
        // Adds every text, even one equal to the word typed so far, which Brigadier would drop.
        result.add(new Suggestion(text));
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions(result));
    }
}
