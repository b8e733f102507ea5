/*
 * A parsed route answer: the Route stops as a list, the train's current station and position, its
 * start date and number, and a response code. The route, current station and position can be read;
 * the other three can only be set.
 */
package railway.ssck.com.railway.bo;

import java.util.ArrayList;

public class RouteResponse extends BaseResponse {
    private ArrayList<Route> route;
    private CurrentStation current_station;
    private String position;
    private String start_date;
    private String train_number;
    /**
     * Boxed, so it stays null when the answer did not set it.
     */
    private Long response_code;

    public ArrayList<Route> getRoute() {
        return route;
    }

    public void setRoute(ArrayList<Route> route) {
        this.route = route;
    }

    public CurrentStation getCurrent_station() {
        return current_station;
    }

    public void setCurrent_station(CurrentStation current_station) {
        this.current_station = current_station;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setTrain_number(String train_number) {
        this.train_number = train_number;
    }

    public void setResponse_code(Long response_code) {
        this.response_code = response_code;
    }
}
