/*
 * Caches one string per URL in an app-private file, written and read back through Java object
 * serialization. The file name is the URL-encoded url, and the static methods are synchronized on
 * the class, so one read or write finishes before another starts. Failures are printed and
 * swallowed, and getJson then returns null.
 */
package railway.ssck.com.railway.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

import railway.ssck.com.railway.common.Util;

public class PersistantStore {

    /**
     * URL-encoding removes path separators, which openFileOutput rejects; for example "a/b c"
     * becomes "a%2Fb+c". A null name or an encoding error gives "".
     */
    private synchronized static String getFilename(String name) {
        if (name != null) {
            try {
                return URLEncoder.encode(name, "UTF-8");
            } catch (Exception e) {
                Util.print(e);
                return "";
            }
        }
        return "";
    }

    public static synchronized void setJson(String value, Context context, String url) {
        FileOutputStream fileOutputStream = null;
        try {
            String name = getFilename(url);
            // MODE_PRIVATE replaces any existing file for this url, so only the latest value is
            // kept.
            fileOutputStream = context.openFileOutput(name, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(value);
            objectOutputStream.close();
            fileOutputStream.close();
        } catch (Exception exception) {
            Util.print(exception);
        }
    }

    public static synchronized String getJson(Context context, String url) {
        FileInputStream fileInputStream = null;
        String jsonString = null;
        try {
            String name = getFilename(url);
            fileInputStream = context.openFileInput(name);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            jsonString = (String) objectInputStream.readObject();
            objectInputStream.close();
            fileInputStream.close();
        } catch (Exception exception) {
            Util.print(exception);
        }
        return jsonString;
    }
}
