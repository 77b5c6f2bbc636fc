/*
 * Exception that carries details of an object whose version is not the supported one. The
 * constructor sets only objectVersion and objectType. objectIp, objectMsn and the model stay null
 * until their setters are called. supportedVersion starts at "06.21.00" unless it is replaced.
 */
package com.ibm.cdb.integration.itm.exception;

import com.ibm.cdb.integration.itm.Constants;
import com.ibm.cdb.integration.itm.model.IntermediateModelObject;

public class ITMVersionException extends Exception implements Constants {
	
	/**
	 * This is only the default that is reported. setSupportedVersion replaces it for one instance,
	 * and nothing here compares it with objectVersion.
	 */
	private String supportedVersion = "06.21.00";
	private String objectVersion = null;
	private String objectType = null;
	private String objectIp = null;
	private String objectMsn = null;
	/**
	 * Optional model object for the failing system; it stays null unless setModel is called.
	 */
	private IntermediateModelObject model = null;
	
	public ITMVersionException(String objectVersion, String objectType){
		setObjectVersion(objectVersion);
		setObjectType(objectType);
	}

	public String getSupportedVersion() {
		return supportedVersion;
	}

	public void setSupportedVersion(String supportedVersion) {
		this.supportedVersion = supportedVersion;
	}

	public String getObjectVersion() {
		return objectVersion;
	}

	public void setObjectVersion(String objectVersion) {
		this.objectVersion = objectVersion;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectIp() {
		return objectIp;
	}

	public void setObjectIp(String objectIp) {
		this.objectIp = objectIp;
	}

	public String getObjectMsn() {
		return objectMsn;
	}

	public void setObjectMsn(String objectMsn) {
		this.objectMsn = objectMsn;
	}
	
	public IntermediateModelObject getModel() {
		return model;
	}

	public void setModel(IntermediateModelObject model) {
		this.model = model;
	}

}
