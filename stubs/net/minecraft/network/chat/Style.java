// Stand-in for Minecraft, not rebuilt here.
package net.minecraft.network.chat;

/**
 * Unlike Minecraft's Style, it has no colour or formatting.
 */
public record Style(ClickEvent clickEvent, HoverEvent hoverEvent) {
  public static final Style EMPTY = new Style(null, null);

  public Style withClickEvent(ClickEvent clickEvent) {
    return new Style(clickEvent, this.hoverEvent);
  }

  public Style withHoverEvent(HoverEvent hoverEvent) {
    return new Style(this.clickEvent, hoverEvent);
  }
}
