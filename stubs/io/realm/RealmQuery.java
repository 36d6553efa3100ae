/* Stand-in for Realm's RealmQuery (io.realm): filters the objects of one class by field values. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Filters run at once on a snapshot, so results don't gain or lose objects after later writes,
 * unlike Realm's live results.
 */
public class RealmQuery<E extends RealmObject> {
    private final ArrayList<E> objects;

    RealmQuery(ArrayList<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        objects.removeIf(object -> {
            for (Field field : Realm.fields(object.getClass())) {
                if (field.getName().equals(fieldName)) {
                    try {
                        return !Objects.equals(field.get(object), value);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            throw new IllegalArgumentException("No field " + fieldName);
        });
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }
}
