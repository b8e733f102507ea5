package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * A source station's code and name; neither has a getter here.
 */
public class From_station implements Serializable {
    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
