/*
 * Runs the mod under the stub host and checks its files, its static MessageBroadcast.list and
 * config, and what broadcasts print. Each test gets a new temp world, loads the mod, and posts the
 * start events for a MinecraftServer whose players are Al and Bo. System.out is swapped for a
 * buffer around each test, and tick hands back and clears what the ticks printed. File helpers
 * turn single quotes into double quotes and back, so the expected JSON needs no escapes.
 */
package es.mitaren.message_broadcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.tree.CommandNode;
import com.mojang.serialization.JsonOps;

import es.mitaren.message_broadcast.command.CommandPredicate;
import es.mitaren.message_broadcast.command.MBCommand;
import es.mitaren.message_broadcast.utils.TaskDelayer;

import host.DedicatedServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageBroadcastTest {
  private static final String CONFIG = "message_broadcast_config";
  private static final String MESSAGES = "messages";
  /**
   * Kept so restore can put the real console back.
   */
  private static final PrintStream CONSOLE = System.out;
  private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
  /**
   * JUnit makes a fresh folder for each test, so files never carry over.
   */
  @TempDir
  Path world;

  // The mod's log binds to the console before the capture.
  @BeforeEach
  void capture() throws Exception {
    // loadMod returns at once after its first call, so the mod is built once for all tests.
    DedicatedServer.loadMod();
    System.setOut(new PrintStream(this.shown, true));
  }

  @AfterEach
  void restore() {
    System.setOut(CONSOLE);
  }

  private MinecraftServer start(boolean singleplayer) {
    TaskDelayer.clear();
    MinecraftServer server = new MinecraftServer(this.world, singleplayer, "Al", "Bo");
    // Posts RegisterCommandsEvent and then ServerStartedEvent; the tests expect the files to be
    // read or written by then.
    DedicatedServer.start(server);
    return server;
  }

  private Path file(String name) {
    return this.world.resolve("serverconfig/message_broadcast/" + name + ".json");
  }

  private String read(String name) throws Exception {
    // Strips all whitespace, even inside strings, so expected JSON is compared without spacing.
    return Files.readString(file(name)).replaceAll("\\s", "").replace('"', '\'');
  }

  private void write(String name, String json) throws Exception {
    Files.createDirectories(file(name).getParent());
    Files.writeString(file(name), json.replace('\'', '"'));
  }

  private String tick(MinecraftServer server, int ticks) {
    for (int tick = 0; tick < ticks; tick++)
      server.tickServer();
    // Each line break becomes |, and reset empties the buffer so the next call sees only new
    // output.
    String text = this.shown.toString().replace(System.lineSeparator(), "|");
    this.shown.reset();
    return text;
  }

  private String reload(MinecraftServer server, int permissionLevel) {
    List<String> feedback = new ArrayList<>();
    CommandSourceStack source = new CommandSourceStack(server, permissionLevel, message -> feedback.add(message.getString()));
    // Gives the command result, a space and the feedback list; a refused or unknown command throws
    // IllegalArgumentException from the stub dispatcher.
    return server.getDispatcher().execute("message_broadcast reload", source) + " " + feedback;
  }

  @Test
  void serverStartWritesDefaultsThenLoadsMessages() throws Exception {
    start(false);
    assertEquals("{'async':true,'time_for_sync':300}", read(CONFIG));
    assertEquals("[]", read(MESSAGES));
    write(MESSAGES, "[{'message': 'Hi', 'time': 60}]");
    // A second start reads the file written after the first.
    start(false);
    assertEquals("[{\"message\":\"Hi\",\"time\":60}]", MessageBroadcast.list.toString());
  }

  @Test
  void asyncBroadcastsEachMessageOnItsOwnTimer() throws Exception {
    // Hi sets open_url without a url and prints no link; Vote prints its url as <u>.
    write(MESSAGES, "[{'message': 'Hi', 'time': 1, 'open_url': true}, {'message': 'Vote', 'time': 2, 'overlay': true, 'open_url': true, 'url': 'u'}]");
    MinecraftServer server = start(false);
    StringBuilder log = new StringBuilder();
    for (int tick = 1; tick <= 84; tick++)
      log.append(tick(server, 1).replaceAll("(.+)", tick + " $1"));
    String hi = "Al [chat] Hi|Bo [chat] Hi|";
    String vote = "Al [overlay] Vote <u>|Bo [overlay] Vote <u>|";
    // Hi (time 1) shows every 21 ticks, at 21, 42, 63 and 84; Vote (time 2) shows every 41 ticks,
    // at 41 and 82.
    assertEquals("21 " + hi + "41 " + vote + "42 " + hi + "63 " + hi + "82 " + vote + "84 " + hi, log.toString());
  }

  // The turn changes each wall-clock second; draws are checked half a second in.
  @Test
  void syncBroadcastsOneMessageInTurnEachCycle() throws Exception {
    write(CONFIG, "{'async': false, 'time_for_sync': 1}");
    write(MESSAGES, "[{'message': 'One', 'time': 60}, {'message': 'Two', 'time': 60}]");
    MinecraftServer server = start(false);
    String first = tick(server, 20);
    String next = first;
    // A change of output marks a turn boundary; the search stops after two seconds.
    for (long end = System.currentTimeMillis() + 2000; next.equals(first) && System.currentTimeMillis() < end; )
      next = tick(server, 20);
    List<String> draws = new ArrayList<>();
    for (int cycle = 0; cycle < 3; cycle++) {
      // Sleeping 0.5 s and then 1 s twice puts each draw mid-turn: still next's turn, then
      // first's, then next's again.
      Thread.sleep(cycle == 0 ? 500 : 1000);
      draws.add(tick(server, 20));
    }
    assertEquals(List.of(next, first, next), draws);
    // Set.of throws on duplicates, so first and next must also differ.
    assertEquals(Set.of("Al [chat] One|Bo [chat] One|", "Al [chat] Two|Bo [chat] Two|"), Set.of(first, next));
  }

  @Test
  void reloadCommand() throws Exception {
    MinecraftServer server = start(false);
    // Files written after start take effect only through reload.
    write(MESSAGES, "[{'message': 'Hi', 'time': 60}, {'message': 'Vote', 'time': 30}]");
    write(CONFIG, "{'async': false, 'time_for_sync': 7}");
    assertEquals("1 [Reloaded config and messages to broadcast Successfully.\nLoaded 2 messages to broadcast]", reload(server, 4));
    assertEquals(7, MessageBroadcast.config.getTime());
    // At level 0 the requirement refuses the source on a multiplayer server, and the stub
    // dispatcher throws.
    assertThrows(IllegalArgumentException.class, () -> reload(server, 0));
    // On a singleplayer server, level 0 is enough.
    assertEquals('1', reload(start(true), 0).charAt(0));

    write(MESSAGES, "[{'message': 'Hi', 'time': 0}]");
    // Time 0 fails decoding, so reload returns 0 and the list is emptied rather than keeping the
    // two messages.
    assertEquals("0 [Couldn't reload config or messages, might be an error on any message or config]", reload(server, 4));
    assertTrue(MessageBroadcast.list.isEmpty());
  }

  @Test
  void invalidConfigFallsBackToDefaultsAndIsRewritten() throws Exception {
    // One config fails the range check and one is cut-off JSON; both fall back to the defaults,
    // which are written back.
    for (String config : List.of("{'async': false, 'time_for_sync': 0}", "{'async': false,")) {
      write(CONFIG, config);
      start(false);
      assertTrue(MessageBroadcast.config.isAsync());
      assertEquals("{'async':true,'time_for_sync':300}", read(CONFIG));
    }
  }

  @Test
  void serverStoppingSavesTheConfigInMemory() throws Exception {
    MinecraftServer server = start(false);
    // Only the in-memory config changes; stopping writes it out.
    MessageBroadcast.config.setTime(42);
    NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    assertEquals("{'async':true,'time_for_sync':42}", read(CONFIG));
    // With the config folder moved away, the second stop must still return without throwing.
    Files.move(file(CONFIG).getParent(), this.world.resolve("gone"));
    NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
  }

  @Test
  void commandPredicateAnswersAsItsNodeAndFollowsRedirects() {
    MinecraftServer server = new MinecraftServer(this.world, false);
    CommandNode<CommandSourceStack> node = server.getDispatcher().register(MBCommand.register("mb"));
    CommandPredicate predicate = new CommandPredicate(node, "mb");
    // The predicate answers as the node's requirement: level 2 passes and level 1 fails.
    assertTrue(predicate.test(new CommandSourceStack(server, 2, null)));
    assertFalse(predicate.test(new CommandSourceStack(server, 1, null)));
    // A redirect giving null keeps the predicate's own name, and a redirect giving another
    // predicate reports that predicate's name.
    predicate.setRedirect(() -> null);
    assertEquals("mb", predicate.getNodeName());
    predicate.setRedirect(() -> new CommandPredicate(node, "alias"));
    assertEquals("alias", predicate.getNodeName());
  }

  @Test
  void codecDefaultsRangesRequiredFieldsAndLists() throws Exception {
    String vote = "{'message':'Vote','time':30,'overlay':true,'open_url':true,'url':'u'}";
    write(MESSAGES, "[{'message': 'Hi', 'time': 60}, " + vote + "]");
    start(false);
    // Encoding writes every field, so Hi gets overlay false, open_url false and url empty.
    assertEquals("[{'message':'Hi','time':60,'overlay':false,'open_url':false,'url':''}," + vote + "]",
      MessageList.CODEC.encodeStart(JsonOps.INSTANCE, MessageBroadcast.list).result().orElseThrow().toString().replace('"', '\''));
    // A missing required time, or a time given as a string, fails the whole list and leaves it
    // empty.
    for (String bad : List.of("'overlay': true", "'time': '30'")) {
      write(MESSAGES, "[{'message': 'Hi', 'time': 60}, {'message': 'Vote', " + bad + "}]");
      start(false);
      assertTrue(MessageBroadcast.list.isEmpty(), bad);
    }
  }
}
