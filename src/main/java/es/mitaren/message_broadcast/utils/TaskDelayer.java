/*
 * Runs queued broadcast messages from the server tick, in one of two modes picked on each tick by
 * the config's async flag. In async mode every queued message keeps its own countdown in ticks and
 * runs when it reaches zero. Otherwise, once per configured interval, one message chosen through a
 * CycleTimer is run. The static queue is shared by enqueue, clear and reschedule.
 */
package es.mitaren.message_broadcast.utils;

import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import es.mitaren.message_broadcast.Message;
import es.mitaren.message_broadcast.MessageBroadcast;
import es.mitaren.message_broadcast.MessageList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = MessageBroadcast.MODID, bus = EventBusSubscriber.Bus.GAME)
public class TaskDelayer {
    private static final List<Pair<Integer, Message>> tasks = new ArrayList<>();
    private static CycleTimer timer;

    @SubscribeEvent
    public static void serverTick(final ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();

        // Created lazily on the first tick; the supplier reads the config on each call, so later
        // changes to the time are seen.
        if (timer == null) timer = new CycleTimer(() -> MessageBroadcast.config.getTime() * 1000);

        if (MessageBroadcast.config.isAsync()) {
            final List<Pair<Integer, Message>> copy = Lists.newArrayList();
            tasks.forEach(task -> {
                // A countdown of 0 means due: the message runs and its countdown restarts from its
                // own timer. Enqueued with 2, it goes 2, 1, 0 and runs on the third tick.
                if (task.getFirst() - 1 < 0) {
                    task.getSecond().run(server);
                    copy.add(Pair.of(task.getSecond().getTimer(), task.getSecond()));
                    return;
                }
                copy.add(Pair.of(task.getFirst() - 1, task.getSecond()));
            });
            // The list is rebuilt from the copy because each updated count is stored in a new
            // pair.
            tasks.clear();
            tasks.addAll(copy);
        } else {
            // At 20 ticks a second, a time of 300 fires only on ticks divisible by 6000, every
            // five minutes.
            if (server.getTickCount() % (MessageBroadcast.config.getTime() * 20L) != 0)
                return;

            timer.onDraw();
            timer.getOptional(tasks)
                    .map(Pair::getSecond)
                    .ifPresent(task -> task.run(server));
        }
    }

    public static void enqueue(int ticks, Message task) {
        tasks.add(Pair.of(ticks, task));
    }

    public static void clear() {
        tasks.clear();
    }

    /**
     * Each message's first delay is its own timer value, so each waits one full period before its
     * first run.
     */
    public static void reschedule(MessageList list) {
        clear();
        list.forEach(task -> enqueue(task.getTimer(), task));
    }
}
