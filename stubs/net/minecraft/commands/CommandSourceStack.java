// Stand-in for Minecraft, not rebuilt here; echoing feedback to the other operators is left out.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public record CommandSourceStack(MinecraftServer getServer, int permissionLevel, Consumer<Component> feedback) {
  public boolean hasPermission(int level) {
    return this.permissionLevel >= level;
  }

  public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
    this.feedback.accept(message.get());
  }
}
