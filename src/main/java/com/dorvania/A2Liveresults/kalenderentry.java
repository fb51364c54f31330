/*
 * Data holder for one calendar game entry. It is cloneable so a copy can be changed without
 * touching the original's date.
 */
package com.dorvania.A2Liveresults;

import java.util.Calendar;

public class kalenderentry implements Cloneable {
	public Calendar date;
	public String Score1,Score2,gid;
	public int ID;
	public String Team1,Team2,delimiter;
	public long diogane;
	public String extrainfo;
	public boolean surpressdate = false;
	public boolean wasswitched = false;

	/**
	 * Shallow copy, except that date is cloned so each copy owns its own Calendar. Returns null if
	 * cloning fails.
	 */
	public Object clone(){
		try{
			kalenderentry copy = (kalenderentry) super.clone();
			if(date!=null) copy.date = (Calendar) this.date.clone();
			return copy;
		}catch(CloneNotSupportedException e){
			return null;
		}
	}
}
