package railway.ssck.com.railway.util;

public interface InAppEventListener
{
    /***
     * While purchasing the product
     * @param isSuccess
     */
    public void onPurchaseFinished(boolean isSuccess);

}
