// Fabric API stand-in (stubs/): sends a payload, encoded with its registered codec, to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** Only a memory connection leads to a client in this process; other players' packets go no further. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec =
                PayloadTypeRegistry.clientboundPlay().codec(payload.type());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type not registered: " + payload.type().id());
        }
        FriendlyByteBuf buf = FriendlyByteBuf.empty();
        codec.encode(buf, payload);
        if (player.connection != null && player.connection.memoryConnection) {
            ClientPlayNetworking.receive(payload.type(), buf);
        }
    }
}
