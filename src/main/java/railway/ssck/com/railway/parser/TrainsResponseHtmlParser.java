/*
 * Builds a TrainsResponse from a train search reply. Text that is not HTML goes to the static JSON
 * parser in TrainsResponseParser. HTML is parsed with jsoup: the error, the "more classes" notice
 * and the rows of the first table with class table_border_both_left are read. Each row after the
 * two header rows becomes a Train by fixed cell positions, and isWithDate shifts the day and class
 * columns by one. Exceptions are logged through Util.print, and whatever was filled in before the
 * failure is returned.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import railway.ssck.com.railway.bo.Classes;
import railway.ssck.com.railway.bo.Days;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.bo.TrainsResponse;
import railway.ssck.com.railway.common.Util;

public class TrainsResponseHtmlParser extends BaseParser {
	private static final String JSON_KEY_AVAILABLE = "available";
	private static final String JSON_KEY_CLASSES = "classes";
	private static final String JSON_KEY_CLASS_CODE = "class-code";
	private static final String JSON_KEY_CODE = "code";
	private static final String JSON_KEY_DAYS = "days";
	private static final String JSON_KEY_DAY_CODE = "day-code";
	private static final String JSON_KEY_DEST_ARRIVAL_TIME = "dest_arrival_time";
	private static final String JSON_KEY_FROM = "from";
	private static final String JSON_KEY_NAME = "name";
	private static final String JSON_KEY_NO = "no";
	private static final String JSON_KEY_NUMBER = "number";
	private static final String JSON_KEY_RESPONSE_CODE = "response_code";
	private static final String JSON_KEY_RUNS = "runs";
	private static final String JSON_KEY_SRC_DEPARTURE_TIME = "src_departure_time";
	private static final String JSON_KEY_TO = "to";
	private static final String JSON_KEY_TOTAL = "total";
	private static final String JSON_KEY_TRAINS = "train";
	private static final String JSON_KEY_TRAVEL_TIME = "travel_time";
	/**
	 * When true, the day cells start at index 7 instead of 6 and the class cells at 14 instead of
	 * 13. It must be set before parseTrains runs, because parseDays and parseClasses read it on
	 * every row.
	 */
	public boolean isWithDate = false;

	public TrainsResponse parseTrainsResponse(String rawStr) {

		TrainsResponse trainsResponse = new TrainsResponse();
		// The flag is set only on this object; the non-HTML branch below returns a different
		// object from the JSON parser without it.
		trainsResponse.setGovtServer(true);
		try {
			Document doc = null;

			// The JSON parser's result is returned as is, so none of the HTML handling below
			// applies to it.
			if (!Util.isHtml(rawStr)) {
				return TrainsResponseParser.parseTrainsResponse(rawStr);
			}
			// Give the "more classes" notice an id so it can be looked up below
			String newStr = null;
			if(rawStr != null){
				// replaceFirst changes only the first match, and the pattern has no regex
				// metacharacters. Because the prefix text is dropped, the tagged element's text
				// starts with the class list itself.
				newStr = rawStr
							.replaceFirst(
									"<B>There are more trains available, kindly select one of the following classes - ",
									"<B id=\"1770\">");
			}
			doc = Jsoup.parse(newStr);
			if (doc == null) {
				return trainsResponse;
			}
			// The error is stored before the table is searched, so it is kept even when the page
			// has no train table.
			trainsResponse.setError(this.getError(doc));
			Element element = doc.getElementById("1770");
			if (element != null) {
				String text = element.text();
				if (text != null) {
					String[] temp = text.split(" ");
					if (temp.length > 0) {
						// For example, text "SL/3A/2A more words" gives temp[0] "SL/3A/2A", which
						// is stored as {"SL","3A","2A"}.
						trainsResponse.setMoreClasses(temp[0].split("/"));
					}
				}
			}

			// Only the first table with this class is read, and any later ones are ignored.
			Elements tables = doc.getElementsByClass("table_border_both_left");
			if (tables != null) {
				Element tainTablelement = tables.first();
				if (tainTablelement != null) {
					Elements trains = tainTablelement.getElementsByTag("tr");
					trainsResponse.setTrains(parseTrains(trains));

				}
			}
		} catch (Exception e) {
			Util.print(e);
		}

		return trainsResponse;

	}
	
	public ArrayList<Train> parseTrains(Elements trains) {
		ArrayList<Train> trainsList = new ArrayList<Train>();
		if (trains != null) {
			// The first two rows are table headers
			for (int i = 2; i < trains.size(); i++) {
				// Each row has its own try, so a row that throws is logged and skipped while the
				// other rows are still returned.
				try {
					Train trainObj = parseTrains(trains.get(i));
					trainsList.add(trainObj);
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}

		return trainsList;

	}
	/**
	 * Returns the "VALUE" attribute of the first input element inside the given element. Returns
	 * "" when the element has no input.
	 */
	public String getAttValue(Element element){
		Elements tagInput = element.getElementsByTag("input");
		if(tagInput!=null){
			Element input_element = tagInput.first();
			if(input_element!=null){
				Attributes attributes = input_element.attributes();
				if(attributes!=null){
					return attributes.get("VALUE");
				}
			}
		}
		return "";
	}

	/**
	 * The row's TD cells are read by position: 0 holds the number input and fare parameter, 1 the
	 * name link, 2 the source, 3 the departure time, 4 the destination, 5 the arrival time and 6
	 * the travel time. After these come seven day cells, then the class cells to the end of the
	 * row. A row with fewer than 13 cells gives a Train with no fields set.
	 */
	public Train parseTrains(Element element) {
		Train trainObj = new Train();
		if (element != null) {
			Elements trains = element.getElementsByTag("TD");
			if(trains!=null && trains.size()>=13){
				trainObj.setTo(parseTo(trains.get(4)));
				trainObj.setClasses(parseClasses(trains));
				trainObj.setDays(parseDays(trains));
				// Every train built from HTML gets the fixed number 1 here.
				trainObj.setNo(1L);
				trainObj.setName(getInnerValue(trains.get(1).getAllElements(),
						0, "A").replace("+", ""));
				trainObj.setDest_arrival_time(getValue(trains, 5));
				trainObj.setNumber(getInputValue(trains, 0, "input"));
				// Train Fare Query Param
				Elements qryParam = trains.get(0).getElementsByTag("input");
				if(qryParam!=null){
					Element qelement = qryParam.first();
					if(qelement!=null){
						Attributes attributes = qelement.attributes();
						if(attributes!=null){
							// The value is trimmed and each inner space becomes "+", so "12345
							// ABC" becomes "12345+ABC".
							trainObj.setFareQueryParam(attributes.get("VALUE").trim().replace(" ", "+"));
						}
					}
				}
				trainObj.setFrom(parseFrom(trains.get(2)));
				trainObj.setSrc_departure_time(getValue(trains, 3));
				trainObj.setTravel_time(getValue(trains, 6));
			}
		}
		return trainObj;
	}

	/**
	 * The name is the cell's first direct text node. The code is the TITLE attribute with "Station
	 * Code " removed. A cell with no text node throws inside the try, and the method returns null.
	 */
	public To parseTo(Element toTag) {
		if (toTag != null) {
			try {
				To to = new To();
				TextNode textNode = toTag.textNodes().get(0);
				to.setName(textNode.text());
				to.setCode(toTag.attr("TITLE").replace("Station Code ", "").trim());
				return to;
			} catch (Exception e) {
				Util.print(e);
			}
		}
		return null;
	}
   
	/**
	 * The name is the first text node of the cell's first link. The code is the first
	 * space-separated word of the cell's TITLE, so "ABC Station" gives "ABC". Returns null when
	 * there is no link or on any exception.
	 */
	public From parseFrom(Element fromTag) {
		if (fromTag != null) {
			try {
				Elements anchorTags = fromTag.getElementsByTag("a");
				if (anchorTags != null && !anchorTags.isEmpty()) {
					Element anchorTag = anchorTags.get(0);
					From from = new From();
					TextNode textNode = anchorTag.textNodes().get(0);
					from.setName(textNode.text());
					String text = fromTag.attr("TITLE").split(" ")[0].trim();
					from.setCode(text);
					return from;
				}
			} catch (Exception e) {
				Util.print(e);

			}
		}
		return null;
	}

	public ArrayList<Classes> parseClasses(Elements elements) {
		ArrayList<Classes> classes = new ArrayList<Classes>();
		if (elements != null) {
			// Class cells run from this index to the last cell of the row.
			int i = isWithDate?14:13; 
			while (i < elements.size()) {
				try {
					Element element = elements.get(i);
					Classes classesObj = null;
					String classText = element.textNodes().get(0)
							.text();
					// Cells whose first text is empty or "-" are skipped. A cell with no text node
					// throws, and that cell alone is logged and skipped.
					if (!classText.isEmpty() && !classText.equalsIgnoreCase("-")) {
						classesObj = parseClasses(element);
						classes.add(classesObj);
					}
				} catch (Exception e) {
					Util.print(e);
				}
				i++;
			}
		}

		return classes;

	}

	public ArrayList<Days> parseDays(Elements elements) {
		ArrayList<Days> daysList = new ArrayList<Days>();
		if (elements != null) {
			// A row too short for one of the seven indexes throws only for that day, which is then
			// missing from the list.
			int j=isWithDate?7:6;
			// Seven columns, one per weekday
			for (int i = j; i < j+7; i++) {
				try {
					daysList.add(parseDays(elements.get(i)));
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}

		return daysList;

	}

	public Classes parseClasses(Element classTag) {
		Classes classes = new Classes();
		if (classTag != null) {
			classes.setClasscode(getAttValue(classTag));
			// Only cells that passed the empty and "-" check reach here, so every class found gets
			// available "Y".
			classes.setAvailable("Y");

		}
		return classes;
	}

	public Days parseDays(Element daysTag) {
		Days days = new Days();
		if (daysTag != null) { 
			// HTML gives no day code, so it is left empty. Runs comes from the bold text of the
			// cell's FONT tags.
			days.setDaycode("");
			Elements fontTags = daysTag.getElementsByTag("FONT");
			days.setRuns(getBoldValue(fontTags, 0));
		}
		return days;
	}

}
