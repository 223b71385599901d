// Stand-in for Minecraft, not rebuilt here; colours, the game client's drawing, are left out.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class Component {
  private final String text;
  private final List<Component> siblings = new ArrayList<>();
  private Style style = Style.EMPTY;

  private Component(String text) {
    this.text = text;
  }

  public static Component literal(String text) {
    return new Component(text);
  }

  // With no translations loaded, the key is the text, its arguments filled in.
  public static Component translatable(String key, Object... args) {
    return new Component(String.format(key, args));
  }

  public Component copy() {
    Component copy = new Component(this.text).withStyle(style -> this.style);
    copy.siblings.addAll(this.siblings);
    return copy;
  }

  public Component append(Component sibling) {
    this.siblings.add(sibling);
    return this;
  }

  public Component withStyle(UnaryOperator<Style> styler) {
    this.style = styler.apply(this.style);
    return this;
  }

  public Component withStyle(ChatFormatting formatting) {
    return this;
  }

  public Style getStyle() {
    return this.style;
  }

  public String getString() {
    return this.text + String.join("", this.siblings.stream().map(Component::getString).toList());
  }
}
