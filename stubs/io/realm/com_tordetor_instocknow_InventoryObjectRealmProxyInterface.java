/* Stand-in for the interface that Realm's annotation processor generates for InventoryObject. */
package io.realm;

public interface com_tordetor_instocknow_InventoryObjectRealmProxyInterface {
    String realmGet$barcode();
    void realmSet$barcode(String barcode);
    String realmGet$date();
    void realmSet$date(String date);
    int realmGet$quantity();
    void realmSet$quantity(int quantity);
}
