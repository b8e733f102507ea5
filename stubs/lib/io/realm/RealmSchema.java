// Stand-in for Realm's RealmSchema: the tables of a Realm file.
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema(store, className);
    }
}
