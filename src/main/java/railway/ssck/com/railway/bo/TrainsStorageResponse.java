/*
 * Wraps a list of SearializableTrain objects with three flags: whether the operation succeeded,
 * whether the search was by train number, and whether source and destination should be shown. It
 * has no base class and no logic, and every field is null until set.
 */
package railway.ssck.com.railway.bo;

import java.util.ArrayList;

public class TrainsStorageResponse {
    private Boolean success;
    private Boolean searchedByTrainNo;
    private Boolean showSrcDstn;
    private ArrayList<SearializableTrain> list;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Boolean getSearchedByTrainNo() {
        return searchedByTrainNo;
    }

    public void setSearchedByTrainNo(Boolean searchedByTrainNo) {
        this.searchedByTrainNo = searchedByTrainNo;
    }

    public Boolean getShowSrcDstn() {
        return showSrcDstn;
    }

    public void setShowSrcDstn(Boolean showSrcDstn) {
        this.showSrcDstn = showSrcDstn;
    }

    public ArrayList<SearializableTrain> getList() {
        return list;
    }

    public void setList(ArrayList<SearializableTrain> list) {
        this.list = list;
    }
}
