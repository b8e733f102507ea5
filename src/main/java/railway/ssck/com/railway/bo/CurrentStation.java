/*
 * Holds one station's arrival and departure status for a train: scheduled and actual times as
 * strings, a delay in minutes, day and distance counters, and both a station string and a linked
 * Station object. Values are set through its setters. The only logic is in the two flag getters,
 * which never return null.
 */
package railway.ssck.com.railway.bo;

public class CurrentStation {

    private String actarr;
    /**
     * no and distance start at 0, while latemin and day stay null until set, so callers reading
     * those two must allow for null.
     */
    private Long no = 0l;
    private Long distance = 0l;
    private String actarr_date;
    private String scharr;
    /**
     * Both flags start false, but a caller may still store null through the setter; the getters
     * below turn that null back into false.
     */
    private Boolean has_arrived = false;
    private String actdep;
    private Boolean has_departed = false;
    private Long latemin;
    private String schdep;
    private String station;
    private Long day;
    private String scharr_date;
    private String status;
    /**
     * Kept apart from the station string; setting one does not fill in the other.
     */
    private Station station_;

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
        // A null flag reads as false, so callers can unbox the result without a null check.
        return  has_arrived == null ? false : has_arrived;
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
        return has_departed == null ? false : has_departed;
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
}
