/*
 * Holds one broadcast entry: a chat component, a repeat interval in seconds, and flags for
 * action-bar display and a clickable link. The codec builds instances from config JSON. schedule
 * hands the entry to TaskDelayer with its interval in ticks, and run sends a styled copy of the
 * text to every online player.
 */
package es.mitaren.message_broadcast;

import com.google.gson.JsonObject;

import es.mitaren.message_broadcast.codec.NamedCodec;
import es.mitaren.message_broadcast.utils.TaskDelayer;
import es.mitaren.message_broadcast.utils.TextComponentUtils;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;

public class Message {
  /**
   * time must be at least 1, while overlay, open_url and url may be omitted and then default to
   * false, false and an empty string.
   */
  public static final NamedCodec<Message> CODEC = NamedCodec.record(instance -> instance.group(
    TextComponentUtils.CODEC.fieldOf("message").forGetter(Message::getMessage),
    NamedCodec.intRange(1, Integer.MAX_VALUE).fieldOf("time").forGetter(Message::getTime),
    NamedCodec.BOOL.optionalFieldOf("overlay", false).forGetter(Message::isOverlay),
    NamedCodec.BOOL.optionalFieldOf("open_url", false).forGetter(Message::isOpenUrl),
    NamedCodec.STRING.optionalFieldOf("url", "").forGetter(Message::getUrl)
  ).apply(instance, Message::new), "Message");

  private final Component message;
  private final int time;
  private final boolean overlay;
  private final boolean openUrl;
  private final String url;
  /**
   * The interval in ticks, derived once in the constructor; for example, a time of 30 gives 600
   * ticks.
   */
  private final AtomicInteger timer;

  public Message(Component message, int time, boolean overlay, boolean openUrl, String url) {
    this.message = message;
    this.time = time;
    this.overlay = overlay;
    this.openUrl = openUrl;
    this.url = url;
    // time is given in seconds; 20 ticks per second
    this.timer = new AtomicInteger(time * 20);
  }

  public void run(MinecraftServer server) {
    // Styles a copy so the stored component is never altered between runs. The link is added only
    // when open_url is set and url is non-empty, and hovering over the text shows the URL.
    Component copy = this.message.copy().withStyle(s -> {
      if (this.openUrl && !this.url.isEmpty())
        return s.withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, this.url))
          .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(this.url)));
      return s;
    });
    // The overlay flag sends the text to the action bar instead of chat for each player.
    server.getPlayerList().getPlayers().forEach(player -> player.sendSystemMessage(copy, this.overlay));
  }

  public void schedule() {
    // The current tick count is the delay passed to the delayer.
    TaskDelayer.enqueue(this.timer.get(), this);
  }

  @Override
  public String toString() {
    // Only the plain text and the interval in seconds go into this string, so the style, overlay
    // and URL settings are left out.
    JsonObject json = new JsonObject();
    json.addProperty("message", message.getString());
    json.addProperty("time", time);
    return json.toString();
  }

  public int getTimer() {
    return this.timer.get();
  }

  public Component getMessage() {
    return this.message;
  }

  public int getTime() {
    return this.time;
  }

  public boolean isOverlay() {
    return this.overlay;
  }

  public boolean isOpenUrl() {
    return this.openUrl;
  }

  public String getUrl() {
    return this.url;
  }
}
