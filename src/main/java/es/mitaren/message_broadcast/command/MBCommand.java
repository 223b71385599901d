/*
 * Builds the mod's command tree: a root literal open to anyone in singleplayer, or to sources with
 * permission level 2, with a reload subcommand. Reload rereads the config and the message file,
 * then reschedules the messages with TaskDelayer.
 */
package es.mitaren.message_broadcast.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import es.mitaren.message_broadcast.MessageBroadcast;
import es.mitaren.message_broadcast.config.MBConfig;
import es.mitaren.message_broadcast.utils.TaskDelayer;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public abstract class MBCommand {

  public static LiteralArgumentBuilder<CommandSourceStack> register(String name) {
    return Commands.literal(name)
      .requires(source -> source.getServer().isSingleplayer() || source.hasPermission(2))
      .then(Commands.literal("reload").executes(ctx -> {
        try {
          // The list is reloaded before rescheduling so the delayer gets the new messages. If any
          // step throws, the later steps are skipped and the command returns 0.
          MessageBroadcast.config = MBConfig.readFromFile(ctx.getSource().getServer());
          MessageBroadcast.list.reload(ctx.getSource().getServer());
          TaskDelayer.reschedule(MessageBroadcast.list);
          ctx.getSource().sendSuccess(() -> Component.literal(
            "Reloaded config and messages to broadcast Successfully.\n")
            .append(Component.translatable("Loaded %s messages to broadcast", MessageBroadcast.list.size())), true);
          return 1;
        } catch (Exception e) {
          // The failure is sent back to the source in red and is not broadcast to operators. The
          // details go to the log.
          ctx.getSource().sendSuccess(() -> Component.literal(
            "Couldn't reload config or messages, might be an error on any message or config")
            .withStyle(ChatFormatting.DARK_RED), false);
          MessageBroadcast.LOGGER.error(e.getLocalizedMessage());
          return 0;
        }
      }));
  }
}
