package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBConnectionTest;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.PortValidator;
import com.ibm.cdb.install.ia.utils.Utils;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Base validator for the DB2 connection fields. Every input array uses one fixed layout, the
 * order of DB2InfoPanelHelper's *_INDEX constants: host, port, node, database name, DB user, DB
 * password, retyped DB password, archive user, archive password, retyped archive password,
 * create-database flag. DB2ZOSInfoPanelHelper's constants have the same values. Subclasses and the
 * switch statements below depend on these positions, so they must change together.
 */
public abstract class DB2InfoValidator extends AbstractValidator
{
   private static final String CLASS_NAME = DB2InfoValidator.class.getName();

   /** Is the current DB2 user has root previledge? */
   String isAdmin = null;

   /**
    * Constructor - Input values as a Vector instead of String[]
    * 
    * @param proxy dialog proxy
    * @param vals values
    */
   protected DB2InfoValidator(Object proxy, Vector<String> vals)
   {
      super(proxy, vals);
      // IS_ADMIN is read once at construction. Later checks compare it with "true", ignoring case,
      // to decide whether privileged OS checks can run.
      isAdmin = getIAHelper().getIASubVariable("IS_ADMIN");
   }
   
   /**
    * Constructor - Input values
    * 
    * @param proxy dialog proxy
    * @param inputValues String[] that contains input values
    */
   protected DB2InfoValidator(Object proxy, String[] inputValues)
   {
      super(proxy, inputValues);
      isAdmin = getIAHelper().getIASubVariable("IS_ADMIN");
   }

   /**
    * Constructor - Input values
    * 
    * @param proxy dialog proxy
    * @param inputValues String[] that contains input values
    * @param indexes List of indexes
    */
   protected DB2InfoValidator(Object proxy, String[] inputValues, ArrayList indexes)
   {
      super(proxy, inputValues, indexes);
      isAdmin = getIAHelper().getIASubVariable("IS_ADMIN");
   }
   
   //////////////////////////////////////////////////////////////////////
   //  Console mode methods                                            //
   //////////////////////////////////////////////////////////////////////
   /**
    * Validate a value returned from the prompt according to a specific index.
    * 
    * @param index integer Index of the prompt
    * @param val Vector Prompt and values
    * @param ival String value entered in command line for a specific index
    * @return boolean true - valid; false - invalid
    * @throws Exception 
    *         if the local host check throws an exception
    */
   protected boolean validateConsoleInput(int index, Vector val, String ival)
      throws Exception
   {
      final String methodName = "validate(i)";
      LogUtils.entering(CLASS_NAME, methodName);

      //  Validate
      boolean isOK = true;
      String dbHost = null;
      // Console indexes follow the dialog field layout. Node and the create flag are not checked
      // in console mode. val holds earlier answers, so later fields can read the host, DB user
      // and passwords.
      switch (index)
      {
         case DB2InfoPanelHelper.HOST_INDEX:
            isOK = checkHostName(ival);
            break;
         case DB2InfoPanelHelper.PORT_INDEX:
            isOK = checkPort( (String) val.get(DB2InfoPanelHelper.HOST_INDEX), ival);
            break;
         case DB2InfoPanelHelper.DB_NAME_INDEX:
            isOK = checkDBName(ival);
            break;
         case DB2InfoPanelHelper.DB_USER_INDEX:
            isOK = checkDBUser(ival, (String) val.get(DB2InfoPanelHelper.HOST_INDEX));
            break;
         case DB2InfoPanelHelper.DB_PASSWORD_INDEX:
            isOK = checkDBPassword(ival);
            break;
         case DB2InfoPanelHelper.RETYPE_DB_PASSWORD_INDEX:
            isOK = checkRetypeDBPassword( (String) val.get(DB2InfoPanelHelper.DB_PASSWORD_INDEX), ival);
            dbHost = (String) val.get(DB2InfoPanelHelper.HOST_INDEX);
            // Credentials are checked against the OS only after both passwords match and only for
            // a local host. "false" is passed so that a non-admin Unix run still attempts a real
            // connection.
            if (isOK && isLocalHost(dbHost))
            {
               isOK = validateDBUserAndPassword((String) val.get(DB2InfoPanelHelper.DB_USER_INDEX), (String) val.get(DB2InfoPanelHelper.DB_PASSWORD_INDEX), "false");
            }
            break;
         case DB2InfoPanelHelper.ARCH_USER_INDEX:
            isOK = checkArchUser(ival, (String) val.get(DB2InfoPanelHelper.DB_USER_INDEX), (String) val.get(DB2InfoPanelHelper.HOST_INDEX));
            if (isOK)
            {
               // The duplicate check runs only after the archive user itself is valid, so only the
               // first error is reported.
               isOK = checkDuplicateUser((String)val.get(DB2InfoPanelHelper.DB_USER_INDEX), ival);
            }
            break;
        case DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX:
           isOK = checkArchUserPassword(ival);
           break;
        case DB2InfoPanelHelper.RETYPE_ARCH_USER_PASSWORD_INDEX:
           isOK = checkRetypeArchUserPassword((String)val.get(DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX), ival);
           dbHost = (String)val.get(DB2InfoPanelHelper.HOST_INDEX);
           // The archive credentials are verified once the retyped password matches, using the
           // archive user and password.
           if (isOK && isLocalHost(dbHost))
           {
              isOK = validateArchUserAndPassword((String)val.get(DB2InfoPanelHelper.ARCH_USER_INDEX), (String)val.get(DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX), "false");
           }
           break;
         default:
            //  Nonthing to be done
            break;
      }

      //  Display result
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
      return isOK;
   }

   //////////////////////////////////////////////////////////////////////
   //  Validate a set of values specifed in listOfIndexToValidate      //
   //////////////////////////////////////////////////////////////////////
   /**
    * Validate a set of values specifed in listOfIndexToValidate.
    * Validation is done in order and until all indexes are verified or
    * one fails.
    * 
    * @return boolean true - valid; false - invalid
    * @throws Exception 
    *         if any of the check methods throws an exception
    */
   protected boolean validate() throws Exception
   {
      final String methodName = "validate";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean isOK = true;
      // Reset before the loop so that a true left over from an earlier run is not carried over.
      // Only the check that fails decides whether the error can be continued.
      okToContinueOnError = false;
      int index = -1;

      //  Validate until all verfied or one fails
      while (hasMoreIndexToValidate())
      {
         //  Get the index at the beginning of the list 
         //  and validate. Exit from loop if validation fails
         index = listOfIndexToValidate.get(0).intValue();
         
         // Each private checkXxx sets currentIndex and focusIndex to its own field before it
         // validates. A failure therefore points the dialog at that field. The index stays at the
         // head of the list, so the next call resumes from it.
         switch (index)
         {
            case DB2InfoPanelHelper.HOST_INDEX:
               isOK = checkHostName();
               break;
            case DB2InfoPanelHelper.PORT_INDEX:
               isOK = checkPort();
               break;
            case DB2InfoPanelHelper.DB_NODE_INDEX:
               isOK = checkDBNode();
               break;
            case DB2InfoPanelHelper.DB_NAME_INDEX:
               isOK = checkDBName();
               break;
            case DB2InfoPanelHelper.DB_USER_INDEX:
               isOK = checkDBUser();
               break;
            case DB2InfoPanelHelper.DB_PASSWORD_INDEX:
               isOK = checkDBPassword();
               break;
            case DB2InfoPanelHelper.RETYPE_DB_PASSWORD_INDEX:
               isOK = checkRetypeDBPassword();
               break;
            case DB2InfoPanelHelper.ARCH_USER_INDEX:
               isOK = checkArchUser();
               break;
            case DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX:
               isOK = checkArchUserPassword();
               break;
            case DB2InfoPanelHelper.RETYPE_ARCH_USER_PASSWORD_INDEX:
               isOK = checkRetypeArchUserPassword();
               break;
            case DB2InfoPanelHelper.CREATE_DB_INDEX:
               isOK = checkCreateDB();
               break;
            default:
               //  Nothing to be done
               break;
         }

         //  Exit of loop if validation fails
         if (!isOK)
         {
            // The failed index is deliberately not removed. Only a successful check advances the
            // list.
            break;
         }
         
         //  Indicate current value is valid
         removeCurrentIndexFromValidation();
      }

      //  Display result
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
      return isOK;
   }

   //////////////////////////////////////////////////////////////////////
   //  Tools - isLocalHost                                             //
   //////////////////////////////////////////////////////////////////////
   /**
    * Is the given host name the local host?
    * 
    * @param hostName The name to be evaluated
    * @return boolean true - local; false - remote
    * @throws Exception if any problem
    */
   protected boolean isLocalHost(String hostName) throws Exception
   {
      DBUtils dbUtils = new DBUtils(proxy);
      // A new DBUtils is created on each call. Resolution errors are thrown to the caller, and
      // each caller decides whether to treat them as a remote host or as an error.
      java.net.InetAddress.getByName(hostName);
      return dbUtils.isLocalHost(hostName);
   }

   //////////////////////////////////////////////////////////////////////
   //  Check and validate all individual fields                        //
   //  checkxxx metods read values from inputValues String[]           //
   //////////////////////////////////////////////////////////////////////
   /**
    * Check the current value of the host name
    * 
    * @return boolean true - valid; false - invalid
    */
   private boolean checkHostName()
   {
      currentIndex = new Integer(DB2InfoPanelHelper.HOST_INDEX);
      String value = inputValues[currentIndex.intValue()];
      focusIndex = currentIndex;

      return checkHostName(value);
   }

   /**
    * Check the host name being specified
    * 
    * @param value host name
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkHostName(String value)
   {
      final String methodName = "checkHostName";
      LogUtils.entering(CLASS_NAME, methodName, value);
      boolean valid = true;

      //  Trace what 
      LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB host is " + value);

      //  Host name cannot be empty
      if (value.trim().equals(""))
      {
         errorMsg = MessageCatalog.getMessage("DB_HOST_NAME_REQUIRED");
         okToContinueOnError = false;
         errorPanel = 1;
         valid = false;
         if (isSilentInstall())
         {
            // In silent installs, the response-file property name is appended so the user can see
            // which entry is missing.
            errorMsg += " " + "DB_HOST_NAME";
         }
      }
      else
      {
         try
         {
            //  Resolve name and trace
            if (isLocalHost(value))
            {
               getIAHelper().setIAVariable("LOCAL_DATABASE", "true");
               LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified host name " + value
                     + " is local");
            }
            else
            {
               getIAHelper().setIAVariable("LOCAL_DATABASE", "false");
               LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified host name " + value
                     + " is remote");
            }
         }
         catch (Exception ex)
         {
            //  Specified host could not be resolved
            errorMsg = MessageCatalog.getMessage("UNKNOWN_HOST_NAME", value);
            okToContinueOnError = false;
            valid = false;
            if (isSilentInstall())
            {
               errorPanel = 1;
            }
            else
            {
               //  Stay on the current panel if location is invalid
               errorPanel = 2;
            }
         }
      }

      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

      return valid;
   }

   /**
    * Check the port number being specified
    * 
    * @return boolean true - valid; false - invalid
    */
   private boolean checkPort()
   {
      String dbHostName = inputValues[DB2InfoPanelHelper.HOST_INDEX];
      currentIndex = new Integer(DB2InfoPanelHelper.PORT_INDEX);
      String port = inputValues[currentIndex.intValue()];
      focusIndex = currentIndex;
      return checkPort(dbHostName, port);
   }

   /**
    * Check the port number being specified
    * 
    * @param dbHostName host name
    * @param port port number
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkPort(String dbHostName, String port)
   {
      final String methodName = "checkPort";
      LogUtils.entering(CLASS_NAME, methodName, dbHostName + ", " + port);
      boolean valid = true;

      //  Trace what 
      LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB port is " + port);

      //  Check port number
      if (port.equals(""))
      {
         errorMsg = MessageCatalog.getMessage("DB_PORT_REQUIRED");
         okToContinueOnError = false;
         errorPanel = 1;
         valid = false;
         if (isSilentInstall())
         {
            errorMsg += " " + "DB_PORT";
         }
      }
      else if (!getUtils().isPositiveIntNumber(port))
      {
         errorMsg = MessageCatalog.getMessage("INVALID_DB_PORT", port);
         okToContinueOnError = false;
         if (isSilentInstall())
         {
            errorPanel = 1;
         }
         else
         {
            //  Stay on same panel
            errorPanel = 2;
         }
         valid = false;
      }
      else
      {
         //  Validate the range of the port
         PortValidator pvalidator = new PortValidator();
         // Range bounds come from PortValidator, and both limits appear in the message. For this
         // failure, okToContinueOnError and errorPanel are not set here.
         if (!pvalidator.validatePortRange(port))
         {
            Object[] inserts = new Object[] {
                  port,
                  String.valueOf(pvalidator.getMinPort()),
                  String.valueOf(pvalidator.getMaxPort())};
            errorMsg = MessageCatalog.getMessage("INVALID_PORT_RANGE", inserts);
            valid = false;
         }
         else if (!pvalidator.getPortStatus(dbHostName, port))
         {
            //  The db port is not activate
            errorMsg = MessageCatalog.getMessage("PORT_NOT_ACTIVE", port);
            if (isSilentInstall())
            {
               okToContinueOnError = false;
               errorPanel = 1;
            }
            else
            {
               okToContinueOnError = true;
               errorPanel = 2;
            }
            valid = false;
         }
      }

      //  Done
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }

   /**
    * Check the port number returned from db2 being specified
    * Only done is DB2 is installed on the same machine
    * 
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkDB2PortCfg()
   {
      currentIndex = new Integer(DB2InfoPanelHelper.PORT_INDEX);
      String host = inputValues[DB2InfoPanelHelper.HOST_INDEX];
      String port = inputValues[currentIndex.intValue()];
      String node = inputValues[DB2InfoPanelHelper.DB_NODE_INDEX];
      String user = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
      focusIndex = currentIndex;
      return checkDB2PortCfg(host, port, user, node);
   }

   /**
    * Check the port number returned from db2 being specified
    * Only done is DB2 is installed on the same machine
    * 
    * @param db2Host host name
    * @param db2Port port number
    * @param db2User DB2 user name
    * @param db2Node DB2 node name
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkDB2PortCfg(String db2Host, String db2Port, String db2User,
         String db2Node)
   {
      final String methodName = "checkDB2PortCfg";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;
      boolean localHost = false;

      try
      {
         //  Get the local host flag
         localHost = isLocalHost(db2Host);
      }
      catch (Exception ex)
      {
         //  Unknown host or underlying network error. 
         LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
      }

      //  DB2 port is only valid if DB2 is installed on the same
      //  machine from where this iwizaed is being run
      if (localHost)
      {
         Utils utils = new Utils(proxy);
         DBUtils dbUtils = new DBUtils(proxy);
         if (OSInfo.isWindows())
         {
            String db2Path = null;
            // db2Path stays null unless DB2 v9 is installed. The Windows port check receives the
            // path as it is.
            if (utils.isDB2v9Installed())
            {
               db2Path = dbUtils.getWinDB2V9CopyPath(db2Node.trim());
            }
            valid = dbUtils.isValidWinDB2Port(db2Path, db2Port);
         }
         else
         {
            valid = dbUtils.isValidUnixDB2Port(db2User, db2Port);
         }

         if (!valid)
         {
            //  Specified port is invalid
            valid = false;
            errorMsg = MessageCatalog.getMessage("INVALID_DB2_PORT", db2Port);
            // A port that does not match the local DB2 configuration is continuable. The user may
            // still keep the value.
            okToContinueOnError = true;
            errorPanel = 2;
         }
      }

      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }

   /**
    * Check if specified DB node exists in DB2 catalog
    * 
    * @return boolean true - valid; false - invalid
    */
   protected abstract boolean checkDBNode();

   /**
    * Check if specified DB node exists in DB2 catalog
    * 
    * @param host database host name
    * @param port port number
    * @param user database admin
    * @param node database node to be checked
    * @return boolean true - valid; false - invalid
    */
   protected abstract boolean checkDBNode(String host, String port, String user, String node);

   /**
    * Check the DB name being specified
    * 
    * @return boolean true - valid; false - invalid
    */
   private boolean checkDBName()
   {
      currentIndex = new Integer(DB2InfoPanelHelper.DB_NAME_INDEX);
      String dbName = inputValues[currentIndex.intValue()];
      focusIndex = currentIndex;
      return checkDBName(dbName);
   }

   /**
    * Check the database name being specified
    * 
    * @param dbName DB name returned
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkDBName(String dbName)
   {
      final String methodName = "checkDBName";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;
      DBUtils dbUtils = new DBUtils(proxy);

      //  Log the input
      LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB name is " + dbName);

      //  Check DB name
      if (dbName.equals(""))
      {
         errorMsg = MessageCatalog.getMessage("DB_NAME_REQUIRED");
         valid = false;
         okToContinueOnError = false;
         errorPanel = 1;
         if (isSilentInstall())
         {
            errorMsg += " " + "DB_NAME";
         }
      }
      else if (!dbUtils.isValidDatabaseName(dbName))
      {
         errorMsg = MessageCatalog.getMessage("INVALID_DB2_DB_NAME", dbName);
         valid = false;
         if (isSilentInstall())
         {
            errorPanel = 1;
            okToContinueOnError = false;
         }
         else
         {
            errorPanel = 2;
            okToContinueOnError = true;
         }
      }

      //  Done
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

      return valid;
   }

   /**
    * Check the DB user id for database being specified
    * If the host database is on the same machine to 
    * which the installer is being installed, make sure
    * the user id is valid.
    * 
    * @return boolean true - valid; false - invalid
    */
   private boolean checkDBUser()
   {
      currentIndex = new Integer(DB2InfoPanelHelper.DB_USER_INDEX);
      String user = inputValues[currentIndex.intValue()];
      focusIndex = currentIndex;

      //  Verify if host is local, need it later
      String hostName = inputValues[DB2InfoPanelHelper.HOST_INDEX];
      return checkDBUser(user, hostName);
   }

   /**
    * Check the DB user id for database being specified
    *
    * @param user DB user id
    * @param hostName name of host on which DB resides
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkDBUser(String user, String hostName)
   {
      String methodName = "checkDBUser";
      LogUtils.entering(CLASS_NAME, methodName);
      LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB user is " + user);

      boolean valid = true;
      boolean isLocalHost = false;
      try
      {
         //  Get the local host flag
         isLocalHost = isLocalHost(hostName);
      }
      catch (Exception ex)
      {
         //  Unknown host or underlying network error. 
         //  Either way, we can't handle it here
         LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
      }

      // trim() makes a whitespace-only user count as empty.
      if (user.trim().equals(""))
      {
         //  Name cannot be empty
         errorMsg = MessageCatalog.getMessage("DB_USER_REQUIRED");
         valid = false;
         okToContinueOnError = false;
         errorPanel = 1;
         if (isSilentInstall())
         {
            errorMsg += " " + "DB_USER";
         }
      }
      else if (isLocalHost)
      {
         // On Windows, only the account's existence is checked. Instance ownership is not checked.
         if (OSInfo.isWindows())
         {
            //  Make sure the user id is valid
            if (!getUtils().isValidUser(user))
            {
               errorMsg = MessageCatalog.getMessage("INVALID_USER", user);
               valid = false;
            }
         }
         else
         {
            //  Make sure specified id is a valid unix user
            String currentUser = System.getProperty("user.name");
            //  It is not checked for valid user id when the user id is not root.
            if (isAdmin.equalsIgnoreCase("true") || currentUser.equals("root"))
            {
               if (!getUtils().isValidUnixUser(user))
               {
                  errorMsg = MessageCatalog.getMessage("INVALID_USER", user);
                  valid = false;
               }
               else if (!getUtils().isDB2UnixInstanceOwner(user))
               {
                  //  Specified user is not a db2 instance owner.
                  errorMsg = MessageCatalog.getMessage("INVALID_DB2_INSTANCE_OWNER",
                        user);
                  valid = false;
               }
            }
         }
         if (!valid)
         {
            if (isSilentInstall())
            {
               errorPanel = 1;
               //  Should stop here for invalid user name
            }
            else
            {
               //  Stay on same panel
               errorPanel = 2;
            }
            okToContinueOnError = false;
         }
      }
      //  Done
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

      return valid;
   }

   /**
    * Check the DB user password being specified
    * 
    * @return boolean true - valid; false - invalid
    */
   private boolean checkDBPassword()
   {
      currentIndex = new Integer(DB2InfoPanelHelper.DB_PASSWORD_INDEX);
      String password = inputValues[currentIndex.intValue()];
      focusIndex = currentIndex;

      return checkDBPassword(password);
   }

   /**
    * Check the DB user password being specified
    * 
    * @param password DB user password
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkDBPassword(String password)
   {
      final String methodName = "checkDBPassword";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;

      if (password.equals(""))
      {
         errorMsg = MessageCatalog.getMessage("DB_PASSWORD_REQUIRED");
         okToContinueOnError = false;
         errorPanel = 1;
         valid = false;
         if (isSilentInstall())
         {
            errorMsg += " " + "DB_PASSWORD";
         }
      }

      //  Done
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

      return valid;
   }

   /**
    * Check the retyped DB user password being specified
    * 
    * @return boolean true - valid; false - invalid
    */
   private boolean checkRetypeDBPassword()
   {
      currentIndex = new Integer(DB2InfoPanelHelper.RETYPE_DB_PASSWORD_INDEX);
      String retypePwd = inputValues[currentIndex.intValue()];
      focusIndex = currentIndex;
      String passwd = inputValues[DB2InfoPanelHelper.DB_PASSWORD_INDEX];

      return checkRetypeDBPassword(passwd, retypePwd);
   }

   /**
    * Check the retyped DB user password being specified
    * 
    * @param passwd DB password
    * @param retypePwd retyped DB password
    * @return boolean true - valid; false - invalid
    */
   private boolean checkRetypeDBPassword(String passwd, String retypePwd)
   {
      final String methodName = "checkRetypeDBPassword";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;

      if (retypePwd.equals(""))
      {
         errorMsg = MessageCatalog.getMessage("RETYPE_FED_INSTANCE_PASSWORD");
         okToContinueOnError = false;
         errorPanel = 1;
         valid = false;
      }
      else
      {
         String user = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
         // The comparison is exact and case-sensitive. The message names the user in the DB user
         // field, so it assumes the array layout.
         if (!retypePwd.equals(passwd))
         {
            errorMsg = MessageCatalog.getMessage("PASSWORD_DONOT_MATCH_FOR_USER",
                  user);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
         }
      }

      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }

   /**
    * Check the archived user being specified
    * 
    * @return boolean true - valid; false - invalid
    */
   private boolean checkArchUser()
   {
      currentIndex = new Integer(DB2InfoPanelHelper.ARCH_USER_INDEX);
      String archUser = inputValues[currentIndex.intValue()];
      String dbUser = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
      String hostName = inputValues[DB2InfoPanelHelper.HOST_INDEX];
      focusIndex = currentIndex;

      return checkArchUser(archUser, dbUser, hostName);
   }

   /**
    * Check the archived user being specified
    * 
    * @param archUser Archive user
    * @param dbUser DB user
    * @param hostName database host name
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkArchUser(String archUser, String dbUser, String hostName)
   {
      final String methodName = "checkArchUser";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;
      boolean isLocalHost = false;

      try
      {
         //  Get the local host flag
         isLocalHost = isLocalHost(hostName);
      }
      catch (Exception ex)
      {
         //  Unknown host or underlying network error. 
         //  Either way, we can't handle it here
         LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
      }

      //  Check if specified user name is valid
      if (archUser.trim().equals(""))
      {
         //  Archive user cannot be empty
         errorMsg = MessageCatalog.getMessage("ARCHIVE_USER_REQUIRED");
         okToContinueOnError = false;
         errorPanel = 1;
         valid = false;
         if (isSilentInstall())
         {
            errorMsg += " " + "ARCHIVE_USER";
         }
      }
      else if (archUser.length() > 8)
      {
         valid = false;
         errorMsg = MessageCatalog.getMessage("INVALID_DB2_USER", archUser);
         okToContinueOnError = false;
         errorPanel = 1;
      }
      else if (isLocalHost)
      {
         //  Archive user is OK if it does not exist 
         if (getUtils().isValidUser(archUser))
         {
            getIAHelper().setIAVariable("ARCHIVE_USER_EXIST", "true");
            // Group membership can only be checked with admin privilege. For non-admin runs, an
            // existing archive user is accepted without this check.
            if (isAdmin.equalsIgnoreCase("true"))
            {
               //  Group membership is only checked when running with admin privilege
               DBUtils dbUtils = new DBUtils(proxy);
               boolean inDB2Group = dbUtils.isInSameMainGroup(dbUser, archUser);
               if (!inDB2Group)
               {
                  // Looks up the DB user's group only so the error message can name the group the
                  // archive user must join.
                  String db2group = getUtils().getUserGroup(dbUser, true);
                  errorMsg = MessageCatalog.getMessage("USER_NOT_IN_DB2_GROUP",
                        archUser, db2group);
                  okToContinueOnError = false;
                  if (isSilentInstall())
                  {
                     errorPanel = 1;
                  }
                  else
                  {
                     //  Stay on the current panel
                     errorPanel = 2;
                  }
                  valid = false;
               }
            }
         }
         else
         {
            getIAHelper().setIAVariable("ARCHIVE_USER_EXIST", "false");
         }
      }
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

      return valid;
   }

   /**
    * Check the archived user password being specified
    * 
    * @return boolean true - valid; false - invalid
    */
   private boolean checkArchUserPassword()
   {
      currentIndex = new Integer(DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX);
      String password = inputValues[currentIndex.intValue()];
      focusIndex = currentIndex;

      return checkArchUserPassword(password);
   }

   /**
    * Check the archived user password being specified
    * 
    * @param password archive user password
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkArchUserPassword(String password)
   {
      final String methodName = "checkArchUserPassword";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;

      if (password.equals(""))
      {
         errorMsg = MessageCatalog.getMessage("ARCHIVE_PASSWORD_REQUIRED");
         okToContinueOnError = false;
         errorPanel = 1;
         valid = false;
         if (isSilentInstall())
         {
            errorMsg += " " + "ARCHIVE_PASSWORD";
         }
      }

      //  Done
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

      return valid;
   }

   /**
    * Check the retyped archived user password being specified
    * 
    * @return boolean true - valid; false - invalid
    */
   private boolean checkRetypeArchUserPassword()
   {
      currentIndex = new Integer(DB2InfoPanelHelper.RETYPE_ARCH_USER_PASSWORD_INDEX);
      String retypePwd = inputValues[currentIndex.intValue()];
      focusIndex = currentIndex;
      String passwd = inputValues[DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX];

      return checkRetypeArchUserPassword(passwd, retypePwd);
   }

   /**
    * Check the retyped arch user password being specified
    * 
    * @param passwd archive user password
    * @param retypePwd retyped archive user password
    * @return boolean true - valid; false - invalid
    */
   private boolean checkRetypeArchUserPassword(String passwd, String retypePwd)
   {
      final String methodName = "checkRetypeArchUserPassword";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;

      if (retypePwd.equals(""))
      {
         errorMsg = MessageCatalog.getMessage("RETYPE_ARCHIVE_PASSWORD");
         okToContinueOnError = false;
         errorPanel = 1;
         valid = false;
      }
      else
      {
         String archUser = inputValues[DB2InfoPanelHelper.ARCH_USER_INDEX];
         // The message names the archive user.
         if (!retypePwd.equals(passwd))
         {
            errorMsg = MessageCatalog.getMessage("PASSWORD_DONOT_MATCH_FOR_USER",
                  archUser);
            okToContinueOnError = false;
            errorPanel = 1;
            valid = false;
         }
      }

      //  Done
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

      return valid;
   }

   /**
    * Check wether to create a new database.
    *
    * @return boolean true - valid; false - invalid
    * @throws Exception if any unexpected error
    */
   protected abstract boolean checkCreateDB() throws Exception;

   /**
    * Check wether to create a new database.
    *
    * @param createDBStr String value of create database parameter
    * @param host database host
    * @param node database node
    * @return boolean true - valid; false - invalid
    * @throws Exception if any unexpected error
    */
   protected boolean checkCreateDB(String createDBStr, String host, String node) throws Exception
   {
      final String methodName = "checkCreateDB";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;
      //  If specified value is invalid
      if (!createDBStr.equalsIgnoreCase("true") && !createDBStr.equalsIgnoreCase("false"))
      {
         valid = false;
         okToContinueOnError = false;
         errorPanel = 1;
         String validValues = "true, false";
         errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE",
               new String[]{"CREATE_DB", createDBStr, validValues});

         LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
         return valid;
      }

      //  Check node name if creating DB and the database is on remote machine
      if (createDBStr.equalsIgnoreCase("true"))
      {
         DBUtils dbUtils = new DBUtils(proxy);
         // Creating a database on a remote host requires a node name. A null or empty node fails.
         // Exceptions from host resolution propagate to the caller.
         if (!dbUtils.isLocalHost(host))
         {
            if (node == null || node.equals(""))
            {
               errorMsg = MessageCatalog.getMessage("REMOTE_HOST_NEEDS_NODE_TO_CREATE_DB");
               valid = false;
               okToContinueOnError = false;
               errorPanel = 1;
            }
         }
      }

      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }

   /**
    * Validate the DB user id and password 
    * 
    * @return boolean true - valid; false - invalid
    */
   protected boolean validateDBUserAndPassword()
   {
      String user = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
      String passwd = inputValues[DB2InfoPanelHelper.DB_PASSWORD_INDEX];
      String createDBStr = inputValues[DB2InfoPanelHelper.CREATE_DB_INDEX];

      return validateDBUserAndPassword(user, passwd, createDBStr);
   }

   protected boolean validateDBUserAndPassword(String user, String passwd, String createDBStr)
   {
      final String methodName = "validateDBUserAndPassword";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;
      String dbHost = inputValues[DB2InfoPanelHelper.HOST_INDEX];
      try
      {
         //  If Database server is not local, no validation
         if (!isLocalHost(dbHost))
         {
            LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
            return valid;
         }

         //  Database server is local from here
         //  Is it a valid user
         if (!getUtils().isValidUser(user))
         {
            valid = false;
            errorMsg = MessageCatalog.getMessage("INVALID_USER", user);
            errorPanel = 1;
            LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
            return valid;
         }

         //  user name is valid from here
         focusIndex = DB2InfoPanelHelper.DB_USER_INDEX;
         if (OSInfo.isWindows())
         {
            //  Is it a valid user password
            if (!getUtils().isValidWindowsPassword(user, passwd))
            {
               errorMsg = MessageCatalog.getMessage("INVALID_USERID_PASSWORD", user);
               valid = false;
               if (isSilentInstall())
               {
                  okToContinueOnError = false;
                  errorPanel = 1;
               }
               else
               {
                  okToContinueOnError = true;
                  errorPanel = 2;
               }
            }
         }
         else
         {
            if (!isAdmin.equalsIgnoreCase("true"))
            {
               //  If is not a root user, use DBConnectionTest
               String host = inputValues[DB2InfoPanelHelper.HOST_INDEX];
               String port = inputValues[DB2InfoPanelHelper.PORT_INDEX];
               String dbName = inputValues[DB2InfoPanelHelper.DB_NAME_INDEX];
               // A non-admin process on Unix cannot query the OS for account details, so it proves
               // the credentials by connecting to the database. It passes "false" as the create
               // flag so that checkDBConnection does not skip the connection attempt.
               valid = this.checkDBConnection(user, passwd, "false", host, port, dbName);
            }
            else
            {
               //  user is root and the db2 user is a valid db2 instance user
               if (!getUtils().isDB2UnixInstanceOwner(user))
               {
                  errorMsg = MessageCatalog.getMessage("INVALID_DB2_INSTANCE_OWNER",
                        user);
                  valid = false;
                  errorPanel = 1;

                  LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

                  return valid;
               }

               String dbPort = inputValues[DB2InfoPanelHelper.PORT_INDEX];
               DBConnectionTest dbTest = new DBConnectionTest(proxy);
               valid = dbTest.verifyDB2PrimaryPassword(dbHost, dbPort, null, user, passwd);
               if (!valid)
               {
                  errorMsg = MessageCatalog.getMessage("INVALID_USERID_PASSWORD",
                        user);
                  if (isSilentInstall())
                  {
                     okToContinueOnError = false;
                     errorPanel = 1;
                  }
                  else
                  {
                     okToContinueOnError = true;
                     errorPanel = 2;
                  }
               }
            }
         }
      }
      catch (Exception ex)
      {
         // Exceptions are only logged, and the method returns the current result. An error before
         // any failure was recorded therefore yields true.
         LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
      }
      //  DONE
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }

   /**
    * Validate the user id and password of archived user
    * 
    * @return boolean true - valid; false - invalid
    */
   protected boolean validateArchUserAndPassword()
   {
      String user = inputValues[DB2InfoPanelHelper.ARCH_USER_INDEX];
      String passwd = inputValues[DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX];
      String createDBStr = inputValues[DB2InfoPanelHelper.CREATE_DB_INDEX];

      return validateArchUserAndPassword(user, passwd, createDBStr);
   }

   /**
    * Validate the user ID and password of the archived user
    * 
    * @param user user id
    * @param passwd user password
    * @param createDBStr create DB
    * @return result of validation
    */
   protected boolean validateArchUserAndPassword(String user, String passwd, String createDBStr)
   {
      final String methodName = "validateArchUserAndPassword";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;
      String dbHost = inputValues[DB2InfoPanelHelper.HOST_INDEX];
      try
      {
         //  If Database server is not local, no validation
         if (!isLocalHost(dbHost))
         {
            LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
            return valid;
         }

         //  Database server is local from here
         //  Is it a valid user
         if (!getUtils().isValidUser(user))
         {
            LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
            return valid;
         }

         //  user name is valid from here
         focusIndex = DB2InfoPanelHelper.ARCH_USER_INDEX;
         if (OSInfo.isWindows())
         {
            //  Is it a valid user password
            if (!getUtils().isValidWindowsPassword(user, passwd))
            {
               errorMsg = MessageCatalog.getMessage("INVALID_USERID_PASSWORD", user);
               valid = false;
               if (isSilentInstall())
               {
                  okToContinueOnError = false;
                  errorPanel = 1;
               }
               else
               {
                  okToContinueOnError = true;
                  errorPanel = 2;
               }
            }
         }
         else
         {
            //  user id validation
            String dbPort = inputValues[DB2InfoPanelHelper.PORT_INDEX];
            String instUser = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
            // Admin runs verify the archive password as a secondary user of the instance owner in
            // the DB user field. Non-admin runs fall back to a real database connection.
            if (this.isAdmin.equalsIgnoreCase("true"))
            {
               //  If root, use verifyDB2SecondaryPassword()
               DBConnectionTest dbTest = new DBConnectionTest(proxy);
               valid = dbTest.verifyDB2SecondaryPassword(dbHost, dbPort, null, user, passwd,
                     instUser);
               if (!valid)
               {
                  errorMsg = MessageCatalog.getMessage("INVALID_USERID_PASSWORD",
                        user);
                  if (isSilentInstall())
                  {
                     okToContinueOnError = false;
                     errorPanel = 1;
                  }
                  else
                  {
                     okToContinueOnError = true;
                     errorPanel = 2;
                  }
               }
            }
            else
            {
               //  If not root, use DBConnectionTest
               String host = inputValues[DB2InfoPanelHelper.HOST_INDEX];
               String port = inputValues[DB2InfoPanelHelper.PORT_INDEX];
               String dbName = inputValues[DB2InfoPanelHelper.DB_NAME_INDEX];
               valid = checkDBConnection(user, passwd, "false", host, port, dbName);
            }
         }
      }
      catch (Exception ex)
      {
         LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
      }
      //  DONE
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }

   /**
    * Check the DB user connection in general
    * for both local and remote DB
    * 
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkDBUserConnection()
   {
      String user = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
      String pwd = inputValues[DB2InfoPanelHelper.DB_PASSWORD_INDEX];
      String createDBStr = inputValues[DB2InfoPanelHelper.CREATE_DB_INDEX];
      String host = inputValues[DB2InfoPanelHelper.HOST_INDEX];
      String port = inputValues[DB2InfoPanelHelper.PORT_INDEX];
      String dbName = inputValues[DB2InfoPanelHelper.DB_NAME_INDEX];

      return checkDBConnection(user, pwd, createDBStr, host, port, dbName);
   }

   /**
    * Check the archived user connection in general
    * 
    * @return result of validation
    */
   protected boolean checkArchUserConnection()
   {
      String user = inputValues[DB2InfoPanelHelper.ARCH_USER_INDEX];
      String pwd = inputValues[DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX];
      String createDBStr = inputValues[DB2InfoPanelHelper.CREATE_DB_INDEX];
      String host = inputValues[DB2InfoPanelHelper.HOST_INDEX];
      String port = inputValues[DB2InfoPanelHelper.PORT_INDEX];
      String dbName = inputValues[DB2InfoPanelHelper.DB_NAME_INDEX];

      return checkDBConnection(user, pwd, createDBStr, host, port, dbName);
   }

   /**
    * Verify if a successful connection can be made with
    * specified db2 user and password to specified DB
    * 
    * @param user String Database User id
    * @param password String Database password
    * @param createDBStr String "true" or "false" to create Database
    * @param dbHost String Database host name
    * @param dbPort String Database port
    * @param dbName String Database name
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkDBConnection(String user, String password, String createDBStr, String dbHost, String dbPort, String dbName)
   {
      final String methodName = "checkDBConnection";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;
      boolean connectOK = false;

      //  DB will be created later in real DB mode.
      //  skip the db connection at this time. 
      if (createDBStr.equalsIgnoreCase("true"))
      {
         // When the database is still to be created, nothing exists yet to connect to. The check
         // passes without trying a connection, and the exit trace is not logged on this path.
         return true;
      }

      //  Verify if DB can be connected using databinding values
      DBConnectionTest dbTest = new DBConnectionTest(proxy, 
                                                    dbHost, 
                                                    dbPort, 
                                                    dbName, 
                                                    user, 
                                                    password); 
      try
      {
         //  Based on the type of database, choose corresponding
         //  testXXX method. 
         String dbType = getIAHelper().getIASubVariable("DB_TYPE");
         
         // DB_TYPE accepts a code or a name: "2"/"db2" selects the DB2 test and "3"/"db2zos"
         // selects the z/OS test. Any other value leaves connectOK false and is reported as a
         // connection failure.
         if (dbType.equalsIgnoreCase("2") || dbType.equalsIgnoreCase("db2"))
         {
            connectOK = dbTest.testDB2();
         }
         else if (dbType.equalsIgnoreCase("3")  || dbType.equalsIgnoreCase("db2zos"))
         {
            connectOK = dbTest.testDB2ZOS();
         }
         else
         {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Unknown database type "
                  + dbType);
         }
         
         //  Trace
         LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "URL: " + dbTest.getURL());
      }
      catch (Exception ex)
      {
         LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
         connectOK = false;
      }

      if (connectOK)
      {
         LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
               "DB2 connection test OK with parameters:"
                  + " dbHost=" + dbHost
                  + ", dbPort=" + dbPort
                  + ", dbName=" + dbName
                  + ", dbUser=" + user);
      }
      else
      {
         //  Connection failed!
         StringBuffer msgBuff = new StringBuffer();
         // The message shows the URL, user id and SQL diagnostics so the user can see why the
         // connection failed. The password is never included in the message or in the logs.
         msgBuff.append(MessageCatalog.getMessage("DB_CONNECTION_FAILED"));
         msgBuff.append("\n");
         msgBuff.append(dbTest.getURL());
         msgBuff.append("\n");
         msgBuff.append("UserID: " + user);
         msgBuff.append("\n");
         msgBuff.append("ErrorCode: " + dbTest.getErrorCode());
         msgBuff.append("\n");
         msgBuff.append("SqlState: " + dbTest.getSQLState());
         msgBuff.append("\n");
         msgBuff.append("SqlMsg: " + dbTest.getErrorMessage());
         errorMsg = msgBuff.toString();

         LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
               "DB2 connection test failed with parameters:"
                  + " dbHost=" + dbHost
                  + ", dbPort=" + dbPort
                  + ", dbName=" + dbName
                  + ", dbUser=" + user);

         valid = false;
         
         //  Either way, we can continue for database connection test
         if (isSilentInstall())
         {
            okToContinueOnError = true;
            errorPanel = 1;
         }
         else
         {
            okToContinueOnError = true;
            errorPanel = 2;
         }
      }

      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }

   /**
    * Verify that the DB user and the archive user are different
    * 
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkDuplicateUser()
   {
      String dbUser = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
      String archUser = inputValues[DB2InfoPanelHelper.ARCH_USER_INDEX];
      
      return checkDuplicateUser(dbUser, archUser);
   }

   protected boolean checkDuplicateUser(String dbUser, String archUser)
   {
      final String methodName = "checkDuplicateUser";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;

      // The comparison ignores case, so "DB2INST1" and "db2inst1" count as the same user.
      if (dbUser.equalsIgnoreCase(archUser))
      {
         valid = false;
         errorMsg = MessageCatalog.getMessage("DUPLICATE_USERID", dbUser);
         okToContinueOnError = false;
         errorPanel = 1;
         // Focus moves to the archive user field when the two user ids collide.
         focusIndex = DB2InfoPanelHelper.ARCH_USER_INDEX;
      }

      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }

   /**
    * Verify that the DB name of a database to be created does not exist
    * 
    * @return boolean true - valid; false - invalid
    */
   protected boolean checkExistingDB()
   {
      String createDB = inputValues[DB2InfoPanelHelper.CREATE_DB_INDEX];
      String dbUser = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
      String dbName = inputValues[DB2InfoPanelHelper.DB_NAME_INDEX];
      String dbPassword = inputValues[DB2InfoPanelHelper.DB_PASSWORD_INDEX];
      String dbNode = inputValues[DB2InfoPanelHelper.DB_NODE_INDEX];

      return checkExistingDB(createDB, dbUser, dbName, dbPassword, dbNode);
   }

   protected boolean checkExistingDB(String createDB, String dbUser, String dbName, String dbPassword, String dbNode)
   {
      final String methodName = "checkExistingDB";
      LogUtils.entering(CLASS_NAME, methodName);
      boolean valid = true;
      
      //  If we are about to create a database
      if (createDB.equalsIgnoreCase("true"))
      {
         //  Try a connection, a successful one indicates existance of the DB 
         if (dbNode.length() == 0)
         {
            // With no node given, the probe connects with an empty password.
            dbPassword = "";
         }
         String dbHost = inputValues[DB2InfoPanelHelper.HOST_INDEX];
         String dbPort = inputValues[DB2InfoPanelHelper.PORT_INDEX];
         DBConnectionTest dbTest = new DBConnectionTest(proxy, 
                                                       dbHost, 
                                                       dbPort, 
                                                       dbName, 
                                                       dbUser, 
                                                       dbPassword); 
         boolean connectOK = false;
         try
         {
            // This probe always uses the DB2 test, whatever the DB_TYPE is.
            connectOK = dbTest.testDB2();
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "URL: " + dbTest.getURL());
         }
         catch (Exception ex)
         {
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex);
            connectOK = false;
         }
         if (connectOK)
         {
            valid = false;
            errorMsg = MessageCatalog.getMessage("DB_EXISTS", dbName);
            if (isSilentInstall())
            {
               okToContinueOnError = false;
               errorPanel = 1;
            }
            else
            {
               okToContinueOnError = true;
               errorPanel = 2;
            }
            
            //  Reset the value to "false" so that it won't get to the phase 
            //  for creating existing DB.
            inputValues[DB2InfoPanelHelper.CREATE_DB_INDEX] = "false";
         }
      }
      
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }
   
   /**
    * Check if db2cmd is on path
    * Win only
    * 
    * @return boolean true - valid; false - invalid
    * */
   protected boolean checkDB2CMDCommand()
   {
      String createDB = inputValues[DB2InfoPanelHelper.CREATE_DB_INDEX];
      return checkDB2CMDCommand(createDB);
   }
   
   /**
    * Check if db2cmd is on path
    * Win only
    * 
    * @param createDB String database dialog value
    * @return boolean true - valid; false - invalid
    * */
   protected boolean checkDB2CMDCommand(String createDB)
   {
      final String methodName = "checkDB2CMDCommand";
      LogUtils.entering(CLASS_NAME, methodName);
      boolean valid = true;

      //  If we are about to create a database
      if (createDB.equalsIgnoreCase("true"))
      {
         DBUtils dbUtils = new DBUtils(proxy);
         // db2cmd is needed only when a database is to be created. Otherwise the check always
         // passes.
         if (!dbUtils.isDB2CMDExist())
         {
            errorMsg = MessageCatalog.getMessage("COMMAND_NOT_FOUND", "db2cmd.exe");
            if (isSilentInstall())
            {
               okToContinueOnError = false;
               errorPanel = 1;
            }
            else
            {
               okToContinueOnError = true;
               errorPanel = 2;
            }
            valid = false;
         }
      }

      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
      return valid;
   }

   /**
    * Validates the values in the response file
    * 
    * @return result of validation
    */
   public boolean validateResponseFileValues()
   {
      final String methodName = "validateResponseFileValues";
      LogUtils.entering(CLASS_NAME, methodName);

      boolean valid = true;
      // CREATE_DB may be omitted from the response file. It then defaults to "true" for a local
      // host and "false" for a remote one. If the host cannot be resolved, the value stays unset
      // and the error is only logged.
      String value = getIAHelper().getIASubVariable("CREATE_DB");
      if (value == null || value.equalsIgnoreCase(""))
      {
         String host = getIAHelper().getIASubVariable("DB_HOST_NAME");
         try
         {
            if (this.isLocalHost(host))
            {
               value = "true";
            }
            else
            {
               value = "false";
            }      
            getIAHelper().setIAVariable("CREATE_DB", value);
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "CREATE_DB"
                  + " is not specified. Default to " + value);
         }
         catch (Exception ex)
         {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
         }
      }

      //  Initialize
      inputValues = new String[]{
            getIAHelper().getIASubVariable("DB_HOST_NAME"),
            getIAHelper().getIASubVariable("DB_PORT"),
            getIAHelper().getIASubVariable("DB_NODE_NAME"),
            getIAHelper().getIASubVariable("DB_NAME"),
            getIAHelper().getIASubVariable("DB_USER"),
            getIAHelper().getIASubVariable("DB_PASSWORD"),
            getIAHelper().getIASubVariable("DB_PASSWORD"),
            getIAHelper().getIASubVariable("ARCHIVE_USER"),
            getIAHelper().getIASubVariable("ARCHIVE_PASSWORD"),
            getIAHelper().getIASubVariable("ARCHIVE_PASSWORD"),
            getIAHelper().getIASubVariable("CREATE_DB")};
      // The list holds every index in field order, so validate() checks the fields in that
      // sequence. The two retype slots are filled from the same password properties, so their
      // match checks always pass for response-file input.
      listOfIndexToValidate = new ArrayList<Integer>();
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.HOST_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.PORT_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.DB_NODE_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.DB_NAME_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.DB_USER_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.DB_PASSWORD_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.RETYPE_DB_PASSWORD_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.ARCH_USER_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.RETYPE_ARCH_USER_PASSWORD_INDEX));
      listOfIndexToValidate.add(new Integer(DB2InfoPanelHelper.CREATE_DB_INDEX));

      //  Check DB user and password
      String dbUser = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
      String dbHost = inputValues[DB2InfoPanelHelper.HOST_INDEX];
      // The DB user, DB password and archive user are checked before the index loop. Their errors
      // are therefore reported first, and silent installs get the property name appended to the
      // message.
      if (!checkDBUser(dbUser, dbHost))
      {
         return false;
      }
      String dbPwd = inputValues[DB2InfoPanelHelper.DB_PASSWORD_INDEX];
      if (!checkDBPassword(dbPwd))
      {
         return false;
      }

      //  Check arch user and password
      String archUser = inputValues[DB2InfoPanelHelper.ARCH_USER_INDEX];
      if (!checkArchUser(archUser, dbUser, dbHost))
      {
         return false;
      }
      String archPwd = inputValues[DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX];
      // The result is returned before the index loop runs. A failure here stops validation with
      // this check's message, not the message of a later field.
      if (!checkArchUserPassword(archPwd))
      {
         return false;
      }

      // validate() walks listOfIndexToValidate by itself and stops at the first failure. This
      // outer loop ends when the list is empty or a check fails.
      try
      {
         //  Validate remaining fields
         while (this.hasMoreIndexToValidate())
         {
            valid = this.validate();
            if (!valid) 
            {
               break;
            }
            this.removeCurrentIndexFromValidation();
         }
      }
      catch (Exception ex)
      {
         // A failure in the index loop does not return at once. The duplicate, existing-database
         // and credential checks below still run and can replace errorMsg. The recorded result is
         // returned at the end.
         valid = false;
         LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
      }
      
      //  Check DB and ARCH user duplication
      if (!checkDuplicateUser())
      {
         return false;
      }

      //  Check if specified DB Name might exist when creating a db
      if (!checkExistingDB())
      {
         return false;
      }
      
      //  Check db user password
      if (!validateDBUserAndPassword())
      {
         return false;
      }
      
      //  Check arch user password
      if (!validateArchUserAndPassword())
      {
         return false;
      }

      //  DB2 PortCfg is only checked when running with admin privilege
      if (isAdmin.equalsIgnoreCase("true") && !checkDB2PortCfg())
      {
         if (isOKToContinueOnError())
         {
            return true;
         }
         else
         {
            return false;
         }
      }
      
      return valid;
   }
}
