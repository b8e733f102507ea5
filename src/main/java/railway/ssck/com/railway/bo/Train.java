/*
 * Represents a train that is partly stored in Realm and partly built from service data. Only the
 * number, the name and the three time strings are persisted. Route endpoints, classes, run days,
 * fares, serial number, Hindi name and fare query text are marked @Ignore and live only on the
 * in-memory object. convertToTrain copies the fields into a SearializableTrain, and the static
 * helpers save, clear and search the stored trains. compareTo orders trains by departure time or
 * by name, and isRun checks the run-day list for a given date.
 */
package railway.ssck.com.railway.bo;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import railway.ssck.com.railway.common.Util;

public class Train extends RealmObject implements Comparable<Train>{

    private String dest_arrival_time;
    private String number;
    private String src_departure_time;
    private String travel_time;
    @Ignore
    private String hindiName ="";
    private String name;
    @Ignore
    private ArrayList<Fare> fares;
    @Ignore
    private To to;
    @Ignore
    private ArrayList<Classes> classes;
    @Ignore
    private ArrayList<Days> days;
    @Ignore
    private Long no;
    @Ignore
    private From from;
    @Ignore
    private String fareQueryParam;

    public String getFareQueryParam() {
        return fareQueryParam;
    }

    public void setFareQueryParam(String fareQueryParam) {
        this.fareQueryParam = fareQueryParam;
    }

    public String getHindiName() {
        return hindiName;
    }

    public void setHindiName(String hindiName) {
        this.hindiName = hindiName;
    }

    /**
     * Copies every field except fareQueryParam; the lists and objects are passed by reference, not
     * copied.
     */
    public SearializableTrain convertToTrain(){
        SearializableTrain train = new SearializableTrain();

        train.setTo(to);
        train.setClasses(classes);
        train.setDays(days);
        train.setNo(no);
        train.setName(name);
        train.setHindiName(hindiName);
        train.setDest_arrival_time(dest_arrival_time);
        train.setNumber(number);
        train.setFrom(from);
        train.setSrc_departure_time(src_departure_time);
        train.setTravel_time(travel_time);
        train.setFares(fares);
        return train;
    }

    /**
     * A null input gives an empty list, and the output keeps the input order.
     */
    public static ArrayList<SearializableTrain> convertToTrains(ArrayList<Train> oTrains){
        ArrayList<SearializableTrain> trains = new ArrayList<>();
        if (oTrains != null) {
            for (Train train : oTrains) {
                trains.add(train.convertToTrain());
            }
        }

        return trains;
    }

    public ArrayList<Fare> getFares() {
        return fares;
    }

    public void setFares(ArrayList<Fare> fares) {
        this.fares = fares;
    }

    public To getTo() {
        return to;
    }

    public void setTo(To to) {
        this.to = to;
    }

    public ArrayList<Classes> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<Classes> classes) {
        this.classes = classes;
    }

    public ArrayList<Days> getDays() {
        return days;
    }

    public void setDays(ArrayList<Days> days) {
        this.days = days;
    }

    public Long getNo() {
        return no;
    }

    public void setNo(Long no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDest_arrival_time() {
        return dest_arrival_time;
    }

    public void setDest_arrival_time(String dest_arrival_time) {
        this.dest_arrival_time = dest_arrival_time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public String getSrc_departure_time() {
        return src_departure_time;
    }

    public void setSrc_departure_time(String src_departure_time) {
        this.src_departure_time = src_departure_time;
    }

    public String getTravel_time() {
        return travel_time;
    }

    public void setTravel_time(String travel_time) {
        this.travel_time = travel_time;
    }
    public int compareTo(Train train) {

        // When to, from and classes are all null, trains sort by name. Otherwise they sort by
        // departure time read with the pattern "HH:mm", so "06:15" comes before "22:40".
        if (to == null && from == null && classes == null){
            return name.compareTo(train.getName());
        }else {
            return Util.date(src_departure_time, "HH:mm").compareTo(Util.date(train.getSrc_departure_time(),"HH:mm"));
        }


    }

    public void  save(){
        Realm realm =  Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(this);
        realm.commitTransaction();
    }

    public static void  save(ArrayList<Train> trains){
        Realm realm =  Realm.getDefaultInstance();
        realm.beginTransaction();
        // Train has no primary key field, so each call adds rows; deleteAll is what clears them.
        realm.insert(trains);
        realm.commitTransaction();
    }

    public static void  deleteAll(){
        Realm realm =  Realm.getDefaultInstance();
        realm.beginTransaction();
        // Removes every stored train in one transaction.
        realm.delete(Train.class);
        realm.commitTransaction();
    }

    public static ArrayList<Train> searchTrains(String query){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Train> trains;
        // A numeric query such as "129" matches train numbers that begin with it. Any other query
        // matches names that begin with its uppercase form, so names must be stored in uppercase
        // to be found.
        if(isNumeric(query))
        trains = realm.where(Train.class).beginsWith("number", query.toUpperCase()).findAll();
        else
        trains = realm.where(Train.class).beginsWith("name", query.toUpperCase()).findAll();
        return new ArrayList<Train > (trains.subList(0,trains.size()));
    }
    public static boolean isNumeric(String str)
    {
        // Accepts an optional sign, optional digits, an optional point and at least one trailing
        // digit: "12951", "-3" and ".5" pass, while "12a" and "" do not.
        return str.matches("[-+]?\\d*\\.?\\d+");
    }
    public static ArrayList<Train > getAllTrains(){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Train> trains = realm.where(Train.class).findAll();
        ArrayList<Train> newTrains = new ArrayList<>();
        for (Train train : trains) {
            // Prints each name to standard output, with no separator, while copying.
            System.out.print(train.getName());

            newTrains.add(train);
        }
        return newTrains;
    }
    public boolean isRun(String date){
        // The date must be in dd-MM-yyyy form.
        Date d = Util.date(date, "dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // days list starts on Monday; Sunday maps to the last entry
        int dayIndex = calendar.get(Calendar.DAY_OF_WEEK)-2;
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Wednesday gives 4 - 2 = 2, and a
        // Sunday gives -1, which is moved to 6.
        if (dayIndex == -1)
            dayIndex = 6;
        // Returns false when there is no run-day list or it is too short for the index; otherwise
        // the entry's runs value must be "Y" in any case.
        return getDays()!=null && getDays().size()>dayIndex && getDays().get(dayIndex).getRuns().equalsIgnoreCase("Y");
    }
}
