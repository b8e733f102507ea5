package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * A train's start date as separate day, month and year numbers. Each is boxed, so it may be null,
 * and none can be read back here.
 */
public class Train_start_date implements Serializable {
    private Long day;
    private Long month;
    private Long year;

    public void setDay(Long day) {
        this.day = day;
    }

    public void setMonth(Long month) {
        this.month = month;
    }

    public void setYear(Long year) {
        this.year = year;
    }
}
