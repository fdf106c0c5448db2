// Stand-in for Cloud Firestore's Query (firebase-firestore is not served here), run against the
// in-memory store of FirebaseFirestore with Firestore's rules: a document without a filtered or
// ordered field is left out; range filters match values of the same kind only (numbers, Dates,
// strings); enums are compared by name; with no orderBy the results are in document-id order,
// an inequality field sorting first; limit is applied after sorting. No index is required.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    /** The collection path, e.g. "clinics/c1/patientList". */
    final String path;
    private final List<Object[]> filters;   // {field, op ("==", ">", ">=", "<="), stored value}
    private final List<Object[]> orders;    // {field, Direction}
    private final long limit;

    Query(String path) {
        this(path, new ArrayList<Object[]>(), new ArrayList<Object[]>(), -1);
    }

    private Query(String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    private Query where(String field, String op, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[] {field, op, Mapper.write(value, null, null)});
        return new Query(path, f, orders, limit);
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, @Nullable Object value) { return where(field, "==", value); }

    @NonNull
    public Query whereGreaterThan(@NonNull String field, @NonNull Object value) { return where(field, ">", value); }

    @NonNull
    public Query whereGreaterThanOrEqualTo(@NonNull String field, @NonNull Object value) { return where(field, ">=", value); }

    @NonNull
    public Query whereLessThanOrEqualTo(@NonNull String field, @NonNull Object value) { return where(field, "<=", value); }

    @NonNull
    public Query orderBy(@NonNull String field) { return orderBy(field, Direction.ASCENDING); }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        List<Object[]> o = new ArrayList<>(orders);
        o.add(new Object[] {field, direction});
        return new Query(path, filters, o, limit);
    }

    @NonNull
    public Query limit(long limit) { return new Query(path, filters, orders, limit); }

    @NonNull
    public Task<QuerySnapshot> get() { return get(Source.DEFAULT); }

    @NonNull
    public Task<QuerySnapshot> get(@NonNull Source source) { return FirebaseFirestore.get(this, source); }

    /** Calls the listener (on the main looper) at once with the current results, then after each change to them. */
    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.listen(this, null, listener);
    }

    /** The matching documents of docs (path -> fields, null fields skipped), sorted and limited. */
    List<QueryDocumentSnapshot> run(NavigableMap<String, Map<String, Object>> docs) {
        String prefix = path + "/";
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : docs.subMap(prefix, true, prefix + '\uffff', false).entrySet()) {
            if (e.getValue() != null && e.getKey().indexOf('/', prefix.length()) < 0 && matches(e.getValue())) {
                out.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
            }
        }
        final List<Object[]> keys = orderKeys();
        java.util.Collections.sort(out, (a, b) -> {
            for (Object[] k : keys) {
                int c = compare(a.data.get(k[0]), b.data.get(k[0]));
                if (c != 0) return k[1] == Direction.DESCENDING ? -c : c;
            }
            int c = a.getId().compareTo(b.getId());
            return !keys.isEmpty() && keys.get(keys.size() - 1)[1] == Direction.DESCENDING ? -c : c;
        });
        return limit >= 0 && out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out;
    }

    private List<Object[]> orderKeys() {
        List<Object[]> keys = new ArrayList<>(orders);
        if (keys.isEmpty()) {
            for (Object[] f : filters) {
                if (!"==".equals(f[1])) {
                    keys.add(new Object[] {f[0], Direction.ASCENDING});
                    break;
                }
            }
        }
        return keys;
    }

    private boolean matches(Map<String, Object> doc) {
        for (Object[] f : filters) {
            if (!doc.containsKey(f[0])) return false;
            Object x = doc.get(f[0]), v = f[2];
            if ("==".equals(f[1])) {
                if (x == null ? v != null : v == null || rank(x) != rank(v) || compare(x, v) != 0) return false;
            } else {
                if (x == null || v == null || rank(x) != rank(v)) return false;
                int c = compare(x, v);
                if (">".equals(f[1]) ? c <= 0 : ">=".equals(f[1]) ? c < 0 : c > 0) return false;
            }
        }
        for (Object[] k : orders) if (!doc.containsKey(k[0])) return false;
        return true;
    }

    /** Firestore's kinds in their sort order: null, booleans, numbers, timestamps, strings, arrays, maps. */
    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof Date ? 3
                : v instanceof String ? 4 : v instanceof List ? 5 : 6;
    }

    static int compare(Object a, Object b) {
        int r = Integer.compare(rank(a), rank(b));
        if (r != 0 || a == null) return r;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Long && b instanceof Long) return ((Long) a).compareTo((Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return a.equals(b) ? 0 : Integer.compare(a.hashCode(), b.hashCode());   // arrays and maps: equality only
    }
}
