// Minecraft stand-in (stubs/): the chat input, opened with some text already typed.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public final String initial;

    public ChatScreen(String initial, boolean isDraft) {
        super(Component.literal("Chat"));
        this.initial = initial;
    }
}
