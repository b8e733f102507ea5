package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * A travel class of a train. Two entries with the same class code are the same class, so a set
 * keeps each code once.
 */
public class Classes implements Serializable {
    private String available;
    private String classcode;
    private String name;

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getClasscode() {
        return classcode;
    }

    public void setClasscode(String classcode) {
        this.classcode = classcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean equals(Object object) {
        return object instanceof Classes && ("" + classcode).equals(((Classes) object).classcode);
    }

    public int hashCode() {
        return ("" + classcode).hashCode();
    }
}
