package com.ibm.cdb.topomgr.util;

/**
 * Anchors the resource /meta.ser: the serialized meta data of the model classes.
 */
public class NamingUtilityHelper {
}
