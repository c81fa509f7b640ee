// Stand-in for the Bmob backend SDK (cn.bmob.v3): an in-process store read from a JSON file. Not the real SDK.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The store: one table (a list of JSON rows) per class name, loaded from the data file given to
 * initialize and written back whole after each change. Everything here is guarded by Bmob.class.
 */
public class Bmob {
    static final Gson GSON = new Gson();
    private static final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Last result per query key (see BmobQuery), kept in memory for the cache policies. */
    static final Map<String, List<JsonObject>> cache = new HashMap<>();
    /** objectId of the logged-in user's _User row, or null. */
    static String currentUserId;
    private static File file;
    private static final Random random = new Random();

    /** (Re)loads the store from dataFilePath (a missing file is an empty store); nobody is logged in afterwards. */
    public static synchronized void initialize(Context ctx, String dataFilePath) {
        file = new File(dataFilePath);
        tables.clear();
        cache.clear();
        currentUserId = null;
        if (!file.exists()) {
            return;
        }
        try (Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) {
                    table(t.getKey()).add(row.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    static synchronized List<JsonObject> table(String name) {
        if (!tables.containsKey(name)) {
            tables.put(name, new ArrayList<JsonObject>());
        }
        return tables.get(name);
    }

    static synchronized JsonObject row(String table, String objectId) {
        for (JsonObject row : table(table)) {
            if (objectId != null && objectId.equals(key(row.get("objectId")))) {
                return row;
            }
        }
        return null;
    }

    static synchronized void write() {
        if (file == null) {
            return;
        }
        JsonObject all = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> t : tables.entrySet()) {
            all.add(t.getKey(), GSON.toJsonTree(t.getValue()));
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            GSON.toJson(all, w);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    /** Table of a class: its simple name; every BmobUser class shares "_User". */
    static String tableName(Class<?> c) {
        return BmobUser.class.isAssignableFrom(c) ? "_User" : c.getSimpleName();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static synchronized String newId(String table) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            if (row(table, sb.toString()) == null) {
                return sb.toString();
            }
        }
    }

    /** Runs r later on the main thread. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The comparable form of a value: a pointer (object or BmobObject) is its objectId, a number its plain decimal. */
    static String key(Object v) {
        if (v instanceof BmobObject) {
            return ((BmobObject) v).getObjectId();
        }
        JsonElement e = v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            return e.getAsJsonObject().has("objectId") ? key(e.getAsJsonObject().get("objectId")) : e.toString();
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return new BigDecimal(e.getAsString()).stripTrailingZeros().toPlainString();
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Orders two non-null values: by number when both are numbers, else as text. */
    static int compare(JsonElement a, JsonElement b) {
        String x = key(a), y = key(b);
        try {
            return new BigDecimal(x).compareTo(new BigDecimal(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    /** The pointer fields of c and its superclasses: fields whose type is a BmobObject. */
    static List<Field> pointerFields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && BmobObject.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    /** An entity as a row: its non-null fields, pointers as the target's objectId. */
    static JsonObject toRow(Object o) {
        JsonObject row = GSON.toJsonTree(o).getAsJsonObject();
        for (Field f : pointerFields(o.getClass())) {
            try {
                Object v = f.get(o);
                String id = v == null ? null : ((BmobObject) v).getObjectId();
                if (id != null) {
                    row.addProperty(f.getName(), id);
                } else {
                    row.remove(f.getName());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return row;
    }

    /** A copy of row ready for Gson: each pointer is {"objectId": id}, or the target's row for an included field. */
    static JsonObject prepare(JsonObject row, Class<?> c, Collection<String> includes) {
        JsonObject copy = row.deepCopy();
        for (Field f : pointerFields(c)) {
            String id = key(copy.get(f.getName()));
            if (id == null) {
                continue;
            }
            JsonObject target = includes.contains(f.getName()) ? row(tableName(f.getType()), id) : null;
            if (target != null) {
                copy.add(f.getName(), prepare(target, f.getType(), Collections.<String>emptyList()));
            } else {
                JsonObject p = new JsonObject();
                p.addProperty("objectId", id);
                copy.add(f.getName(), p);
            }
        }
        return copy;
    }

    static <T> T fromRow(JsonObject row, Class<T> c) {
        return GSON.fromJson(prepare(row, c, Collections.<String>emptyList()), c);
    }

    /** The class argument of an anonymous listener such as new FindListener<chapter>() {...}, or null. */
    static Class<?> typeArg(Object listener) {
        Type t = listener.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (a instanceof ParameterizedType) {
                a = ((ParameterizedType) a).getRawType();
            }
            return a instanceof Class ? (Class<?>) a : null;
        }
        return null;
    }
}
