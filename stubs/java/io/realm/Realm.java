/*
 * Stand-in for Realm Java's io.realm.Realm: a handle on an in-memory store, shared by every
 * handle opened with the same configuration name, with write transactions (rolled back on
 * cancel), inserts, deletes, queries and detached copies. Nothing native, nothing on disk.
 */
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    /** The block executeTransaction runs inside a write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    final RealmStore store;
    private volatile boolean closed;
    private boolean began; // this handle started the open transaction

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.named(configuration.getRealmFileName());
    }

    /** The real library loads its native core here; the in-memory store needs nothing. */
    public static void init(Object context) { }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    /** Without setDefaultConfiguration: "default.realm", holding any class. */
    public static synchronized RealmConfiguration getDefaultConfiguration() {
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() { return getInstance(getDefaultConfiguration()); }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        // Every call makes a new handle with its own closed flag; Realm instead returns the
        // thread's cached instance on repeated calls and counts references until each is closed.
        return new Realm(configuration);
    }

    /** Drops the store's data; handles opened afterwards start empty. */
    public static boolean deleteRealm(RealmConfiguration configuration) { return RealmStore.drop(configuration.getRealmFileName()); }

    public RealmConfiguration getConfiguration() { return configuration; }

    public boolean isClosed() { return closed; }

    /** Rolls back a transaction this handle left open and drops its results' listeners. */
    @Override
    public void close() {
        // Any thread may close a handle here; Realm throws IllegalStateException when close runs
        // on a thread other than the one that opened the instance.
        if (closed) return;
        if (began && store.inTransaction()) cancelTransaction();
        closed = true;
        RealmStore.forget(this);
    }

    void checkOpen() {
        // Only closing is checked; Realm also throws IllegalStateException when an instance or its
        // objects are used from a thread other than the one that opened it.
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkWrite() {
        checkOpen();
        store.checkWrite();
    }

    // ---- transactions

    public boolean isInTransaction() { return !closed && store.inTransaction(); }

    /** Waits while another thread writes to the same store. */
    public void beginTransaction() {
        checkOpen();
        store.begin();
        began = true;
    }

    public void commitTransaction() {
        checkOpen();
        began = false;
        store.commit(configuration);
    }

    public void cancelTransaction() {
        checkOpen();
        began = false;
        store.cancel();
    }

    /** Runs the block in a transaction and commits; if the block throws, rolls back and rethrows. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable t) {
            if (isInTransaction()) cancelTransaction();
            throw RealmStore.<RuntimeException>rethrow(t);
        }
        commitTransaction();
    }

    // ---- writes

    private List<Object> putAll(Iterable<?> objects, boolean update) {
        checkWrite();
        Map<Object, Object> done = new IdentityHashMap<>();
        List<Object> stored = new ArrayList<>();
        for (Object object : objects) {
            if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            stored.add(store.put(object, update, true, done, configuration));
        }
        return stored;
    }

    /** Stores a copy (and copies of what it links to); an equal @PrimaryKey already stored is an error. */
    public void insert(RealmModel object) { putAll(Collections.singletonList(object), false); }

    public void insert(Collection<? extends RealmModel> objects) { putAll(objects, false); }

    /** Stores a copy; an object with an equal @PrimaryKey is updated in place instead. */
    public void insertOrUpdate(RealmModel object) { putAll(Collections.singletonList(object), true); }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) { putAll(objects, true); }

    /** Like insert, returning the stored object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) { return (E) putAll(Collections.singletonList(object), false).get(0); }

    /** Like insertOrUpdate, returning the stored object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) { return (E) putAll(Collections.singletonList(object), true).get(0); }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        configuration.checkSchema(clazz);
        store.delete(Arrays.asList(store.rows(clazz)));
    }

    /** Deletes every object of the classes this configuration may hold. */
    public void deleteAll() {
        checkWrite();
        List<Object> doomed = new ArrayList<>();
        for (Map.Entry<Class<?>, Object[]> e : store.allRows().entrySet()) {
            if (configuration.allows(e.getKey())) doomed.addAll(Arrays.asList(e.getValue()));
        }
        store.delete(doomed);
    }

    // ---- reads

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        configuration.checkSchema(clazz);
        return RealmQuery.overTable(this, clazz);
    }

    /** A detached deep copy: editing it changes nothing stored until it is written back. */
    public <E extends RealmModel> E copyFromRealm(E object) { return copyFromRealm(Collections.singletonList(object)).get(0); }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> out = new ArrayList<>();
        for (E object : objects) {
            if (object == null || !store.holds(object)) throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            out.add((E) RealmStore.detach(object, done));
        }
        return out;
    }
}
