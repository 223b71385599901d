// Stand-in for NeoForge's loader, not rebuilt here.
package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventBusSubscriber {
  String modid();

  Bus bus();

  enum Bus {
    GAME
  }
}
