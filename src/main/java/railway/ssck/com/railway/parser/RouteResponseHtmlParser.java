/*
 * Builds a RouteResponse from a train route page, falling back to the JSON parser when the text is
 * not HTML. The HTML path marks the route table with an id, parses it with Jsoup, and turns each
 * table row after the first into a Route by reading cells by position. Rows that fail to parse are
 * printed and left out. A page without the marked table gives a response with its error but no
 * route entries.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import railway.ssck.com.railway.bo.CurrentStation;
import railway.ssck.com.railway.bo.Route;
import railway.ssck.com.railway.bo.RouteResponse;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.common.Util;

public class RouteResponseHtmlParser extends BaseParser {

	private static final String JSON_KEY_ACTARR = "actarr";

	private static final String JSON_KEY_ACTARR_DATE = "actarr_date";

	private static final String JSON_KEY_ACTDEP = "actdep";

	private static final String JSON_KEY_CODE = "code";

	private static final String JSON_KEY_DAY = "day";

	private static final String JSON_KEY_DISTANCE = "distance";

	private static final String JSON_KEY_HAS_ARRIVED = "has_arrived";

	private static final String JSON_KEY_HAS_DEPARTED = "has_departed";

	private static final String JSON_KEY_LATEMIN = "latemin";

	private static final String JSON_KEY_NAME = "name";

	private static final String JSON_KEY_NO = "no";

	private static final String JSON_KEY_POSITION = "position";

	private static final String JSON_KEY_RESPONSE_CODE = "response_code";

	private static final String JSON_KEY_ROUTE = "route";

	private static final String JSON_KEY_SCHARR = "scharr";

	private static final String JSON_KEY_SCHARR_DATE = "scharr_date";

	private static final String JSON_KEY_SCHDEP = "schdep";

	private static final String JSON_KEY_START_DATE = "start_date";

	private static final String JSON_KEY_STATION = "station";

	private static final String JSON_KEY_STATION_ = "station_";

	private static final String JSON_KEY_STATUS = "status";

	private static final String JSON_KEY_TRAIN_NUMBER = "train_number";

	private static final String JSON_KEY_ERROR = "error";

	private static final String JSON_KEY_CURRENT_STATION = "current_station";

	/**
	 * When Util.isHtml says the text is not HTML, it is handed unchanged to RouteResponseParser
	 * and that result is returned, so both formats come through this one entry point.
	 */
	public static RouteResponse parseRouteResponse(String htmlString) {
		RouteResponse bo = new RouteResponse();
		try {

			boolean isHtml = Util.isHtml(htmlString);
			if (!isHtml)
				return RouteResponseParser.parseRouteResponse(htmlString);

			// The second bordered table holds the route; tag it with an id so it can be looked up
			htmlString = htmlString.replaceFirst("<table width=\"90%\" border=\"1\" bordercolor=\"993300\" align=\"center\" cellpadding=\"3\" cellspacing=\"1\" class=\"table_border_both\">", "<table>").replaceFirst("<table width=\"90%\" border=\"1\" bordercolor=\"993300\" align=\"center\" cellpadding=\"3\" cellspacing=\"1\" class=\"table_border_both\">", "<table id=\"1230\">");
			// Both replaceFirst calls above use the same pattern. The first turns the first
			// matching table into a bare table, so the second call hits the next one. With fewer
			// than two such tables no element gets id 1230 and the route stays unset.
			Document doc = Jsoup.parse(htmlString);
			if (doc != null) {
				bo.setError(BaseParser.getError(doc));
				Element element = doc.getElementById("1230");
				if (element != null) {
					// Jsoup lower-cases the tag name for this lookup, so the upper-case TR still
					// matches tr rows.
					Elements elements = element.getElementsByTag("TR");
					if (elements != null && elements.size() > 0)
						bo.setRoute(parseRoute(elements));
				}
			}
		} catch (Exception e) {
			Util.print(e);
		}
		return bo;
	}

	/**
	 * Maps a current_station JSON object field by field. Unlike the JSON parser's version, it does
	 * not read the nested station_ object.
	 */
	public static CurrentStation parseCurrent_station(JSONObject jsonObject) {
		CurrentStation bo = new CurrentStation();
		if (jsonObject != null) {
			bo.setActarr(getString(jsonObject, JSON_KEY_ACTARR));
			bo.setNo(getLong(jsonObject, JSON_KEY_NO));
			bo.setDistance(getLong(jsonObject, JSON_KEY_DISTANCE));
			bo.setActarr_date(getString(jsonObject, JSON_KEY_ACTARR_DATE));
			bo.setScharr(getString(jsonObject, JSON_KEY_SCHARR));
			bo.setHas_arrived(getBoolean(jsonObject, JSON_KEY_HAS_ARRIVED));
			bo.setActdep(getString(jsonObject, JSON_KEY_ACTDEP));
			bo.setHas_departed(getBoolean(jsonObject, JSON_KEY_HAS_DEPARTED));
			bo.setLatemin(getLong(jsonObject, JSON_KEY_LATEMIN));
			bo.setSchdep(getString(jsonObject, JSON_KEY_SCHDEP));
			bo.setStation(getString(jsonObject, JSON_KEY_STATION));
			bo.setDay(getLong(jsonObject, JSON_KEY_DAY));
			bo.setScharr_date(getString(jsonObject, JSON_KEY_SCHARR_DATE));
			bo.setStatus(getString(jsonObject, JSON_KEY_STATUS));
		}
		return bo;
	}

	/**
	 * Takes the code from cell 1 and the full name from cell 2 of a route row. The code is not
	 * trimmed here, unlike Route.code.
	 */
	public static Station parseStation_(Elements elements) {
		Station bo = new Station();
		if (elements != null) {
			bo.setCode(getValue(elements, 1));
			bo.setFullname(getValue(elements, 2));
		}
		return bo;
	}

	public static ArrayList<Route> parseRoute(Elements elements) {
		ArrayList<Route> bos = new ArrayList<Route>();
		if (elements != null) {
			// Row 0 is skipped, so the first TR is treated as a header.
			for (int i = 1; i < elements.size(); i++) {
				try {
					Route bo = parseRoute(elements.get(i));
					if (bo != null)
						bos.add(bo);
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}
		return bos;
	}

	/**
	 * Needs at least 8 cells; a shorter row gives an empty Route that is still added to the list.
	 * Number, code, station and times come from fixed columns 0, 1, 2, 4 and 5, while distance and
	 * day are counted from the end: with 9 cells, distance is cell 7 and day is cell 8. A
	 * non-numeric number, distance or day makes Long.parseLong throw, and the caller drops the
	 * whole row.
	 */
	public static Route parseRoute(Element element) {
		Route bo = new Route();

		if (element != null) {
			Elements elements = element.getElementsByTag("TD");
			if (elements != null && elements.size() >= 8) {
				bo.setNo(Long.parseLong(getValue(elements, 0)));
				bo.setDistance(Long.parseLong(getValue(elements, elements.size() - 2)));

				bo.setScharr(getValue(elements, 4));
				// When the cell's own value is empty, the time is taken from the font element
				// inside the same cell instead.
				if (bo.getScharr() == null || bo.getScharr().isEmpty())
					bo.setScharr(getInnerValue(elements, 4, "font"));

				bo.setSchdep(getValue(elements, 5));
				if (bo.getSchdep() == null || bo.getSchdep().isEmpty())
					bo.setSchdep(getInnerValue(elements, 5, "font"));

				bo.setStation(getValue(elements, 2));
				bo.setDay(Long.parseLong(getValue(elements, elements.size() - 1)));
				bo.setFullname(getValue(elements, 2));
				bo.setCode(getValue(elements, 1).trim());
				bo.setStation_(parseStation_(elements));
			}
		}
		return bo;
	}
}
