/*
 * Holds one day of a calendar grid: the day number, whether it is in the shown month, its drawn
 * Cell and the game entries for that day. Marking a win or loss gives the Cell a thick coloured
 * border and bounds a team logo inside it, inset by the border width. setgamecell adds a black
 * border only when the day is not marked, so it never overwrites a win or loss colour.
 */
package com.dorvania.A2Liveresults;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Vector;

class CalendarCell{
	public int mday;
	public boolean mthisMonth;
	public Cell mCell;
	public Drawable mlogo;
	public Drawable motherteam =null;
	/**
	 * Border width for marked cells and also the inset used for logo bounds.
	 */
	private static int colorborderthikness=5;

	public Vector<Integer> games = new Vector<Integer>();
	boolean teamwin = false;
	private boolean teamloose = false;
	
	public CalendarCell(int d) {
		this(d, false);
	}
	public CalendarCell(int d, boolean b){
		mday = d;
		mthisMonth = b;
	}
	
	public Rect getBounds(){
		// Copies the Cell's bound so the one-pixel shift of left and top leaves the Cell
		// unchanged; returns null when no Cell is attached.
		Rect tmprect = (mCell==null) ? (null) : (new Rect(mCell.getBound())); 
		if (tmprect != null){
			tmprect.left++;
			tmprect.top++;
		}
		return tmprect;
	}
	
	public void setteamloosecell (String otherteam, boolean extrainfo){
		if (mCell != null){
			mCell.cellbordercolor= globalXML.getContext().getResources().getColor(R.color.darkred); 
			if (extrainfo){
				// extrainfo switches the loss border from dark red to orange.
				mCell.cellbordercolor = globalXML.getContext().getResources().getColor(R.color.orange);
			}
			mCell.cellborderthikness = colorborderthikness;
			
			motherteam = globalXML.getTeamfromname(otherteam);
			// jetzt das logo
			Rect cellrect = new Rect (mCell.getBound());
			// A bound of 0,0,100,100 with width 5 gives logo bounds 5,5,95,95.
			cellrect.bottom = cellrect.bottom -mCell.cellborderthikness; 
			cellrect.right =  cellrect.right -mCell.cellborderthikness; 
			cellrect.top = cellrect.top +mCell.cellborderthikness; 
			cellrect.left = cellrect.left +mCell.cellborderthikness;
			// A name unknown to globalXML leaves motherteam null and unbounded, yet the day is
			// still marked as a loss.
			if (motherteam !=null ){
				motherteam.setBounds(cellrect);
			}
			setTeamloose(true);
		}
	}
	public void setteamwin (boolean extrainfo){
		if (mCell != null){
			mCell.cellbordercolor= globalXML.getContext().getResources().getColor(R.color.darkgreen); 
			if (extrainfo){
				// extrainfo switches the win border from dark green to bright green.
				mCell.cellbordercolor = Color.GREEN;
			}
			mCell.cellborderthikness = colorborderthikness;
			// jetzt das logo
			mlogo = globalXML.getTeamfromname( globalXML.hometeam);
			Rect cellrect = new Rect (mCell.getBound());
			cellrect.bottom = cellrect.bottom -mCell.cellborderthikness; 
			cellrect.right =  cellrect.right -mCell.cellborderthikness; 
			cellrect.top = cellrect.top +mCell.cellborderthikness; 
			cellrect.left = cellrect.left +mCell.cellborderthikness;
			mlogo.setBounds(cellrect);
			teamwin=true;
		}
	}
	
	public void setgamecell (kalenderentry cal){
		if (mCell!=null && !teamwin && !isTeamloose()){
			mCell.cellbordercolor= globalXML.getContext().getResources().getColor(R.color.black); 
			mCell.cellborderthikness = colorborderthikness;
		}
	}
	public boolean isgameCell(){
		// A game day is any day with at least one entry in games, whatever its border marking.
		return (games.size()>0);
	}
	public boolean isTeamloose() {
		return teamloose;
	}
	public void setTeamloose(boolean teamloose) {
		this.teamloose = teamloose;
	}
};
