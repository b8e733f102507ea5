/*
 * Splits a "~"-delimited text reply into a TrainsResponse of Train objects. parseTrainsResponse
 * splits it on "~^", parseTrains(String[]) drops the first piece and parses the rest, and
 * parseTrains(String) divides each record into a positional field part and a class part. Running
 * days are checked against the static selectedDayOfWeek, which decides which trains are dropped.
 * Callers must set it before parsing, and every caller of this class shares it. The
 * JSONArray/JSONObject class parsers form a separate path that reads "code" and "available" from
 * JSON objects.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.Classes;
import railway.ssck.com.railway.bo.Days;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.bo.TrainsResponse;
import railway.ssck.com.railway.common.Util;

public class ErailTrainsResponseParser extends BaseParser {
    /**
     * Index into daysCodes, from 0 for MON through 6 for SUN. At -1 no index matches, so no train
     * is dropped for its days.
     */
    public static int selectedDayOfWeek = -1;
    private static final String	JSON_KEY_RESPONSE_CODE		= "response_code";
    private static final String	JSON_KEY_TOTAL				= "total";
    private static final String	JSON_KEY_TRAINS				= "train";
    private static final String	JSON_KEY_NO					= "no";
    private static final String	JSON_KEY_NUMBER				= "number";
    private static final String	JSON_KEY_FROM				= "from";
    private static final String	JSON_KEY_TO					= "to";
    private static final String	JSON_KEY_CODE				= "code";
    private static final String	JSON_KEY_NAME				= "name";
    private static final String	JSON_KEY_CLASSES			= "classes";
    private static final String	JSON_KEY_DAYS				= "days";
    private static final String	JSON_KEY_SRC_DEPARTURE_TIME	= "src_departure_time";
    private static final String	JSON_KEY_DEST_ARRIVAL_TIME	= "dest_arrival_time";
    private static final String	JSON_KEY_TRAVEL_TIME		= "travel_time";

    private static final String	JSON_KEY_DAY_CODE	= "day-code";
    private static final String	JSON_KEY_AVAILABLE	= "available";
    private static final String	JSON_KEY_RUNS		= "runs";
    private static final String	JSON_KEY_CLASS_CODE	= "code";

    /**
     * A null response, or any exception while splitting, leaves the returned TrainsResponse with
     * its trains never set.
     */
    public static TrainsResponse parseTrainsResponse(String response) {
        TrainsResponse trainsResponse = new TrainsResponse();

        if (response != null) {
            try {
                // The pattern is a regex, so "^" must be escaped to match literally.
                String[] trains = response.split("\\~\\^");
                trainsResponse.setTrains(parseTrains(trains));
            } catch (Exception e) {
                Util.print(e);
            }
        }
        return trainsResponse;
    }

    public static ArrayList<Train> parseTrains(String[] jsonArrayString) {
        ArrayList<Train> trains = new ArrayList<>();

        if (jsonArrayString != null) {
            // The first piece, before the first "~^", is always skipped, so a reply with no
            // separator yields an empty list.
            int i = 0;
            for (String trainObj : jsonArrayString) {
                i++;
                if (i == 1) {
                    continue;
                }
                try {
                    Train train = parseTrains(trainObj);
                    // Null comes back only when the train doesn't run on selectedDayOfWeek, and
                    // such trains are left out of the list.
                    if (train != null) {
                        trains.add(train);
                    }
                } catch (Exception e) {
                    Util.print(e);
                }
            }
        }
        return trains;
    }

    /*
     * The first part holds "~"-separated fields: 0 train number, 1 train name,
     * 6/7 source name and code, 8/9 destination name and code, 10 departure time,
     * 11 arrival time, 12 travel time, 13 running days as a string of 0/1 flags.
     * The second part holds the classes.
     * Returns null when the train does not run on selectedDayOfWeek.
     */

    public static Train parseTrains(String json) {
        Train train = new Train();

        HashSet<Classes> classesSet = new HashSet<>();
        if (json != null) {
            // Records are split on a run of eight "~": parts[0] holds the positional fields and
            // parts[1] the classes.
            String parts[] = json.split("\\~\\~\\~\\~\\~\\~\\~\\~");

            if (parts.length > 0) {
                // first part
                String[] lines = parts[0].split("\\~");
                // The positional fields are set only when there are at least 14 of them. A shorter
                // first part leaves number, name, stations, times and days unset, but the classes
                // are still parsed.
                if (lines.length > 13) {
                    train.setNumber(lines[0]);
                    train.setName(lines[1]);
                    train.setFrom(parseFrom(lines));
                    train.setTo(parseTo(lines));
                    // Every "." becomes ":", so "10.35" turns into "10:35". getValue returns ""
                    // rather than null, so replace is never called on null.
                    train.setSrc_departure_time(getValue(lines, 10).replace(".", ":"));
                    train.setDest_arrival_time(getValue(lines, 11).replace(".", ":"));
                    train.setTravel_time(getValue(lines, 12).replace(".", ":"));
                    ArrayList<Days> days = parseDays(getValue(lines, 13));
                    // Returning here drops the whole train, classes included, because the second
                    // part has not been read yet.
                    if (days == null) {
                        return null;
                    }
                    train.setDays(days);
                }
            }
            if (parts.length > 1) {
                // second part
                String[] lines = parts[1].split("\\~,,");
                if (lines.length > 1) {
                    for (String line : lines[1].split(":")) {
                        // Entries containing "GS", "EN" or "En" are skipped while no class has
                        // been collected and end the scan once one has. For example, entries
                        // "x,GS", "x,3A", "x,EN", "x,SL" keep only 3A.
                        if (line.contains("GS") || line.contains("EN") || line.contains("En")) {
                            if (classesSet.size() > 0) {
                                break;
                            } else {
                                continue;
                            }
                        }

                        // An entry needs at least two comma-separated values, none blank after
                        // trimming. The last value serves as both class code and name: "a,b,SL"
                        // yields SL, while "a,,SL" is ignored.
                        String[] values = line.split(",");
                        if (values.length > 1) {
                            boolean hasEmptyValue = false;
                            for (String value : values) {
                                if (value.trim().isEmpty()) {
                                    hasEmptyValue = true;
                                    break;
                                }
                            }
                            if (!hasEmptyValue) {
                                Classes classes = new Classes();
                                classes.setAvailable("Y");
                                // a value like "2A+3A" stands for two classes
                                String classString = values[values.length-1].trim();
                                // Only the first two "+" parts are used, so "2A+3A+SL" yields 2A
                                // and 3A.
                                if(classString.contains("+") && classString.split("\\+").length > 1){
                                    classes.setName(classString.split("\\+")[0].trim());
                                    classes.setClasscode(classString.split("\\+")[0].trim());
                                    classes.setAvailable("Y");
                                    classesSet.add(classes);
                                    
                                    classes = new Classes();
                                    classes.setName(classString.split("\\+")[1].trim());
                                    classes.setClasscode(classString.split("\\+")[1].trim());
                                    classes.setAvailable("Y");
                                    classesSet.add(classes);
                                }else {
                                    classes.setName(values[values.length - 1].trim());
                                    classes.setClasscode(values[values.length - 1].trim());
                                    classesSet.add(classes);
                                }
                                
                            }
                        }
                    }
                }
            }
            // HashSet iteration order is not insertion order, so the classes may come back in a
            // different order than in the reply.
            train.setClasses(new ArrayList<>(classesSet));
        }
        return train;
    }

    /**
     * Reads from a plain array and returns "" when the index is out of range, so callers can chain
     * string calls on the result.
     */
    private static String getValue(String[] lines, int index) {
        String value = "";
        if (lines != null && lines.length > index) {
            value = lines[index];
        }
        return value;
    }

    /**
     * Needs at least ten fields; otherwise the To is returned with name and code unset.
     */
    public static To parseTo(String[] lines) {
        To to = new To();
        if (lines != null && lines.length > 9) {
            to.setName(lines[8]);
            to.setCode(lines[9]);
        }
        return to;
    }

    /**
     * Needs at least eight fields; otherwise the From is returned with name and code unset.
     */
    public static From parseFrom(String[] lines) {
        From from = new From();
        if (lines != null && lines.length > 7) {
            from.setName(lines[6]);
            from.setCode(lines[7]);
        }
        return from;
        
    }
    
    /**
     * An array element that is not a JSON object is printed and skipped.
     */
    public static ArrayList<Classes> parseClasses(JSONArray jsonArrays) {
        ArrayList<Classes> classes = new ArrayList<>();
        if (jsonArrays != null) {
            for (int i = 0; i < jsonArrays.length(); i++) {
                try {
                    classes.add(parseClasses(jsonArrays.getJSONObject(i)));
                } catch (Exception e) {
                    Util.print(e);
                }
            }
        }
        return classes;
    }

    public static Classes parseClasses(JSONObject jsonObject) {
        Classes classes = new Classes();
        if (jsonObject != null) {
            classes.setClasscode(getString(jsonObject, JSON_KEY_CLASS_CODE));
            classes.setAvailable(getString(jsonObject, JSON_KEY_AVAILABLE));
        }
        return classes;
    }

    /**
     * Each character becomes one Days entry in MON-to-SUN order. Only '1' counts as running, and
     * any other character gives "N". An eighth character makes daysCodes[i] throw; that is printed
     * and skipped. For example, "1011100" with selectedDayOfWeek 1 finds "N" at TUE and returns
     * null, while with selectedDayOfWeek 0 all seven days are returned.
     */
    public static ArrayList<Days> parseDays(String runs) {
        ArrayList<Days> days = new ArrayList<>();
        if (runs != null) {
            char runFlags[] = runs.toCharArray();
            if (runFlags != null) {
                for (int i = 0; i < runFlags.length; i++) {
                    try {
                        Days day = parseDays(runFlags[i], daysCodes[i]);
                        if(i == selectedDayOfWeek) {
                            if(day.getRuns().equalsIgnoreCase("N")) return null;
                        }
                        days.add(day);
                    } catch (Exception e) {
                        Util.print(e);
                    }
                }
            }
        }
        return days;
    }

    private static final String[] daysCodes	= { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };

    public static Days parseDays(char day, String code) {
        Days days = new Days();
        days.setDaycode(code);
        days.setRuns(day == '1' ? "Y" : "N");
        return days;
    }
}
