// Stand-in for Forge's SimpleChannel (not served here). The client and its integrated server share
// one player, who is the sender: each message is encoded with its index, decoded, then handled.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private final Map<Class<?>, Integer> indexes = new HashMap<>();
    private final Map<Integer, Message<?>> messages = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        indexes.put(type, index);
        messages.put(index, new Message<>(type, encoder, decoder, handler));
    }

    /**
     * Unlike Forge, which sends the packet over the connection and handles it later on the server,
     * this stub encodes, decodes and runs the handler at once on the calling thread.
     */
    public void sendToServer(Object message) {
        Integer index = indexes.get(message.getClass());
        if (index == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        messages.get(index).encode(message, buf.m_130130_(index));
        // The sender is null unless the client's player is itself a ServerPlayer.
        NetworkEvent.Context context = new NetworkEvent.Context(
                Minecraft.m_91087_().f_91074_ instanceof ServerPlayer player ? player : null);
        messages.get(buf.m_130242_()).receive(buf, context);
    }

    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        void encode(Object message, FriendlyByteBuf buf) {
            encoder.accept(type.cast(message), buf);
        }

        void receive(FriendlyByteBuf buf, NetworkEvent.Context context) {
            handler.accept(decoder.apply(buf), () -> context);
        }
    }
}
