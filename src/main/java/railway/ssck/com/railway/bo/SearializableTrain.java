/*
 * A Train's fields copied into a Serializable form, with setters only, so the fields are read
 * solely by convertToTrains. That method turns a stored list back into Train objects, one per
 * entry and in the same order. Equality and hashing use only the number string, so two saved
 * entries with the same number count as the same train whatever else differs.
 */
package railway.ssck.com.railway.bo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A train as it is saved to a file, e.g. as a favourite. Two are the same train when their
 * numbers are the same.
 */
public class SearializableTrain implements Serializable {
    private To to;
    private From from;
    private ArrayList<Classes> classes;
    private ArrayList<Days> days;
    private ArrayList<Fare> fares;
    private Long no;
    private String name;
    private String hindiName;
    private String number;
    private String dest_arrival_time;
    private String src_departure_time;
    private String travel_time;

    public void setTo(To to) {
        this.to = to;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public void setClasses(ArrayList<Classes> classes) {
        this.classes = classes;
    }

    public void setDays(ArrayList<Days> days) {
        this.days = days;
    }

    public void setFares(ArrayList<Fare> fares) {
        this.fares = fares;
    }

    public void setNo(Long no) {
        this.no = no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHindiName(String hindiName) {
        this.hindiName = hindiName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDest_arrival_time(String dest_arrival_time) {
        this.dest_arrival_time = dest_arrival_time;
    }

    public void setSrc_departure_time(String src_departure_time) {
        this.src_departure_time = src_departure_time;
    }

    public void setTravel_time(String travel_time) {
        this.travel_time = travel_time;
    }

    /**
     * The reverse of Train.convertToTrains. A null input gives an empty list.
     */
    public static ArrayList<Train> convertToTrains(ArrayList<SearializableTrain> searializableTrains) {
        // A list is returned even for null input, so callers can loop over it without a null
        // check.
        ArrayList<Train> trains = new ArrayList<>();
        if (searializableTrains != null) {
            for (SearializableTrain searializableTrain : searializableTrains) {
                // Fields are copied one by one, so a field added to both classes must also be
                // copied here, or it is lost when loading.
                Train train = new Train();
                train.setTo(searializableTrain.to);
                train.setFrom(searializableTrain.from);
                train.setClasses(searializableTrain.classes);
                train.setDays(searializableTrain.days);
                train.setFares(searializableTrain.fares);
                // no is a Long and is separate from number, the String that equality uses.
                train.setNo(searializableTrain.no);
                train.setName(searializableTrain.name);
                train.setHindiName(searializableTrain.hindiName);
                train.setNumber(searializableTrain.number);
                train.setDest_arrival_time(searializableTrain.dest_arrival_time);
                train.setSrc_departure_time(searializableTrain.src_departure_time);
                train.setTravel_time(searializableTrain.travel_time);
                trains.add(train);
            }
        }
        return trains;
    }

    public boolean equals(Object object) {
        // The "" + number prefix keeps a null number from throwing. For example, "12951" equals
        // "12951", and a case difference counts.
        return object instanceof SearializableTrain && ("" + number).equals(((SearializableTrain) object).number);
    }

    public int hashCode() {
        // Builds the same string as equals, so equal trains always hash alike.
        return ("" + number).hashCode();
    }
}
