/*
 * Keeps the broadcast messages in a list backed by messages.json in the world's
 * serverconfig/message_broadcast folder. load creates the folder if needed and calls reload.
 * reload writes the current contents when the file is missing (an empty list on first load) and
 * then replaces the contents with the decoded file. Saving is gated by the shouldSave flag:
 * markDirty sets it and writes at once, while saveNow writes only when it is set and then clears
 * it.
 */
package es.mitaren.message_broadcast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;

import es.mitaren.message_broadcast.codec.NamedCodec;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class MessageList extends ArrayList<Message> {
  /**
   * Decoding wraps the decoded list in a MessageList. Encoding uses the list as it is, since it
   * already is a List of Message.
   */
  public static final NamedCodec<MessageList> CODEC = Message.CODEC.listOf()
    .xmap(MessageList::fromList, Function.identity(), "Message List");
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
  private static final LevelResource FOLDER_NAME = new LevelResource("serverconfig/message_broadcast");
  private Path directory;
  private Path messages;
  private boolean shouldSave;

  public MessageList(MinecraftServer server) {
    this.directory = server.getWorldPath(FOLDER_NAME);
    this.messages = this.directory.resolve("messages.json");
  }

  /**
   * Used by fromList. Its paths stay null until load or saveNow resolves them from the server.
   */
  private MessageList() {}

  public static MessageList fromList(List<Message> list) {
    MessageList messageList = new MessageList();
    messageList.addAll(list);
    return messageList;
  }

  public void markDirty(MinecraftServer server) throws Exception {
    this.shouldSave = true;
    this.saveNow(server);
  }

  public void load(MinecraftServer server) throws Exception {
    // Lists built by the codec have no paths, so the paths are resolved here.
    if (this.directory == null || this.messages == null) {
      this.directory = server.getWorldPath(FOLDER_NAME);
      this.messages = this.directory.resolve("messages.json");
    }
    if (Files.notExists(this.directory))
      Files.createDirectories(this.directory);
    reload(server);
  }

  public void reload(MinecraftServer server) throws Exception {
    this.shouldSave = false;
    // create the file with an empty list if it is missing
    if (Files.notExists(this.messages))
      this.markDirty(server);
    this.clear();
    // clear runs first, so a file that fails to read or decode throws from orElseThrow and leaves
    // the list empty.
    this.addAll(CODEC.decode(JsonOps.INSTANCE, this.read(this.messages)).map(Pair::getFirst).result().orElseThrow());
    MessageBroadcast.LOGGER.info("Loaded {} messages to broadcast", this.size());
  }

  public void saveNow(MinecraftServer server) throws Exception {
    if (this.directory == null || this.messages == null) {
      this.directory = server.getWorldPath(FOLDER_NAME);
      this.messages = this.directory.resolve("messages.json");
    }
    // Clearing the flag afterwards means repeated calls do nothing until markDirty sets it again.
    if (this.shouldSave) this.write(this.messages);
    this.shouldSave = false;
  }

  public JsonArray read(Path path) throws IOException {
    try (Reader reader = new FileReader(path.toFile())) {
      return GSON.fromJson(reader, JsonArray.class);
    }
  }

  public void write(Path path) throws IOException {
    FileWriter writer = new FileWriter(path.toFile());
    // The codec turns the list into a JsonArray, which Gson then pretty-prints.
    writer.write(GSON.toJson(CODEC.encodeStart(JsonOps.INSTANCE, this).result().orElseThrow()));
    writer.flush();
    writer.close();
  }
}
