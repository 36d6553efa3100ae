/* Stand-in for the interface that Realm's annotation processor generates for BarcodeObject. */
package io.realm;

public interface com_tordetor_instocknow_BarcodeObjectRealmProxyInterface {
    String realmGet$barcode();
    void realmSet$barcode(String barcode);
    String realmGet$name();
    void realmSet$name(String name);
    String realmGet$category();
    void realmSet$category(String category);
    String realmGet$department();
    void realmSet$department(String department);
}
