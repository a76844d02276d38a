/* Stand-in for Realm (io.realm), which is served but whose native code can't run on a JVM: the
 * default Realm keeps every class's objects as a JSON array (Gson) in one file of the configured
 * folder. allObjects reads them; commitTransaction writes back the lists read or added to. */
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {
    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Map<Class<?>, RealmResults<?>> read = new LinkedHashMap<>();
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static void removeDefaultConfiguration() {
        defaultConfiguration = null;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found.");
        }
        // A new instance per call, where Realm hands out one counted instance per thread.
        return new Realm(defaultConfiguration);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        RealmResults<E> results = (RealmResults<E>) read.get(clazz);
        if (results == null) {
            results = new RealmResults<>();
            JsonElement stored = load().get(clazz.getName());
            if (stored != null) {
                for (JsonElement item : stored.getAsJsonArray()) {
                    results.add(GSON.fromJson(item, clazz));
                }
            }
            read.put(clazz, results);
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        ((RealmResults<E>) allObjects(object.getClass())).add(object);
        return object;
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a transaction.");
        }
        inTransaction = false;
        synchronized (LOCK) {
            JsonObject all = load();
            for (Map.Entry<Class<?>, RealmResults<?>> entry : read.entrySet()) {
                all.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()).getAsJsonArray());
            }
            File file = configuration.file;
            file.getParentFile().mkdirs();
            try {
                Files.write(file.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Realm: " + file, e);
            }
        }
    }

    public void close() {
        read.clear();
    }

    private JsonObject load() {
        synchronized (LOCK) {
            File file = configuration.file;
            if (!file.isFile()) {
                return new JsonObject();
            }
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Realm: " + file, e);
            }
        }
    }
}
