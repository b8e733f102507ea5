/*
 * Parses a live train route page into a RouteResponse, and hands non-HTML input to
 * RouteResponseParser. parseRouteResponse first rewrites exact markup fragments so that key
 * elements carry fixed ids. It then parses the page with Jsoup and fetches the route table and the
 * status elements by those ids. The table rows go to the list form of parseRoute, which calls the
 * single-row form to read the station, times, delay and arrival flags from fixed cell positions.
 * The JSON helper parseCurrent_station and the cell-based parseStation_ build standalone objects
 * the same way.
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

public class LiveRouteResponseHtmlParser extends BaseParser {

	private static final String JSON_KEY_ACTARR="actarr";
	private static final String JSON_KEY_ACTARR_DATE="actarr_date";
	private static final String JSON_KEY_ACTDEP="actdep";
	private static final String JSON_KEY_CODE="code";
	private static final String JSON_KEY_CURRENT_STATION="current_station";
	private static final String JSON_KEY_DAY="day";
	private static final String JSON_KEY_DISTANCE="distance";
	private static final String JSON_KEY_ERROR="error";
	private static final String JSON_KEY_HAS_ARRIVED="has_arrived";
	private static final String JSON_KEY_HAS_DEPARTED="has_departed";
	private static final String JSON_KEY_LATEMIN="latemin";
	private static final String JSON_KEY_NAME="name";
	private static final String JSON_KEY_NO="no";
	private static final String JSON_KEY_POSITION="position";
	private static final String JSON_KEY_RESPONSE_CODE="response_code";
	private static final String JSON_KEY_ROUTE="route";
	private static final String JSON_KEY_SCHARR="scharr";
	private static final String JSON_KEY_SCHARR_DATE="scharr_date";
	private static final String JSON_KEY_SCHDEP="schdep";
	private static final String JSON_KEY_START_DATE="start_date";
	private static final String JSON_KEY_STATION="station";
	private static final String JSON_KEY_STATION_="station_";
	private static final String JSON_KEY_STATUS="status";
	private static final String JSON_KEY_TRAIN_NUMBER="train_number";

	/**
	 * Parse the html (or json) string and returns the parsed object.
	 * @param pRouteResponse html or json string
	 * @return RouteResponse object
	 * 
	 * <response_code>           
		<route>                    
			<response_code>       
			<station_>            
				<code>       
				<fullname>   
			<schdep>         
			<station>        
			<no>             
			<actdep>         
			<schdep 1>       
			<scharr>         
			<distance>       
			<status>         
			<actarr>         
			<latemin>        
			<current_station>
			<latemin >       
		<has_arrived>           
		<error>                 
		<train_number>          
		<has_departed>   
	 * 
	 **/
	public static RouteResponse parseRouteResponse(String pRouteResponse)
	{
		RouteResponse response = new RouteResponse();
		try
		{
			// The HTML path below never fills the current station, so it is given an empty
			// CurrentStation up front and is not left unset.
			response.setCurrent_station(new CurrentStation());
			// For non-HTML input, the JSON parser's result is returned in place of the local
			// response.
			if(!Util.isHtml(pRouteResponse))
			{
				return RouteResponseParser.parseRouteResponse(pRouteResponse);
			}
			// Each replaceFirst matches one exact fragment, tabs and spacing included, and gives
			// the element a fixed id that getElementById can use. Two different table layouts both
			// get the route-table id, so either one is found. If the markup differs even in
			// whitespace, the fragment is not tagged and the matching field stays unset.
			pRouteResponse = pRouteResponse.replaceFirst("<table class=\"table table-bordered table-responsive\">", "<table id=\"1230\">");
			pRouteResponse = pRouteResponse.replaceFirst("<!-- start table area -->                \t\t                            <table class=\"tabledata\">", "<table id=\"1230\">");
			pRouteResponse = pRouteResponse.replaceFirst("<td>Train Current Status</td>\t\t\t\t<th><font", "<td>Train Current Status</td>\t\t\t\t<th><font id=\"1231\" ");
			pRouteResponse = pRouteResponse.replaceFirst("</script></td></tr><tr><td colspan=\"2\">", "</script></td></tr><tr><td colspan=\"2\" id=\"1232\">");
			pRouteResponse = pRouteResponse.replaceFirst("</font> / <font color=\"", "</font> / <font id=\"1232\" color=\"");
			Document doc = Jsoup.parse(pRouteResponse);
			if(null != doc)
			{
				response.setError(getError(doc));
				
				Element parentTable = doc.getElementById("1230");
				Element currentStatus = doc.getElementById("1231");
				// Two of the rewrites insert the same id, and getElementById returns the first
				// such element in document order.
				Element currentStatusData = doc.getElementById("1232");
				// The position is set only when both status elements were tagged, and it joins
				// their texts with a single space.
				if(null != currentStatus && null != currentStatusData)
				{
					response.setPosition(currentStatus.text()+" "+currentStatusData.text());
				}
				
				if(null != parentTable)
				{
					Elements list = parentTable.getElementsByTag("TR");
					
					// The route stays unset when the table has no rows.
					if(null != list && list.size() > 0)
					{
						response.setRoute(parseRoute(list));
					}
				}
			}
		}
		catch (Exception e) {
			Util.print(e);
		}
		return response;
	}
	
	public static CurrentStation parseCurrent_station(JSONObject pCurrent_station)
	{
		CurrentStation current_station = new CurrentStation();
		if(null != pCurrent_station)
		{
			current_station.setActarr(getString(pCurrent_station,JSON_KEY_ACTARR));
			current_station.setNo(getLong(pCurrent_station,JSON_KEY_NO));
			current_station.setDistance(getLong(pCurrent_station,JSON_KEY_DISTANCE));
			current_station.setActarr_date(getString(pCurrent_station,JSON_KEY_ACTARR_DATE));
			current_station.setScharr(getString(pCurrent_station,JSON_KEY_SCHARR));
			current_station.setHas_arrived(getBoolean(pCurrent_station,JSON_KEY_HAS_ARRIVED));
			current_station.setActdep(getString(pCurrent_station,JSON_KEY_ACTDEP));
			current_station.setHas_departed(getBoolean(pCurrent_station,JSON_KEY_HAS_DEPARTED));
			current_station.setLatemin(getLong(pCurrent_station,JSON_KEY_LATEMIN));
			current_station.setSchdep(getString(pCurrent_station,JSON_KEY_SCHDEP));
			current_station.setStation(getString(pCurrent_station,JSON_KEY_STATION));
			current_station.setDay(getLong(pCurrent_station,JSON_KEY_DAY));
			current_station.setScharr_date(getString(pCurrent_station,JSON_KEY_SCHARR_DATE));
			current_station.setStatus(getString(pCurrent_station,JSON_KEY_STATUS));
		}
		return current_station;
	}
	
	public static Station parseStation_(Elements pStation_)
	{
		Station station_ = new Station();
		if(null != pStation_)
		{
			station_.setCode(getValue(pStation_,1));
			station_.setFullname(getValue(pStation_,2));
		}
		return station_;
	}

	public static ArrayList<Route> parseRoute(Elements pList)
	{
		ArrayList<Route> list = new ArrayList<>();
		if(null != pList)
		{
			//start from loop index 1, ignore the first heading for the route table
			for(int i=1;i < (pList.size()-2); i++)
			{
				try
				{
					Element e = pList.get(i);
					Route r = parseRoute(e);
					if(null != r && null != r.getFullname() && !r.getFullname().trim().isEmpty())
					{
						list.add(parseRoute(e));
					}
					
				}
				catch (Exception e) {
					Util.print(e);
				}
			}
		}
		return list;
	}
	public static Route parseRoute(Element pRoute)
	{
		Route route = new Route();
		if(null != pRoute)
		{
			Elements routeData = pRoute.getElementsByTag("TD");
			if(null != routeData)
			{
				// Cells used: 0 is "name (code)", 2 is scheduled arrival, 3 feeds both actual
				// arrival and scheduled departure, 4 is actual departure and 5 is status. Rows
				// with fewer than seven cells return an empty Route.
				if(routeData.size() >= 7)
				{
					String s = getValue(routeData,0);
					String code = "";
					// For "Alpha (ALP)", the split gives station "Alpha" and code "ALP". Without a
					// "(", the Station stays empty, code stays "", and s keeps the whole cell text
					// as the station name.
					String[] nameAndCode = s.split("\\(");
					Station station = new Station();
					if(nameAndCode != null && nameAndCode.length > 1)
					{
						//station name
						s = nameAndCode[0].trim();
						//station code
						code = nameAndCode[1].replace(")", "").trim();
						
						station.setCode(code);
						station.setFullname(s);
					}

					route.setStation_(station);
					
					route.setScharr(getValue(routeData, 2));
					
					//if scharr empty, check innerhtml
					if(route.getScharr() == null || route.getScharr().isEmpty())
						route.setScharr(getInnerValue(routeData, 2,"font"));
					
					route.setActdep(getValue(routeData,4));  //for normal, last, and start station
					route.setActarr(getValue(routeData,3));  
					
					String pStatus = getSecondInnerValue(routeData,5,"font");
					// "Hrs" is tested before "Hr" because "Hr" also matches "Hrs", and splitting
					// on "Hr" would leave "s 20" and fail the number parse. Example: "1 Hrs 20
					// Mins" becomes "1 Hrs 20", then 1*60+20 = 80. With "Before" the train is early
					// and the minutes are negative.
					if(pStatus != null && pStatus.contains("Hrs"))
					{
						 long sign = pStatus.contains("Before") ? -1 : 1;
						 pStatus = pStatus.replace("Mins", "").replace("Before", "").trim();
						 String[] latemin = pStatus.split("Hrs");
						 if(latemin != null && latemin.length > 1)
						 {
							 route.setLatemin(sign*(Long.parseLong(latemin[0].trim())*60+Long.parseLong(latemin[1].trim())));
						 }
						
					}
					else if(pStatus != null && pStatus.contains("Hr"))
					{
						 long sign = pStatus.contains("Before") ? -1 : 1;
						 pStatus = pStatus.replace("Mins", "").replace("Before", "").trim();
						 String[] latemin = pStatus.split("Hr");
						 if(latemin != null && latemin.length > 1)
						 {
							 route.setLatemin(sign*(Long.parseLong(latemin[0].trim())*60+Long.parseLong(latemin[1].trim())));
						 }
					}
					else if(pStatus != null && pStatus.contains("Mins Before"))
					{
						route.setLatemin(0-Long.parseLong(pStatus.replace("Mins Before", "").trim()));
					}
					else if(pStatus != null && pStatus.contains("Mins"))
					{
						route.setLatemin(Long.parseLong(pStatus.replace("Mins", "").trim()));
					}
					
					route.setSchdep(getValue(routeData,3));
					
					//for start station
					//if schdep empty, parse from font
					if(route.getSchdep() == null || route.getSchdep().isEmpty())
						route.setSchdep(getInnerValue(routeData, 3, "font"));
					route.setStation(s); //station name
					route.setFullname(getValue(routeData,0)); //station full name and code
					route.setCode(code);
					
					// has_arrived starts true, and "Not Reached" in cell 5 clears it. The
					// font-text checks run last so they win: "No Update" forces true and marks
					// noUpdate, while "Not Started" forces false.
					route.setHas_arrived(true);
					
					String has_arrived = getValue(routeData,5);
					String noUpdate = getInnerValue(routeData, 5, "font"); 
					
					if(has_arrived != null && has_arrived.contains("Not Reached"))
						route.setHas_arrived(false);
					
					if(noUpdate != null && noUpdate.contains("No Update"))
					{
						route.setHas_arrived(true);
						route.setNoUpdate(true);
					}
					else if(noUpdate != null && noUpdate.contains("Not Started"))
						route.setHas_arrived(false);
				}
			}
		}
		return route;
	}	
}
