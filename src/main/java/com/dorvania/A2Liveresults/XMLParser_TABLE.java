/*
 * Parses a league-table XML string into parallel per-row arrays of team name, score, goals, goals
 * received and color, plus version and date strings and a playoff flag. Callers set the XML with
 * setXmlcontents, call doparse, then read the results through the getters. doparse writes into the
 * existing arrays, so rows the new document does not reach keep their earlier values. getTeams and
 * getScores also write their first eight entries to default shared preferences, which needs
 * globalXML's context to be set first. Team names are stored after passing through
 * XMLParser_MAIN.getRealName.
 */
package com.dorvania.A2Liveresults;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser_TABLE{

	/**
	 * Index of the current table row. doparse starts it at -1 and each p element's text adds one,
	 * so the first p maps to slot 0.
	 */
	private int Positioncounter;

	/**
	 * Rows 0 to 9 are indexed by Positioncounter. An index outside that range throws inside
	 * characters, and doparse's catch then ends the parse.
	 */
	private String[] Teams = { "", "", "", "", "","","","","","" };
	private String[] Scores = { "", "", "", "", "","","","","","" };
	private String[] Goals = { "", "", "", "", "","","","","","" };
	private String[] Color = { "", "", "", "", "","","","","","" };
	private String[] Goalsreceived = { "", "", "", "", "","","","","","" };
	/**
	 * Set only by a playoff element whose text equals "true", ignoring case. doparse never clears
	 * it, so it stays true across later parses on the same instance.
	 */
	private boolean p_isplayoff = false;

	private String xmlcontents = "<xml><G><id>1</id><T1><n>VIP</n><s>0</s></T1><T2><n>BOL</n><s>8</s></T2></G></xml>";
	private String versionString;
	private String datumString;


	public void doparse()
	{
		// Reset so that the first p element moves the row index to 0.
		Positioncounter = -1;
		try {

			/** Handling XML */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			DefaultHandler dh = new DefaultHandler() {

				// One flag per recognised element, raised in startElement and lowered in
				// endElement, so characters knows which field the current text belongs to. Tag
				// names are compared ignoring case.
				boolean position = false;
				boolean team = false;
				boolean score = false;
				boolean version = false;
				boolean datum = false;
				boolean goals = false;
				boolean goalsreceived = false;
				boolean playoff = false;
				boolean color = false;

				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {

					if (qName.equalsIgnoreCase("p")){ 
						position = true;
					}
					if (qName.equalsIgnoreCase("t")){ 
						team = true;
					}
					if (qName.equalsIgnoreCase("s")){ 
						score = true;
					}
					
					if (qName.equalsIgnoreCase("g")){ 
						goals = true;
					}
					if (qName.equalsIgnoreCase("gr")){ 
						goalsreceived = true;
					}
					
					if (qName.equalsIgnoreCase("version")){ 
						version = true;
					}
					if (qName.equalsIgnoreCase("date")){ 
						datum = true;
					}
					if (qName.equalsIgnoreCase("playoff")){ 
						playoff = true;

					}if (qName.equalsIgnoreCase("c")){ 
						color = true;

					}
				};

				public void endElement(String uri, String localName,
						String qName) throws SAXException {
					if (qName.equalsIgnoreCase("p")){ 
						position = false;
					}
					if (qName.equalsIgnoreCase("t")){ 
						team = false;
					}
					if (qName.equalsIgnoreCase("g")){ 
						goals = false;
					}
					if (qName.equalsIgnoreCase("gr")){ 
						goalsreceived = false;
					}
					if (qName.equalsIgnoreCase("s")){ 
						score = false;
					}
					if (qName.equalsIgnoreCase("version")){ 
						version = false;
					}
					if (qName.equalsIgnoreCase("date")){ 
						datum = false;
					}
					if (qName.equalsIgnoreCase("playoff")){ 
						playoff = false;
					}
					if (qName.equalsIgnoreCase("c")){ 
						color = false;
					}
				};

				public void characters(char ch[], int start, int length)
						throws SAXException {

					// The p, t and s flags clear after their first text callback, so only the
					// first chunk of their text is used. The other flags stay up until the end
					// tag, so each later chunk overwrites the previous one.
					if(position)
					{
						Positioncounter = Positioncounter+1;
						position = false;
					}
					
					if(team)
					{
						// The team text is stored as the name getRealName maps it to, not as it
						// appears in the XML.
						Teams[Positioncounter] = XMLParser_MAIN.getRealName(new String(ch, start, length));
						team = false;
					}
					if(score)
					{
						Scores[Positioncounter] = new String(ch, start, length);
						score = false;
					}
					if(version)
					{
						versionString =  new String(ch, start, length);
					}
					if(datum)
					{
						datumString =  new String(ch, start, length);
					}
					if(goals)
					{
						Goals[Positioncounter] = new String(ch, start, length);
					}
					if(goalsreceived)
					{
						Goalsreceived[Positioncounter] = new String(ch, start, length);
					}
					if(playoff)
					{
						String value = new String(ch, start, length);
						if(value.equalsIgnoreCase("true")) p_isplayoff = true;
					}
					
					if(color)
					{
						Color[Positioncounter] = new String(ch, start, length);
					}
				};
			};
			// Parses the whole string synchronously. Any parser or handler exception lands in the
			// catch below and leaves the arrays as filled so far.
			sp.parse(new InputSource(new StringReader(xmlcontents)), dh);
		} catch (Exception ex) {
			Log.d(ex.getLocalizedMessage(),"EXception xmlparser table");
		}
	}

	public String[] getScores() {

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(globalXML.getContext());
		SharedPreferences.Editor editor = app_preferences.edit();
		// Keys run from tablescore1 to tablescore8 for slots 0 to 7. commit writes synchronously
		// before the array is returned.
		for(int i=0;i<8;i++)
		{
			editor.putString("tablescore"+String.valueOf(i+1), Scores[i]);
		}
		editor.commit();
		return Scores;
	}

	/**
	 * The replacement needs at least eight entries, because getScores reads indices 0 to 7. It
	 * also needs enough for every row a parse reaches.
	 */
	public void setScores(String[] scores) {
		Scores = scores;
	}

	public String[] getTeams() {

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(globalXML.getContext());
		SharedPreferences.Editor editor = app_preferences.edit();
		// Same scheme as getScores, with keys tableteam1 to tableteam8.
		for(int i=0;i<8;i++)
		{
			editor.putString("tableteam"+String.valueOf(i+1), Teams[i]);
		}
		editor.commit();
		return Teams;
	}
	
	public String[] getGoals() {
		return Goals;
	}

	public String[] getGoalsreceived() {
		return Goalsreceived;
	}
	
	/**
	 * The array passed in needs at least eight entries, because getTeams reads indices 0 to 7.
	 */
	public void setTeams(String[] scores) {
		Teams = scores;
	}

	public String[] getColor() {
		return Color;
	}


	public String getXmlcontents() {
		return xmlcontents;
	}

	public void setXmlcontents(String xmlcontents) {
		this.xmlcontents = xmlcontents;
	}
	public String getVersionString() {
		return versionString;
	}

	public void setVersionString(String versionString) {
		this.versionString = versionString;
	}

	public String getDatumString() {
		return datumString;
	}

	public void setDatumString(String datumString) {
		this.datumString = datumString;
	}
	
	public boolean isplayoff() {
		return p_isplayoff;
	}

	
}
