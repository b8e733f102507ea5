// Stand-in for Realm's @PrimaryKey (the Realm database itself is not served for a desktop JVM):
// insertOrUpdate replaces the stored object whose field so marked holds the same value.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
