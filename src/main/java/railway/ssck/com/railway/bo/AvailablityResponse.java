/*
 * Holds a parsed seat availability answer: the per-date Availability entries, the request params
 * in avlParams, and the train, class, quota and both end stations. Only the availability list,
 * avlParams and the train number have getters; the other fields can only be set. Equality and
 * hashing look at the train number alone, so a set or map holds one answer per train.
 */
package railway.ssck.com.railway.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Seat availability of one train by date. Stored answers are kept one per train number.
 */
public class AvailablityResponse extends BaseResponse implements Serializable {
    private ArrayList<Availability> availability;
    private HashMap<String, String> avlParams;
    private String train_number;
    private String train_name;
    /**
     * Set through setClass; no method here reads it back.
     */
    private Classes clas;
    private Boolean errorBoolean;
    private Double failure_rate;
    private Long response_code;
    private Quota quota;
    private From from;
    private To to;

    public ArrayList<Availability> getAvailability() {
        return availability;
    }

    public void setAvailability(ArrayList<Availability> availability) {
        this.availability = availability;
    }

    public HashMap<String, String> getAvlParams() {
        return avlParams;
    }

    public void setAvlParams(HashMap<String, String> avlParams) {
        this.avlParams = avlParams;
    }

    public String getTrain_number() {
        return train_number;
    }

    public void setTrain_number(String train_number) {
        this.train_number = train_number;
    }

    public void setTrain_name(String train_name) {
        this.train_name = train_name;
    }

    public void setClass(Classes clas) {
        this.clas = clas;
    }

    public void setErrorBoolean(Boolean errorBoolean) {
        this.errorBoolean = errorBoolean;
    }

    public void setFailure_rate(Double failure_rate) {
        this.failure_rate = failure_rate;
    }

    public void setResponse_code(Long response_code) {
        this.response_code = response_code;
    }

    public void setQuota(Quota quota) {
        this.quota = quota;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public void setTo(To to) {
        this.to = to;
    }

    public boolean equals(Object object) {
        // The "" + train_number prefix turns a null number on this side into "null", so the call
        // never throws. Example: "12951" equals "12951", and "12951a" equals "12951A".
        return object instanceof AvailablityResponse && ("" + train_number).equalsIgnoreCase(((AvailablityResponse) object).train_number);
    }

    public int hashCode() {
        // Upper-casing matches the case-insensitive equals. For example, "12951a" and "12951A"
        // give the same hash.
        return ("" + train_number).toUpperCase().hashCode();
    }
}
