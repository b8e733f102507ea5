package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * A boarding station as a code and a name; only the code can be read back here.
 */
public class Boarding_point implements Serializable {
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
