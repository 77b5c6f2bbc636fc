package com.ibm.cdb.install.ia.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
   Filter class for filtering <code>[agent_name].[architecture].ver</code> files with given agent name.<br>
   A file is accepted when its name starts with the agent name, ends with <code>.ver</code>
   and does not start with the agent name followed by <code>t</code>.
   
   @see java.io.FilenameFilter
 */

public class AgentArchitectureFilter implements FilenameFilter {
  
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
     Name of the agent 
   */
  private String agentName;
  
  /**
     Constructor.
     @param name name of the agent.
  */
  public AgentArchitectureFilter(String name) {
    agentName = name;
  }
  
  /**
     Returns <code>true</code> if the file name starts with the agent name, ends with
     <code>.ver</code> and does not start with the agent name followed by <code>t</code>.
  */
  public boolean accept(File directory, String name) {
    // With agent "ux", "ux.arch.ver" passes and "uxt.arch.ver" is rejected by the "t" check. A
    // null agent name makes startsWith throw. An empty one accepts every ".ver" name not starting
    // with "t".
    if (name.startsWith(agentName) && name.endsWith(".ver") &&
        !name.startsWith(agentName + "t"))
      return true;
    return false;
  }
}
