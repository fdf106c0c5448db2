// Stand-in for Cloud Firestore's FirebaseFirestore (firebase-firestore is not served here, and its
// server cannot be had): it is the client and the server at once. Documents live in memory in one
// process-wide store, by slash path ("clinics/<id>/patientList/<id>"). Every call does its work at
// once and hands back a completed Task, whose listeners (like snapshot listeners) run on the
// Android main looper. Besides the store there is the client's cache: the documents this client
// has read or written, used by DEFAULT reads while offline and emptied by clearPersistence().
//
// Settings (system properties):
//   firestore.seed     path of a JSON file loaded into the store when it starts, e.g.
//                      {"clinics/c1": {"clinic_code": "C1", "created_on": {"__date": "2024-01-15T09:00:00Z"}},
//                       "clinics/c1/patientList/p1": {...}}
//                      Keys are document paths; numbers without a fraction are stored as Long;
//                      {"__date": <epoch millis or ISO-8601 instant>} is a Date; // comments are
//                      allowed. stubs/firestore-seed.json is such a file.
//   firestore.offline  "true": server reads fail with UNAVAILABLE and DEFAULT reads answer from the
//                      cache (an uncached document fails with UNAVAILABLE). Writes and snapshot
//                      listeners go on against the store, as the client's local writes would.
// Test hooks: clearStore(), loadSeed(path), setOffline(boolean). The store and the listeners are
// static: call clearStore() (and loadSeed(...) again if wanted) between tests.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final Object LOCK = new Object();
    /** The stored documents by path. Stored maps are never changed in place. */
    private static final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    /** The client's cache by path; a null value is a document known to be missing. */
    private static final TreeMap<String, Map<String, Object>> cache = new TreeMap<>();
    private static final List<Registration> listeners = new ArrayList<>();
    private static final Random random = new Random();
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    static {
        String seed = System.getProperty("firestore.seed");
        if (seed != null && !seed.isEmpty()) loadSeed(seed);
    }

    private FirebaseFirestore() {}

    @NonNull
    public static FirebaseFirestore getInstance() { return INSTANCE; }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(path("", collectionPath, false));
    }

    /** Empties the client's cache; the stored documents stay. */
    @NonNull
    public Task<Void> clearPersistence() {
        synchronized (LOCK) {
            cache.clear();
        }
        return Tasks.forResult(null);
    }

    /** Runs the function and then its writes under the store's lock, as one transaction. */
    @NonNull
    public <TResult> Task<TResult> runTransaction(@NonNull Transaction.Function<TResult> updateFunction) {
        synchronized (LOCK) {
            Transaction transaction = new Transaction();
            try {
                TResult result = updateFunction.apply(transaction);
                transaction.commit();
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Test hook: empties the store and the cache and drops every snapshot listener. */
    public static void clearStore() {
        synchronized (LOCK) {
            docs.clear();
            cache.clear();
            for (Registration r : listeners) r.active = false;
            listeners.clear();
        }
    }

    /** Test hook: stores the documents of a seed file (format above), replacing those with the same paths. */
    public static void loadSeed(@NonNull String file) {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
            synchronized (LOCK) {
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    @SuppressWarnings("unchecked") Map<String, Object> d = (Map<String, Object>) fromJson(e.getValue());
                    docs.put(path("", e.getKey(), true), d);
                }
                changed();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Test hook: sets the system property firestore.offline. */
    public static void setOffline(boolean offline) {
        System.setProperty("firestore.offline", String.valueOf(offline));
    }

    private static boolean offline() { return Boolean.getBoolean("firestore.offline"); }

    private static Object fromJson(JsonElement j) {
        if (j.isJsonNull()) return null;
        if (j.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : j.getAsJsonArray()) list.add(fromJson(e));
            return list;
        }
        if (j.isJsonObject()) {
            JsonObject o = j.getAsJsonObject();
            JsonElement date = o.get("__date");
            if (date != null && o.size() == 1) {
                JsonPrimitive p = date.getAsJsonPrimitive();
                return p.isNumber() ? new Date(p.getAsLong()) : Date.from(java.time.Instant.parse(p.getAsString()));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), fromJson(e.getValue()));
            return m;
        }
        JsonPrimitive p = j.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
    }

    /**
     * base + "/" + rel as the client parses paths: empty segments from leading and trailing "/"
     * are dropped, "//" is refused, and the segment count must fit a document or a collection.
     */
    static String path(String base, String rel, boolean document) {
        if (rel == null) throw new NullPointerException("Provided " + (document ? "document" : "collection") + " path must not be null.");
        if (rel.contains("//")) throw new IllegalArgumentException("Invalid path (" + rel + "). Paths must not contain // in them.");
        StringBuilder b = new StringBuilder(base);
        int n = base.isEmpty() ? 0 : base.split("/").length;
        for (String s : rel.split("/")) {
            if (s.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(s);
            n++;
        }
        if ((n % 2 == 1) == document) {
            String kind = document ? "document" : "collection";
            throw new IllegalArgumentException("Invalid " + kind + " reference. " + kind + " references must have an "
                    + (document ? "even" : "odd") + " number of segments, but " + b + " has " + n);
        }
        return b.toString();
    }

    static String newId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        synchronized (random) {
            for (int i = 0; i < 20; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    private static <T> Task<T> failure(FirebaseFirestoreException.Code code, String message) {
        return Tasks.forException(new FirebaseFirestoreException(message, code));
    }

    static Task<DocumentSnapshot> get(String path, Source source) {
        synchronized (LOCK) {
            if (offline()) {
                if (source == Source.SERVER || !cache.containsKey(path)) {
                    return failure(FirebaseFirestoreException.Code.UNAVAILABLE, "Failed to get document because the client is offline.");
                }
                return Tasks.forResult(new DocumentSnapshot(path, cache.get(path)));
            }
            Map<String, Object> d = docs.get(path);
            cache.put(path, d);
            return Tasks.forResult(new DocumentSnapshot(path, d));
        }
    }

    static Task<QuerySnapshot> get(Query query, Source source) {
        synchronized (LOCK) {
            if (offline() && source == Source.SERVER) {
                return failure(FirebaseFirestoreException.Code.UNAVAILABLE, "Failed to get documents from server.");
            }
            List<QueryDocumentSnapshot> result = query.run(offline() ? cache : docs);
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot d : result) {
                cache.put(d.path, d.data);
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
            }
            return Tasks.forResult(new QuerySnapshot(result, changes));
        }
    }

    /** set(): replaces the document with data (a map or a model object). */
    static Task<Void> set(String path, Object data) {
        Object m = Mapper.write(data, null, new Date());
        if (!(m instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: " + data.getClass().getName());
        }
        synchronized (LOCK) {
            @SuppressWarnings("unchecked") Map<String, Object> d = (Map<String, Object>) m;
            commit(path, d);
        }
        return Tasks.forResult(null);
    }

    /** update(): changes the given fields of an existing document; NOT_FOUND when it is missing. */
    static Task<Void> update(String path, Map<String, Object> fields) {
        synchronized (LOCK) {
            Map<String, Object> old = docs.get(path);
            if (old == null) return failure(FirebaseFirestoreException.Code.NOT_FOUND, "No document to update: " + path);
            Map<String, Object> d = new LinkedHashMap<>(old);
            Date now = new Date();
            for (Map.Entry<String, Object> e : fields.entrySet()) d.put(e.getKey(), Mapper.write(e.getValue(), old.get(e.getKey()), now));
            commit(path, d);
        }
        return Tasks.forResult(null);
    }

    static Task<Void> delete(String path) {
        synchronized (LOCK) {
            commit(path, null);
        }
        return Tasks.forResult(null);
    }

    private static void commit(String path, Map<String, Object> data) {
        if (data == null) docs.remove(path); else docs.put(path, data);
        cache.put(path, data);
        changed();
    }

    static ListenerRegistration listen(Query query, String docPath, EventListener<?> listener) {
        synchronized (LOCK) {
            Registration r = new Registration(query, docPath, listener);
            listeners.add(r);
            r.refresh();
            return r;
        }
    }

    private static void changed() {
        for (Registration r : new ArrayList<>(listeners)) r.refresh();
    }

    /** A snapshot listener on a query or (query null) on the document at docPath. */
    private static final class Registration implements ListenerRegistration {
        final Query query;
        final String docPath;
        final EventListener<?> listener;
        /** The documents of the last event, in order; null before the first one. */
        LinkedHashMap<String, Map<String, Object>> last;
        volatile boolean active = true;

        Registration(Query query, String docPath, EventListener<?> listener) {
            this.query = query;
            this.docPath = docPath;
            this.listener = listener;
        }

        /** Posts an event when the results differ from the last event's (always, the first time). */
        void refresh() {
            LinkedHashMap<String, Map<String, Object>> now = new LinkedHashMap<>();
            List<QueryDocumentSnapshot> result = query != null ? query.run(docs) : new ArrayList<QueryDocumentSnapshot>();
            for (QueryDocumentSnapshot d : result) now.put(d.path, d.data);
            if (query == null && docs.containsKey(docPath)) now.put(docPath, docs.get(docPath));
            if (last != null && now.equals(last)) return;
            cache.putAll(now);
            final Object event;
            if (query == null) {
                event = new DocumentSnapshot(docPath, now.get(docPath));
            } else {
                List<DocumentChange> changes = new ArrayList<>();
                LinkedHashMap<String, Map<String, Object>> before = last != null ? last : new LinkedHashMap<String, Map<String, Object>>();
                for (Map.Entry<String, Map<String, Object>> e : before.entrySet()) {
                    if (!now.containsKey(e.getKey())) changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new QueryDocumentSnapshot(e.getKey(), e.getValue())));
                }
                for (QueryDocumentSnapshot d : result) {
                    if (!before.containsKey(d.path)) changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
                }
                for (QueryDocumentSnapshot d : result) {
                    if (before.containsKey(d.path) && !d.data.equals(before.get(d.path))) changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, d));
                }
                event = new QuerySnapshot(result, changes);
            }
            last = now;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    if (active) ((EventListener<Object>) listener).onEvent(event, null);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (LOCK) {
                listeners.remove(this);
            }
        }
    }
}
