// Stand-in for DataFixerUpper, not served here; NamedCodec reads JSON itself.
package com.mojang.serialization;

public class JsonOps {
  public static final JsonOps INSTANCE = new JsonOps();
}
