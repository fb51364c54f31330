/*
 * Holds one player's surname, first name, team, link and id. compareTo returns 1 when first name,
 * surname and team all match ignoring case, and -1 otherwise.
 */
package com.dorvania.A2Liveresults;

import java.net.URL;

public class playerlist implements Comparable<playerlist>
{
	public String nachname;
	public String vorname;
	public String team;
	public URL link;
	public String playerid; 
	
	@Override
    public int compareTo(playerlist arg0)
	{
		if (arg0.vorname.equalsIgnoreCase(this.vorname)== true && arg0.nachname.equalsIgnoreCase(this.nachname)== true && arg0.team.equalsIgnoreCase(this.team) == true)
	        return 1;
		else
			return -1;
    }
	
}
