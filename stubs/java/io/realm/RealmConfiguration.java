/*
 * Stand-in for Realm Java's io.realm.RealmConfiguration: names an in-memory store and the classes
 * it may hold. Configurations with the same name open the same data. Nothing is written to disk,
 * so inMemory() and deleteRealmIfMigrationNeeded() change nothing here.
 */
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class RealmConfiguration {
    /**
     * Only the name picks the store, so configurations differing in schema or version share data;
     * Realm throws IllegalArgumentException when an open file is opened with another
     * configuration.
     */
    private final String name;
    private final Set<Class<?>> schema; // null: any class
    private final long schemaVersion;

    private RealmConfiguration(Builder b) {
        name = b.name;
        schema = b.schema;
        schemaVersion = b.schemaVersion;
    }

    public String getRealmFileName() { return name; }

    public long getSchemaVersion() { return schemaVersion; }

    boolean allows(Class<?> c) { return schema == null || schema.contains(c); }

    void checkSchema(Class<?> c) {
        if (!allows(c)) throw new IllegalArgumentException(c.getSimpleName() + " is not part of the schema for this Realm");
    }

    /**
     * Needs no earlier Realm.init, unlike Realm's Builder, which then throws
     * IllegalStateException.
     */
    public static class Builder {
        private String name = "default.realm";
        private Set<Class<?>> schema;
        private long schemaVersion;

        public Builder name(String name) {
            if (name == null || name.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.name = name;
            return this;
        }

        /** Each module is an instance of a class annotated with @RealmModule. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            Set<Class<?>> classes = new LinkedHashSet<>();
            for (Object module : concat(baseModule, additionalModules)) {
                RealmModule annotation = module == null ? null : module.getClass().getAnnotation(RealmModule.class);
                if (annotation == null) throw new IllegalArgumentException(module + " is not a RealmModule. Add @RealmModule to its class.");
                classes.addAll(Arrays.asList(annotation.classes()));
            }
            schema = classes;
            return this;
        }

        private static Object[] concat(Object first, Object[] rest) {
            Object[] all = new Object[rest.length + 1];
            all[0] = first;
            System.arraycopy(rest, 0, all, 1, rest.length);
            return all;
        }

        public Builder deleteRealmIfMigrationNeeded() { return this; }

        public Builder inMemory() { return this; }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher.");
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() { return new RealmConfiguration(this); }
    }
}
