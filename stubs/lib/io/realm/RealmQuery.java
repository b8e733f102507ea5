// Stand-in for Realm's RealmQuery: conditions on stored String fields, case-sensitive as Realm's
// default. Conditions in a row must all hold; or() starts another row of conditions.
package io.realm;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmModel> {
    private interface Condition {
        boolean holds(String value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Map.Entry<String, Condition>>> alternatives = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        alternatives.add(new ArrayList<Map.Entry<String, Condition>>());
    }

    /**
     * equalTo takes only String values here, while Realm also overloads it for numbers, booleans
     * and other types.
     */
    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            public boolean holds(String stored) {
                return stored.equals(value);
            }
        });
    }

    public RealmQuery<E> beginsWith(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            public boolean holds(String stored) {
                return stored.startsWith(value);
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            public boolean holds(String stored) {
                return stored.contains(value);
            }
        });
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<Map.Entry<String, Condition>>());
        return this;
    }

    /**
     * The results are a copy taken now; unlike Realm's results, they do not update when stored
     * data changes later.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (realm.store) {
            for (Map<String, String> row : realm.store.rows(clazz.getSimpleName())) {
                if (matches(row)) {
                    found.add(Realm.fromRow(clazz, row));
                }
            }
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        alternatives.get(alternatives.size() - 1).add(new AbstractMap.SimpleEntry<>(fieldName, condition));
        return this;
    }

    private boolean matches(Map<String, String> row) {
        for (List<Map.Entry<String, Condition>> conditions : alternatives) {
            boolean all = true;
            for (Map.Entry<String, Condition> condition : conditions) {
                String value = row.get(condition.getKey());
                all &= value != null && condition.getValue().holds(value);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
