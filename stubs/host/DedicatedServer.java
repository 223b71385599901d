// Stand-in for the NeoForge loader and a dedicated server, not rebuilt here: it loads the mod, then
// runs a server of a world folder (the first argument) and the players named after it.
package host;

import es.mitaren.message_broadcast.MessageBroadcast;
import es.mitaren.message_broadcast.utils.TaskDelayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.spongepowered.asm.launch.MixinBootstrap;

public final class DedicatedServer {
  private static boolean loaded;

  public static void main(String[] args) throws Exception {
    Configurator.setRootLevel(Level.INFO);
    loadMod();
    MinecraftServer server = new MinecraftServer(Path.of(args[0]), false, Arrays.copyOfRange(args, 1, args.length));
    start(server);
    CommandSourceStack console = new CommandSourceStack(server, 4, message -> System.out.println(message.getString()));
    ScheduledExecutorService ticks = Executors.newSingleThreadScheduledExecutor();
    ticks.scheduleAtFixedRate(server::tickServer, 50, 50, TimeUnit.MILLISECONDS);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null && !(line = line.strip().replaceFirst("^/", "")).equals("stop"); )
      synchronized (server) {
        try {
          if (!line.isEmpty()) server.getDispatcher().execute(line, console);
        } catch (IllegalArgumentException e) {
          System.out.println(e.getMessage());
        }
      }
    ticks.shutdownNow();
    NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
  }

  // The loader's part, once: Mixin, then the mod, whose @Mod must name neoforge.mods.toml's modId,
  // and its game bus subscriber.
  public static synchronized void loadMod() throws Exception {
    if (loaded) return;
    loaded = true;
    MixinBootstrap.init();
    String toml = new String(DedicatedServer.class.getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes());
    if (!toml.contains("modId=\"" + MessageBroadcast.class.getAnnotation(Mod.class).value() + "\""))
      throw new IllegalStateException("@Mod names no mod of neoforge.mods.toml");
    new MessageBroadcast(BusBuilder.builder().build(), new ModContainer());
    if (TaskDelayer.class.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.GAME)
      NeoForge.EVENT_BUS.register(TaskDelayer.class);
  }

  // What a starting server posts: commands to register, then started.
  public static void start(MinecraftServer server) {
    NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getDispatcher()));
    NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
  }
}
