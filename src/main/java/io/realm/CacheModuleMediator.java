/*
 * Routes each model-specific Realm operation to the proxy class of one of four model types,
 * choosing the branch by comparing a Class against each model class in turn. The class-keyed
 * methods take the class from the caller. copyOrUpdate, insert and insertOrUpdate work it out from
 * the object, and createDetachedCopy always uses the object's superclass. MODEL_CLASSES lists the
 * same four types the branches test, so adding or removing a model means changing the set and
 * every branch chain together. newInstance is the only method that touches shared state: it fills
 * BaseRealm's object context for the proxy constructor and clears it afterwards.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields; its only state is the static MODEL_CLASSES set.
 */
@RealmModule
public class CacheModuleMediator extends RealmProxyMediator {

    /**
     * The four model types this module handles. It must match the classes tested in the branch
     * chains below, or a listed class would reach the missing-proxy exception.
     */
    public static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(pl.norratix.gminformix.data.model.RealmTown.class);
        modelClasses.add(pl.norratix.gminformix.data.model.RealmTownQuery.class);
        modelClasses.add(pl.norratix.gminformix.data.model.RealmStreet.class);
        modelClasses.add(pl.norratix.gminformix.data.model.RealmStreetQuery.class);
        // Wrapped as unmodifiable so callers of getModelClasses cannot change the module's
        // membership; add or remove calls on it throw UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A managed object is a proxy subclass of its model class, so its superclass gives the
        // model. An unmanaged object already is the model class. For example, a
        // RealmTownRealmProxy instance resolves to RealmTown, and a plain RealmTown stays
        // RealmTown.
        Class<?> clazz = ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // The cache map is handed to the proxy unchanged, so one map serves the whole copy,
            // including any nested calls made with it.
            return (E) clazz.cast(io.realm.RealmTownRealmProxy.copyOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmTown) obj, update, cache));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            return (E) clazz.cast(io.realm.RealmTownQueryRealmProxy.copyOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmTownQuery) obj, update, cache));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            return (E) clazz.cast(io.realm.RealmStreetRealmProxy.copyOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmStreet) obj, update, cache));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            return (E) clazz.cast(io.realm.RealmStreetQueryRealmProxy.copyOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmStreetQuery) obj, update, cache));
        } else {
            // Reached for any class outside the four; the call builds the exception and this line
            // throws it.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel,RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Takes the superclass without a proxy check, so realmObject must be a proxy instance. A
        // plain model object would resolve to its own parent class, match no branch and end in the
        // exception.
        Class<?> clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // The copy starts at depth 0; maxDepth and the cache are forwarded unchanged to the
            // proxy.
            return (E) clazz.cast(io.realm.RealmTownRealmProxy.createDetachedCopy((pl.norratix.gminformix.data.model.RealmTown) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            return (E) clazz.cast(io.realm.RealmTownQueryRealmProxy.createDetachedCopy((pl.norratix.gminformix.data.model.RealmTownQuery) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            return (E) clazz.cast(io.realm.RealmStreetRealmProxy.createDetachedCopy((pl.norratix.gminformix.data.model.RealmStreet) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            return (E) clazz.cast(io.realm.RealmStreetQueryRealmProxy.createDetachedCopy((pl.norratix.gminformix.data.model.RealmStreetQuery) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // checkClass runs before any branch, so whatever it rejects never reaches a proxy.
        checkClass(clazz);

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // clazz.cast retypes the proxy's result as E; it throws ClassCastException only if the
            // proxy returned an object of another type.
            return clazz.cast(io.realm.RealmTownRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            return clazz.cast(io.realm.RealmTownQueryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            return clazz.cast(io.realm.RealmStreetRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            return clazz.cast(io.realm.RealmStreetQueryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
                throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        checkClass(clazz);

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // Builds the schema for this class inside the supplied realmSchema; the proxy returns
            // the RealmObjectSchema it made.
            return io.realm.RealmTownRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            return io.realm.RealmTownQueryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            return io.realm.RealmStreetRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            return io.realm.RealmStreetQueryRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        checkClass(clazz);

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // Table set-up is delegated to the proxy's initTable, which works on the shared realm
            // passed in.
            return io.realm.RealmTownRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            return io.realm.RealmTownQueryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            return io.realm.RealmStreetRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            return io.realm.RealmStreetQueryRealmProxy.initTable(sharedRealm);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // Reading from the reader is left to the proxy, so the reader's position after return
            // depends on how much the proxy consumed.
            return clazz.cast(io.realm.RealmTownRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            return clazz.cast(io.realm.RealmTownQueryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            return clazz.cast(io.realm.RealmStreetRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            return clazz.cast(io.realm.RealmStreetQueryRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // The double cast through the raw List retypes the proxy's list as List<String>; it is
            // unchecked, so no element is checked here.
            return (List<String>) (List) RealmTownRealmProxy.getFieldNames();
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            return (List<String>) (List) RealmTownQueryRealmProxy.getFieldNames();
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            return (List<String>) (List) RealmStreetRealmProxy.getFieldNames();
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            return (List<String>) (List) RealmStreetQueryRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // Each proxy supplies its own table name, so two models never share a name through
            // this mediator.
            return (String) RealmTownRealmProxy.getTableName();
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            return (String) RealmTownQueryRealmProxy.getTableName();
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            return (String) RealmStreetRealmProxy.getTableName();
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            return (String) RealmStreetQueryRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class resolution as copyOrUpdate: a proxy's superclass, or the object's own class
        // when unmanaged.
        Class clazz = ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // The caller's cache is passed through, so repeated inserts that share one map hand
            // the same map to every proxy.
            io.realm.RealmTownRealmProxy.insert(realm, (pl.norratix.gminformix.data.model.RealmTown) object, cache);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            io.realm.RealmTownQueryRealmProxy.insert(realm, (pl.norratix.gminformix.data.model.RealmTownQuery) object, cache);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            io.realm.RealmStreetRealmProxy.insert(realm, (pl.norratix.gminformix.data.model.RealmStreet) object, cache);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            io.realm.RealmStreetQueryRealmProxy.insert(realm, (pl.norratix.gminformix.data.model.RealmStreetQuery) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized to the collection so one entry per object fits without rehashing; a single map is
        // shared by every insert in this call.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips the whole block: nothing is inserted and no exception is
        // thrown.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The remaining elements are routed by the class of the first one.
            if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
                // The first element was already taken from the iterator, so it is inserted on its
                // own before the rest.
                io.realm.RealmTownRealmProxy.insert(realm, (pl.norratix.gminformix.data.model.RealmTown) object, cache);
                // The iterator now sits past the first element, so the proxy's iterator overload
                // sees only the remaining objects. It is called only when at least one remains.
                if (iterator.hasNext()) {
                    io.realm.RealmTownRealmProxy.insert(realm, iterator, cache);
                }
            } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
                io.realm.RealmTownQueryRealmProxy.insert(realm, (pl.norratix.gminformix.data.model.RealmTownQuery) object, cache);
                if (iterator.hasNext()) {
                    io.realm.RealmTownQueryRealmProxy.insert(realm, iterator, cache);
                }
            } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
                io.realm.RealmStreetRealmProxy.insert(realm, (pl.norratix.gminformix.data.model.RealmStreet) object, cache);
                if (iterator.hasNext()) {
                    io.realm.RealmStreetRealmProxy.insert(realm, iterator, cache);
                }
            } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
                io.realm.RealmStreetQueryRealmProxy.insert(realm, (pl.norratix.gminformix.data.model.RealmStreetQuery) object, cache);
                if (iterator.hasNext()) {
                    io.realm.RealmStreetQueryRealmProxy.insert(realm, iterator, cache);
                }
            }else {
                // Only the first element's class is checked here, so a collection whose first
                // object is not one of the four fails before anything is inserted.
                throw getMissingProxyClassException(clazz);
            }
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class resolution as insert; only the proxy method called differs.
        Class clazz = ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            io.realm.RealmTownRealmProxy.insertOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmTown) object, cache);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            io.realm.RealmTownQueryRealmProxy.insertOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmTownQuery) object, cache);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            io.realm.RealmStreetRealmProxy.insertOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmStreet) object, cache);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            io.realm.RealmStreetQueryRealmProxy.insertOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmStreetQuery) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One map, sized to the collection, is shared by every insertOrUpdate call below,
        // mirroring the collection insert.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing and throws nothing.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The remaining elements are routed by the class of the first one.
            if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
                // First element handled alone because the iterator has already passed it; the rest
                // follow through the iterator overload when present.
                io.realm.RealmTownRealmProxy.insertOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmTown) object, cache);
                if (iterator.hasNext()) {
                    io.realm.RealmTownRealmProxy.insertOrUpdate(realm, iterator, cache);
                }
            } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
                io.realm.RealmTownQueryRealmProxy.insertOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmTownQuery) object, cache);
                if (iterator.hasNext()) {
                    io.realm.RealmTownQueryRealmProxy.insertOrUpdate(realm, iterator, cache);
                }
            } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
                io.realm.RealmStreetRealmProxy.insertOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmStreet) object, cache);
                if (iterator.hasNext()) {
                    io.realm.RealmStreetRealmProxy.insertOrUpdate(realm, iterator, cache);
                }
            } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
                io.realm.RealmStreetQueryRealmProxy.insertOrUpdate(realm, (pl.norratix.gminformix.data.model.RealmStreetQuery) object, cache);
                if (iterator.hasNext()) {
                    io.realm.RealmStreetQueryRealmProxy.insertOrUpdate(realm, iterator, cache);
                }
            }else {
                throw getMissingProxyClassException(clazz);
            }
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is filled before the proxy is built so the proxy constructor can read
        // the realm, row, column info, default-value flag and excluded fields from it.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs after the context is set; if it throws, the finally block still
            // clears the context.
            checkClass(clazz);

            if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
                // The proxy constructor takes no arguments; everything it needs comes from the
                // context set just above.
                return clazz.cast(new io.realm.RealmTownRealmProxy());
            } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
                return clazz.cast(new io.realm.RealmTownQueryRealmProxy());
            } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
                return clazz.cast(new io.realm.RealmStreetRealmProxy());
            } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
                return clazz.cast(new io.realm.RealmStreetQueryRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Cleared on every exit, normal or thrown, so values from this call never reach the
            // next instance built from the same context.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the same unmodifiable set on every call.
        return MODEL_CLASSES;
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        if (clazz.equals(pl.norratix.gminformix.data.model.RealmTown.class)) {
            // The proxy checks the stored table against its model; allowExtraColumns is forwarded
            // as given, and the proxy's ColumnInfo is returned for later row access.
            return io.realm.RealmTownRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmTownQuery.class)) {
            return io.realm.RealmTownQueryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreet.class)) {
            return io.realm.RealmStreetRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(pl.norratix.gminformix.data.model.RealmStreetQuery.class)) {
            return io.realm.RealmStreetQueryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // Returns true unconditionally.
        return true;
    }
}
