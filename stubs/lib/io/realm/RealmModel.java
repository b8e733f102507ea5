// Stand-in for Realm's RealmModel: the type of every object a Realm stores.
package io.realm;

public interface RealmModel {
}
