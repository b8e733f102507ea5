/*
 * Declares a route type that has no fields or methods.
 */
package railway.ssck.com.railway.bo;

public class GPSRoute{
}
