/*
 * Parses a PNR status page into a PnrStatusResponse, and hands non-HTML input to
 * PnrStatusResponseParser. Exact string replacement tags the journey table and the passenger table
 * with fixed ids, and the page is then parsed with Jsoup. Journey fields come from a single fixed
 * row of the first table. Passengers come from the second table through the list form of
 * parsePassengers, which calls the per-row form. The remaining helpers each map a JSONObject onto
 * a small bean, filling it only when the input is non-null. Any exception ends parsing, and
 * whatever was set so far is returned.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import railway.ssck.com.railway.bo.Boarding_point;
import railway.ssck.com.railway.bo.From_station;
import railway.ssck.com.railway.bo.Passengers;
import railway.ssck.com.railway.bo.PnrStatusResponse;
import railway.ssck.com.railway.bo.Reservation_upto;
import railway.ssck.com.railway.bo.To_station;
import railway.ssck.com.railway.bo.Train_start_date;
import railway.ssck.com.railway.common.Util;

public class PnrStatusResponseHtmlParser extends BaseParser {
	
	private static final String JSON_KEY_TOTAL_PASSENGERS="total_passengers";
	private static final String JSON_KEY_RESERVATION_UPTO="reservation_upto";	
	private static final String JSON_KEY_BOOKING_STATUS="booking_status";
	private static final String JSON_KEY_CHART_PREPARED="chart_prepared";
	private static final String JSON_KEY_TRAIN_START_DATE="train_start_date";
	private static final String JSON_KEY_FROM_STATION="from_station";
	private static final String JSON_KEY_BOARDING_POINT="boarding_point";
	private static final String JSON_KEY_CODE="code";
	private static final String JSON_KEY_NAME="name";
	private static final String JSON_KEY_TRAIN_NAME="train_name";
	private static final String JSON_KEY_TRAIN_NUM="train_num";
	private static final String JSON_KEY_DAY="day";
	private static final String JSON_KEY_MONTH="month";
	private static final String JSON_KEY_YEAR="year";
	private static final String JSON_KEY_COACH_POSITION="coach_position";
	private static final String JSON_KEY_CURRENT_STATUS="current_status";
	private static final String JSON_KEY_PASSENGERS="passengers";
	private static final String JSON_KEY_NO="no";	
	private static final String JSON_KEY_FAILURE_RATE="failure_rate";
	private static final String JSON_KEY_RESPONSE_CODE="response_code";
	private static final String JSON_KEY_TO_STATION="to_station";
	private static final String JSON_KEY_PNR="pnr";
	private static final String JSON_KEY_CLASS="class";
	private static final String JSON_KEY_DOJ="doj";
	private static final String JSON_KEY_ERROR="error";

	/**
	 * Parse the html string and returns the parsed object.
	 * @param pPnrStatusResponse html string
	 * @return PnrStatusResponse object
	 * 
	 * response_code                 
		
		chart_prepared
		from_station  name            
		            code          
		passengers                    
		error                         
		boarding_point name           
		               code           
		reservation_upto name         
		                 code         
		pnr                           
		total_passengers              
		failure_rate                  
		train_name                    
		train_start_date day          
		                 month        
		                 year         
		train_num                     
		coach_position                
		class                         
		booking_status                
		doj                           
		to_station     name           
		               code           
	 * 
	 */
	public static PnrStatusResponse parsePnrStatusResponse(String pPnrStatusResponse)
	{
		// The response is created outside the try block, so the caller gets an object even when
		// parsing throws.
		PnrStatusResponse response = new PnrStatusResponse();
		
		
		try
		{
			// For non-HTML input, the JSON parser's result is returned in place of the local
			// response.
			if(!Util.isHtml(pPnrStatusResponse))
			{
				return PnrStatusResponseParser.parsePnrStatusResponse(pPnrStatusResponse);
			}
			
			//tag the journey table and the passenger table with ids
			pPnrStatusResponse = pPnrStatusResponse.replace("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"1\" class=\"table_border\">", "<table id=\"1230\">");
			// replace changes every occurrence, not just the first. Each match must be exact,
			// attribute order and the trailing space included; otherwise that table is not found
			// and its fields stay unset.
			pPnrStatusResponse = pPnrStatusResponse.replace("<TABLE width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"1\" class=\"table_border\" id=\"center_table\" >", "<table id=\"1231\">");
			
			Document doc = Jsoup.parse(pPnrStatusResponse);
			if(null != doc)
			{
				response.setError(getError(doc));
				
				Element pnrTable = doc.getElementById("1230");
				
				if(null != pnrTable)
				{
					/*
					 * <tr bgcolor="#BFBFBF">
						<th>Train No</th>
						<th>Train Name</th>
						<th>Date of Journey</th>
						<th>From</th>
						<th>To</th>
						<th>Reserved Upto</th>
						<th>Boarding Point</th>
						<th>Class</th></tr>
					 */
					Elements items = pnrTable.getElementsByTag("TR");
					// At least three rows are required because index 2 is read; a table with only
					// two rows leaves every journey field unset.
					if(null != items && items.size() > 2)
					{
						//row 0 is the heading, the data is read from row 2
						Element item = items.get(2); 
						if(item != null)
						{
							//at least eight td tags are expected
							Elements itemData = item.getElementsByTag("TD");
							if(null != itemData)
							{
								// Rows with fewer than eight cells leave all journey fields unset.
								// Cells 0 to 7 follow the heading order shown above.
								if(itemData.size() >= 8)
								{
									response.setTrain_num(getValue(itemData, 0));
									response.setTrain_name(getValue(itemData, 1));
									response.setDoj(getValue(itemData, 2));
									
									// For each station object, the code is the trimmed cell text
									// and the name is the same cell text untrimmed, so both come
									// from one cell.
									From_station from_station = new From_station();
									from_station.setCode(getValue(itemData, 3).trim());
									from_station.setName(getValue(itemData, 3));
									response.setFrom_station(from_station);
									
									To_station to_station = new To_station();
									to_station.setCode(getValue(itemData, 4).trim());
									to_station.setName(getValue(itemData, 4));
									response.setTo_station(to_station);
									
									Reservation_upto reservation_upto = new Reservation_upto();
									reservation_upto.setCode(getValue(itemData, 5).trim());
									reservation_upto.setName(getValue(itemData, 5));
									response.setReservation_upto(reservation_upto);
									
									Boarding_point boarding_point = new Boarding_point();
									boarding_point.setCode(getValue(itemData, 6).trim());
									boarding_point.setName(getValue(itemData, 6));
									response.setBoarding_point(boarding_point);
									
									response.setClas(getValue(itemData, 7));
								}
							}
						}
					}
				}
				
				
				// The passenger table is looked up separately from the journey table, so either
				// one can be missing without affecting the other.
				Element passengerTable = doc.getElementById("1231");
				if(null != passengerTable)
				{
					Elements items = passengerTable.getElementsByTag("TR");
					if(null != items)
					{
						response.setPassengers(parsePassengers(items));
					}
				}
			}
			
		}
		catch(Exception ex)
		{
			Util.print(ex);
		}
		
		return response;
	}
	
	/**
	 * Maps a code and name pair by key. From_station, Boarding_point and To_station below follow
	 * the same pattern, each returning an empty bean for null input.
	 */
	public static Reservation_upto parseReservation_upto(JSONObject pReservation_upto)
	{
		Reservation_upto reservation_upto = new Reservation_upto();
		if(null != pReservation_upto)
		{
			reservation_upto.setCode(getString(pReservation_upto,JSON_KEY_CODE));
			reservation_upto.setName(getString(pReservation_upto,JSON_KEY_NAME));
		}
		return reservation_upto;
	}
	
	public static From_station parseFrom_station(JSONObject pFrom_station)
	{
		From_station from_station = new From_station();
		if(null != pFrom_station)
		{
			from_station.setCode(getString(pFrom_station,JSON_KEY_CODE));
			from_station.setName(getString(pFrom_station,JSON_KEY_NAME));
		}
		return from_station;
	}
	
	public static Boarding_point parseBoarding_point(JSONObject pBoarding_point)
	{
		Boarding_point boarding_point = new Boarding_point();
		if(null != pBoarding_point)
		{
			boarding_point.setCode(getString(pBoarding_point,JSON_KEY_CODE));
			boarding_point.setName(getString(pBoarding_point,JSON_KEY_NAME));
		}
		return boarding_point;
	}
	
	/**
	 * Reads day, month and year as long values from their own keys.
	 */
	public static Train_start_date parseTrain_start_date(JSONObject pTrain_start_date)
	{
		Train_start_date train_start_date = new Train_start_date();
		if(null != pTrain_start_date)
		{
			train_start_date.setMonth(getLong(pTrain_start_date,JSON_KEY_MONTH));
			train_start_date.setYear(getLong(pTrain_start_date,JSON_KEY_YEAR));
			train_start_date.setDay(getLong(pTrain_start_date,JSON_KEY_DAY));
		}
		return train_start_date;
	}
	
	public static To_station parseTo_station(JSONObject pTo_station)
	{
		To_station to_station = new To_station();
		if(null != pTo_station)
		{
			to_station.setCode(getString(pTo_station,JSON_KEY_CODE));
			to_station.setName(getString(pTo_station,JSON_KEY_NAME));
		}
		return to_station;
	}

	public static ArrayList<Passengers> parsePassengers(Elements pPassengers)
	{
		ArrayList<Passengers> passengers = new ArrayList<Passengers>();
		if(null != pPassengers)
		{
			//skip the first row as its the heading
			for (int i = 1; i < pPassengers.size(); i++) {
				try
				{
					Passengers passenger = parsePassengers(pPassengers.get(i), i);
					if(null != passenger)
					{
						passengers.add(passenger);	
					}
				}
				catch(Exception ex)
				{
					Util.print(ex);
				}
			}
		}
		return passengers;
	}
	
	/**
	 * data looks like this
	 * check for td count >= 3
	 *  
	 * <TR align="center" bgcolor="#BFBFBF"> 
			<th>Passenger No</th>
	        <th>Booking Status</th>
	        <TH>Current Status</TH>
		</TR>
		<TR align="center" bgcolor="#E4E4E4"> 
	        <TD><B>1</B></TD>
	        <TD><B>W105 , B6 , 47</B></TD>
	        <TD><B> CNF</B></TD>
		</TR>
	 *
	 * @param pPassengers passenger table row
	 * @param pindex passenger number
	 * @return Passengers object, or null if the row has fewer than three td tags
	 */	
	public static Passengers parsePassengers(Element pPassengers, long pindex)
	{
		// passenger starts as null, so a row with fewer than three cells returns null instead of
		// an empty object. The list-form caller relies on this to skip such rows.
		Passengers passenger = null;
		if(null != pPassengers)
		{
			Elements passengerData = pPassengers.getElementsByTag("TD");
			if(null != passengerData)
			{
				if(passengerData.size() >= 3)
				{
					passenger = new Passengers();
					passenger.setNo(pindex);  
					// Both statuses are read with getBoldValue. Cell 2 holds the current status
					// and cell 1 the booking status, following the heading order shown above.
					passenger.setCurrent_status(getBoldValue(passengerData,2));
					passenger.setBooking_status(getBoldValue(passengerData,1));
				}
			}
		}
		
		return passenger;
	}
	
}
