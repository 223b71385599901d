package es.mitaren.message_broadcast.utils;

import es.mitaren.message_broadcast.codec.NamedCodec;

import net.minecraft.network.chat.Component;

public final class TextComponentUtils {
  /**
   * A JSON string is the text of a literal component, and a component is written back as its text.
   */
  public static final NamedCodec<Component> CODEC = NamedCodec.STRING.xmap(Component::literal, Component::getString, "Text Component");
}
