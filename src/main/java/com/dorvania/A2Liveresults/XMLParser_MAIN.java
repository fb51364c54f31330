/*
 * Parses a live-results XML string into four fixed game slots, held in parallel arrays indexed by
 * game id minus one, and records which games reported a new result. SAX flags set in startElement
 * and cleared in endElement route text in characters. The text of an ID element sets actualgid,
 * which picks the slot for all following name, score, Pid and e text, so ID must come before them
 * within a game. A u element marks its game in blinkgames and newresults, which the notification
 * getters read. The team getters also write each value they return into default SharedPreferences.
 */
package com.dorvania.A2Liveresults;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser_MAIN {
	private String versionString = null;
	private String datumString = null;
	private String gamesendedString = null;


	/**
	 * Fixed labels for slots 1 to 4; parsing never changes them.
	 */
	private String GameID[] = {"1","2","3","4"};
	/**
	 * Slot values persist across parses until a later feed overwrites the same game id.
	 */
	private String Team1name[] = {"","","",""};
	private String Team2name[] = {"","","",""};
	private String Team1score[] = {"","","",""};
	private String Team2score[] = {"","","",""};
	private String Poinstreakid[] = {"","","",""};
	private String exrtainfo[] = {"","","",""};

	/**
	 * Last game id read from the feed; it picks the slot for parsing and for the no-argument
	 * getters. It is 0 before any parse, so those getters index -1, catch the error and return "".
	 */
	private int actualgid;

	/**
	 * Set to 3 for a game whose result is new; indexed from 0, unlike the game-id-based getters.
	 */
	public int blinkgames[] = new int[4];
	/**
	 * Game ids in the order their u elements were parsed; a game marked twice appears twice.
	 */
	private ArrayList<Integer> newresults = new ArrayList<Integer>();

	public XMLParser_MAIN() {


		setParseerror(false);
		xmlcontents =  "<xml><G><id>1</id><T1><n>VIP</n><s>0</s></T1><T2><n>BOL</n><s>8</s></T2></G></xml>";
	}

	/**
	 * Scans the globalXML feed-name array case-insensitively and returns the display name at the
	 * same index. Any exception is logged and, like no match, returns the input unchanged.
	 */
	public static String getRealName(String Pointstreakid){
		try {
			for(int i = 0; i < globalXML.getPointstreakTeamNames().length; i++){
				if(globalXML.getPointstreakTeamNames()[i].compareToIgnoreCase(Pointstreakid) == 0){
					return globalXML.getTeamNames()[i];

				}
			}
		} catch (Exception e) {
			Log.e("Exception XML parser", e.toString());
		}
		return Pointstreakid;
	}


	public void savecontent(){
	}

	public void doparse() {



		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			javax.xml.parsers.SAXParser sp = spf.newSAXParser();


			DefaultHandler myHandler = new DefaultHandler() {
				boolean gid = false;
				boolean team1 = false;
				boolean team2 = false;
				boolean teamname = false;
				boolean teamscore = false;
				boolean newresult = false;

				boolean Pid = false;
				boolean version = false;
				boolean datum = false;

				boolean extrai = false;
				boolean gamesended = false;

				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					// Independent ifs rather than else-if; because the tag names differ, each tag
					// still sets one flag. The datum flag is driven by the date element here.
					if (qName.equalsIgnoreCase("ID")) gid = true;
					if (qName.equalsIgnoreCase("T1")) team1 = true;
					if (qName.equalsIgnoreCase("T2")) team2 = true;
					if (qName.equalsIgnoreCase("n")) teamname = true;
					if (qName.equalsIgnoreCase("s")) teamscore = true;
					if (qName.equalsIgnoreCase("u")) newresult = true;
					if (qName.equalsIgnoreCase("Pid")) Pid = true;
					if (qName.equalsIgnoreCase("e")){extrai = true;}
					if (qName.equalsIgnoreCase("version")) version = true;
					if (qName.equalsIgnoreCase("date")) datum = true;					
					if (qName.equalsIgnoreCase("gamesend")) gamesended = true;					

				}

				public void endElement(String uri, String localName, String qName) throws SAXException {
					if (qName.equalsIgnoreCase("ID")) gid = false;
					if (qName.equalsIgnoreCase("T1")) team1 = false;
					if (qName.equalsIgnoreCase("T2")) team2 = false;
					if (qName.equalsIgnoreCase("n")) teamname = false;
					if (qName.equalsIgnoreCase("s")) teamscore = false;
					if (qName.equalsIgnoreCase("u")) newresult = false;
					if (qName.equalsIgnoreCase("Pid")) Pid = false;
					if (qName.equalsIgnoreCase("e")){extrai = false;}
					if (qName.equalsIgnoreCase("version")) version = false;
					if (qName.equalsIgnoreCase("date")) datum = false;
					if (qName.equalsIgnoreCase("gamesend")) gamesended = false;



				}

				public void characters(char ch[], int start, int length) throws SAXException {

					if (gid) {
						// Non-numeric ID text throws NumberFormatException, which aborts the parse
						// and sets parseerror. An id outside 1..4 makes the guarded stores below
						// fail silently, while the unguarded u and e stores abort the parse.
						actualgid =  Integer.parseInt(new String(ch, start, length));
						if(actualgid > 5 || actualgid < 1){
							Log.e("got wrong gid","XMLParser");
						}
						// Cleared after the first chunk so only the first text callback sets the
						// id.
						gid = false;
					}
					if (Pid) {
						try{
							Poinstreakid[actualgid - 1] = new String(ch, start, length);
							Pid = false;
						}catch(Exception e){}
					}
					// team1 stays true across its n and s children. For example,
					// <T1><n>VIP</n><s>0</s></T1> under ID 1 sets Team1name[0] from "VIP" and
					// Team1score[0] to "0".
					if (team1) {
						if (teamname) {
							try {
								Team1name[actualgid - 1] = getRealName(new String(ch, start, length));
								teamname = false;
							} catch (Exception e) { }
						}
						if (teamscore) {
							try {
								Team1score[actualgid - 1] = new String(ch, start, length);
								if(Team1score[actualgid - 1] == null){
								}
								teamscore = false;
							} catch (Exception e) {	}
						}
					}
					if (team2) {
						if (teamname) {
							try {
								Team2name[actualgid - 1] = getRealName(new String(ch, start, length));
								teamname = false;
							} catch (Exception e) {	}
						}
						if (teamscore) {
							try {
								Team2score[actualgid - 1] = new String(ch, start, length);
								teamscore = false;
							} catch (Exception e) { }
						}	
					}
					// An empty u element delivers no characters callback, so only a u with text
					// marks the game.
					if (newresult) {
						blinkgames[actualgid-1] = 3;

						newresults.add(actualgid);
						newresult = false;
					}
					if(extrai){
						// extrai is not cleared after the first chunk, so if the text arrives in
						// pieces the last piece wins.
						exrtainfo[actualgid - 1] = new String(ch, start, length);

					}
					if(version){
						versionString = new String(ch, start, length);
					}

					if(datum){
						datumString = new String(ch, start, length);
					}

					if(gamesended){
						gamesendedString = new String(ch, start, length);

					}
				}
			};

			// Reset before each parse so a success after an earlier failure reports false.
			setParseerror(false);
			sp.parse(new InputSource(new StringReader(xmlcontents)), myHandler);
		} 
		catch(Exception e) 
		{ 
			// Logs the whole input, then the exception.
			Log.e("Parser MAIN EXception", "" + xmlcontents); 
			Log.e("Parser MAIN EXception", "" + e.toString()); 
			setParseerror(true);

		} 

	}


	public String getTeam1name(){
		// Uses actualgid, i.e. the last ID in the most recently parsed feed.
		return getTeam1name(actualgid);
	}
	public String getGameID(){
		return getGameID(actualgid);
	}
	public String getTeam2name(){
		return getTeam2name(actualgid);
	}
	public String getTeam1score(){
		return getTeam1score(actualgid);
	}
	public String getTeam2score(){
		return getTeam2score(actualgid);
	}

	public String GetPoinstreakGameId(){
		return GetPointstreakid(actualgid);
	}

	public String getGameID(int gid){

		try {
			return GameID[gid-1];
		} catch (Exception e) {	}
		return "";
	}
	public String getTeam1name(int gid){

		try {
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences( globalXML.getContext() );
			SharedPreferences.Editor editor = app_preferences.edit();
			// Team 1 of game gid is stored under key team(2*gid-1) and team 2 under team(2*gid),
			// so game 3 uses team5 and team6. commit writes synchronously on every call. A bad gid
			// throws before the put and returns "".
			editor.putString("team"+ String.valueOf((gid-1)*2 +1), Team1name[gid-1]);
			editor.commit();
			return (Team1name[gid-1] != null) ? Team1name[gid-1] : "";
		} catch (Exception e) {	}
		return "";
	}

	public String getTeam2name(int gid){

		try {
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences( globalXML.getContext() );
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putString("team"+ String.valueOf((gid)*2), Team2name[gid-1]);
			editor.commit();
			return (Team2name[gid-1] != null) ? Team2name[gid-1] : "";

		} catch (Exception e) {	}
		return "";
	}
	public String getTeam1score(int gid){

		try {
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences( globalXML.getContext() );
			SharedPreferences.Editor editor = app_preferences.edit();
			// Scores use the same numbering with the prefix "score": game 3 writes score5 here and
			// score6 in getTeam2score.
			editor.putString("score"+ String.valueOf((gid-1)*2 +1), Team1score[gid-1]);
			editor.commit();
			return (Team1score[gid-1] != null) ? Team1score[gid-1] : "";
		} catch (Exception e) {	}
		return "";
	}
	public String getTeam2score(int gid){

		try {
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences( globalXML.getContext() );
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putString("score"+ String.valueOf((gid)*2), Team2score[gid-1]);
			editor.commit();	 

			return (Team2score[gid-1] != null) ? Team2score[gid-1] : "";
		} catch (Exception e) {	}
		return "";
	}
	public String GetPointstreakid(int gid){
		try {
			return Poinstreakid[gid-1];
		} catch (Exception e) {	}
		return "";
	}

	private String xmlcontents;

	public String getXmlcontents() {
		return xmlcontents;
	}
	public void setXmlcontents(String xmlcontents) {
		this.xmlcontents = xmlcontents;
	}



	public String getNotificationString(){
		String returnerstring = "";
		// One line per queued game in the form "name1 score1  :  score2 name2"; for example, game
		// 1 gives "VIP 0  :  8 BOL". The getters it calls also write preferences.
		for(int i = 0 ; i < newresults.size() ; i++){
			returnerstring += getTeam1name(newresults.get(i)) + " " + getTeam1score(newresults.get(i)) + "  :  " + getTeam2score(newresults.get(i)) + " " + getTeam2name(newresults.get(i)) + "\n";
		}
		if(returnerstring.length() < 1){
			// Fixed fallback text when no game is queued.
			returnerstring = "Neues Ergebnis erhalten";
		}		
		return returnerstring;
	}

	public String getactTeam1name(){
		try {
			// First queued game; an empty list throws, is caught, and returns "".
			return getTeam1name(newresults.get(0));
		} catch (Exception e) {	}
		return "";
	}

	public String getactTeam2name(){
		try {
			return getTeam2name(newresults.get(0));
		} catch (Exception e) {	}
		return "";
	}


	private boolean parseerror;

	public boolean isParseerror() {
		return parseerror;
	}
	public void setParseerror(boolean parseerror_) {
		this.parseerror = parseerror_;
	}

	/**
	 * pos is zero-based and not range-checked.
	 */
	public int getBlinkgames(int pos) {
		return blinkgames[pos];
	}
	public void setBlinkgames(int pos, int val) {
		this.blinkgames[pos] = val;		
	}

	public String getVersionString(){
		return versionString;
	}

	public void setVersionString(String NewVersionString){
		versionString = NewVersionString;
	}

	public String getDatumString(){
		return datumString;
	}

	public void setDatumString(String NewVersionString){
		datumString = NewVersionString;
	}

	public String getextrainfo(int pos){
		// Takes a 1-based game id and returns "" outside 1..4.
		if(pos >= 1 && pos <= exrtainfo.length){
			return exrtainfo[pos - 1];
		}else{
			return "";
		}
	}

	// Games count as ended unless the feed is from today and does not report them as ended
	public boolean gamesended(){

		try {
			int actday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			// Reads the day from the first two characters of datumString, which must start with a
			// two-digit day; only the day of the month is compared, not the month or year. A null
			// or short string, or a null gamesendedString, throws and returns true.
			int kalday = Integer.parseInt(datumString.charAt(0) + "" + datumString.charAt(1) + "");
			if(actday == kalday){
				if (gamesendedString.equalsIgnoreCase("true")) {
					return true;
				}
			}else{
				return true;
			}
		} catch (Exception e) {
			return true;
		}
		return false;	
	}

	public String getgamesendedString() {
		// null until a gamesend element has been parsed.
		return gamesendedString;
	}


}
