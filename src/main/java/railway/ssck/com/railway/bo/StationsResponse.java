package railway.ssck.com.railway.bo;

import java.util.ArrayList;

/**
 * A parsed station list answer: the Station entries, a total count and a response code. Only the
 * list can be read back.
 */
public class StationsResponse extends BaseResponse {
    private ArrayList<Station> stations;
    /**
     * Boxed, so it stays null when not set.
     */
    private Long total;
    private Long response_code;

    public ArrayList<Station> getStations() {
        return stations;
    }

    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public void setResponse_code(Long response_code) {
        this.response_code = response_code;
    }
}
