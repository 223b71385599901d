/*
 * Mod entry point for NeoForge. The constructor runs the shared setup and subscribes this instance
 * to the game event bus. On server start it reads the config, loads the message list from the
 * world folder and schedules each message. On server stop it writes the config and saves the list.
 * The static list and config fields are set here and are read by the command handler.
 */
package es.mitaren.message_broadcast;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import es.mitaren.message_broadcast.command.MBCommand;
import es.mitaren.message_broadcast.config.MBConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(MessageBroadcast.MODID)
public class MessageBroadcast {

    public static final String MODID = "message_broadcast";
    public static final Logger LOGGER = LogManager.getLogger("MessageBroadcast");

    public static MessageList list;
    public static MBConfig config;

    public MessageBroadcast(IEventBus modEventBus, ModContainer modContainer) {
        init();
        // register(this) picks up the @SubscribeEvent methods below. registerCommands has no
        // annotation, so it is added as a separate listener.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
    }

    // The setup shared with the Fabric entry point: it touches no NeoForge class.
    public static void init() {
        MixinExtrasBootstrap.init();
    }

    public void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(MBCommand.register(MODID));
    }

    @SubscribeEvent
    public void serverStarted(ServerStartedEvent event) {
        MessageBroadcast.config = MBConfig.readFromFile(event.getServer());
        MessageBroadcast.list = new MessageList(event.getServer());
        try {
            MessageBroadcast.list.load(event.getServer());
            // Any failure while loading, such as a malformed messages file, is logged, and this
            // method then schedules nothing.
            MessageBroadcast.list.forEach(Message::schedule);
        } catch (Exception e) {
            LOGGER.error(e);
        }
    }

    @SubscribeEvent
    public void serverStopping(ServerStoppingEvent event) {
        try {
            // The config is written before the list, so if writing the config throws, the list is
            // not saved.
            MBConfig.writeToFile(event.getServer(), MessageBroadcast.config);
            // saveNow writes only when the list was marked dirty, so an unchanged list is not
            // rewritten on shutdown.
            MessageBroadcast.list.saveNow(event.getServer());
        } catch (Exception e) {
            LOGGER.error(e);
        }
    }
}
