// Part of the Realm stand-in: the objects of one Realm file, kept in memory and written back on
// commit. The file is UTF-8 text: a "#schemaVersion N" line, then one object per line, its table
// name and its stored fields as name=value, separated by tabs (\t, \n and \\ escaped).
package io.realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RealmStore {
    private static final String VERSION = "#schemaVersion ";
    private static final Map<String, RealmStore> open = new HashMap<>();

    private final File file;
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    private RealmStore(RealmConfiguration configuration) throws IOException {
        file = configuration.file;
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            // No RealmMigration is ever run on a schema version mismatch, unlike Realm when a
            // migration is configured.
            if (line == null || !line.equals(VERSION + configuration.schemaVersion)) {
                if (!configuration.deleteRealmIfMigrationNeeded) {
                    throw new IllegalStateException("Migration is required for " + file + ": " + line);
                }
                // Unlike Realm, the file is not deleted: its rows are just not read, and the next
                // commit overwrites it.
                return;
            }
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int equals = parts[i].indexOf('=');
                    row.put(parts[i].substring(0, equals), unescape(parts[i].substring(equals + 1)));
                }
                rows(parts[0]).add(row);
            }
        }
    }

    static synchronized RealmStore get(RealmConfiguration configuration) {
        RealmStore store = open.get(configuration.file.getPath());
        if (store == null) {
            try {
                store = new RealmStore(configuration);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + configuration.file, e);
            }
            open.put(configuration.file.getPath(), store);
        }
        return store;
    }

    /** Forgets what was read, so the file is read again on the next open. */
    static synchronized void close(RealmConfiguration configuration) {
        open.remove(configuration.file.getPath());
    }

    List<Map<String, String>> rows(String table) {
        List<Map<String, String>> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    void save(long schemaVersion) {
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(VERSION + schemaVersion + "\n");
            for (Map.Entry<String, List<Map<String, String>>> table : tables.entrySet()) {
                for (Map<String, String> row : table.getValue()) {
                    StringBuilder line = new StringBuilder(table.getKey());
                    for (Map.Entry<String, String> field : row.entrySet()) {
                        line.append('\t').append(field.getKey()).append('=').append(escape(field.getValue()));
                    }
                    writer.write(line.append('\n').toString());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
    }

    private static String unescape(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 't' ? '\t' : next == 'n' ? '\n' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
