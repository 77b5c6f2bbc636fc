package com.ibm.cdb.install.ia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
   This class parses a tab-separated listing of running agents.<br>

   <p>
   The first six lines are skipped. Line seven is either the header
   <code>Host	 Prod	 PID	 Owner	 Start	  ID  ..Status</code> or a line telling that
   no known processes are running. Each following line holds the agent name in its
   second column and the status in its fifth column.
 */
public class CInfoRunningParser {
  
  private static final String CLASS_NAME = CInfoRunningParser.class.getName();
  
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  // Map to hold key = agent name and values = agent status
  private Map agents = new Hashtable();
  
  public CInfoRunningParser() { }
  
  /**
     Parses an instance of <code>BufferedReader</code> which is already initialized
     with the listing of running agents.
     @param inputReader <code>BufferedReader</code>
     @throws IOException if the data has an unexpected format
   */
  public void parse(BufferedReader inputReader)
    throws IOException
  {
    int lineNumber = 0;
    String line = "";

    // Variables holding data read from the listing
    String agentName = "";
    String agentStatusStr = "";
    boolean agentStatus = false;
    
    // Fewer than seven lines leaves the map empty without error. Lines one to six are ignored
    // whatever they hold.
    while ( (line = inputReader.readLine()) != null ) {
    
      lineNumber++;

      if (lineNumber <= 6) continue;

      // Detect that there are no known running processes
      if (lineNumber == 7) {
        // matches() must cover the whole line, and each "." in the patterns stands for any single
        // character. The "no known processes" line ends parsing with an empty map.
        if (line.matches("...no known processes are running")) {
          break;
        } else if (line.matches("Host\t Prod\t PID\t Owner\t Start\t  ID  ..Status")) {
          continue;
        } else {
          throw new IOException("Unexpected format of parsed data");
        }
      }

      // Columns are split on single tabs, so the second column is the agent and the fifth the
      // status, both trimmed. Only a status ending in "..running" counts as running. A later line
      // for the same agent overwrites the earlier one.
      String[] s = line.split("\t");
      if (s.length >= 5) {
        agentName = s[1].trim();
        agentStatusStr = s[4].trim();
        agentStatus = agentStatusStr.endsWith("..running");
        agents.put(agentName, new Boolean(agentStatus));
      }
      else {
        throw new IOException("Parsed data is not correct at line #" + lineNumber);
      }
    }

    return;
  }

  /**
     @param agentName
     @return <code>true</code> if agent <code>agentName</code> has running state
   */
  public boolean isAgentRunning(String agentName) {
    Object status = agents.get(agentName);
    if (status != null) {
      return ((Boolean) status).booleanValue();
    } else {
      return false;
    }
  }
  
  /**
     @return a set of agent names
   */
  public Set getRunningAgents() {
    // This is the map's own key set, so it also holds agents that are not running. Removing a name
    // from it removes the entry from the map.
    return agents.keySet();
  }
}
