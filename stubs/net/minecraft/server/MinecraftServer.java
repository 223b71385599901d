// Stand-in for Minecraft's server, not rebuilt here.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
  private final Path worldFolder;
  private final boolean singleplayer;
  private final PlayerList playerList;
  private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
  private int tickCount;

  public MinecraftServer(Path worldFolder, boolean singleplayer, String... playerNames) {
    this.worldFolder = worldFolder;
    this.singleplayer = singleplayer;
    this.playerList = new PlayerList(Arrays.stream(playerNames).map(ServerPlayer::new).toList());
  }

  public Path getWorldPath(LevelResource resource) {
    return this.worldFolder.resolve(resource.id());
  }

  public PlayerList getPlayerList() {
    return this.playerList;
  }

  public boolean isSingleplayer() {
    return this.singleplayer;
  }

  public int getTickCount() {
    return this.tickCount;
  }

  public CommandDispatcher<CommandSourceStack> getDispatcher() {
    return this.dispatcher;
  }

  /**
   * Posts only ServerTickEvent.Post; NeoForge's server also posts ServerTickEvent.Pre and ticks
   * its levels in between.
   */
  public synchronized void tickServer() {
    this.tickCount++;
    NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
  }
}
