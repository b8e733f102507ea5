package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * One day of a train's schedule. runs can be read, while daycode can only be set.
 */
public class Days implements Serializable {
    private String runs;
    private String daycode;

    public String getRuns() {
        return runs;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }

    public void setDaycode(String daycode) {
        this.daycode = daycode;
    }
}
