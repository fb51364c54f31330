package com.dorvania.A2Liveresults;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders team names by their points in base, higher points first.
 */
class ValueComparator  implements Comparator<String> {

    Map<String, Integer> base;

    /**
     * Case-insensitive index in TableUI.teams, or -1 when absent.
     */
    protected int getTablePosFromName(String teamname)
    {
    	for(int i=0;i<TableUI.teams.length;i++)
		{
    		if(TableUI.teams[i].equalsIgnoreCase(teamname))
    		{
    			return i;
    		}
		}

    	return -1;
    }
     
    public ValueComparator(Map<String, Integer> base) {
        this.base = base;
    }
     
    // Note: this comparator imposes orderings that are inconsistent with equals.     
    @Override
	public int compare(String a, String b) {
    	// -1 places a first. It stays when a has more points or the better goal record.
    	int ret = -1;
        Integer compareval1 = base.get(a);
        Integer compareval2 = base.get(b);
        // Returns 0 only for a team compared with itself. A name missing from base gives 1, so it
        // sorts after the other.
        if(compareval1!=null && compareval2!=null){
            if (compareval1.intValue() <= compareval2.intValue()) {
                if (compareval1.intValue() < compareval2.intValue()) {
                	//object of first value is lower
                	ret = 1;
                }else
                {
                	//equal points: compare goals
                	int team1pos = getTablePosFromName(a);
                	int team2pos = getTablePosFromName(b);
                	// The goal tie-break runs only when both teams are found and both goal arrays
                	// exist; otherwise the names decide.
                	if(team1pos>=0 && team2pos>=0 && TableUI.goals!=null && TableUI.goalsreceived!=null)
                	{
                        int team1goals=0;
                        int team1goalsreceived=0;
                        int team2goals=0;
                        int team2goalsreceived=0;
                		// A parse failure leaves the totals not yet set at 0.
                		try{
	               			team1goals=Integer.parseInt(TableUI.goals[team1pos])+compareval1.intValue();
	               			team1goalsreceived=Integer.parseInt(TableUI.goalsreceived[team1pos])+compareval2.intValue();
	               			team2goals=Integer.parseInt(TableUI.goals[team2pos])+compareval2.intValue();
	               			team2goalsreceived=Integer.parseInt(TableUI.goalsreceived[team2pos])+compareval1.intValue();
                		}catch(Exception e){}
               			//first compare goals
              			if(team1goals<team2goals)
                			ret = 1;
                		else if(team1goals<=team2goals && team1goalsreceived>=team2goalsreceived
                				&& team1goalsreceived>team2goalsreceived) //when equal compare goalsreceived
                		{
                			ret = 1;
                		}
                		else if(team1goals==team2goals && team1goalsreceived==team2goalsreceived)
                			ret = team1pos - team2pos; // full tie: the server's table order
                	}
                	else
                		ret = a.compareTo(b);
                }
            }
        }else{
        	ret=1;
        }
        
        return ret;
    }
}
