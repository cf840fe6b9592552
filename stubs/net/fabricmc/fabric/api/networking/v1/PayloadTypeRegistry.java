// Fabric API stand-in (stubs/): the codec of each registered payload type.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<FriendlyByteBuf, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<FriendlyByteBuf, T> codec) {
        // A second registration silently replaces the codec here; Fabric API throws instead.
        codecs.put(type, codec);
    }

    /** Null for a type never registered. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> StreamCodec<FriendlyByteBuf, T> codec(CustomPacketPayload.Type<?> type) {
        return (StreamCodec<FriendlyByteBuf, T>) codecs.get(type);
    }
}
