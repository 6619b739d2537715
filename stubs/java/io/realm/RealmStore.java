/*
 * Part of the stand-in for Realm Java (io.realm); Realm has no class of this name. This is the
 * in-memory data behind one Realm file name, shared by every Realm opened on that name: per model
 * class, the list of stored objects. It holds the write lock, the snapshot that a rollback
 * restores, and the reflection helpers that read, copy and compare model objects.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    /** Moves on every write through Realm, commit and rollback; cached results re-run then. */
    private static final AtomicLong VERSION = new AtomicLong();
    /** Results with change listeners, compared by identity (lists compare by content). */
    private static final List<RealmResults<?>> LISTENED = new ArrayList<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private Snapshot before; // the state at beginTransaction

    /**
     * Every handle on one name, from any thread, reads and writes the same Java objects; Realm
     * gives each thread its own objects and rejects their use on another thread.
     */
    static synchronized RealmStore named(String name) { return STORES.computeIfAbsent(name, n -> new RealmStore()); }
    /**
     * Drops the data even while handles are open: those keep the old store and later handles get a
     * new one, whereas Realm's deleteRealm throws IllegalStateException while an instance on the
     * file is open.
     */
    static synchronized boolean drop(String name) { return STORES.remove(name) != null; }
    static long version() { return VERSION.get(); }

    synchronized Object[] rows(Class<?> c) {
        List<Object> table = tables.get(c);
        return table == null ? new Object[0] : table.toArray();
    }

    synchronized Map<Class<?>, Object[]> allRows() {
        Map<Class<?>, Object[]> all = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) all.put(e.getKey(), e.getValue().toArray());
        return all;
    }

    /** Whether o is one of this store's objects. */
    boolean holds(Object o) {
        if (o instanceof RealmObject) return ((RealmObject) o).realmStore == this;
        for (Object row : rows(o.getClass())) if (row == o) return true;
        return false;
    }

    static RealmStore storeOf(Object o) { return o instanceof RealmObject ? ((RealmObject) o).realmStore : null; }
    private static void mark(Object o, RealmStore store) { if (o instanceof RealmObject) ((RealmObject) o).realmStore = store; }

    // ---- transactions: one thread at a time holds the write lock

    boolean inTransaction() { return writeLock.isHeldByCurrentThread(); }

    /**
     * Guards only writes made through Realm and RealmResults; assigning a field of a stored object
     * is a plain Java write, accepted at any time, while Realm throws IllegalStateException for it
     * outside a write transaction.
     */
    void checkWrite() {
        if (!inTransaction()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    void begin() {
        if (inTransaction()) throw new IllegalStateException("The Realm is already in a write transaction.");
        writeLock.lock();
        before = new Snapshot();
    }

    /** Stores unmanaged objects linked from stored ones, then calls the results' listeners. */
    void commit(RealmConfiguration config) {
        checkWrite();
        try {
            // Unmanaged objects set into links or lists are copied in only now, so edits made to
            // them before the commit are what gets stored; Realm copies them as the setter or add
            // runs.
            adoptLinked(config);
        } catch (RuntimeException e) {
            before.restore();
            throw e;
        } finally {
            end();
        }
        notifyListeners();
    }

    void cancel() {
        checkWrite();
        try { before.restore(); } finally { end(); }
    }

    private void end() {
        before = null;
        VERSION.incrementAndGet();
        writeLock.unlock();
    }

    static void listen(RealmResults<?> results, boolean on) {
        synchronized (LISTENED) {
            LISTENED.removeIf(r -> r == results);
            if (on) LISTENED.add(results);
        }
    }

    static void forget(Realm realm) { synchronized (LISTENED) { LISTENED.removeIf(r -> r.realm == realm); } }

    private void notifyListeners() {
        List<RealmResults<?>> targets;
        synchronized (LISTENED) { targets = new ArrayList<>(LISTENED); }
        for (RealmResults<?> r : targets) if ((r.realm == null || r.realm.store == this) && r.isValid()) r.notifyListeners();
    }

    // ---- writes (the caller holds the write lock)

    /**
     * Stores src and, through its links, what it points to; returns the stored object. An object
     * whose @PrimaryKey value is already stored updates that object in place (for a top-level
     * object this needs update). done maps the objects already handled in this call.
     */
    Object put(Object src, boolean update, boolean topLevel, Map<Object, Object> done, RealmConfiguration config) {
        if (holds(src)) return src;
        Object target = done.get(src);
        if (target != null) return target;
        Class<?> c = src.getClass();
        if (config != null) config.checkSchema(c);
        Field key = primaryKey(c);
        target = key == null ? null : find(c, key, get(key, src));
        // Realm's insert reports this case with RealmPrimaryKeyConstraintException rather than
        // IllegalArgumentException.
        if (target != null && topLevel && !update) throw new IllegalArgumentException("Primary key value already exists: " + get(key, src));
        boolean fresh = target == null;
        if (fresh) {
            target = newInstance(c);
            if (key != null) set(key, target, get(key, src));
            synchronized (this) { tables.computeIfAbsent(c, k -> new ArrayList<>()).add(target); }
            mark(target, this);
        }
        done.put(src, target);
        for (Field f : fields(c).values()) {
            Object v = get(f, src);
            if (v == null && f.isAnnotationPresent(Required.class)) throw new IllegalArgumentException(c.getSimpleName() + "." + f.getName() + " is required, but null");
            if (v instanceof RealmModel) {
                v = put(v, update, false, done, config);
            } else if (v instanceof List && f.getType().isAssignableFrom(RealmList.class)) {
                Object[] items = ((List<?>) v).toArray();
                Object old = fresh ? null : get(f, target);
                @SuppressWarnings("unchecked")
                List<Object> list = old instanceof RealmList ? (List<Object>) old : new RealmList<>();
                list.clear();
                for (Object item : items) list.add(item instanceof RealmModel ? put(item, update, false, done, config) : item);
                v = list;
            }
            set(f, target, v);
        }
        VERSION.incrementAndGet();
        return target;
    }

    private Object find(Class<?> c, Field key, Object value) {
        for (Object row : rows(c)) if (same(get(key, row), value)) return row;
        return null;
    }

    /** Removes the objects, and every link and list entry pointing to them. */
    void delete(Collection<?> objects) {
        checkWrite();
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        synchronized (this) { for (List<Object> table : tables.values()) table.removeIf(gone::contains); }
        for (Object o : gone) if (storeOf(o) == this) mark(o, null);
        for (Object[] table : allRows().values()) {
            for (Object row : table) {
                for (Field f : fields(row.getClass()).values()) {
                    Object v = get(f, row);
                    if (v != null && gone.contains(v)) set(f, row, null);
                    else if (v instanceof RealmList) ((List<?>) v).removeIf(gone::contains);
                }
            }
        }
        VERSION.incrementAndGet();
    }

    /** As in Realm, unmanaged objects set into links or lists of stored objects become stored. */
    @SuppressWarnings("unchecked")
    private void adoptLinked(RealmConfiguration config) {
        Map<Object, Object> done = new IdentityHashMap<>();
        for (Object[] table : allRows().values()) {
            for (Object row : table) {
                for (Field f : fields(row.getClass()).values()) {
                    Object v = get(f, row);
                    if (v instanceof RealmModel && !holds(v)) set(f, row, put(v, true, false, done, config));
                    if (v instanceof RealmList) ((List<Object>) v).replaceAll(item -> item instanceof RealmModel && !holds(item) ? put(item, true, false, done, config) : item);
                }
            }
        }
    }

    /** An unmanaged copy of src and of the objects it links to; lists become new RealmLists. */
    static Object detach(Object src, Map<Object, Object> done) {
        Object copy = done.get(src);
        if (copy != null) return copy;
        copy = newInstance(src.getClass());
        done.put(src, copy);
        for (Field f : fields(src.getClass()).values()) {
            Object v = get(f, src);
            if (v instanceof RealmModel) {
                v = detach(v, done);
            } else if (v instanceof List && f.getType().isAssignableFrom(RealmList.class)) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (List<?>) v) list.add(item instanceof RealmModel ? detach(item, done) : item);
                v = list;
            }
            set(f, copy, v);
        }
        return copy;
    }

    /** The rows, every stored object's field values and every RealmList's elements. */
    private final class Snapshot {
        private final Map<Class<?>, Object[]> rows = allRows();
        private final Map<Object, Object[]> values = new IdentityHashMap<>();
        private final Map<List<?>, Object[]> lists = new IdentityHashMap<>();

        Snapshot() {
            for (Object[] table : rows.values()) {
                for (Object row : table) {
                    Collection<Field> fs = fields(row.getClass()).values();
                    Object[] vs = new Object[fs.size()];
                    int i = 0;
                    for (Field f : fs) {
                        Object v = vs[i++] = get(f, row);
                        if (v instanceof RealmList) lists.put((List<?>) v, ((List<?>) v).toArray());
                    }
                    values.put(row, vs);
                }
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            synchronized (RealmStore.this) {
                for (List<Object> table : tables.values()) for (Object o : table) if (!values.containsKey(o)) mark(o, null);
                tables.clear();
                for (Map.Entry<Class<?>, Object[]> e : rows.entrySet()) tables.put(e.getKey(), new ArrayList<>(Arrays.asList(e.getValue())));
            }
            for (Map.Entry<Object, Object[]> e : values.entrySet()) {
                mark(e.getKey(), RealmStore.this);
                int i = 0;
                for (Field f : fields(e.getKey().getClass()).values()) set(f, e.getKey(), e.getValue()[i++]);
            }
            for (Map.Entry<List<?>, Object[]> e : lists.entrySet()) {
                List<Object> list = (List<Object>) e.getKey();
                list.clear();
                list.addAll(Arrays.asList(e.getValue()));
            }
        }
    }

    // ---- reflection and value helpers

    /** Instance fields of c and its superclasses below RealmObject, by name, superclass first. */
    static Map<String, Field> fields(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            Deque<Class<?>> chain = new ArrayDeque<>();
            for (Class<?> x = k; x != null && x != Object.class && x != RealmObject.class; x = x.getSuperclass()) chain.push(x);
            Map<String, Field> out = new LinkedHashMap<>();
            for (Class<?> x : chain) {
                for (Field f : x.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    out.put(f.getName(), f);
                }
            }
            return out;
        });
    }

    static Field field(Class<?> c, String name) {
        Field f = fields(c).get(name);
        if (f == null) throw new IllegalArgumentException("Invalid field name: '" + name + "' is not a field of " + c.getSimpleName());
        return f;
    }

    static Field primaryKey(Class<?> c) {
        for (Field f : fields(c).values()) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Field f, Object o) {
        try { return f.get(o); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    static void set(Field f, Object o, Object v) {
        try { f.set(o, v); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    static Object newInstance(Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(c.getName() + " needs a constructor without arguments", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + c.getName(), e);
        }
    }

    /** Equality in queries: numbers by value, whatever their boxed types. */
    static boolean same(Object a, Object b) {
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : Objects.equals(a, b);
    }

    /** Order in queries and sorting: null first, numbers by value. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            if (x instanceof Float || y instanceof Float) return Float.compare(x.floatValue(), y.floatValue());
            if (x instanceof Double || y instanceof Double) return Double.compare(x.doubleValue(), y.doubleValue());
            return Long.compare(x.longValue(), y.longValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable<Object>) a).compareTo(b);
        throw new IllegalArgumentException("Cannot compare " + a.getClass().getSimpleName() + " with " + b.getClass().getSimpleName());
    }

    /** Throws t unchanged, checked or not. */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
}
