// Stand-in for the railway enquiry servers the app asks (erail.in, api.railwayapi.com,
// www.railyatri.in, data.tripmgt.com), which can't be reached here. It serves on loopback, takes
// the real host as the first part of the path (http://127.0.0.1:8089/erail.in/rail/...), and
// computes every answer from its own small railway data set below, in the format the app reads.
// Start it with: java stubs/server/RailwayServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the three text tables below into STATIONS, TRAINS and BOOKINGS once, then serves each
 * request on loopback through handle, which hands the raw path and decoded query to answer; answer
 * picks a builder by path pattern, and a null result or any RuntimeException while building
 * becomes a 404 "Not found". Stop times count minutes from midnight of the origin's day 1, so a
 * departure divided by 1440 is the number of days after the train's start that it leaves, and
 * every date check shifts by that. Bookings sit a number of days after today, so availability and
 * PNR answers move with the current date.
 */
public class RailwayServer {

    record Station(String code, String name, double lat, double lng) {
    }

    /** A stop: arrival day counted from the origin's day 1, times as minutes after midnight (-1: none). */
    record Stop(Station station, int day, int arr, int dep, int km) {
        int arrival() {
            return arr < 0 ? departure() : (day - 1) * 1440 + arr;
        }

        int departure() {
            if (dep < 0) {
                return arrival();
            }
            int at = (day - 1) * 1440 + dep;
            // A departure clock earlier than the arrival clock means the train leaves after
            // midnight, so a stop with 23:50 in and 00:05 out departs 1440 minutes later than its
            // day alone gives.
            return arr >= 0 && dep < arr ? at + 1440 : at;
        }
    }

    /** days: running days from the origin, Monday first, 1 for yes. */
    record Train(String number, String name, String days, List<String> classes, List<Stop> stops) {
        Stop stop(String code) {
            for (Stop stop : stops) {
                if (stop.station.code.equalsIgnoreCase(code)) {
                    return stop;
                }
            }
            return null;
        }

        boolean runsFromOrigin(LocalDate date) {
            return days.charAt(date.getDayOfWeek().getValue() - 1) == '1';
        }

        /** Leaves stop on this date: the origin's start date then is a running day. */
        boolean leaves(Stop stop, LocalDate date) {
            // Departure divided by 1440 is whole days since the origin's start; Nagpur on 12622
            // departs at minute 2180, so leaving it on a Tuesday needs the train to run from the
            // origin on Monday.
            return runsFromOrigin(date.minusDays(stop.departure() / 1440));
        }
    }

    /** daysAhead: the journey is on the first day from today plus this that the train leaves from. */
    record Booking(String pnr, Train train, Stop from, Stop to, String travelClass, String quota, int daysAhead,
                   int passengers, boolean cancelled) {
        LocalDate journeyDate() {
            LocalDate date = LocalDate.now().plusDays(daysAhead);
            while (!train.leaves(from, date)) {
                date = date.plusDays(1);
            }
            return date;
        }
    }

    static final Map<String, Station> STATIONS = new LinkedHashMap<>();
    static final Map<String, Train> TRAINS = new LinkedHashMap<>();
    static final List<Booking> BOOKINGS = new ArrayList<>();

    static {
        for (String line : """
                NDLS|NEW DELHI|28.6430|77.2194
                NZM|H NIZAMUDDIN|28.5884|77.2537
                MMCT|MUMBAI CENTRAL|18.9696|72.8194
                BRC|VADODARA JN|22.3107|73.1812
                KOTA|KOTA JN|25.2138|75.8648
                HWH|HOWRAH JN|22.5839|88.3425
                PNBE|PATNA JN|25.6022|85.1376
                CNB|KANPUR CENTRAL|26.4543|80.3517
                AGC|AGRA CANTT|27.1590|77.9895
                JHS|JHANSI JN|25.4484|78.5685
                BPL|BHOPAL JN|23.2665|77.4130
                NGP|NAGPUR JN|21.1520|79.0886
                MAS|CHENNAI CENTRAL|13.0827|80.2750
                SC|SECUNDERABAD JN|17.4337|78.5016
                SBC|KSR BENGALURU|12.9781|77.5697
                PUNE|PUNE JN|18.5286|73.8743
                """.strip().split("\n")) {
            String[] f = line.split("\\|");
            STATIONS.put(f[0], new Station(f[0], f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3])));
        }
        // number|name|days|classes|stops as "CODE day arrival departure km"
        for (String line : """
                12951|MUMBAI RAJDHANI|1111111|1A 2A 3A|MMCT 1 - 17:00 0,BRC 1 21:06 21:16 392,KOTA 2 03:15 03:25 919,NDLS 2 08:32 - 1386
                12952|MUMBAI RAJDHANI|1111111|1A 2A 3A|NDLS 1 - 16:55 0,KOTA 1 22:20 22:30 465,BRC 2 04:02 04:12 992,MMCT 2 08:35 - 1384
                12301|HOWRAH RAJDHANI|1111110|1A 2A 3A|HWH 1 - 16:50 0,PNBE 1 23:50 23:55 532,CNB 2 05:10 05:15 1016,NDLS 2 10:00 - 1451
                12622|TAMIL NADU EXP|1111111|1A 2A 3A SL|NDLS 1 - 21:05 0,AGC 1 23:50 23:55 195,JHS 2 02:25 02:33 403,BPL 2 06:20 06:30 702,NGP 2 12:15 12:20 1092,MAS 3 06:45 - 2182
                12724|TELANGANA EXP|1010100|2A 3A SL|NDLS 1 - 16:00 0,AGC 1 18:50 18:55 195,JHS 1 21:25 21:35 403,BPL 2 01:10 01:20 702,NGP 2 07:20 07:25 1092,SC 2 16:45 - 1669
                12628|KARNATAKA EXP|1111111|2A 3A SL|NDLS 1 - 20:20 0,AGC 1 23:05 23:10 195,JHS 2 01:35 01:45 403,BPL 2 05:25 05:35 702,SBC 3 13:40 - 2365
                12839|CHENNAI MAIL|1111111|1A 2A 3A SL|HWH 1 - 23:55 0,MAS 3 04:00 - 1661
                11077|JHELUM EXP|1111111|2A 3A SL|PUNE 1 - 17:20 0,BPL 2 09:00 09:10 868,JHS 2 13:25 13:35 1164,AGC 2 16:10 16:15 1372,NDLS 2 19:50 - 1567
                12002|BHOPAL SHATABDI|1111110|CC EC|NDLS 1 - 06:00 0,AGC 1 07:50 07:55 195,JHS 1 10:25 10:30 403,BPL 1 14:25 - 702
                """.strip().split("\n")) {
            String[] f = line.split("\\|");
            List<Stop> stops = new ArrayList<>();
            for (String stop : f[4].split(",")) {
                String[] s = stop.split(" ");
                stops.add(new Stop(STATIONS.get(s[0]), Integer.parseInt(s[1]), minutes(s[2]), minutes(s[3]), Integer.parseInt(s[4])));
            }
            TRAINS.put(f[0], new Train(f[0], f[1], f[2], List.of(f[3].split(" ")), stops));
        }
        // pnr|train|from|to|class|quota|days ahead|passengers|cancelled
        for (String line : """
                4521367890|12951|MMCT|NDLS|3A|GN|3|2|no
                4521367891|12951|MMCT|NDLS|3A|TQ|3|3|no
                8103456721|12622|NDLS|MAS|SL|HP|5|2|yes
                8103456722|12622|NDLS|MAS|SL|HP|5|3|no
                2754019836|12301|HWH|NDLS|2A|GN|-2|1|no
                """.strip().split("\n")) {
            String[] f = line.split("\\|");
            Train train = TRAINS.get(f[1]);
            BOOKINGS.add(new Booking(f[0], train, train.stop(f[2]), train.stop(f[3]), f[4], f[5], Integer.parseInt(f[6]),
                    Integer.parseInt(f[7]), f[8].equals("yes")));
        }
    }

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", RailwayServer::handle);
        server.start();
        System.out.println("Railway stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getRawPath(), query(exchange.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The body for a request, or null for a page that does not exist. */
    static String answer(String path, Map<String, String> q) {
        Matcher m;
        if (path.equals("/erail.in/rail/getTrains.aspx")) {
            return trainsBetween(q.get("Station_From"), q.get("Station_To"));
        } else if ((m = match("/erail.in/train-fare/(\\w+)", path)) != null) {
            return fareTable(TRAINS.get(m.group(1)), q.get("from"), q.get("to"));
        } else if ((m = match("/api.railwayapi.com/v2/fare/train/(\\w+)/source/(\\w+)/dest/(\\w+)/age/\\d+/quota/(\\w+)/date/[\\d-]+/apikey/\\w+/?", path)) != null) {
            return fareJson(TRAINS.get(m.group(1)), m.group(2), m.group(3), m.group(4));
        } else if ((m = match("/www.railyatri.in/seat-availability/(\\w+)-(\\w+)-(\\w+)", path)) != null) {
            return availability(TRAINS.get(m.group(1)), m.group(2), m.group(3), q.get("journey_class"), q.get("quota"),
                    LocalDate.parse(q.get("journey_date")));
        } else if (path.equals("/data.tripmgt.com/Data.aspx") && "PNR_STATUS".equals(q.get("Action"))) {
            return pnrStatus(q.get("Data1"));
        } else if ((m = match("/api.railwayapi.com/v2/live/train/(\\w+)/date/([\\d-]+)/apikey/\\w+/?", path)) != null) {
            return route(TRAINS.get(m.group(1)), LocalDate.parse(m.group(2), DMY), LocalDateTime.now());
        } else if ((m = match("/api.railwayapi.com/v2/route/train/(\\w+)/apikey/\\w+/?", path)) != null) {
            return route(TRAINS.get(m.group(1)), null, null);
        }
        return null;
    }

    /** E1: every train stopping at from and later at to, "~^"-separated, days as they leave from. */
    static String trainsBetween(String fromCode, String toCode) {
        StringBuilder body = new StringBuilder();
        for (Train train : TRAINS.values()) {
            Stop from = train.stop(fromCode);
            Stop to = train.stop(toCode);
            if (from == null || to == null || train.stops.indexOf(from) >= train.stops.indexOf(to)) {
                continue;
            }
            StringBuilder days = new StringBuilder();
            for (DayOfWeek day : DayOfWeek.values()) {
                // with(day) picks that weekday in the current Monday-to-Sunday week, so the flags
                // are the weekdays the train leaves the from stop, which differ from the origin's
                // days when that stop is left on a later day.
                LocalDate date = LocalDate.now().with(day);
                days.append(train.leaves(from, date) ? '1' : '0');
            }
            StringBuilder classes = new StringBuilder();
            for (int i = 0; i < train.classes.size(); i++) {
                classes.append(i == 0 ? "" : ":").append(i + 1).append(',').append(train.classes.get(i));
            }
            body.append("~^").append(String.join("~", train.number, train.name, "E", String.valueOf(to.km - from.km),
                    String.valueOf(train.stops.indexOf(from) + 1), String.valueOf(train.stops.indexOf(to) + 1),
                    from.station.name, from.station.code, to.station.name, to.station.code,
                    clock(from.departure(), "."), clock(to.arrival(), "."), duration(to.arrival() - from.departure()),
                    days)).append("~~~~~~~~x~,,").append(classes);
        }
        return body.toString();
    }

    /** Fare in rupees for a class over a distance and quota, rounded to 5. */
    static long fare(String travelClass, int km, String quota) {
        double[] rate = switch (travelClass) {
            case "1A" -> new double[]{2.95, 60};
            case "2A" -> new double[]{1.75, 50};
            case "3A" -> new double[]{1.20, 40};
            case "EC" -> new double[]{2.20, 45};
            case "CC" -> new double[]{1.00, 40};
            default -> new double[]{0.45, 20};
        };
        double factor = switch (quota) {
            case "TQ" -> 1.3;
            case "PT" -> 1.6;
            case "HP" -> 0.5;
            default -> 1.0;
        };
        // Three-tier AC over 1386 km in general quota gives 1.20 × 1386 + 40 = 1703.2, which
        // divided by 5 rounds to 341, so 1705 rupees.
        return Math.round((rate[0] * km + rate[1]) * factor / 5) * 5;
    }

    /** E3: the fare page of a train between two of its stops. */
    static String fareTable(Train train, String fromCode, String toCode) {
        int km = distance(train, fromCode, toCode);
        if (km <= 0) {
            return null;
        }
        StringBuilder head = new StringBuilder("<tr><th>Quota</th>");
        StringBuilder general = new StringBuilder("<tr><td>General</td>");
        StringBuilder tatkal = new StringBuilder("<tr><td>Tatkal</td>");
        for (String travelClass : train.classes) {
            head.append("<th>").append(travelClass).append("</th>");
            general.append("<td><b>").append(fare(travelClass, km, "GN")).append("</b></td>");
            tatkal.append("<td><b>").append(fare(travelClass, km, "TQ")).append("</b></td>");
        }
        return "<div><h2>" + train.number + " " + train.name + " fare, " + km + " km</h2>"
                + "<table class='tableSingleFare table table-bordered table-condensed'>" + head + "<th>Per adult</th></tr>"
                + general + "</tr>" + tatkal + "</tr></table></div>";
    }

    /** E2: the fares of every class of a train between two stops, for a quota. */
    static String fareJson(Train train, String fromCode, String toCode, String quota) {
        int km = distance(train, fromCode, toCode);
        if (km <= 0) {
            return "{\"response_code\":404,\"fare\":[]}";
        }
        StringBuilder fares = new StringBuilder();
        for (String travelClass : train.classes) {
            fares.append(fares.length() == 0 ? "" : ",").append("{\"code\":\"").append(travelClass).append("\",\"name\":\"")
                    .append(travelClass).append("\",\"fare\":\"").append(fare(travelClass, km, quota)).append("\"}");
        }
        return "{\"response_code\":200,\"train\":{\"number\":\"" + train.number + "\",\"name\":\"" + train.name + "\"},"
                + "\"from\":" + station(train.stop(fromCode).station) + ",\"to\":" + station(train.stop(toCode).station)
                + ",\"quota\":{\"code\":\"" + quota + "\",\"name\":\"" + quota + "\"},\"fare\":[" + fares + "]}";
    }

    static int distance(Train train, String fromCode, String toCode) {
        if (train == null || train.stop(fromCode) == null || train.stop(toCode) == null) {
            return 0;
        }
        return train.stop(toCode).km - train.stop(fromCode).km;
    }

    /** Seats of a class kept for a quota on one train and day. */
    static int capacity(String travelClass, String quota) {
        return switch (quota) {
            case "GN" -> switch (travelClass) {
                case "1A" -> 4;
                case "2A" -> 8;
                case "3A" -> 12;
                default -> 16;
            };
            case "TQ", "HP" -> 2;
            default -> 1;
        };
    }

    /** The bookings of one train, day, class and quota, in the order they were made. */
    static List<Booking> bookings(Train train, LocalDate date, String travelClass, String quota) {
        List<Booking> found = new ArrayList<>();
        for (Booking booking : BOOKINGS) {
            if (booking.train == train && booking.journeyDate().equals(date) && booking.travelClass.equals(travelClass)
                    && booking.quota.equals(quota)) {
                found.add(booking);
            }
        }
        return found;
    }

    /** E4: free seats or the waiting list of the next six days the train leaves from. */
    static String availability(Train train, String fromCode, String toCode, String travelClass, String quota, LocalDate date) {
        if (distance(train, fromCode, toCode) <= 0 || !train.classes.contains(travelClass)) {
            return null;
        }
        Stop from = train.stop(fromCode);
        StringBuilder rows = new StringBuilder();
        for (int found = 0; found < 6; date = date.plusDays(1)) {
            if (!train.leaves(from, date)) {
                continue;
            }
            int booked = 0;
            for (Booking booking : bookings(train, date, travelClass, quota)) {
                booked += booking.cancelled ? 0 : booking.passengers;
            }
            int free = capacity(travelClass, quota) - booked;
            // Cancelled bookings free their seats: the 12622 sleeper HP quota holds 2, its
            // cancelled booking of 2 is skipped and its live booking of 3 leaves free at -1, shown
            // as HPWL2/WL2.
            String status = free > 0 ? String.format("AVAILABLE-%04d", free) : quota + "WL" + (1 - free) + "/WL" + (1 - free);
            rows.append("<div class=\"row date-status-").append(found % 2 == 0 ? "wht" : "gry").append("\"><p>")
                    .append(date.getDayOfMonth()).append('-').append(date.getMonthValue()).append('-').append(date.getYear())
                    .append("</p><p>").append(date.getDayOfWeek().toString(), 0, 3).append("</p><p>").append(status).append("</p></div>");
            found++;
        }
        return "<html><body><h1>" + train.number + " " + train.name + " " + travelClass + " " + quota + "</h1>" + rows + "</body></html>";
    }

    /** The seat at a place in a class and quota: quotas after one another, coaches filled in turn. */
    static String seat(String travelClass, String quota, int place) {
        int seat = place;
        // Seat numbers follow the quota order, so sleeper HP seats start after 16 GN, 2 TQ and 1
        // PT, and place 1 becomes S1/20.
        for (String before : List.of("GN", "TQ", "PT", "HP")) {
            if (before.equals(quota)) {
                break;
            }
            seat += capacity(travelClass, before);
        }
        String coach = switch (travelClass) {
            case "1A" -> "H";
            case "2A" -> "A";
            case "3A" -> "B";
            case "CC" -> "C";
            case "EC" -> "E";
            default -> "S";
        };
        return coach + 1 + "/" + seat;
    }

    /** E6: each passenger's place when booked and now, after the cancellations made before. */
    static String pnrStatus(String pnr) {
        for (Booking booking : BOOKINGS) {
            if (!booking.pnr.equals(pnr)) {
                continue;
            }
            LocalDate date = booking.journeyDate();
            int bookedBefore = 0;
            int heldBefore = 0;
            for (Booking earlier : bookings(booking.train, date, booking.travelClass, booking.quota)) {
                if (earlier == booking) {
                    break;
                }
                bookedBefore += earlier.passengers;
                // bookedBefore counts cancelled bookings too and fixes the status at booking time,
                // while heldBefore leaves them out; for PNR 8103456722 passenger 1 was booked as
                // HPWL1 but is now CNF/S1/20.
                heldBefore += earlier.cancelled ? 0 : earlier.passengers;
            }
            int capacity = capacity(booking.travelClass, booking.quota);
            StringBuilder passengers = new StringBuilder();
            for (int i = 1; i <= booking.passengers; i++) {
                int booked = bookedBefore + i;
                int held = heldBefore + i;
                String seat = booked <= capacity ? seat(booking.travelClass, booking.quota, booked) : "-/-";
                String bookingStatus = booked <= capacity ? "CNF/" + seat + "/" + booking.quota
                        : booking.quota + "WL" + (booked - capacity) + "/WL" + (booked - capacity);
                String currentStatus = booking.cancelled ? "CAN"
                        : held <= capacity ? "CNF/" + seat(booking.travelClass, booking.quota, held) : "WL" + (held - capacity);
                passengers.append(i == 1 ? "" : ",").append("{\"passengerSerialNumber\":").append(i)
                        .append(",\"bookingStatus\":\"").append(bookingStatus).append("\",\"currentStatus\":\"").append(currentStatus)
                        .append("\",\"bookingCoachId\":\"").append(seat.split("/")[0]).append("\",\"bookingBerthNo\":\"")
                        .append(seat.split("/")[1]).append("\"}");
            }
            LocalDate start = date.minusDays(booking.from.departure() / 1440);
            return "{\"trainName\":\"" + booking.train.name + "\",\"JourneyDateString\":\"" + date.format(DMY) + "\","
                    + "\"PnrData\":{\"pnrNumber\":\"" + pnr + "\",\"trainNumber\":\"" + booking.train.number + "\","
                    + "\"journeyClass\":\"" + booking.travelClass + "\",\"sourceStation\":\"" + booking.from.station.code + "\","
                    + "\"destinationStation\":\"" + booking.to.station.code + "\",\"boardingPoint\":\"" + booking.from.station.code
                    + "\",\"reservationUpto\":\"" + booking.to.station.code + "\",\"numberOfpassenger\":" + booking.passengers
                    + ",\"passengerList\":[" + passengers + "]},\"train_start_date\":{\"day\":" + start.getDayOfMonth()
                    + ",\"month\":" + start.getMonthValue() + ",\"year\":" + start.getYear() + "}}";
        }
        return "{\"PnrData\":null}";
    }

    /** Minutes late at each stop of a run: a start delay that grows or shrinks stop by stop. */
    static int lateAt(Train train, LocalDate start, int stopIndex) {
        int seed = Integer.parseInt(train.number) + start.getDayOfYear() * 7;
        return Math.max(0, seed % 16 + stopIndex * (seed % 7 - 2));
    }

    /** E8 (now null): the timetable; E7: where the run that started on start is at now. */
    static String route(Train train, LocalDate start, LocalDateTime now) {
        if (train == null) {
            return "{\"response_code\":404,\"route\":[]}";
        }
        if (start != null && !train.runsFromOrigin(start)) {
            return "{\"response_code\":210,\"error\":\"Train " + train.number + " does not run on " + start.format(DMY)
                    + "\",\"route\":[]}";
        }
        long at = start == null ? 0 : ChronoUnit.MINUTES.between(start.atStartOfDay(), now);
        StringBuilder stops = new StringBuilder();
        String position = "Train is currently at Source and late by 0 minutes.";
        String current = null;
        for (int i = 0; i < train.stops.size(); i++) {
            Stop stop = train.stops.get(i);
            boolean first = i == 0;
            boolean last = i == train.stops.size() - 1;
            int late = start == null ? 0 : lateAt(train, start, i);
            // at counts minutes since midnight of the start date, on the same scale as the stop
            // times, so a stop counts as reached once at passes its scheduled arrival plus that
            // stop's delay.
            boolean arrived = start != null && at >= stop.arrival() + late;
            boolean departed = start != null && !last && at >= stop.departure() + late;
            String where = stop.station.name + " (" + stop.station.code + ")";
            StringBuilder json = new StringBuilder("{\"no\":" + (i + 1) + ",\"station\":" + station(stop.station)
                    + ",\"scharr\":\"" + (first ? "SOURCE" : clock(stop.arrival(), ":")) + "\",\"schdep\":\""
                    + (last ? "DEST" : clock(stop.departure(), ":")) + "\",\"day\":" + stop.day + ",\"distance\":" + stop.km);
            if (start != null) {
                json.append(",\"actarr\":\"").append(first ? "00:00" : clock(stop.arrival() + late, ":"))
                        .append("\",\"actdep\":\"").append(last ? "00:00" : clock(stop.departure() + late, ":"))
                        .append("\",\"has_arrived\":").append(arrived).append(",\"has_departed\":").append(departed)
                        .append(",\"latemin\":").append(late).append(",\"status\":\"")
                        .append(late == 0 ? "On time" : late + " mins late").append("\"");
                if (last && arrived) {
                    position = "Train has reached Destination and late by " + late + " minutes.";
                } else if (departed) {
                    position = "Train departed from " + where + " and late by " + late + " minutes.";
                } else if (arrived) {
                    position = "Train arrived at " + where + " and late by " + late + " minutes.";
                }
                // current ends as the last stop reached so far, or the first stop while none has
                // been reached.
                if (arrived || departed || current == null) {
                    current = json + "}";
                }
            }
            stops.append(i == 0 ? "" : ",").append(json).append('}');
        }
        if (start == null) {
            return "{\"response_code\":200,\"train\":{\"number\":\"" + train.number + "\",\"name\":\"" + train.name
                    + "\"},\"route\":[" + stops + "]}";
        }
        return "{\"response_code\":200,\"train_number\":\"" + train.number + "\",\"start_date\":\"" + start.format(DMY)
                + "\",\"position\":\"" + position + "\",\"current_station\":" + current + ",\"route\":[" + stops + "]}";
    }

    static String station(Station station) {
        return "{\"name\":\"" + station.name + "\",\"code\":\"" + station.code + "\",\"lat\":" + station.lat + ",\"lng\":"
                + station.lng + "}";
    }

    static int minutes(String clock) {
        return clock.equals("-") ? -1 : Integer.parseInt(clock.substring(0, 2)) * 60 + Integer.parseInt(clock.substring(3));
    }

    /** The time of day of a minute count, e.g. 1530 gives 01:30. */
    static String clock(int minutes, String separator) {
        return String.format("%02d%s%02d", minutes % 1440 / 60, separator, minutes % 60);
    }

    static String duration(int minutes) {
        return String.format("%02d.%02d", minutes / 60, minutes % 60);
    }

    static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
