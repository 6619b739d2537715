/*
 * Stand-in for Realm Java's io.realm.annotations.RealmModule: names the model classes a Realm
 * opened with this module (RealmConfiguration.Builder.modules) may store and query.
 */
package io.realm.annotations;

import java.lang.annotation.*;

/**
 * Only classes here; Realm's RealmModule also has library and allClasses flags.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    Class<?>[] classes() default {};
}
