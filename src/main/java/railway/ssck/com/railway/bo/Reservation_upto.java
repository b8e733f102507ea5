package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * The station a reservation is made up to, as a code and a name; only the code can be read back.
 */
public class Reservation_upto implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
