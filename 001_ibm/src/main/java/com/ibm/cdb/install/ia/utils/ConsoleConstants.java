/*
 * Holds public string constants for console mode, where each constant's value is the message key
 * itself; the class has no methods or state, so callers simply read these fields.
 */
package com.ibm.cdb.install.ia.utils;

/**
   This defines message keys that are used in console mode.
 */
public class ConsoleConstants {

  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * These three keys cover the general option prompt, the password retype prompt and the mismatch
   * message that goes with the retype step.
   */
  public static final String ENTER_OPTION_PROMPT = "ENTER_OPTION_PROMPT";
  public static final String PASSWORD_RETYPE_PROMPT = "PASSWORD_RETYPE_PROMPT";
  /**
   * The key value is spelled PASSWORD_DONOT_MATCH, which differs from the constant name, so
   * lookups must go by the value.
   */
  public static final String PASSWORDS_DO_NOT_MATCH_E = "PASSWORD_DONOT_MATCH";

  // User panel constants
  public static final String USER_PANEL_DESC = "USER_PANEL_DESC";

  /**
   * In this group the values point at existing label keys rather than keys named after the
   * constants, so USER_NAME_PROMPT resolves through EXISTING_NON_ROOT_USERID_LABEL.
   */
  public static final String USER_NAME_PROMPT = "EXISTING_NON_ROOT_USERID_LABEL";
  public static final String USERWIN_NAME_PROMPT = "WIN_USERID_LABEL";
  public static final String USER_CREATE_USER_PROMPT = "USER_CREATE_USER_PROMPT";
  public static final String USER_PASSWORD_PROMPT = "RUN_AS_USER_PASSWORD_LABEL";

  // DB2 client constants
  public static final String INSTTYPE_INSTALL_DB2 = "INSTALL_DB2";

  // Is leaf server prompt
  public static final String SERVTYPE_IS_LEAF_SERVER_PROMPT = "SERVTYPE_IS_LEAF_SERVER_PROMPT";

  // Database information constants
  public static final String DBINFO_HOSTNAME_PROMPT = "DATABASE_HOST_NAME";
  /**
   * Only the instance and node prompts use keys matching their constant names here; the other
   * database prompts reuse field label keys.
   */
  public static final String DBINFO_PORT_PROMPT = "DATABASE_PORT";
  public static final String DBINFO_INSTANCE_PROMPT = "DBINFO_INSTANCE_PROMPT";
  public static final String DBINFO_NODE_PROMPT = "DBINFO_NODE_PROMPT";
  public static final String DBINFO_DBNAME_PROMPT = "DATABASE_NAME";
  public static final String DBINFO_USER_PROMPT = "DB2_USER";
  public static final String DBINFO_USER_PWD_PROMPT = "DB2_PASSWORD";
  public static final String DBINFO_ARCHUSER_PROMPT = "ARCHIVE_USER";
  public static final String DBINFO_ARCHUSER_PWD_PROMPT = "ARCHIVE_PASSWORD";
  public static final String DBINFO_CREATE_DB_PROMPT = "CREATE_DB_CHECKBOX_LABEL";

  // DB2 image panel
  public static final String DB2IMAGE_PANEL_DESC = "DB2IMAGE_PANEL_DESC";
  public static final String DB2IMAGE_DIRECTORY_PROMPT = "DB2IMAGE_DIRECTORY_PROMPT";

  // DB2 dasusr prompt
  public static final String INSTDB2_DASUSR_PROMPT = "DB2_DAS_USER";

  // DB type prompt
  public static final String DBTYPE_PANEL_DESC = "DBTYPE_PANEL_DESC";
  public static final String DBTYPE_SELECT_DB_PROMPT = "DATABASE_TYPE_LABEL";

  // Constants for User installation
  public static final String FSUSER_USER_TYPE_PROMPT = "FSUSER_USER_TYPE_PROMPT";

  /**
   * The two option keys belong with FSUSER_USER_TYPE_PROMPT above and name the existing-user and
   * new-user choices.
   */
  public static final String FSUSER_EXISTING_USER_OPTION = "FSUSER_EXISTING_USER_OPTION";
  public static final String FSUSER_NEW_USER_OPTION = "FSUSER_NEW_USER_OPTION";
}
