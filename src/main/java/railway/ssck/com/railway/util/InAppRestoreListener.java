package railway.ssck.com.railway.util;

public interface InAppRestoreListener
{
    /**
     * while restoring the products
     * @param isSuccess
     */
    public void onRestoreFinished(boolean isSuccess);
}
