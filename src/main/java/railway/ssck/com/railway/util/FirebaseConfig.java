/*
 * Declares an empty class with no fields or methods.
 */
package railway.ssck.com.railway.util;

public class FirebaseConfig
{
}
