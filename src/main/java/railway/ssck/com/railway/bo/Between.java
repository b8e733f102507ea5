/*
 * A search between two stations, plus the date it was made for. Equality compares both station
 * strings exactly, with case mattering, and ignores dateString, which can only be set.
 */
package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * A recent search, both stations as "name - CODE". The same pair of stations is the same search,
 * whatever its date.
 */
public class Between implements Serializable {
    private String srcStation;
    private String destStation;
    private String dateString;

    public String getSrcStation() {
        return srcStation;
    }

    public void setSrcStation(String srcStation) {
        this.srcStation = srcStation;
    }

    public String getDestStation() {
        return destStation;
    }

    public void setDestStation(String destStation) {
        this.destStation = destStation;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public boolean equals(Object object) {
        if (!(object instanceof Between)) {
            return false;
        }
        Between between = (Between) object;
        // The "" + prefix keeps a null field on this side from throwing. A null field on the other
        // side compares false against "null".
        return ("" + srcStation).equals(between.srcStation) && ("" + destStation).equals(between.destStation);
    }

    public int hashCode() {
        // The "|" keeps a source "A" with destination "BC" apart from "AB" with "C". Null fields
        // hash as "null".
        return (srcStation + "|" + destStation).hashCode();
    }
}
