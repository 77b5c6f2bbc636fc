package com.ibm.cdb.integration.itm;

import com.ibm.cdb.integration.itm.exception.ITMVersionException;
import com.ibm.cdb.integration.itm.exception.NotLoggedInException;
import com.ibm.cdb.integration.itm.interactor.ITMInteractor;
import com.ibm.cdb.integration.itm.model.IntermediateModelObject;
import com.ibm.cdb.integration.itm.util.Logger;

import java.util.Enumeration;
import java.util.Vector;

public class ITMDiscovery implements Constants {

	private Logger log = Logger.getLogger();
	
	/**
	 * @param itmInteractor ITMInteractor the interactor
	 * @param ip String the IP address
	 * @return String The affinity
	 * @throws NotLoggedInException
	 */
	protected String getAffinity(ITMInteractor itmInteractor,
			String ip) throws NotLoggedInException {
		String method = "levelOneDiscovery()";
		String affinity = itmInteractor.getAffinityByIp(ip);
		itmInteractor.printStats();
		return affinity;
	}
	
	
	/**
	 * @param itmInteractor
	 * @return Vector levelOne
	 * @throws NotLoggedInException
	 * @throws ITMVersionException
	 */
	protected Vector levelOneDiscoveryData(ITMInteractor itmInteractor) throws NotLoggedInException, ITMVersionException {
		String method = "levelOneDiscovery()";
		return levelOneDiscoveryData(itmInteractor, false);
	}
	
	
	/**
	 * @param itmInteractor
	 * @param skipPre621
	 * @return Vector levelOne
	 * @throws NotLoggedInException
	 * @throws ITMVersionException
	 */
	protected Vector levelOneDiscoveryData(ITMInteractor itmInteractor, boolean skipPre621) throws NotLoggedInException, ITMVersionException {
		String method = "levelOneDiscovery(skipPre621)";
		return itmInteractor.getLevelOneDiscoveryData(skipPre621);
	}
	
	
	/**
	 * @param data
	 */
	protected void outputDiscoveryData(Vector data) {
		log.logInformationMessage("\nDiscovered systems (" + (data != null ? data.size() : 0) + " total): ");
	    if (data != null) {
			Enumeration d = data.elements();
			while (d.hasMoreElements()) {
				IntermediateModelObject mo = (IntermediateModelObject) d.nextElement();
				log.logDebugMessage(mo.dump());
				log.logDebugMessage("\n");
			}
		}
	}
}
