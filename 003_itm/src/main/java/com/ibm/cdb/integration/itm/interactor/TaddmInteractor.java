/*
 * Empty public class that holds no state and defines no behaviour.
 */
package com.ibm.cdb.integration.itm.interactor;

public class TaddmInteractor {

}
