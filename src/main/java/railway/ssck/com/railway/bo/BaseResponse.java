/*
 * Holds the fields shared by response objects: an error text, a flag saying more classes exist,
 * and a government-server flag that starts false. PnrStatusResponse and TrainsResponse extend it.
 */
package railway.ssck.com.railway.bo;

public class BaseResponse {
    private String error;
    private boolean hasMoreClasses;

    public boolean isGovtServer() {
        return isGovtServer;
    }

    public void setGovtServer(boolean govtServer) {
        isGovtServer = govtServer;
    }

    private boolean isGovtServer=false;
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isHasMoreClasses() {
        return hasMoreClasses;
    }

    public void setHasMoreClasses(boolean hasMoreClasses) {
        this.hasMoreClasses = hasMoreClasses;
    }
}
