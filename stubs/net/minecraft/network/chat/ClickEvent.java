// Stand-in for Minecraft, not rebuilt here.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
  public enum Action {
    OPEN_URL
  }
}
