/*
 * Realm model holding one day's count for one barcode. Barcode is required and indexed, date is
 * indexed, and both are queried by the detail and inventory screens. The realmGet$/realmSet$
 * accessors are the ones those screens call.
 */
package com.tordetor.instocknow;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.Required;
import io.realm.com_tordetor_instocknow_InventoryObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class InventoryObject extends RealmObject
        implements com_tordetor_instocknow_InventoryObjectRealmProxyInterface {

    @Required@Index
    public String barcode;
    @Index
    public String date;
    public int quantity;

    /**
     * When the instance is a Realm proxy subclass, its object context is injected at construction.
     */
    public InventoryObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$barcode() {return barcode;}
    @Override
    public void realmSet$barcode(String barcode){this.barcode = barcode;}

    @Override
    public String realmGet$date() {return date;}
    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public int realmGet$quantity() {
        return quantity;
    }
    @Override
    public void realmSet$quantity(int quantity) {this.quantity = quantity; }
}
