/*
 * Application-wide static holder shared by the app's screens: the results parser, calendar parser,
 * player list, allowed-team list, push-registration ids and several flags all live in static
 * fields. setContext must run before any method that uses context, such as server requests, push
 * registration, team logos and the network check. getXMLFromServer posts form pairs to a path
 * under the serverurl resource and returns the body as one string, handling gzip. registerphone
 * and unregisterphone handle C2DM registration, and unregistering also notifies the server.
 * addStringtoArray and removeStringfromArray replace allowedteams rather than editing it.
 */
package com.dorvania.A2Liveresults;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;

import com.google.android.c2dm.C2DMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.nodes.Document;

public class globalXML extends Application {
	private static XMLParser_MAIN xmlParser = null;
    private static Context context;
	

	/**
	 * Starts with five empty entries. addStringtoArray appends after them and
	 * removeStringfromArray nulls out matches, so the array can hold both empty and null entries.
	 */
	private static String[] allowedteams = {"","","","","",};
	private static String[] pointstreakTeamNames = {"","","","","",};
	private static String[] TeamNames = {"","","","","",};
	private static boolean awaitingUpdate;
	private static boolean waitingGoogleResponse = false;
	private static boolean initialconfigdone = false;
	private static String registrationId = "";
	private static String deviceId = "";
	private static int storeposition = 0;
	
	/**
	 * Time of the last register call that did not throw. It is null until then, so the first call
	 * always registers.
	 */
	private static Date lastregister = null;
	
	public static boolean isC2DMessage = false;


	public static Document docparser;
	public static String hometeam;
	public static boolean mainonfront;
	public static MainUI mainUI;

	public static Vector<playerlist> players;
	public static KalenderUI mykalender;
	public static XMLParser_KALENDER kalenderparser = null;
	public static ArrayList<TableRow> m_FullRow = null;

	public static XMLParser_MAIN getXmlParser() {
		return xmlParser;
	}

	public static void setXmlParser(XMLParser_MAIN xmlParser) {
		globalXML.xmlParser = xmlParser;
	}

	public static String[] getAllowedteams() {
		return allowedteams;
	}

	public static void setAllowedteams(String[] allowedteams) {
		globalXML.allowedteams = allowedteams;
	}

	/**
	 * True once any of the first five games has a non-empty team name or score, and false when
	 * there is no parser. Each getter must return non-null, because compareTo is called on the
	 * result.
	 */
	public static boolean hasresults()
	{
		if(xmlParser != null)
		{
			for(int i=0;i<5;i++)
			{
				if(xmlParser.getTeam1name(i).compareTo("")!=0) return true;
				if(xmlParser.getTeam2name(i).compareTo("")!=0) return true;
				if(xmlParser.getTeam1score(i).compareTo("")!=0) return true;
				if(xmlParser.getTeam2score(i).compareTo("")!=0) return true;
			}
		}
		else
		{
			return false;
		}
		return false;
	}

	/**
	 * Splits the name on spaces and matches the first two words against each player's vorname and
	 * nachname, ignoring case, so "Anna Maria Berg" compares "Anna" and "Maria". Returns "" when
	 * players is null, the name has only one word, or no player matches.
	 */
	public static String getPlayerIDfromName(String name)
	{
		if(players!=null)
		{
			String[] split = name.split(" ");
			for(int i=0;i<players.size();i++)
			{
				if(split.length > 1 && players.get(i).vorname.equalsIgnoreCase(split[0]) && players.get(i).nachname.equalsIgnoreCase(split[1]))
				{
					return players.get(i).playerid;
				}
			}
			return "";
		}
		return "";
	}

	/**
	 * synchronized, so only one request runs at a time across the whole app.
	 */
	public static synchronized String getXMLFromServer(String URL,List<NameValuePair> nameValuePairs)
	{
		String Buffer = "";
		HttpClient httpclient = new DefaultHttpClient();
		// The URL argument is a path appended to the serverurl string resource.
		URL = context.getString(R.string.serverurl) + URL;
		HttpPost httppost = new HttpPost(URL);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Asks for gzip. The body is unwrapped only when the response's Content-Encoding
			// header says gzip.
			httppost.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream instream = entity.getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				instream = new GZIPInputStream(instream);
			}
			String line;
			BufferedReader r = new BufferedReader(new InputStreamReader(instream));
			StringBuilder total = new StringBuilder();
			// readLine drops line breaks, so a multi-line body comes back joined into one line.
			while ((line = r.readLine()) != null) {
				total.append(line);
			}
			Buffer = total.toString();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the connection and its response stream.
			httpclient.getConnectionManager().shutdown();
		}
		// Returns "" when the request fails with an IOException. Any other exception propagates
		// after the connection is shut down.
		return Buffer;
	}

	public static void registerphone(View v)
	{	
		try
		{
			Date actdate = new Date();

			// Registers at most once every 24 hours. lastregister is updated only after register
			// returns without throwing.
			if(lastregister==null || lastregister.getTime()+DateUtils.DAY_IN_MILLIS<=actdate.getTime())
			{
				C2DMessaging.register(context,"YOUR_C2DM_SENDER_ID");
				// Marks a registration reply as pending. Other code reads the flag through
				// isWaitingGoogleResponse.
				setWaitingGoogleResponse(true);
				lastregister = actdate;
			}
		}
		catch(Exception e)
		{
			Log.e("Exception..",""+e.toString());
		}
	}


	/**
	 * Posts deviceID and deviceToken to the unregister_url path, then unregisters from C2DM. Both
	 * values are whatever setdeviceId and setregistrationId stored, or "" if they were never set.
	 * The server reply is ignored and failures are only logged.
	 */
	public static void unregisterphone(View v)
	{
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("deviceID", deviceId));
			nameValuePairs.add(new BasicNameValuePair("deviceToken", registrationId));
			globalXML.getXMLFromServer(context.getString(R.string.unregister_url),nameValuePairs);
			C2DMessaging.unregister(context);

		}
		catch(Exception e)
		{
			Log.e("Exception..",""+e.toString());
		}

	}

	/**
	 * Removes all whitespace from both the name and each team resource string and compares
	 * ignoring case, so "Team One" matches a resource "TeamOne". Returns null when nothing
	 * matches. Otherwise it returns a mutated drawable, so changes to its state do not affect
	 * other users of the same resource.
	 */
	public static Drawable getTeamfromname(String teamname)
	{
		Drawable image = null;

		String s = teamname.replaceAll("\\s", "");

		if(s.equalsIgnoreCase(context.getResources().getString(R.string.Team1).replaceAll("\\s", "")))
		{
			image = context.getResources().getDrawable(R.drawable.team1);
		}
		else if(s.equalsIgnoreCase(context.getResources().getString(R.string.Team2).replaceAll("\\s", "")))
		{
			image = context.getResources().getDrawable(R.drawable.team2);
		}
		else if(s.equalsIgnoreCase(context.getResources().getString(R.string.Team3).replaceAll("\\s", "")))
		{
			image = context.getResources().getDrawable(R.drawable.team3);
		}
		else if(s.equalsIgnoreCase(context.getResources().getString(R.string.Team4).replaceAll("\\s", "")))
		{
			image = context.getResources().getDrawable(R.drawable.team4);
		}
		else if(s.equalsIgnoreCase(context.getResources().getString(R.string.Team5).replaceAll("\\s", "")))
		{
			image = context.getResources().getDrawable(R.drawable.team5);
		}
		else if(s.equalsIgnoreCase(context.getResources().getString(R.string.Team6).replaceAll("\\s", "")))
		{
			image = context.getResources().getDrawable(R.drawable.team6);
		}
		else if(s.equalsIgnoreCase(context.getResources().getString(R.string.Team7).replaceAll("\\s", "")))
		{
			image = context.getResources().getDrawable(R.drawable.team7);
		}
		else if(s.equalsIgnoreCase(context.getResources().getString(R.string.Team8).replaceAll("\\s", "")))
		{
			image = context.getResources().getDrawable(R.drawable.team8);
		}
		else if(s.equalsIgnoreCase(context.getResources().getString(R.string.TeamAll).replaceAll("\\s", "")))
		{
			image = context.getResources().getDrawable(R.drawable.teamall);
		}

		if(image == null) 
		{
			return null;
		}
		else 
		{
			return image.mutate();
		}
	}

	/**
	 * Always builds an array one slot longer. If str is already present, the new last slot stays
	 * null. Existing null slots are carried over as null. For example, ["a", null] plus "b" gives
	 * ["a", null, "b"], and plus "a" gives ["a", null, null].
	 */
	public static void addStringtoArray(String str)
	{
		try {

			boolean alreadythere = false;
			int size = 0;
			if(allowedteams!= null) size = allowedteams.length;

			String[] temparray = new String[size+1];
			for(int i=0;i<size;i++)
			{
				if(allowedteams[i]!=null)
				{
					if (allowedteams[i].equalsIgnoreCase(str)) alreadythere = true;
					temparray[i] = allowedteams[i];
				}

			}
			if(!alreadythere) temparray[size] = str;

			allowedteams = temparray;
		} catch (Exception e)
		{
			Log.e("addException", ""+e.toString());
		}
	}


	/**
	 * Any non-null active network counts, whether or not it is connected.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		if (activeNetwork != null) { 
			return true;
		} 
		return false;
	} 


	/**
	 * Keeps the array length and leaves null wherever an entry matched str ignoring case, so ["a",
	 * "b"] minus "a" gives [null, "b"].
	 */
	public static void removeStringfromArray(String str)
	{
		try {
			if(allowedteams.length < 1) return;

			String[] temparray = new String[allowedteams.length];
			for(int i=0;i<allowedteams.length;i++)
			{
				if(allowedteams[i]!=null)
				{
					if (!allowedteams[i].equalsIgnoreCase(str))			temparray[i] = allowedteams[i];
				}
			}
			allowedteams = temparray;
		} catch (Exception e)
		{
			Log.e("removeException", e.toString());
		}
	}

	public static String[] getPointstreakTeamNames() {
		return pointstreakTeamNames;
	}


	public static void setPointstreakTeamNames(String[] pointstreakTeamNames_) {
		globalXML.pointstreakTeamNames = pointstreakTeamNames_;
	}

	public static String[] getTeamNames() {
		return TeamNames;
	}


	public static void setTeamNames(String[] teamNames) {
		globalXML.TeamNames = teamNames;
	}


	public static boolean isAwaitingUpdate() {
		return awaitingUpdate;
	}

	public static void setAwaitingUpdate(boolean awaitingUpdate_) {
		globalXML.awaitingUpdate = awaitingUpdate_;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context_) {
		globalXML.context = context_;
	}

	public static void setdeviceId(String deviceId_) {
		globalXML.deviceId = deviceId_;
	}

	public static void setregistrationId(String registrationId_)
	{
		globalXML.registrationId = registrationId_;
	}

	public static int getStoreposition() {
		return storeposition;
	}

	public static void setStoreposition(int storeposition) {
		globalXML.storeposition = storeposition;
	}

	public static boolean getInitialconfigdone() {
		return initialconfigdone;
	}

	public static void setInitialconfigdone(boolean initialconfigdone_) {
		globalXML.initialconfigdone = initialconfigdone_;
	}

	public static boolean isWaitingGoogleResponse() {
		return waitingGoogleResponse;
	}

	public static void setWaitingGoogleResponse(boolean waitingGoogleResponse) {
		globalXML.waitingGoogleResponse = waitingGoogleResponse;
	}

}
