/* Stand-in for Realm's RealmObjectProxy (io.realm.internal), implemented by managed proxies. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
