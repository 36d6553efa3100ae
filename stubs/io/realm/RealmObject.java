/* Stand-in for Realm's RealmObject (io.realm): the base class of stored models. */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}
