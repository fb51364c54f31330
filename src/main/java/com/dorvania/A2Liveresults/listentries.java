/*
 * One event of a game, holding its time, player, type, team and extra info. Events sort newest
 * first by their "HH:mm" time, and each takes a display color from its type.
 */
package com.dorvania.A2Liveresults;

import android.graphics.Color;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class listentries implements Comparable<listentries>{
	public String time;
	public String player;
	public String type;
	public String team;
	public String extratimeinfo;
	public String extrainfo;


	/**
	 * Orders by descending time, so "12:30" sorts before "08:15". If either time cannot be parsed,
	 * the pair compares equal and returns 0.
	 */
	@Override
	public int compareTo(listentries listentrie)
	{

		int i = 0;
		Date myplayTime;
		Date playTime;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		try {
			myplayTime = formatter.parse(this.time);
			playTime = formatter.parse(listentrie.time);
		} catch (ParseException e) {
			e.printStackTrace();
			return i;
		}

		if(myplayTime == null || playTime == null) return i;
		i =(myplayTime.compareTo(playTime))*-1;
		return i;			

	}

	/**
	 * Penalty is orange, goal is red and any other type is black. type must be non-null.
	 */
	public int getcolorfromtype()
	{
		if(this.type.equalsIgnoreCase("penalty")) return Color.rgb(255,165,0);
		if(this.type.equalsIgnoreCase("goal")) return Color.RED;
		else return Color.BLACK;
	}
}
