// Stand-in for the Bmob backend SDK (cn.bmob.v3): an in-process store read from a JSON file. Not the real SDK.
package cn.bmob.v3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/** A row of the table named after the class; its fields are the row's keys. */
public class BmobObject implements Serializable {
    private String objectId;
    private String createdAt;
    private String updatedAt;
    /** Pending operations, applied by the next save or update. */
    private transient Map<String, Integer> increments;
    private transient Map<String, List<Object>> additions;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /** Adds 1 to the number in key (a missing number counts as 0) at the next save or update. */
    public void increment(String key) {
        if (increments == null) {
            increments = new LinkedHashMap<>();
        }
        increments.put(key, increments.containsKey(key) ? increments.get(key) + 1 : 1);
    }

    /** Appends values to the array in key at the next save or update. */
    public void addAll(String key, Collection<?> values) {
        if (additions == null) {
            additions = new LinkedHashMap<>();
        }
        if (!additions.containsKey(key)) {
            additions.put(key, new ArrayList<Object>());
        }
        additions.get(key).addAll(values);
    }

    /** Adds this object as a new row and hands its new objectId to the listener. */
    public void save(final SaveListener<String> listener) {
        final String id = insert();
        Bmob.post(() -> listener.done(id, null));
    }

    /** Writes this object's non-null fields and pending operations into the row objectId. */
    public void update(String objectId, final UpdateListener listener) {
        BmobException error = null;
        synchronized (Bmob.class) {
            JsonObject row = Bmob.row(Bmob.tableName(getClass()), objectId);
            if (row == null) {
                error = new BmobException(101, "object not found for " + objectId);
            } else {
                JsonObject changes = Bmob.toRow(this);
                changes.remove("objectId");
                changes.remove("createdAt");
                for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                    row.add(e.getKey(), e.getValue());
                }
                updatedAt = Bmob.now();
                row.addProperty("updatedAt", updatedAt);
                applyOperations(row);
                Bmob.write();
            }
        }
        final BmobException e = error;
        Bmob.post(() -> listener.done(e));
    }

    String insert() {
        synchronized (Bmob.class) {
            String table = Bmob.tableName(getClass());
            JsonObject row = Bmob.toRow(this);
            objectId = Bmob.newId(table);
            createdAt = Bmob.now();
            updatedAt = createdAt;
            row.addProperty("objectId", objectId);
            row.addProperty("createdAt", createdAt);
            row.addProperty("updatedAt", updatedAt);
            applyOperations(row);
            Bmob.table(table).add(row);
            Bmob.write();
            return objectId;
        }
    }

    private void applyOperations(JsonObject row) {
        if (increments != null) {
            for (Map.Entry<String, Integer> e : increments.entrySet()) {
                JsonElement old = row.get(e.getKey());
                long n = old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber() ? old.getAsLong() : 0;
                row.addProperty(e.getKey(), n + e.getValue());
            }
        }
        if (additions != null) {
            for (Map.Entry<String, List<Object>> e : additions.entrySet()) {
                JsonElement old = row.get(e.getKey());
                JsonArray array = old != null && old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
                for (Object v : e.getValue()) {
                    array.add(Bmob.GSON.toJsonTree(v));
                }
                row.add(e.getKey(), array);
            }
        }
        increments = null;
        additions = null;
    }
}
