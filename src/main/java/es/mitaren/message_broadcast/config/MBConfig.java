/*
 * Loads and saves the broadcast settings, an async flag and a time_for_sync value, as
 * pretty-printed JSON in the world's serverconfig/message_broadcast folder. readFromFile creates
 * that folder and decodes the file through CODEC. It falls back to the defaults when the file is
 * missing or anything fails to read or decode, and building the defaults also writes them to disk.
 * writeToFile encodes through the same CODEC, so both directions share one field layout.
 */
package es.mitaren.message_broadcast.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;

import es.mitaren.message_broadcast.MessageBroadcast;
import es.mitaren.message_broadcast.codec.NamedCodec;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class MBConfig {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();
    private static final LevelResource FOLDER_NAME = new LevelResource("serverconfig/message_broadcast");
    private static final String fileName = "message_broadcast_config.json";
    /**
     * Maps the JSON keys async and time_for_sync to the two fields, with time_for_sync limited to
     * the range 1 to Integer.MAX_VALUE.
     */
    public static final NamedCodec<MBConfig> CODEC = NamedCodec.record(instance -> {
       return instance.group(
               NamedCodec.BOOL.fieldOf("async").forGetter(MBConfig::isAsync),
               NamedCodec.intRange(1, Integer.MAX_VALUE).fieldOf("time_for_sync").forGetter(MBConfig::getTime)
       ).apply(instance, MBConfig::new);
    }, "MB Config");
    private boolean async;
    /**
     * Seconds between broadcasts; TaskDelayer multiplies it by 20 to get ticks.
     */
    private int time;

    private MBConfig(boolean async, int time) {
        this.async = async;
        this.time = time;
    }

    /**
     * Defaults are async on and 300 seconds. Writing here relies on the folder already existing,
     * which readFromFile ensures before it reaches this constructor.
     */
    private MBConfig(MinecraftServer server) {
        async = true;
        time = 300;

        writeToFile(server, this);
    }

    public static void writeToFile(MinecraftServer server, MBConfig config) {
        try {
            Path path = server.getWorldPath(FOLDER_NAME);
            FileWriter writer = new FileWriter(path.resolve(fileName).toFile());
            // An encoding error only gives an empty result and nothing is written; IO errors are
            // logged instead.
            CODEC.encodeStart(JsonOps.INSTANCE, config)
                    .result()
                    .map(GSON::toJson)
                    .ifPresent(json -> {
                        try {
                            writer.write(json);
                        } catch (IOException e) {
                            MessageBroadcast.LOGGER.error(e);
                        }
                    });
            writer.flush();
            writer.close();
        } catch (Exception error) {
            MessageBroadcast.LOGGER.error(error);
        }
    }

    public static MBConfig readFromFile(MinecraftServer server) {
        try {
            Path path = server.getWorldPath(FOLDER_NAME);
            File file = path.resolve(fileName).toFile();

            // Created here because writeToFile, reached through the default constructor below,
            // does not create folders itself.
            if (Files.notExists(path))
                Files.createDirectories(path);

            if (Files.notExists(file.toPath()))
                return new MBConfig(server);

            try (FileReader reader = new FileReader(file)) {
                // An empty decode result makes orElseThrow throw, which lands in the catch block
                // below.
                return CODEC.decode(JsonOps.INSTANCE, GSON.fromJson(reader, JsonObject.class))
                        .map(Pair::getFirst)
                        .result()
                        .orElseThrow();
            }
        } catch (Exception error) {
            MessageBroadcast.LOGGER.error(error);
            // Any read or decode failure switches to defaults, and the default constructor
            // rewrites the file over whatever was there.
            return new MBConfig(server);
        }
    }

    @Override
    public String toString() {
        // Throws if the config cannot be encoded.
        return GSON.toJson(CODEC.encodeStart(JsonOps.INSTANCE, this).result().orElseThrow());
    }

    public boolean isAsync() {
        return async;
    }

    public int getTime() {
        return time;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
