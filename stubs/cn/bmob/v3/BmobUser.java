// Stand-in for the Bmob backend SDK (cn.bmob.v3): an in-process store read from a JSON file. Not the real SDK.
package cn.bmob.v3;

import com.google.gson.JsonObject;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/** A row of the "_User" table. The logged-in user is kept in memory until the next Bmob.initialize. */
public class BmobUser extends BmobObject {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Adds this user and logs it in; a taken username gives code 202. */
    public <T> void signUp(SaveListener<T> listener) {
        BmobException error = null;
        Object user = null;
        synchronized (Bmob.class) {
            if (findRow(username, null) != null) {
                error = new BmobException(202, "username '" + username + "' already taken.");
            } else {
                insert();
                Bmob.currentUserId = getObjectId();
                user = handBack(listener);
            }
        }
        deliver(listener, user, error);
    }

    /** Logs in with this username and password; a wrong pair gives code 101. */
    public <T> void login(SaveListener<T> listener) {
        BmobException error = null;
        Object user = null;
        synchronized (Bmob.class) {
            JsonObject row = findRow(username, password);
            if (row == null) {
                error = new BmobException(101, "username or password incorrect.");
            } else {
                setObjectId(row.get("objectId").getAsString());
                Bmob.currentUserId = getObjectId();
                user = handBack(listener);
            }
        }
        deliver(listener, user, error);
    }

    /** The logged-in user read fresh from its _User row as a c, or null when nobody is logged in. */
    public static <T> T getCurrentUser(Class<T> c) {
        synchronized (Bmob.class) {
            JsonObject row = Bmob.row("_User", Bmob.currentUserId);
            return row == null ? null : Bmob.fromRow(row, c);
        }
    }

    /** The field key of the logged-in user's row (String, Double, Map or List), or null. */
    public static Object getObjectByKey(String key) {
        synchronized (Bmob.class) {
            JsonObject row = Bmob.row("_User", Bmob.currentUserId);
            return row == null || !row.has(key) ? null : Bmob.GSON.fromJson(row.get(key), Object.class);
        }
    }

    private static JsonObject findRow(String username, String password) {
        for (JsonObject row : Bmob.table("_User")) {
            if (username != null && username.equals(Bmob.key(row.get("username")))
                    && (password == null || password.equals(Bmob.key(row.get("password"))))) {
                return row;
            }
        }
        return null;
    }

    /** This user, or the fresh row as the listener's class when this object is not one (new BmobUser() with SaveListener<MyUser>). */
    private Object handBack(SaveListener<?> listener) {
        Class<?> c = Bmob.typeArg(listener);
        return c == null || c.isInstance(this) ? this : getCurrentUser(c);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final SaveListener<T> listener, final Object user, final BmobException error) {
        Bmob.post(() -> listener.done((T) user, error));
    }
}
