/*
 * Stand-in for Realm Java's io.realm.annotations.Required: a field that may not be null; storing
 * an object whose required field is null throws IllegalArgumentException.
 */
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
}
