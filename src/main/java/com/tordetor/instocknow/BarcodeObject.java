/*
 * Stores one product record in Realm: a required, non-null barcode as primary key, plus name,
 * category and department. Setters and tests read and write the fields through the
 * realmGet$/realmSet$ pairs.
 */
package com.tordetor.instocknow;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_tordetor_instocknow_BarcodeObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * One product, keyed by its barcode: inserting a product with a stored barcode replaces it.
 */
public class BarcodeObject extends RealmObject
        implements com_tordetor_instocknow_BarcodeObjectRealmProxyInterface {

    @PrimaryKey@Required
    public String barcode;
    public String name;
    public String category;
    public String department;

    /**
     * Runs on every construction; only an instance that is a RealmObjectProxy gets its object
     * context injected, while a plain object built with new stays unmanaged until inserted.
     */
    public BarcodeObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each setter goes through its realmSet$ method rather than the field, so a subclass that
     * overrides the accessor, such as a Realm proxy, receives the write. DetailViewTest builds a
     * seed product this way before insertOrUpdate.
     */
    public void setBarcode(String barcode) {realmSet$barcode(barcode);}
    public void setName(String name) {realmSet$name(name);}
    public void setCat(String category) {realmSet$category(category);}
    public void setDept(String department) {realmSet$department(department);}

    @Override
    public String realmGet$barcode() {return barcode;}
    @Override
    public void realmSet$barcode(String barcode) {this.barcode = barcode;}

    @Override
    public String realmGet$name() {return name;}
    @Override
    public void realmSet$name(String name) {this.name = name;}

    @Override
    public String realmGet$category() {return category;}
    @Override
    public void realmSet$category(String category) {this.category = category;}

    @Override
    public String realmGet$department() {return department;}
    @Override
    public void realmSet$department(String department) {this.department = department;}
}
