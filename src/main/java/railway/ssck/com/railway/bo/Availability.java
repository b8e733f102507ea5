package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * One date's availability status for a train, with both values kept as plain strings.
 */
public class Availability implements Serializable {
    private String date;
    private String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
