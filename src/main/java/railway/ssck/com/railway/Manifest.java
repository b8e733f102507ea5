/*
 * Holds the app-namespaced C2D_MESSAGE permission name as a compile-time string constant.
 */
package railway.ssck.com.railway;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="railway.ssck.com.railway.permission.C2D_MESSAGE";
    }
}
