// Stand-in for the Realm database (its native library does not load on a desktop JVM): the
// default Realm is the file named by the default configuration in the app's files dir, read into
// memory once and written back on each commit. Queries run on the stored values.
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Realm {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    final RealmStore store;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        store = RealmStore.get(configuration);
    }

    /**
     * Unlike Realm, whose init also sets a default configuration, this only keeps the context, so
     * getDefaultInstance throws until setDefaultConfiguration is called.
     */
    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    static File filesDir() {
        if (context == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        RealmStore.close(configuration);
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("No default RealmConfiguration was set");
        }
        return new Realm(defaultConfiguration);
    }

    public String getPath() {
        return configuration.file.getPath();
    }

    /**
     * Unlike Realm, this takes no write lock and does not throw when a transaction is already
     * open.
     */
    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        synchronized (store) {
            store.save(configuration.schemaVersion);
        }
        inTransaction = false;
    }

    public void insert(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        synchronized (store) {
            for (RealmModel object : objects) {
                Field key = primaryKey(object.getClass());
                Map<String, String> row = toRow(object);
                if (key != null && find(object.getClass(), key.getName(), row.get(key.getName())) != null) {
                    throw new IllegalArgumentException("Primary key value already exists: " + row.get(key.getName()));
                }
                store.rows(object.getClass().getSimpleName()).add(row);
            }
        }
    }

    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        synchronized (store) {
            Field key = primaryKey(object.getClass());
            Map<String, String> row = toRow(object);
            List<Map<String, String>> rows = store.rows(object.getClass().getSimpleName());
            Map<String, String> old = key == null ? null : find(object.getClass(), key.getName(), row.get(key.getName()));
            if (old != null) {
                rows.set(rows.indexOf(old), row);
            } else {
                rows.add(row);
            }
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        synchronized (store) {
            store.rows(clazz.getSimpleName()).clear();
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private Map<String, String> find(Class<?> clazz, String field, String value) {
        for (Map<String, String> row : store.rows(clazz.getSimpleName())) {
            if (value != null && value.equals(row.get(field))) {
                return row;
            }
        }
        return null;
    }

    /** The stored fields of a model class: its own and its superclasses', less static, transient and @Ignore ones. */
    static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : storedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Map<String, String> toRow(RealmModel object) {
        Map<String, String> row = new LinkedHashMap<>();
        try {
            for (Field field : storedFields(object.getClass())) {
                Object value = field.get(object);
                if (value != null) {
                    row.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    /**
     * Queries get fresh unmanaged copies built from the stored text, not Realm's live objects, so
     * changing a returned object stores nothing.
     */
    static <E> E fromRow(Class<E> clazz, Map<String, String> row) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Field field : storedFields(clazz)) {
                String value = row.get(field.getName());
                if (value != null) {
                    field.set(object, parse(field.getType(), value));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + clazz.getName(), e);
        }
    }

    /**
     * Only String, long, int, double and boolean fields, boxed or not, are handled; other types
     * Realm stores, such as dates or byte arrays, throw here.
     */
    private static Object parse(Class<?> type, String value) {
        if (type == String.class) {
            return value;
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        throw new IllegalArgumentException("The Realm stand-in stores no " + type.getName());
    }
}
