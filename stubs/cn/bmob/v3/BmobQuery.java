// Stand-in for the Bmob backend SDK (cn.bmob.v3): an in-process store read from a JSON file. Not the real SDK.
package cn.bmob.v3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import rx.Observable;
import rx.Subscriber;

/** A query on the table of T: equality filters, one order field, included pointers and a limit. */
public class BmobQuery<T> {
    public enum CachePolicy {
        IGNORE_CACHE, CACHE_ONLY, NETWORK_ONLY, CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE, CACHE_THEN_NETWORK
    }

    private final Map<String, Object> where = new LinkedHashMap<>();
    private final List<String> include = new ArrayList<>();
    private String order;
    private int limit;
    private CachePolicy policy = CachePolicy.IGNORE_CACHE;

    /** Keeps rows whose key equals value: a pointer matches an objectId String or an object with that objectId. */
    public void addWhereEqualTo(String key, Object value) {
        where.put(key, value);
    }

    /** "field" ascending, "-field" descending; rows without the field come last. */
    public void order(String order) {
        this.order = order;
    }

    /** Fills the pointer field key with its whole row. */
    public void include(String key) {
        include.add(key);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCachePolicy(CachePolicy policy) {
        this.policy = policy;
    }

    /** Whether an earlier query like this one (not under IGNORE_CACHE) left its result in memory. */
    public boolean hasCachedResult(Class<?> c) {
        synchronized (Bmob.class) {
            return Bmob.cache.containsKey(cacheKey(c));
        }
    }

    /** Finds the rows; the element class is the listener's type argument. */
    @SuppressWarnings("unchecked")
    public void findObjects(FindListener<T> listener) {
        find((Class<T>) Bmob.typeArg(listener), listener);
    }

    /** Counts the matching rows (no limit). */
    public void count(Class<T> c, final CountListener listener) {
        final int n;
        synchronized (Bmob.class) {
            n = matching(c).size();
        }
        Bmob.post(() -> listener.done(n, null));
    }

    /** Emits the found list on the main thread, then completes (or fails with the BmobException). */
    public Observable<List<T>> findObjectsObservable(final Class<T> c) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<T>>() {
            @Override
            public void call(final Subscriber<? super List<T>> subscriber) {
                find(c, new FindListener<T>() {
                    @Override
                    public void done(List<T> list, BmobException e) {
                        if (e != null) {
                            subscriber.onError(e);
                        } else {
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /** CACHE_ELSE_NETWORK, CACHE_THEN_NETWORK and CACHE_ONLY answer from the cache when present; any policy but IGNORE_CACHE keeps a fresh result there. */
    private void find(Class<T> c, final FindListener<T> listener) {
        List<JsonObject> rows = null;
        BmobException error = null;
        synchronized (Bmob.class) {
            String key = cacheKey(c);
            List<JsonObject> cached = Bmob.cache.get(key);
            boolean cacheFirst = policy == CachePolicy.CACHE_ELSE_NETWORK || policy == CachePolicy.CACHE_THEN_NETWORK
                    || policy == CachePolicy.CACHE_ONLY;
            if (cacheFirst && cached != null) {
                rows = cached;
            } else if (policy == CachePolicy.CACHE_ONLY) {
                error = new BmobException(9009, "no cache data");
            } else {
                rows = new ArrayList<>();
                for (JsonObject row : matching(c)) {
                    if (limit > 0 && rows.size() == limit) {
                        break;
                    }
                    rows.add(Bmob.prepare(row, c, include));
                }
                if (policy != CachePolicy.IGNORE_CACHE) {
                    Bmob.cache.put(key, rows);
                }
            }
        }
        final List<T> list = error == null ? new ArrayList<T>() : null;
        if (rows != null) {
            for (JsonObject row : rows) {
                list.add(Bmob.GSON.fromJson(row, c));
            }
        }
        final BmobException e = error;
        Bmob.post(() -> listener.done(list, e));
    }

    /** The rows of c's table that pass every filter, in the asked order. */
    private List<JsonObject> matching(Class<?> c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : Bmob.table(Bmob.tableName(c))) {
            boolean ok = true;
            for (Map.Entry<String, Object> w : where.entrySet()) {
                String want = Bmob.key(w.getValue());
                ok &= want == null ? Bmob.key(row.get(w.getKey())) == null : want.equals(Bmob.key(row.get(w.getKey())));
            }
            if (ok) {
                rows.add(row);
            }
        }
        if (order != null) {
            final boolean descending = order.startsWith("-");
            final String field = descending ? order.substring(1) : order;
            Collections.sort(rows, (a, b) -> {
                JsonElement x = a.get(field), y = b.get(field);
                boolean noX = x == null || x.isJsonNull(), noY = y == null || y.isJsonNull();
                if (noX || noY) {
                    return noX == noY ? 0 : noX ? 1 : -1;
                }
                return descending ? Bmob.compare(y, x) : Bmob.compare(x, y);
            });
        }
        return rows;
    }

    private String cacheKey(Class<?> c) {
        Map<String, String> filters = new LinkedHashMap<>();
        for (Map.Entry<String, Object> w : where.entrySet()) {
            filters.put(w.getKey(), Bmob.key(w.getValue()));
        }
        return c.getName() + filters + order + include + limit;
    }
}
