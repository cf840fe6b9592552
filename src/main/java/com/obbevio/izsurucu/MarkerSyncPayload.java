/*
 * Packs a player's marker list, a guiding flag and a language code into one custom payload. CODEC
 * ties the private write and read together so a payload survives a round trip. write emits a
 * VarInt entry count, then each entry's name, dimension and x, y, z, then the flag and the
 * language, and read must take them back in exactly that order.
 */
package com.obbevio.izsurucu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the player's markers, whether guiding is on, and the player's language. */
public record MarkerSyncPayload(List<Entry> entries, boolean guiding, String lang) implements CustomPacketPayload {

    public static final Type<MarkerSyncPayload> TYPE = new Type<>(IzSurucu.id("marker_sync"));

    public static final StreamCodec<FriendlyByteBuf, MarkerSyncPayload> CODEC =
            StreamCodec.ofMember(MarkerSyncPayload::write, MarkerSyncPayload::read);

    /** One marker: its name, dimension id and position. */
    public record Entry(String name, String dimension, double x, double y, double z) {
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entries.size());
        for (Entry e : entries) {
            buf.writeUtf(e.name());
            buf.writeUtf(e.dimension());
            buf.writeDouble(e.x());
            buf.writeDouble(e.y());
            buf.writeDouble(e.z());
        }
        buf.writeBoolean(guiding);
        buf.writeUtf(lang);
    }

    private static MarkerSyncPayload read(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        // The count sizes the list up front; a count of zero gives an empty list and goes straight
        // on to the flag.
        List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, so these reads line up with
            // write's field order.
            entries.add(new Entry(buf.readUtf(), buf.readUtf(), buf.readDouble(), buf.readDouble(), buf.readDouble()));
        }
        return new MarkerSyncPayload(entries, buf.readBoolean(), buf.readUtf());
    }

    @Override
    public Type<MarkerSyncPayload> type() {
        return TYPE;
    }
}
