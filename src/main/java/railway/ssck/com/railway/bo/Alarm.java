package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * The station alarm as the alarm screen saves it: the station as "name - CODE" and the distance as
 * "25 km". A new Alarm has no station, so its code is null.
 */
public class Alarm implements Serializable {
    private String distance;
    private String trainNameNumber;
    private String station;
    private double latitude;
    private double longitude;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTrainNameNumber() {
        return trainNameNumber;
    }

    public void setTrainNameNumber(String trainNameNumber) {
        this.trainNameNumber = trainNameNumber;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The station code, the text after the last " - " of the station.
     */
    public String getCode() {
        if (station == null) {
            return null;
        }
        int dash = station.lastIndexOf(" - ");
        return dash < 0 ? station.trim() : station.substring(dash + 3).trim();
    }

    /**
     * The distance in whole km, the number the distance text starts with; 0 when there is none.
     */
    public int getDis() {
        String km = distance == null ? "" : distance.trim().split(" ")[0];
        return km.matches("\\d+") ? Integer.parseInt(km) : 0;
    }
}
