package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * The starting station of an answer: its code, name and coordinates. Only the code can be read
 * back, and lat and lng are boxed, so they stay null when not set.
 */
public class From implements Serializable {
    private String code;
    private String name;
    private Double lat;
    private Double lng;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
