/*
 * Declares Realm accessor pairs for a train's name, number, source departure time, destination
 * arrival time and travel time, all held as strings.
 */
package io.realm;

public interface TrainRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$number();
    public void realmSet$number(String value);
    public String realmGet$src_departure_time();
    public void realmSet$src_departure_time(String value);
    public String realmGet$dest_arrival_time();
    public void realmSet$dest_arrival_time(String value);
    public String realmGet$travel_time();
    public void realmSet$travel_time(String value);
}
