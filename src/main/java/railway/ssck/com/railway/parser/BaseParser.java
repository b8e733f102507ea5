/*
 * Shared helpers for the parser classes, in two groups. The Jsoup helpers pull the first direct
 * text node from one cell in a list of cells, optionally inside a nested tag. They return an empty
 * string whenever that path does not exist. The JSON helpers read one key from an org.json object
 * as a boxed type. They return null when the object is null, the key is absent or the value can't
 * be converted, so subclasses can chain them without null checks or try blocks. Failures in both
 * groups go to Util.print.
 */
package railway.ssck.com.railway.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import railway.ssck.com.railway.common.Util;

public class BaseParser {

    /**
     * Returns null when the document is null, has no element with id "error_400", or that element
     * has no direct text. Only the element's first direct text node is read; text inside child
     * tags is not.
     */
    public static String getError(Document doc) {
        String value = null;
        if (doc != null) {
            Element table = doc.getElementById("error_400");
            if (table != null && !table.textNodes().isEmpty()) {
                value = table.textNodes().get(0).text();
            }
        }
        return value;
    }

    /**
     * Only the cell's own first text node is read, so a cell like <td><b>5</b></td> gives ""
     * because its text sits inside the child tag. An index past the end, or a cell with no direct
     * text, also gives "".
     */
    public static String getValue(Elements tdElements, int index) {
        String value = "";
        try {
            value = tdElements.get(index).textNodes().get(0).text();
        } catch (Exception e) {
            Util.print(e);
        }
        return value;
    }

    /**
     * Reads the first direct text node of the first <b> inside the cell. With no <b>, first()
     * returns null, and the exception that follows is caught to give "".
     */
    public static String getBoldValue(Elements tdElements, int index) {
        String value = "";
        try {
            value = tdElements.get(index).getElementsByTag("b").first().textNodes().get(0).text();
        } catch (Exception e) {
            Util.print(e);
        }
        return value;
    }

    public static String getInnerValue(Elements tdElements, int index, String tagName) {
        String value = "";
        try {
            value = tdElements.get(index).getElementsByTag(tagName).first().textNodes().get(0).text();
        } catch (Exception e) {
            Util.print(e);
        }
        return value;
    }

    /**
     * Works like getInnerValue but takes the second element with that tag, so a cell holding only
     * one such tag gives "".
     */
    public static String getSecondInnerValue(Elements tdElements, int index, String tagName) {
        String value = "";
        try {
            value = tdElements.get(index).getElementsByTag(tagName).get(1).textNodes().get(0).text();
        } catch (Exception e) {
            Util.print(e);
        }
        return value;
    }

    public static String getInputValue(Elements tdElements, int index, String tagName) {
        String value = "";
        try {
            value = tdElements.get(index).textNodes().get(0).text();
        } catch (Exception e) {
            Util.print(e);
        }
        return value;
    }

    /**
     * has() is checked first, so an absent key returns null without an exception. A present key
     * whose value can't be read as a string throws inside the try and also ends as null.
     */
    protected static String getString(JSONObject jsonObject, String keyString) {
        String value = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(keyString)) {
                    value = jsonObject.getString(keyString);
                }
            } catch (Exception e) {
                Util.print(e);
            }
        }
        return value;
    }

    /**
     * Returns a boxed Double, so a missing number is null rather than 0.0. Unboxing the result
     * without a check throws NullPointerException.
     */
    protected static Double getDouble(JSONObject jsonObject, String keyString) {
        Double value = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(keyString)) {
                    value = jsonObject.getDouble(keyString);
                }
            } catch (Exception e) {
                Util.print(e);
            }
        }
        return value;
    }

    protected static Long getLong(JSONObject jsonObject, String keyString) {
        Long value = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(keyString)) {
                    value = jsonObject.getLong(keyString);
                }
            } catch (Exception e) {
                Util.print(e);
            }
        }
        return value;
    }

    protected static Boolean getBoolean(JSONObject jsonObject, String keyString) {
        Boolean value = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(keyString)) {
                    value = jsonObject.getBoolean(keyString);
                }
            } catch (Exception e) {
                Util.print(e);
            }
        }
        return value;
    }

    protected static JSONObject getJSONObject(JSONObject jsonObject, String keyString) {
        JSONObject value = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(keyString)) {
                    value = jsonObject.getJSONObject(keyString);
                }
            } catch (Exception e) {
                Util.print(e);
            }
        }
        return value;
    }

    protected static JSONArray getJSONArray(JSONObject jsonObject, String keyString) {
        JSONArray value = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(keyString)) {
                    value = jsonObject.getJSONArray(keyString);
                }
            } catch (Exception e) {
                Util.print(e);
            }
        }
        return value;
    }
}
