/*
 * Declares Realm accessor pairs, a getter and setter each, for a station's code, full name and
 * Hindi name.
 */
package io.realm;

public interface StationRealmProxyInterface {
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$fullname();
    public void realmSet$fullname(String value);
    public String realmGet$hindiName();
    public void realmSet$hindiName(String value);
}
