package railway.ssck.com.railway.bo;

import java.util.ArrayList;

/**
 * A parsed train suggestion answer. It carries full Train entries in trains and plain strings in
 * train, and only trains has a getter. The total and response code are boxed and can only be set.
 */
public class TrainSuggestionsResponse extends BaseResponse {
    private ArrayList<Train> trains;
    private ArrayList<String> train;
    private Long total;
    private Long response_code;

    public ArrayList<Train> getTrains() {
        return trains;
    }

    public void setTrains(ArrayList<Train> trains) {
        this.trains = trains;
    }

    public void setTrain(ArrayList<String> train) {
        this.train = train;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public void setResponse_code(Long response_code) {
        this.response_code = response_code;
    }
}
