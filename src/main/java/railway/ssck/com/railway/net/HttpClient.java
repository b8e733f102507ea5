package railway.ssck.com.railway.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import railway.ssck.com.railway.common.Util;

/**
 * Blocking HTTP calls for the enquiry servers; call them off the main thread. Each returns the
 * body, or null when the request fails, and throws nothing.
 * <p>
 * The system property railway.server (e.g. http://127.0.0.1:8089) points every request at one
 * server: https://HOST/PATH?QUERY is then sent to ${railway.server}/HOST/PATH?QUERY.
 */
public class HttpClient {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Posts params as a form to url. type is 1 at every caller and changes nothing.
     */
    public static String performPostCall(int type, String url, HashMap<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getKey() != null && param.getValue() != null) {
                        form.append(form.length() == 0 ? "" : "&")
                                .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            Util.print(e);
            return null;
        }
        return text(request(url, form.toString()));
    }

    /**
     * getFare, getRoute and getTrains fetch url itself; their params are not sent.
     */
    public static String getFare(String url, HashMap<String, String> params) {
        return text(request(url, null));
    }

    public static String getRoute(String url, HashMap<String, String> params) {
        return text(request(url, null));
    }

    public static String getTrains(HashMap<String, String> params, String url) {
        return text(request(url, null));
    }

    public static Bitmap getBitmap(String url) {
        byte[] body = request(url, null);
        return body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    private static String text(byte[] body) {
        return body == null ? null : new String(body, Charset.forName("UTF-8"));
    }

    /**
     * Sends a GET, or a form POST when form is not null; the body of a 2xx answer, else null.
     */
    private static byte[] request(String url, String form) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address(url)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toByteArray();
        } catch (Exception e) {
            Util.print(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String address(String url) {
        String server = System.getProperty("railway.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server.replaceAll("/+$", "") + "/" + url.replaceFirst("^[a-zA-Z]+://", "");
    }
}
