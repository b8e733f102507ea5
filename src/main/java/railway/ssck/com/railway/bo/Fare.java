package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * One fare entry: a code, the amount as a string and a name. The amount is kept as given, not
 * parsed or computed; the name has no getter.
 */
public class Fare implements Serializable {
    private String code;
    private String fare;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setName(String name) {
        this.name = name;
    }
}
