// Stand-in for the Firebase Realtime Database server and client internals: the in-memory JSON tree, its listeners, and bean <-> JSON conversion.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

class Repo {
    // Marks a query without startAt or equalTo.
    static final Object NONE = new Object();
    private static final String PUSH_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    // JSON: String, Boolean, Long, Double or TreeMap<String, Object> (never empty); null is absent.
    private Object root;
    private final List<Listen> listens = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private boolean dispatchPosted;
    private long lastPushTime;

    private static class Listen {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean delivered;
        Object last;

        Listen(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    Repo() {
        root = put(null, split(".info/connected"), 0, true);
    }

    static String join(String path, String child) {
        StringBuilder b = new StringBuilder();
        for (String s : split(path + "/" + child)) {
            b.append(b.length() == 0 ? "" : "/").append(s);
        }
        return b.toString();
    }

    private static String[] split(String path) {
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segs.add(s);
            }
        }
        return segs.toArray(new String[0]);
    }

    // A key of 13 time digits (bumped to stay increasing) and 7 random characters.
    String pushKey() {
        // Push keys here are the time in 13 decimal digits plus 7 random characters. The library's
        // keys encode the time in 8 characters of its own alphabet plus 12 random ones, so only
        // the 20-character length and the ordering by time match.
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        StringBuilder b = new StringBuilder(String.format(Locale.US, "%013d", lastPushTime));
        while (b.length() < 20) {
            b.append(PUSH_CHARS.charAt(random.nextInt(PUSH_CHARS.length())));
        }
        return b.toString();
    }

    // ---- tree

    private static Object get(Object node, String path) {
        for (String s : split(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    // Returns node with value set at segs[i..]; emptied maps are pruned to null.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(map.get(segs[i]), segs, i + 1, value);
        if (child == null) {
            map.remove(segs[i]);
        } else {
            map.put(segs[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    void write(final DatabaseReference ref, Map<String, Object> values, final DatabaseReference.CompletionListener listener) {
        Map<String, Object> converted = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            converted.put(join(ref.path, e.getKey()), toJson(e.getValue()));
        }
        for (Map.Entry<String, Object> e : converted.entrySet()) {
            root = put(root, split(e.getKey()), 0, e.getValue());
        }
        postDispatch();
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, ref);
                }
            });
        }
    }

    // The query's data: the node itself, or for an ordered/filtered query a map of the kept children in query order.
    @SuppressWarnings("unchecked")
    private Object read(final Query q) {
        Object node = get(root, q.path);
        if (!(node instanceof Map) || q.orderBy == null && q.start == NONE && q.equal == NONE) {
            return copy(node);
        }
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            Object v = sortValue(q, e);
            if (q.start != NONE) {
                int c = compare(v, q.start);
                if (c < 0 || c == 0 && q.startKey != null && e.getKey().compareTo(q.startKey) < 0) {
                    continue;
                }
            }
            if (q.equal != NONE && compare(v, q.equal) != 0) {
                continue;
            }
            kept.add(e);
        }
        Collections.sort(kept, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = Repo.compare(sortValue(q, a), sortValue(q, b));
                return c != 0 ? c : a.getKey().compareTo(b.getKey());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : kept) {
            result.put(e.getKey(), copy(e.getValue()));
        }
        return result.isEmpty() ? null : result;
    }

    private static Object sortValue(Query q, Map.Entry<String, Object> e) {
        // With no orderByChild the key is compared as a plain string, so key "10" sorts before
        // "9". The library puts keys that parse as 32-bit integers first, in numeric order, and
        // without an order it applies startAt to priority, not to the key.
        return q.orderBy == null ? e.getKey() : get(e.getValue(), q.orderBy);
    }

    // Firebase order: null < false < true < numbers < strings < maps.
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        return v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    // ---- listeners

    void listen(Query query, ValueEventListener listener, boolean once) {
        listens.add(new Listen(query, listener, once));
        postDispatch();
    }

    void unlisten(ValueEventListener listener) {
        for (int i = listens.size() - 1; i >= 0; i--) {
            if (listens.get(i).listener == listener) {
                listens.remove(i);
            }
        }
    }

    private void postDispatch() {
        if (dispatchPosted) {
            return;
        }
        dispatchPosted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        });
    }

    // Tells each listener not yet told, or whose data changed since it was last told.
    private void dispatch() {
        dispatchPosted = false;
        for (Listen l : new ArrayList<>(listens)) {
            if (!listens.contains(l)) {
                continue;
            }
            Object value = read(l.query);
            if (l.delivered && Objects.equals(value, l.last)) {
                continue;
            }
            l.delivered = true;
            l.last = value;
            if (l.once) {
                listens.remove(l);
            }
            l.listener.onDataChange(new DataSnapshot(l.query.getRef(), value));
        }
    }

    // ---- conversion

    @SuppressWarnings("unchecked")
    static Object copy(Object json) {
        if (!(json instanceof Map)) {
            return json;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) json).entrySet()) {
            map.put(e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    static Object toJson(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Double) {
            return o;
        }
        if (o instanceof Float) {
            return ((Float) o).doubleValue();
        }
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        Map<String, Object> map = new TreeMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                putJson(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (o instanceof List) {
            int i = 0;
            for (Object v : (List<?>) o) {
                putJson(map, String.valueOf(i++), v);
            }
        } else {
            try {
                Class<?> c = o.getClass();
                for (Field f : c.getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !excluded(c, f.getName())) {
                        putJson(map, f.getName(), f.get(o));
                    }
                }
                for (Method m : c.getMethods()) {
                    String name = getterProperty(c, m);
                    if (name != null) {
                        putJson(map, name, m.invoke(o));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putJson(Map<String, Object> map, String key, Object value) {
        Object json = toJson(value);
        if (json != null) {
            map.put(key, json);
        }
    }

    // The property a public getX()/isX() reads, or null when m is no such getter or is excluded.
    private static String getterProperty(Class<?> c, Method m) {
        String n = m.getName();
        int p = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
        if (p == 0 || n.length() == p || n.equals("getClass") || m.getParameterTypes().length != 0
                || m.getReturnType() == void.class || Modifier.isStatic(m.getModifiers()) || m.isBridge()
                || m.isAnnotationPresent(Exclude.class)
                // Parcelable's hidden getStability() (API 30+): a device's reflection does not list it.
                || m.getDeclaringClass() == android.os.Parcelable.class) {
            return null;
        }
        String name = Character.toLowerCase(n.charAt(p)) + n.substring(p + 1);
        return excluded(c, name) ? null : name;
    }

    // True when a field of that name (any visibility, in c or a superclass) carries @Exclude.
    private static boolean excluded(Class<?> c, String name) {
        Field f = findField(c, name);
        return f != null && f.isAnnotationPresent(Exclude.class);
    }

    private static Field findField(Class<?> c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Object fromJson(Object json, Type type) {
        if (json == null) {
            return null;
        }
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (c == Object.class || Map.class.isAssignableFrom(c)) {
            return copy(json);
        }
        if (json instanceof Number) {
            Number n = (Number) json;
            if (c == int.class || c == Integer.class) {
                return n.intValue();
            }
            if (c == long.class || c == Long.class) {
                return n.longValue();
            }
            if (c == double.class || c == Double.class) {
                return n.doubleValue();
            }
            if (c == float.class || c == Float.class) {
                return n.floatValue();
            }
            return json;
        }
        if (!(json instanceof Map)) {
            return json;
        }
        try {
            Constructor<?> constructor;
            try {
                constructor = c.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                // The library's mapper throws DatabaseException for a class with no no-argument
                // constructor, and it builds a List for a List-typed property. Here both cases
                // give null, since an interface such as List has no constructor to find.
                return null; // no bean mapping for this type (e.g. android.location.Location): left null
            }
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) json).entrySet()) {
                setProperty(bean, c, e.getKey(), e.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // Sets key through a public setter, else through a field of that name; extra keys are ignored.
    private static void setProperty(Object bean, Class<?> c, String key, Object json) throws ReflectiveOperationException {
        if (excluded(c, key)) {
            return;
        }
        String setterName = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(setterName) && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())) {
                Object v = fromJson(json, m.getGenericParameterTypes()[0]);
                if (!m.isAnnotationPresent(Exclude.class) && (v != null || !m.getParameterTypes()[0].isPrimitive())) {
                    m.invoke(bean, v);
                }
                return;
            }
        }
        Field f = findField(c, key);
        if (f != null && !Modifier.isStatic(f.getModifiers())) {
            Object v = fromJson(json, f.getGenericType());
            if (v != null || !f.getType().isPrimitive()) {
                f.setAccessible(true);
                f.set(bean, v);
            }
        }
    }
}
