/*
 * Parses the calendar XML held in xmlcontents with a SAX handler and appends one kalenderentry per
 * g element to kalenderentries. startElement and endElement switch boolean flags that tell
 * characters which entry field the current text belongs to. The entry under construction is
 * created by the first tracked text of a game, then stored and reset when its g element closes.
 * Team names are mapped between feed and display form through two parallel string-array resources.
 * Callers set xmlcontents before doparse, or the built-in default string is parsed.
 */
package com.dorvania.A2Liveresults;

import android.util.Log;

import java.io.StringReader;
import java.util.Calendar;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the calendar feed into kalenderentries. doparse only appends and clears the list only
 * when the feed fails to parse, so parsing twice keeps the first run's entries.
 */
public class XMLParser_KALENDER {



	/**
	 * Game being assembled across SAX callbacks; null between games and after a failed parse, so
	 * each g starts from a new object.
	 */
	private kalenderentry entry = null;

	public Vector<kalenderentry> kalenderentries = new Vector<kalenderentry>();



	/**
	 * Parses synchronously: every handler callback runs inside sp.parse, so kalenderentries,
	 * versionString and datumString are updated before this returns.
	 */
	public void doparse() {

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			javax.xml.parsers.SAXParser sp = spf.newSAXParser();



			// Each flag means "inside the element of that name". They are plain booleans, not a
			// stack, so only the innermost tracked element's flag decides where text goes.
			DefaultHandler myHandler = new DefaultHandler() {
				boolean date = false;
				boolean Team1 = false;
				boolean Team2 = false;
				boolean Score1 = false;
				boolean Score2 = false;
				boolean gameid = false;
				boolean newentry = true;
				boolean extrainfo = false;



				boolean version = false;
				boolean datum = false;

				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					// Tag names are compared case-insensitively on qName, so "G" and "g" both
					// match; the else-if chain sets at most one flag per tag.
					if (qName.equalsIgnoreCase("d"))
						date = true;
					else if (qName.equalsIgnoreCase("T1"))
						Team1 = true;
					else if (qName.equalsIgnoreCase("T2"))
						Team2 = true;
					else if (qName.equalsIgnoreCase("S1"))
						Score1 = true;
					else if (qName.equalsIgnoreCase("S2"))
						Score2 = true;
					else if (qName.equalsIgnoreCase("gid"))
						gameid = true;
					else if (qName.equalsIgnoreCase("e")){
						extrainfo = true;
					}else if (qName.equalsIgnoreCase("g")) {
						newentry = true;
					}
					else if (qName.equalsIgnoreCase("version"))
						version = true;
					else if (qName.equalsIgnoreCase("datum"))
						datum = true;
				}

				public void endElement(String uri, String localName, String qName) throws SAXException {
					if (qName.equalsIgnoreCase("d"))
						date = false;
					else if (qName.equalsIgnoreCase("T1"))
						Team1 = false;
					else if (qName.equalsIgnoreCase("T2"))
						Team2 = false;
					else if (qName.equalsIgnoreCase("S1"))
						Score1 = false;
					else if (qName.equalsIgnoreCase("S2"))
						Score2 = false;
					else if (qName.equalsIgnoreCase("gid"))
						gameid = false;
					else if (qName.equalsIgnoreCase("e")){
						extrainfo = false;
					}else if (qName.equalsIgnoreCase("version"))
						version = false;
					else if (qName.equalsIgnoreCase("datum"))
						datum = false;
					else if (qName.equalsIgnoreCase("g")) {
						// entry stays null when a g element held no tracked text, so no empty
						// entry is added.
						if (entry != null) {
							entry.delimiter = ":";
							// Swaps feed team names for display names before storing. A game
							// without a T1 or T2 text gets an empty name.
							entry.Team1 = getrealteamname(entry.Team1 != null ? entry.Team1 : "");
							entry.Team2 = getrealteamname(entry.Team2 != null ? entry.Team2 : "");
							kalenderentries.add(entry);
							// Clearing entry here makes the next game's first text create a new
							// kalenderentry instead of overwriting the stored one.
							entry = null;
						}
						newentry = false;
					}
				}

				// When several flags are true, the first match in the order date, T1, S1, T2, S2,
				// e, gid, version, datum receives the text.
				public void characters(char ch[], int start, int length) throws SAXException {
					
					if (date) {

						String mydateString = new String(ch, start, length);
						// The date text is split on dots as day.month.year; the month is reduced
						// by one because Calendar months are zero-based, so a month of 3 becomes
						// index 2.
						String mydateArray[] = mydateString.split("\\.");
						// getInstance starts at the current time, so hour, minute and second keep
						// the moment of parsing; only day, month and year come from the feed.
						Calendar mycalCalendar = Calendar.getInstance();

						try {
							mycalCalendar.set(Calendar.DATE, Integer.parseInt(mydateArray[0]));
							mycalCalendar.set(Calendar.MONTH, (Integer.parseInt(mydateArray[1]) - 1));
							mycalCalendar.set(Calendar.YEAR, Integer.parseInt(mydateArray[2]));
							// The entry is created only after all three parts parse. Fewer than
							// three parts or non-numeric text throws, is logged below, and leaves
							// the entry's date unset.
							if (entry == null) {
								entry = new kalenderentry();
							}
							entry.date = mycalCalendar;
						} catch (Exception e) {
							Log.e(""+e.toString(), "EXception XMLParser_Kalnder parsedate!");

						}


					} else if (Team1) {

						if (entry == null) {
                                entry = new kalenderentry();
                            }
							// Assigns rather than appends, so if SAX splits one element's text
							// over several callbacks only the last chunk remains; the same holds
							// for every field below.
							entry.Team1 = new String(ch, start, length);

					} else if (Score1) {

						if (entry == null) {
                                entry = new kalenderentry();
                            }
							entry.Score1 = new String(ch, start, length);
					} else if (Team2) { 

						if (entry == null) {
                                entry = new kalenderentry();
                            }
							entry.Team2 = new String(ch, start, length);

					} else if (Score2) {

						if (entry == null) {
                                entry = new kalenderentry();
                            }
							entry.Score2 = new String(ch, start, length);

					} else if (extrainfo) {
						if (entry == null) {
                                entry = new kalenderentry();
                            }
							entry.extrainfo = new String(ch, start, length);

					} else if (gameid) {
						if (entry == null) {
                                entry = new kalenderentry();
                            }
							entry.gid = new String(ch, start, length);

					} 
					else if(version){
						// The handler writes the outer instance's field directly. doparse never
						// resets it, so a feed without a version element keeps the previous value.
						versionString = new String(ch, start, length);
					}
					else if(datum){
						datumString = new String(ch, start, length);
					}
					else if (!newentry) {
                            newentry = true;
                        }
				}
			};

			sp.parse(new InputSource(new StringReader(xmlcontents)), myHandler);

		} 
		catch(Exception e) 
		{ 
			// Errors are logged and the list is emptied, so callers keep their last good data.
			Log.e(e.getLocalizedMessage(), "EXception xml kalder parser"); 
			// Removes entries from earlier successful parses as well as this run's.
			kalenderentries.clear();
			// Drops a half-built game so the next doparse does not continue filling it.
			entry = null;
		} 

	}


	/**
	 * Strips all whitespace, then finds the index whose teams_pointstreak entry matches
	 * case-insensitively and returns teams at that index. For example, "V I P" becomes "VIP"
	 * before the lookup. With no match, the stripped input is returned. Both resource arrays must
	 * be aligned by index.
	 */
	public String getrealteamname(String pointstreakname){
		pointstreakname = pointstreakname.replaceAll("\\s", "");
		String poinstreaknames[] = globalXML.getContext().getResources().getStringArray(R.array.teams_pointstreak);
		String names[] = globalXML.getContext().getResources().getStringArray(R.array.teams);
		for(int i = 0 ; i < poinstreaknames.length; i++){
			if(poinstreaknames[i].equalsIgnoreCase(pointstreakname)){
				pointstreakname = names[i];
				break;
			}
		}
		return pointstreakname;
	}

	/**
	 * Reverse lookup: the whitespace-stripped input is compared case-insensitively with the teams
	 * entries as they stand, and the teams_pointstreak name at that index is returned; with no
	 * match, the stripped input comes back.
	 */
	public String getpointstreakteamname(String realname){
		realname = realname.replaceAll("\\s", "");
		String poinstreaknames[] = globalXML.getContext().getResources().getStringArray(R.array.teams_pointstreak);
		String names[] = globalXML.getContext().getResources().getStringArray(R.array.teams);
		for(int i = 0 ; i < poinstreaknames.length; i++){
			if(names[i].equalsIgnoreCase(realname)){
				realname = poinstreaknames[i];
				break;
			}
		}
		return realname;
	}

	/**
	 * Parsed when setXmlcontents was never called.
	 */
	private String xmlcontents = "<xml><G><id>1</id><T1><n>VIP</n><s>0</s></T1><T2><n>BOL</n><s>8</s></T2></G></xml>";

	public String getXmlcontents() {
		return xmlcontents;
	}
	public void setXmlcontents(String xmlcontents) {
		this.xmlcontents = xmlcontents;
	}


	private String versionString = null;
	public void setVersionString(String NewVersionString){
		versionString = NewVersionString;
	}

	public String getVersionString(){
		return versionString;
	}


	/**
	 * Filled from datum element text during doparse; null until such an element is seen.
	 */
	private String datumString = null;
	public void setDatumString(String NewVersionString){
		datumString = NewVersionString;
	}

	public String getDatumString(){
		return datumString;
	}



}
