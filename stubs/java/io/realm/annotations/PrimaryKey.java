/*
 * Stand-in for Realm Java's io.realm.annotations.PrimaryKey: the field whose value identifies an
 * object, so Realm.insertOrUpdate and copyToRealmOrUpdate update the stored object with an equal
 * key instead of adding another.
 */
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
