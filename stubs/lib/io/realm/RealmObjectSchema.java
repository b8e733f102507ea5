// Stand-in for Realm's RealmObjectSchema: one table of a Realm file.
package io.realm;

import java.util.Map;

public class RealmObjectSchema {
    private final RealmStore store;
    private final String className;

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    /** Drops the field from every stored object of this table. */
    public RealmObjectSchema removeField(String fieldName) {
        for (Map<String, String> row : store.rows(className)) {
            row.remove(fieldName);
        }
        return this;
    }
}
