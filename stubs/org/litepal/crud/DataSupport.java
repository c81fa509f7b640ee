// Stand-in for LitePal's model base class (org.litepal.crud.DataSupport) on Android's own SQLite: one table
// per model class (lower-case simple name) with an autoincrement id, one column per non-static, non-transient
// field of the class and its superclasses below DataSupport; List and other object fields are kept as Gson
// JSON text. Values always go in as bound parameters. Not the real library.
package org.litepal.crud;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Maps model classes to tables created on first use, inserting rows from reflected field values
 * and reading rows back into new instances by matching column names to field names
 * case-insensitively.
 */
public abstract class DataSupport {

    private static final Gson GSON = new Gson();

    /** Inserts this object as a new row; false when the insert fails. */
    public boolean save() {
        // Unlike LitePal, whose save updates a model that is already saved and records the new row
        // id on it, this stub always inserts a new row and never writes the id back to the object.
        SQLiteDatabase db = table(getClass());
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        try {
            for (Field f : fields(getClass())) {
                if (f.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                cols.append(cols.length() == 0 ? "" : ",").append('"').append(f.getName()).append('"');
                marks.append(marks.length() == 0 ? "?" : ",?");
                Object v = f.get(this);
                values.add(v == null || simple(f.getType()) ? v : GSON.toJson(v, f.getGenericType()));
            }
            db.execSQL("INSERT INTO " + tableName(getClass()) + " (" + cols + ") VALUES (" + marks + ")", values.toArray());
            return true;
        } catch (SQLException | IllegalAccessException e) {
            return false;
        }
    }

    public static <T extends DataSupport> void saveAll(Collection<T> models) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (T m : models) {
                m.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery select(String... columns) {
        ClusterQuery q = new ClusterQuery();
        q.columns = columns;
        return q;
    }

    /** Deletes the rows matching conditions (all rows when none are given); returns how many went. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        boolean cond = conditions != null && conditions.length > 0;
        return table(modelClass).delete(tableName(modelClass), cond ? conditions[0] : null,
                cond ? Arrays.copyOfRange(conditions, 1, conditions.length) : null);
    }

    static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            for (int i = 0; i < columns.length; i++) {
                sql.append(i == 0 ? "\"" : ",\"").append(columns[i]).append('"');
            }
        }
        sql.append(" FROM ").append(tableName(modelClass));
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            sql.append(" WHERE ").append(conditions[0]);
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        List<T> result = new ArrayList<>();
        Cursor c = table(modelClass).rawQuery(sql.toString(), args);
        try {
            List<Field> fields = fields(modelClass);
            String[] names = c.getColumnNames();
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T row = ctor.newInstance();
                for (Field f : fields) {
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equalsIgnoreCase(f.getName()) && !c.isNull(i)) {
                            f.set(row, read(c, i, f));
                        }
                    }
                }
                result.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return result;
    }

    private static Object read(Cursor c, int i, Field f) {
        Class<?> t = f.getType();
        if (t == String.class) {
            return c.getString(i);
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        return GSON.fromJson(c.getString(i), f.getGenericType());
    }

    /** Kept in a column of its own (the models' fields are strings, ints or JSON). */
    private static boolean simple(Class<?> t) {
        return t == String.class || t == int.class || t == Integer.class;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    /** The database, with the model's table created if it is not there yet. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(modelClass)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            Class<?> t = f.getType();
            if (!f.getName().equalsIgnoreCase("id")) {
                sql.append(", \"").append(f.getName()).append("\" ").append(t == String.class || !simple(t) ? "TEXT" : "INTEGER");
            }
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
