// Stand-in for DataFixerUpper, not served here: names JSON, which NamedCodec reads through Gson.
package com.mojang.serialization;

public class JsonOps {
  public static final JsonOps INSTANCE = new JsonOps();
}
