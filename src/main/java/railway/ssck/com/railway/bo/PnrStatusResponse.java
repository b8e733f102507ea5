/*
 * Carries the result of a PNR status lookup: the PNR, train number and name, class, journey date,
 * chart state, station objects for boarding, origin, destination and reservation end, and the
 * passenger list. It adds these to the error and flag fields of BaseResponse. Two responses count
 * as equal when their PNRs match ignoring case. hashCode uses the same trimmed, uppercased form,
 * so instances can be used in hash-based sets and maps.
 */
package railway.ssck.com.railway.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * BaseResponse does not implement Serializable, so Java serialization skips its error and flag
 * fields. On reading, BaseResponse's no-argument constructor runs again, leaving error null and
 * both flags false.
 */
public class PnrStatusResponse extends BaseResponse implements Serializable {
    private Long response_code = 0l;
    private ArrayList<Passengers> passengers ;

    public PnrStatusResponse(){
        // The passenger list starts empty rather than null, so callers can iterate it before any
        // passengers are set; setPassengers can still replace it with null.
        passengers = new ArrayList<>();
    }

    public Date getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(Date statusDate) {
        this.statusDate = statusDate;
    }

    private Date statusDate;

    public Long getResponse_code() {
        return response_code;
    }

    public void setResponse_code(Long response_code) {
        this.response_code = response_code;
    }

    public ArrayList<Passengers> getPassengers() {
        return passengers;
    }

    public void setPassengers(ArrayList<Passengers> passengers) {
        this.passengers = passengers;
    }


    private String train_num="";

    public String getTrain_num() {
        return train_num;
    }

    public void setTrain_num(String train_num) {
        this.train_num = train_num;
    }

    public Reservation_upto getReservation_upto() {
        return reservation_upto;
    }

    public void setReservation_upto(Reservation_upto reservation_upto) {
        this.reservation_upto = reservation_upto;
    }

    /**
     * reservation_upto and boarding_point start as empty objects, while from_station, to_station
     * and train_start_date stay null until set.
     */
    private Reservation_upto reservation_upto = new Reservation_upto();

    public String getTrain_name() {
        return train_name;
    }

    public void setTrain_name(String train_name) {
        this.train_name = train_name;
    }

    private String train_name="";

    public From_station getFrom_station() {
        return from_station;
    }

    public void setFrom_station(From_station from_station) {
        this.from_station = from_station;
    }

    private From_station from_station;

    public Boolean getError1() {
        return error1;
    }

    public void setError1(Boolean error1) {
        this.error1 = error1;
    }

    /**
     * Kept separate from the inherited error string, and null until set.
     */
    private Boolean error1;

    public String getChart_prepared() {
        return chart_prepared;
    }

    public void setChart_prepared(String chart_prepared) {
        this.chart_prepared = chart_prepared;
    }

    private String chart_prepared = "";

    public Boarding_point getBoarding_point() {
        return boarding_point;
    }

    public void setBoarding_point(Boarding_point boarding_point) {
        this.boarding_point = boarding_point;
    }

    private Boarding_point boarding_point=new Boarding_point();

    public Double getFailure_rate() {
        return failure_rate;
    }

    public void setFailure_rate(Double failure_rate) {
        this.failure_rate = failure_rate;
    }

    private Double failure_rate=0.0;

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    private String pnr = "";

    public String getClas() {
        return clas;
    }

    public void setClas(String clas) {
        this.clas = clas;
    }

    private String clas = "";

    public String getDoj() {
        return doj;
    }

    public void setDoj(String doj) {
        this.doj = doj;
    }

    private String doj = "";

    public Train_start_date getTrain_start_date() {
        return train_start_date;
    }

    public void setTrain_start_date(Train_start_date train_start_date) {
        this.train_start_date = train_start_date;
    }

    private Train_start_date train_start_date;

    public Long getTotal_passengers() {
        return total_passengers;
    }

    public void setTotal_passengers(Long total_passengers) {
        this.total_passengers = total_passengers;
    }

    /**
     * Set on its own and not derived from the size of the passenger list.
     */
    private Long total_passengers = 0l;

    public To_station getTo_station() {
        return to_station;
    }

    public void setTo_station(To_station to_station) {
        this.to_station = to_station;
    }

    private To_station to_station;

    public boolean equals(Object o)
    {
        // The argument must be a PnrStatusResponse. This object's PNR is trimmed and compared,
        // ignoring case, with the other's PNR as stored, so "ab12 " here matches "AB12" there. A
        // null PNR becomes the text "null" through the string join.
        return (""+pnr).trim().equalsIgnoreCase(((PnrStatusResponse)o).getPnr());
    }

    public int hashCode()
    {
        // Uses the same trimmed, uppercased PNR as equals, so "ab12 " and "AB12" give the same
        // hash.
        return (""+pnr).trim().toUpperCase().hashCode();
    }
}
