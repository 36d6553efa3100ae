/*
 * Stand-in for Realm's Realm (io.realm). Realm is served, but its native library is built for
 * Android's libc and cannot load under Robolectric. This one keeps each configuration's objects in
 * memory, finds them by their fields' values and writes them to the configuration's file (Java
 * serialization) after every transaction, so that a later start finds the file and the data.
 * Objects handed out by queries are the stored ones, so changing them in a transaction changes the
 * data, as with Realm's managed objects.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Map<String, ArrayList<RealmObject>>> stores = new HashMap<>();
    private static final ExecutorService asyncWriter = Executors.newSingleThreadExecutor();

    private final RealmConfiguration configuration;
    final Map<String, ArrayList<RealmObject>> store;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (stores) {
            store = stores.computeIfAbsent(configuration.getPath(), path -> load(new File(path)));
        }
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(getDefaultConfiguration());
    }

    /**
     * The list is a snapshot taken now rather than Realm's live results, and a class never stored
     * gives an empty list, where Realm rejects a class outside its schema.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (store) {
            ArrayList<E> objects = new ArrayList<>();
            for (RealmObject object : store.getOrDefault(clazz.getName(), new ArrayList<>())) {
                objects.add(clazz.cast(object));
            }
            return new RealmQuery<>(objects);
        }
    }

    /**
     * A transaction that throws leaves its changes to stored objects in memory, unsaved, whereas
     * Realm cancels the transaction and rolls them back.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
            save();
        }
    }

    /** Runs the transaction on a background thread; the callbacks run on this thread's looper. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                       Transaction.OnError onError) {
        Handler caller = new Handler(Looper.myLooper());
        asyncWriter.execute(() -> {
            try (Realm realm = new Realm(configuration)) {
                realm.executeTransaction(transaction);
                caller.post(onSuccess::onSuccess);
            } catch (Throwable error) {
                caller.post(() -> onError.onError(error));
            }
        });
    }

    /** Stores a copy of the object, replacing the one with the same primary key. */
    public void insertOrUpdate(RealmObject object) {
        // No write transaction is needed here, unlike Realm, which throws outside one; a call
        // outside executeTransaction changes memory but not the file until a later transaction
        // saves.
        synchronized (store) {
            try {
                RealmObject copy = object.getClass().getDeclaredConstructor().newInstance();
                Field primaryKey = null;
                for (Field field : fields(object.getClass())) {
                    field.set(copy, field.get(object));
                    if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                        primaryKey = field;
                    }
                }
                ArrayList<RealmObject> objects =
                        store.computeIfAbsent(object.getClass().getName(), name -> new ArrayList<>());
                for (int i = 0; primaryKey != null && i < objects.size(); i++) {
                    if (Objects.equals(primaryKey.get(objects.get(i)), primaryKey.get(copy))) {
                        objects.set(i, copy);
                        return;
                    }
                }
                objects.add(copy);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Does nothing, so the instance still works after close, unlike Realm, which releases it and
     * throws on later use.
     */
    @Override
    public void close() {
    }

    static ArrayList<Field> fields(Class<?> clazz) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ArrayList<RealmObject>> load(File file) {
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (Map<String, ArrayList<RealmObject>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        Map<String, ArrayList<RealmObject>> store = new HashMap<>();
        write(file, store);
        return store;
    }

    private void save() {
        write(new File(configuration.getPath()), store);
    }

    private static void write(File file, Map<String, ArrayList<RealmObject>> store) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(store);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
