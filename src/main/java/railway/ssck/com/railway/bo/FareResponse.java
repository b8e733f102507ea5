/*
 * A parsed fare answer: the Fare entries together with the train, quota, both end stations,
 * failure rate and response code. Only the fare list can be read back. trainNumber is a public
 * field with no setter, so it is assigned and read directly.
 */
package railway.ssck.com.railway.bo;

import java.util.ArrayList;

public class FareResponse extends BaseResponse {
    public String trainNumber;
    private ArrayList<Fare> fare;
    private To to;
    private From from;
    private Quota quota;
    private Train train;
    private Double failure_rate;
    private Long response_code;

    public ArrayList<Fare> getFare() {
        return fare;
    }

    public void setFare(ArrayList<Fare> fare) {
        this.fare = fare;
    }

    public void setTo(To to) {
        this.to = to;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public void setQuota(Quota quota) {
        this.quota = quota;
    }

    public void setTrain(Train train) {
        this.train = train;
    }

    public void setFailure_rate(Double failure_rate) {
        this.failure_rate = failure_rate;
    }

    public void setResponse_code(Long response_code) {
        this.response_code = response_code;
    }
}
