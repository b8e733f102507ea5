/*
 * Describes one stop on a train's route: scheduled and actual times, delay, day and distance
 * counters, status text, passed and no-update flags, and a map position. Two stops are equal when
 * their station codes match ignoring case. toString builds a display label by looking the code up
 * among the stored stations and asking Util for a name in the current activity's context.
 */
package railway.ssck.com.railway.bo;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.common.Util;

public class Route {

    public Boolean getNoUpdate() {
        return noUpdate;
    }

    public void setNoUpdate(Boolean noUpdate) {
        this.noUpdate = noUpdate;
    }

    private String actarr;
    private Long no = 0l;
    private Long distance = 0l;
    private String actarr_date;
    private String scharr;
    private Boolean has_arrived = false;
    /**
     * Starts false; the class itself never reads it.
     */
    private Boolean noUpdate =false;
    private String actdep;
    private Boolean has_departed = false;
    /**
     * Unlike CurrentStation, latemin and day start at 0 here, so their getters return 0 rather
     * than null until set.
     */
    private Long latemin = 0l;
    private String schdep;
    private String station;
    private Long day = 0l;
    private String scharr_date;
    private String status;
    private Station station_;
    private String code;
    private String fullname;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isPassed() {
        return isPassed;
    }

    public void setPassed(boolean passed) {
        isPassed = passed;
    }

    /**
     * A primitive field, so a new stop reads as not passed.
     */
    private boolean isPassed;

    /**
     * The position is kept in boxed Double fields that start at 0.0 and is unboxed here, so an
     * unset stop reports 0.0, 0.0.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    private Double lat=0.0;
    private Double lng=0.0;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }


    public String getActarr() {
        return actarr;
    }

    public void setActarr(String actarr){
        this.actarr = actarr;
    }

    public Long getNo() {
        return no;
    }

    public void setNo(Long no){
        this.no = no;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDistance(Long distance){
        this.distance = distance;
    }

    public String getActarr_date() {
        return actarr_date;
    }

    public void setActarr_date(String actarr_date){
        this.actarr_date = actarr_date;
    }

    public String getScharr() {
        return scharr;
    }

    public void setScharr(String scharr){
        this.scharr = scharr;
    }

    public Boolean getHas_arrived() {
        return has_arrived;
    }

    public void setHas_arrived(Boolean has_arrived) {
        this.has_arrived = has_arrived;
    }

    public String getActdep() {
        return actdep;
    }

    public void setActdep(String actdep){
        this.actdep = actdep;
    }

    public Boolean getHas_departed() {
        return has_departed;
    }

    public void setHas_departed(Boolean has_departed){
        this.has_departed = has_departed;
    }

    public Long getLatemin() {
        return latemin;
    }

    public void setLatemin(Long latemin){
        this.latemin = latemin;
    }

    public String getSchdep() {
        return schdep;
    }

    public void setSchdep(String schdep){
        this.schdep = schdep;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station){
        this.station = station;
    }

    public Long getDay() {
        return day;
    }

    public void setDay(Long day){
        this.day = day;
    }

    public String getScharr_date() {
        return scharr_date;
    }

    public void setScharr_date(String scharr_date){
        this.scharr_date = scharr_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public Station getStation_() {
        return station_;
    }

    public void setStation_(Station station_){
        this.station_ = station_;
    }

    public boolean equals(Object object){
        // The argument must be a Route with a non-null code. If this stop's code is null the
        // result is false. "del" and "DEL" count as equal.
        return ((Route)object).getCode().equalsIgnoreCase(code);

    }
     public String toString(){
        // Looks the code up with Station.getStations, which uppercases it and returns null when no
        // stored station matches. It then appends " - " and the code to Util.getName's result, so
        // for code "ABC" the label ends in " - ABC".
        return Util.getName(Station.getStations(code), BaseActivity.baseActivity) +" - "+code;
     }
}
