// Stand-in for Minecraft, not rebuilt here.
package net.minecraft.network.chat;

public record HoverEvent(Action action, Component value) {
  public enum Action {
    SHOW_TEXT
  }
}
