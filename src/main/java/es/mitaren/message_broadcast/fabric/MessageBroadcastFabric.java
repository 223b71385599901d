/*
 * Fabric entry point that passes mod startup to the shared MessageBroadcast initialization.
 */
package es.mitaren.message_broadcast.fabric;

import es.mitaren.message_broadcast.MessageBroadcast;

import net.fabricmc.api.ModInitializer;

public final class MessageBroadcastFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Fabric calls this once during mod loading.
        MessageBroadcast.init();
    }
}
