// Stand-in for Minecraft, not rebuilt here: with no game client, a player shows on the console what
// it receives, in chat or overlay (above the hotbar), and the link.
package net.minecraft.server.level;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

public record ServerPlayer(String name) {
  public void sendSystemMessage(Component message, boolean overlay) {
    ClickEvent click = message.getStyle().clickEvent();
    System.out.println(this.name + (overlay ? " [overlay] " : " [chat] ") + message.getString()
      + (click == null ? "" : " <" + click.value() + ">"));
  }
}
