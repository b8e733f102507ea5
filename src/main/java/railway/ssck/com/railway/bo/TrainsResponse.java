/*
 * Carries a train search result on top of the BaseResponse fields: a total count, a response code,
 * the trains found and the names of extra classes.
 */
package railway.ssck.com.railway.bo;

import java.util.ArrayList;

public class TrainsResponse extends BaseResponse {
    private Long total;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    private Long response_code;
    private ArrayList<Train> trains;
    /**
     * Starts as an empty array, so it is non-null until set otherwise; total, response_code and
     * trains start null.
     */
    private String[] moreClasses = new String[]{};

    public Long getResponse_code() {
        return response_code;
    }

    public void setResponse_code(Long response_code) {
        this.response_code = response_code;
    }

    public ArrayList<Train> getTrains() {
        return trains;
    }

    public void setTrains(ArrayList<Train> trains) {
        this.trains = trains;
    }

    public String[] getMoreClasses() {
        return moreClasses;
    }

    public void setMoreClasses(String[] moreClasses) {
        this.moreClasses = moreClasses;
    }
}
