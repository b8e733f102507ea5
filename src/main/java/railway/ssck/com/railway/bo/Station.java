/*
 * Stores stations in Realm with the code as primary key, and searches them by name, code or Hindi
 * name. loadStations runs the query, falls back to Hindi names when nothing matches, and sorts the
 * hits so that names beginning with the typed text come first. It does this by setting the static
 * text field that compareTo reads, then clearing it. Equality and hashing use only the code.
 */
package railway.ssck.com.railway.bo;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Collections;

public class Station extends RealmObject implements Comparable<Station>
{
    private String hindiName;
    /**
     * Primary key, so insertOrUpdate in save() replaces any stored station with the same code.
     */
    @PrimaryKey
    private String code;

    private String fullname;

    public String getHindiName() {
        return hindiName;
    }

    public void setHindiName(String hindiName) {
        this.hindiName = hindiName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void  save(){
        Realm realm =  Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(this);
        realm.commitTransaction();
    }

    /**
     * Uses insert rather than insertOrUpdate, so the list must not hold a code that is already
     * stored or repeated within it. Realm rejects a duplicate primary key.
     */
    public static void  save(ArrayList<Station> stations){
        Realm realm =  Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insert(stations);
        realm.commitTransaction();
    }

    @Ignore
    private static String text;
    @Override
    public int compareTo(Station station) {
        // With text "del", "DELHI SARAI" sorts before "NEW DELHI" because only the first starts
        // with "DEL". Two names that both start with it, or neither, fall back to full-name order.
        // Full names are compared as stored, so only uppercase names get the prefix boost.
        if (text != null){
            if (fullname.startsWith(text.toUpperCase()) && station.getFullname().startsWith(text.toUpperCase())){
                return fullname.compareTo(station.getFullname());
            } else if (fullname.startsWith(text.toUpperCase())) {
                return -1;
            } else if (station.getFullname().startsWith(text.toUpperCase())){
                return 1;
            } else {
                return fullname.compareTo(station.getFullname());

            }
        } else {
            return fullname.compareTo(station.getFullname());

        }


    }
    public static ArrayList<Station > getAllStations(){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Station> stations = realm.where(Station.class).findAll();
        ArrayList<Station> newStations = new ArrayList<>();
        for (Station station : stations) {
            // Writes each full name to standard output, with no separator, while copying the
            // results.
            System.out.print(station.getFullname());

            newStations.add(station);
        }
        return newStations;
    }
    public static ArrayList<Station > loadStations(String query){

            Realm realm = Realm.getDefaultInstance();
            // Matches a full name in which a word after a space starts with the query, a full name
            // starting with it, or a code containing it, all in uppercase. For example, "delhi"
            // finds both "NEW DELHI" and "DELHI SARAI".
            RealmResults<Station> stations = realm.where(Station.class).contains("fullname", " "+query.toUpperCase()).or().beginsWith("fullname", query.toUpperCase()).or().contains("code", query.toUpperCase()).findAll();

        if (stations.isEmpty()){
            // The Hindi-name fallback uses the query as typed, without uppercasing, and follows
            // the same word-start and prefix rules.
            stations = realm.where(Station.class).contains("hindiName", " "+query).or().beginsWith("hindiName", query).findAll();
        }
        ArrayList newStations = new ArrayList<Station> (stations.subList(0,stations.size()));
        // text must be set before the sort so compareTo can favour prefix matches, and reset
        // afterwards so later sorts use plain order.
        text = query;
        Collections.sort(newStations);
        text = null;
        return newStations;
    }

    public static Station getStations(String query){
        Realm realm = Realm.getDefaultInstance();
        if (realm != null && query != null){
            // Codes are matched after uppercasing the query; null comes back when the query is
            // null or no station has that code.
            Station station = realm.where(Station.class).equalTo("code", query.toUpperCase()).findFirst();
            return station;
        }

        return null;

    }
    public boolean equals(Object object)
    {
        // Compares codes case-sensitively, unlike Route.equals; the argument must be a Station.
        return ((Station)object).getCode().equals(code);
    }

    public int hashCode()
    {
        return code.hashCode();
    }
}
