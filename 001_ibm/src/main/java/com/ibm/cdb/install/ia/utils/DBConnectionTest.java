/*
 * Checks database reachability and credentials during installation. The test methods load a JDBC
 * driver jar through a new URLClassLoader, register it in a DriverWrapper for one
 * DriverManager.getConnection call, and report the outcome as a boolean. Connection details come
 * from the constructors or setters and must be in place before a test method runs; each test
 * rebuilds dbUrl, and an SQLException is copied into errorCode, sqlState and errorMessage for the
 * caller to read through the getters. Password checks that need native tools instead write batch
 * or shell scripts and run them through Utils, judging the result from stdout or exit codes.
 */
package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.ServiceAccess;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * Extends CommonClass, whose proxy feeds getFileService and the Utils instances that run scripts,
 * and whose helper supplies installer variables such as INSTALL_SRC_DIR and TADDM_TEMP_DIR.
 */
public class DBConnectionTest extends CommonClass {

    private static final String CLASS_NAME = DBConnectionTest.class.getName();
    private static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of ExampleCo\n" + 
        "5724-M19\n" + 
        "(C)Copyright ExampleCo 2006.\n" + 
        "All Rights Reserved.\n" + 
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";

    /**
     * Driver class names, looked up by name through the URLClassLoader built around the jar in
     * each call.
     */
    private static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
    private static final String DB2_DRIVER = "com.ibm.db2.jcc.DB2Driver";
    
    private String dbHost = null;
    private String dbPort = null;
    private String dbName = null;
    private String dbUser = null;
    private String dbPassword = null;
    /**
     * Path of the driver jar. testDB2 fills in a default when it is null, getOracleConnection
     * refuses to run without it, and the z/OS methods ignore it.
     */
    private String driverPath = null;
    /**
     * Last SQL failure details. They are written only in SQLException handlers and never cleared,
     * so after a successful call they still hold what an earlier failing call stored; 0 and null
     * mean no failure has been recorded.
     */
    private int errorCode = 0;
    private String sqlState = null;
    private String errorMessage = null;
    /**
     * Empty until a test method builds a URL. Each call overwrites it, and an early return on a
     * missing jar leaves the previous value in place.
     */
    private String dbUrl = "";

    /**
     * @param proxy
     */
    public DBConnectionTest(Object proxy) {
        // Leaves every connection field null, so the setters must be called before a test method
        // or the URL is built from null values.
        super(proxy);
    }


    /**
     * @param proxy
     * @param dbHost
     * @param dbPort
     * @param dbName
     * @param dbUser
     * @param dbPassword
     * @param driverPath
     */
    public DBConnectionTest(
        Object proxy,
        String dbHost,
        String dbPort,
        String dbName,
        String dbUser,
        String dbPassword,
        String driverPath) {
        super(proxy);
        this.dbHost = dbHost;
        this.dbPort = dbPort;
        this.dbName = dbName;
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
        this.driverPath = driverPath;
    }

    /**
     * Same as the seven-argument form but leaves driverPath null. That suits testDB2, which
     * derives a default jar, and the z/OS methods; getOracleConnection returns null until
     * setDriverPath is called.
     */
    public DBConnectionTest(
            Object proxy,
            String dbHost,
            String dbPort,
            String dbName,
            String dbUser,
            String dbPassword ) {
            super(proxy);
            this.dbHost = dbHost;
            this.dbPort = dbPort;
            this.dbName = dbName;
            this.dbUser = dbUser;
            this.dbPassword = dbPassword;
        }


    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return the sqlState
     */
    public String getSQLState() {
        return sqlState;
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }


    /**
     * @param value the dbHost to set
     */
    public void setDBHost(String value) {
        dbHost = value;
    }

    /**
     * @param value the dbPort to set
     */
    public void setDBPort(String value) {
        dbPort = value;
    }
    
    /**
     * @param value the dbName to set
     */
    public void setDBName(String value) {
        dbName = value;
    }
    
    /**
     * @param value the dbUser to set
     */
    public void setDBUser(String value) {
        dbUser = value;
    }
    
    /**
     * @param value the dbPassword to set
     */
    public void setDBPassword(String value) {
        dbPassword = value;
    }

    /**
     * @param value the driverPath to set
     */
    public void setDriverPath(String value) {
        driverPath = value;
    }

    /**
     * @return the dbUrl
     */
    public String getURL() {
        // Returns the URL built by the most recent test call, or the empty string if none has run.
        return dbUrl;
    }

    /**
     * Test DB2 LUW Database Connection
     * @return boolean
     * @throws MalformedURLException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    @SuppressWarnings("deprecation")
    public boolean testDB2()
        throws MalformedURLException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        
        final String methodName = "testDB2";
        LogUtils.entering(CLASS_NAME, methodName );

        // Falls back to <INSTALL_SRC_DIR>/support/lib/jdbc/db2jcc.jar. The result is assigned to
        // the field, so later calls on this object, getOracleConnection included, use this path
        // too.
        if (driverPath == null ) {
            driverPath = getIAHelper().getIASubVariable("INSTALL_SRC_DIR") + 
                File.separator + "support" + File.separator + "lib" + File.separator +
                "jdbc" + File.separator + "db2jcc.jar";
        }
        boolean state = false;
        
        String fileName = driverPath;
        File f = new File(fileName);
        DriverWrapper wrapper = null;
        try {
            // has a jar file
            if ( f.exists() ) {
                dbUrl = "jdbc:db2://"+dbHost+":"+dbPort+"/"+dbName;
                
                // load the driver from the jar through a dedicated class loader
                URL[] urls = { f.toURL() };
                // The installer's own class loader is the parent, so with URLClassLoader's
                // parent-first delegation any class it already provides is found there before the
                // jar is searched.
                URLClassLoader loader = 
                    URLClassLoader.newInstance(urls, 
                                               getClass().getClassLoader());
                
                // ClassNotFoundException, InstantiationException and IllegalAccessException from
                // loading or instantiating the driver are not caught here and reach the caller.
                Driver d = (Driver) Class.forName( DB2_DRIVER, // driver class name
                                                   true, // initialize
                                                   loader) // class loader
                                        .newInstance();
                // DriverManager only hands out drivers whose class the calling code's loader can
                // see. Because d's class comes from the child loader, d is registered through a
                // DriverWrapper rather than directly.
                wrapper = new DriverWrapper(d);
                DriverManager.registerDriver(wrapper);
                Connection conn;
                try {
                    conn = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
                } finally {
                    // Deregistering in finally removes the wrapper from DriverManager whether or
                    // not the connect call throws, so each call registers its own driver and none
                    // pile up.
                    DriverManager.deregisterDriver(wrapper);
                }
                // The connection only proves the database can be reached; it is closed at once and
                // nothing runs on it.
                if ( conn != null ) { 
                    state = true;
                    conn.close();
                } else {
                    state = false;
                }
            } else {
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                              "Driver not found " + driverPath);
                state = false;
            }
        } catch (SQLException ex) {
            // SQL state 08004 with error code 0 is treated as a reachable database
            if ( ex.getErrorCode() == 0 && 
                 "08004".equalsIgnoreCase(ex.getSQLState()))
                state = true;
            
            // The failure details are stored even when the 08004 case has set state to true, so
            // callers can read them after either outcome.
            errorCode = ex.getErrorCode();
            sqlState = ex.getSQLState();
            errorMessage = ex.getMessage();
        }
        
        LogUtils.exiting(CLASS_NAME, methodName, state);
        return state;
    }
    

    /**
     * Test DB2 z/OS Database Connection
     * 
     * The jar files db2jcc.jar, db2jcc_license_cisuz.jar and db2jcc_license_cu.jar
     * are taken from the folder support/lib/jdbc of the installer source directory.
     * 
     * @return boolean
     * @throws MalformedURLException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    @SuppressWarnings("deprecation")
    public boolean testDB2ZOS()
        throws MalformedURLException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        
        final String methodName = "testDB2ZOS";
        LogUtils.entering(CLASS_NAME, methodName );

        // The jar folder contains 3 files used to communicate with DB2 UDB z/OS.
        
		String jdbcDir = getIAHelper().getIASubVariable("INSTALL_SRC_DIR") + 
			File.separator + "support" + File.separator + "lib" + File.separator +
			"jdbc";
        
        // Unlike testDB2, this method ignores driverPath; all three jars must exist under the
        // install source's support/lib/jdbc folder.
        String jdbcJar 	= jdbcDir + File.separator + "db2jcc.jar";
        String cisuzJar = jdbcDir + File.separator + "db2jcc_license_cisuz.jar";
        String cuJar 	= jdbcDir + File.separator + "db2jcc_license_cu.jar";
        
    	// Verify each file is present
		File jdbcFile 	= new File(jdbcJar); 
		File cisuzFile 	= new File(cisuzJar);      
		File cuFile		= new File(cuJar);
		
        // Each missing jar is logged and returns false before dbUrl is rebuilt or any error field
        // is touched.
        if ( !jdbcFile.exists() ) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          "File not found " + jdbcFile);
            return false;
        }
        if ( !cisuzFile.exists() ) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          "File not found " + cisuzFile);
            return false;
        }
        if ( !cuFile.exists() ) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          "File not found " + cuFile);
            return false;
        }

        boolean state = false;
        try {
        	// Connection string has this format:
        	// jdbc:db2://myzoshost.example:50000/DB2XX
        	// DB2XX is the RDBMS Name
        	
            dbUrl = "jdbc:db2://"+dbHost+":"+dbPort+"/"+dbName;
                
            // load the driver from the jars through a dedicated class loader
            URL[] urls = { jdbcFile.toURL(), cisuzFile.toURL(), cuFile.toURL() };
            // All three jars share one loader, so the driver class and the license jars resolve
            // together.
            URLClassLoader loader = 
                URLClassLoader.newInstance(urls, 
                                           getClass().getClassLoader());
                
            Driver d = (Driver) Class.forName( DB2_DRIVER, // driver class name
                                               true, // initialize
                                               loader) // class loader
                                        .newInstance();
            DriverWrapper wrapper = new DriverWrapper(d);
            DriverManager.registerDriver(wrapper);
            Connection conn;
            try {
                conn = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
            } finally {
                DriverManager.deregisterDriver(wrapper);
            }
            if ( conn != null ) { 
                state = true;
                conn.close();
            } else {
                state = false;
            }
            
        } catch (SQLException ex) {
            // Unlike testDB2, no SQL state counts as success here; every SQLException yields
            // false, with its details stored.
            errorCode = ex.getErrorCode();
            sqlState = ex.getSQLState();
            errorMessage = ex.getMessage();
        }
        
        LogUtils.exiting(CLASS_NAME, methodName, state);
        return state;
    }

    /**
     * Check whether the configured database is DB2 z/OS by looking for the
     * SYSSTOGROUP table in the SYSIBM.SYSTABLES catalog.
     *
     * @return boolean - true if the SYSSTOGROUP table is found; false otherwise
     */
    public boolean isDB2ZOSDB(){

        final String methodName = "isDB2ZOSDB";

        // Stays false on every path except a query that returns at least one row.
        boolean state = false;

        LogUtils.entering(CLASS_NAME, methodName );

        ResultSet rset 	= null;
        Connection conn = null;
        
        String jdbcDir = getIAHelper().getIASubVariable("INSTALL_SRC_DIR") + 
		File.separator + "support" + File.separator + "lib" + File.separator +
		"jdbc";
        
        String jdbcJar 	= jdbcDir + File.separator + "db2jcc.jar";
        String cisuzJar = jdbcDir + File.separator + "db2jcc_license_cisuz.jar";
        String cuJar 	= jdbcDir + File.separator + "db2jcc_license_cu.jar";
        
        
    	// Verify each file is present
		File jdbcFile 	= new File(jdbcJar); 
        // A missing jar returns false before any connection attempt, checking the jars in the same
        // order as testDB2ZOS.
        if ( !jdbcFile.exists() ) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          "File not found " + jdbcFile);
            return state;
        }
        
		File cisuzFile 	= new File(cisuzJar);      
        if ( !cisuzFile.exists() ) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          "File not found " + cisuzFile);
            return state;
        }
        
		File cuFile		= new File(cuJar);
        if ( !cuFile.exists() ) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          "File not found " + cuFile);
            return state;
        }
        
        try {

	        dbUrl = "jdbc:db2://"+dbHost+":"+dbPort+"/"+dbName;

            // load the driver from the jars through a dedicated class loader
            URL[] urls = { jdbcFile.toURL(), cisuzFile.toURL(), cuFile.toURL() };
            URLClassLoader loader = 
                URLClassLoader.newInstance(urls, 
                                           getClass().getClassLoader());
            
            // Establish a connection to the target RDBMS
		    // Create a Driver object using the bundled DB2 drivers
		    Driver d = (Driver) Class.forName( "com.ibm.db2.jcc.DB2Driver", // driver class name
                                               true, // initialize
                                               loader) // class loader
                                        .newInstance();
	
		    // Register the driver object
		    DriverWrapper wrapper = new DriverWrapper(d);
		    DriverManager.registerDriver(wrapper);
		    
		    // Establish a connection
		    try {
		        conn = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
		    } finally {
		        DriverManager.deregisterDriver(wrapper);
		    }
	
		    // Check if SYSSTOGROUP table exists
	        if ( conn != null ) { 
	        	
		        // A scroll-insensitive result set is requested because rset.first() needs a
		        // scrollable cursor; on a forward-only result set, first() throws SQLException.
		        Statement stmnt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, 
			    										ResultSet.CONCUR_READ_ONLY );

	        	// The query matches the table name exactly and reads only the NAME column. Any
	        	// returned row counts as a match.
	        	String sqlStr = "SELECT NAME FROM SYSIBM.SYSTABLES " +
	        					"WHERE NAME = 'SYSSTOGROUP'";
	        	
		        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "SQL = " + sqlStr);
		        
		        // Execute the query
		        rset = stmnt.executeQuery( sqlStr );
	        		        
		        // first() moves to the first row and returns false on an empty result, which leads
		        // to the not-found branch.
		        if (rset.first()){
		            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found SYSSTOGROUP" +
		        													  " table." );
		        	state = true;
		        }
		        else{
		            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "SYSTOGROUP" +
	  		        											  " table not found" );	        	
		        }
	        }
   
        } catch (SQLException ex){            
            // Errors are stored and logged but not rethrown, so the method reports false.
            errorCode 		= ex.getErrorCode();
            sqlState 		= ex.getSQLState();
            errorMessage 	= ex.getMessage();            

            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        } catch (Exception ex){
            // Driver loading failures such as ClassNotFoundException end up here as false, whereas
            // testDB2ZOS lets them propagate.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }finally {
            // Closing in finally covers success and failure alike; exceptions raised while closing
            // are swallowed so they cannot change the returned state.
            try {
                if (rset != null) rset.close();
                if (conn != null) conn.close();

            } catch (Exception ex) { }
        }

        return state;
    }

    /**
     * Verify that Oracle jar file is correct.
     * The logic is to load the driver class and if it succeed, then we presume
     * the Oracle jar file is valid.
     * @param oracleJar
     */
    public static boolean isOracleJdbcDriverValid(final String oracleJar) {
        final String methodName = "isOracleJdbcDriverValid";
        LogUtils.entering(CLASS_NAME, methodName, oracleJar);
        
        boolean valid = false;
        // A missing file returns false with no log line; only the exists branch logs.
        File f = new File(oracleJar);
        if ( f.exists() ) {
            try {
                URL[] urls = { f.toURL() };
                // No parent loader is passed, so this loader delegates to the system class loader
                // rather than to this class's loader.
                URLClassLoader loader = URLClassLoader.newInstance(urls);
                
                // Success means the class loaded, initialized and could be instantiated. The
                // instance d is not used again, and no connection is attempted.
                Driver d = (Driver) Class.forName( ORACLE_DRIVER, // driver class name
                                                   true, // initialize
                                                   loader) // class loader
                                                  .newInstance();
                valid = true;
            } catch (ClassNotFoundException e) {
                valid = false;
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                              "Invalid Oracle jar file, class not found: " + e.getMessage() );
                // The full stack trace is logged only when Debug is on.
                if ( Debug.isOn() )
                    LogUtils.logp(Level.FINEST, CLASS_NAME, methodName, e.getMessage(), e);
            } catch (Exception ex) {
                valid = false;
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
            }
        }

        LogUtils.exiting(CLASS_NAME, methodName, valid);
        return valid;
    }

    /**
     * Reports whether getOracleConnection produced a connection, then closes it. SQL failures
     * arrive as a null connection with the error fields set, while class loading exceptions
     * propagate to the caller.
     */
    public boolean testOracle()
    	throws MalformedURLException, ClassNotFoundException, InstantiationException, IllegalAccessException {
    	
        boolean state = false;

        Connection conn = getOracleConnection();
        if ( conn != null ) {
            state = true;
            try {
                // Close failures are ignored because the outcome is already decided.
                conn.close();
            } catch ( Exception ex ) {}
        } else {
            state = false;
        }
        
        return state;
    }
    
    /**
     * Get Oracle Database Connection
     * @return Connection
     * @throws MalformedURLException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    @SuppressWarnings("deprecation")
    public Connection getOracleConnection()
    throws MalformedURLException, InstantiationException, IllegalAccessException, ClassNotFoundException {

    	String methodName = "getOracleConnection";
    	// Unlike testDB2, there is no default jar; a null driverPath is logged and returns null.
    	if ( driverPath == null ) {
    	    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "driverPath cannot be null");
    	    return null;
    	}
        File f = new File(driverPath);
        // if has a jar file
        if ( f.exists() ) {
            try {
                // Thin-driver URL with colon-separated parts, e.g. host db.example, port 1521 and
                // name ORCL give jdbc:oracle:thin:@db.example:1521:ORCL.
                dbUrl = "jdbc:oracle:thin:@"+dbHost+":"+dbPort+":"+dbName;
                
                // load the driver from the jar through a dedicated class loader
                URL[] urls = { f.toURL() };
                URLClassLoader loader = URLClassLoader.newInstance(urls, 
                                                                   getClass().getClassLoader());
                
                Driver d = (Driver) Class.forName( ORACLE_DRIVER, // driver class name
                                                   true, // initialize
                                                   loader) // class loader
                                        .newInstance();
               // register the driver
               DriverWrapper wrapper = new DriverWrapper(d);
               DriverManager.registerDriver(wrapper);
               
               // Establish a connection
               try {
                   // The open connection goes to the caller, who owns it and must close it. The
                   // finally block deregisters the wrapper before the value reaches the caller.
                   return DriverManager.getConnection(dbUrl, dbUser, dbPassword);
               } finally {
                   DriverManager.deregisterDriver(wrapper);
               }
            } catch (SQLException ex) {
                // On SQLException, the details are kept for the getters and null is returned.
                errorCode = ex.getErrorCode();
                sqlState = ex.getSQLState();
                errorMessage = ex.getMessage();
                return null;
            }
        }
        // Reached only when the jar file does not exist.
        LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Driver not found " + driverPath);
        return null;
    }
    

    /**
     * Oracle database user password check; the password is always reported as valid.
     * @param dbUser
     * @param dbPassword
     * @return
     */
    public boolean verifyOraclePassword(String dbUser, String dbPassword) {
    	String methodName = "verifyOraclePassword";
    	LogUtils.entering(CLASS_NAME, methodName );

    	boolean isValid = true;
    	String[] contents = null;

    	if ( OSInfo.isWindows() ) {
    	}
    	
         LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Is Valid db password: " + isValid);
        LogUtils.exiting(CLASS_NAME, methodName);

        return isValid;
    }
    

    /**
     * Test Oracle database sys password.  This method is used to start the listener.
     * @param oracleHome
     * @param sysUser
     * @param sysPassword
     * @param sid
     * @param role
     * @return
     */
    public RunCommandResult testOracleSysPassword(String oracleHome, String sysUser, String sysPassword, String sid, String role) {
        String methodName = "testOracleSysPassword";
        RunCommandResult result;

        LogUtils.entering(CLASS_NAME, methodName );

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Oracle Home: " + oracleHome);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Oracle Sys user: " + sysUser);
        // Only a masked placeholder is logged for the password, and only in debug mode.
        if (Debug.isDebug())
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Oracle Sys password: ********");
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Oracle SID: " + sid);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Oracle Role: " + role);
        String[] contents = null;

        // The password reaches the script as the SYS_PASSWORD environment variable instead of
        // being written into the script lines.
        String[] environment = { "SYS_PASSWORD="+sysPassword };
        if (OSInfo.isWindows()) {
            // The name is TADDM_TEMP_DIR, a separator and a random whole number from 0 to 9999,
            // e.g. 4821.sql.
            String sqlFileName = iaHelper.getIASubVariable("TADDM_TEMP_DIR")+File.separator+String.valueOf(Math.round(Math.random()*9999))+".sql";
            File sqlFile = new File(sqlFileName);
            try {
                BufferedWriter sqlFileWriter = new BufferedWriter(new FileWriter(sqlFile));
                // The connect line uses &1 as the password, which sqlplus fills from the first
                // argument after the script name; the batch line passes %SYS_PASSWORD% in that
                // position.
                String[] sqlContent = { "connect "+sysUser+"/&1@"+sid+" as "+role, 
                                    "exit" };
                for (int i=0;i<sqlContent.length;i++) {
                    sqlFileWriter.write(sqlContent[i]);
                    sqlFileWriter.newLine();
                }
                // Errors while closing the writer are ignored.
                try {
                    sqlFileWriter.close();
                }catch (IOException ioe){
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            
            // Batch script: it puts Oracle's bin directory first on PATH, starts the listener,
            // runs the sql file, and exits with the errorlevel sqlplus left.
            contents = new String[8];
            contents[0] = "@echo off";
            contents[1] = "set oracleHome="+oracleHome;
            contents[2] = "set ORACLE_HOME=%oracleHome%";
            contents[3] = "set PATH=%ORACLE_HOME%\\bin;%PATH%";
            contents[4] = "lsnrctl start";
            contents[5] = "sqlplus /nolog @\""+sqlFileName+"\" %SYS_PASSWORD%";
            contents[6] = "set rc=%errorlevel%";
            contents[7] = "exit %rc%";
            Utils utils = new Utils(getProxy());
            result = utils.runCommand(contents, environment, ".bat");
            // The sql file is deleted only after the batch script has run, because the script
            // reads it.
            sqlFile.delete();
        } else {
            // Shell script: it builds the connect string from $SYS_PASSWORD, echoes a copy with
            // the password shown as xxxx, starts the listener, and feeds sqlplus the connect and
            // quit commands from a here-document.
            contents = new String[20];
            contents[0] = "#!/bin/sh";
            contents[1] = "sid="+sid;
            contents[2] = "sysUser="+sysUser;
            contents[3] = "sysPassword=$SYS_PASSWORD";
            contents[4] = "role="+role;
            contents[5] = "oracleHome="+oracleHome;
            contents[6] = "ORACLE_HOME=$oracleHome";
            contents[7] = "PATH=$ORACLE_HOME/bin:$PATH";
            contents[8] = "export PATH";
            contents[9] = "export ORACLE_HOME";
            contents[10] = "CONNECT_STRING=\"$sysUser/$sysPassword@$sid as $role\"";
            contents[11] = "echo \"$sysUser/xxxx@$sid as $role\"";
            contents[12] = "lsnrctl start > /dev/null";
            contents[13] = "result=`sqlplus /nolog  <<EOF";
            contents[14] = "connect $CONNECT_STRING";
            contents[15] = "quit";
            contents[16] = "EOF`";
            // rc takes the exit status of the command substitution, that is of sqlplus, and
            // becomes the script's exit status; the captured output is echoed so it shows up in
            // stdout.
            contents[17] = "rc=$?";
            contents[18] = "echo $result";
            contents[19] = "exit $rc";
            Utils utils = new Utils(getProxy());
            result = utils.runCommand(contents, environment, ".sh");
        }

        // Stdout is logged and the whole result is returned; this method makes no pass or fail
        // decision itself.
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Result: " + result.getStdout());

        LogUtils.exiting(CLASS_NAME, methodName);
        
        return result;
    }

    /**
     * Verify db2 secondary user password
     * @param hostName
     * @param port
     * @param node
     * @param secondaryDBUser
     * @param secondaryDBPassword
     * @param primaryDBUser
     * @return boolean indicating whether or not password is valid
     */
    public boolean verifyDB2SecondaryPassword(String hostName, String port, String node,
    	String secondaryDBUser, String secondaryDBPassword, String primaryDBUser) {
    	// The primary user is passed as the instance owner, so under root the attach script runs
    	// as the primary user while attaching with the secondary credentials.
    	return verifyDB2Password(hostName, port, node, secondaryDBUser, secondaryDBPassword, primaryDBUser);
    }
    
    /**
     * Verify db2 cdb user password
     * @param hostName
     * @param port
     * @param node
     * @param primaryDBUser
     * @param primaryDBPassword
     * @return boolean indicating whether or not password is valid
     */
    public boolean verifyDB2PrimaryPassword(String hostName, String port, String node,
    	String primaryDBUser, String primaryDBPassword) {
    	// The primary user serves as both the attaching user and the instance owner.
    	return verifyDB2Password(hostName, port, node, primaryDBUser, primaryDBPassword, primaryDBUser);
    }
    
    
    /**
     * Verify db2 password arguments are valid
     * @param hostName
     * @param port
     * @param node
     * @param dbUser
     * @param dbPassword
     * @param db2InstanceOwner
     * @return boolean indicating whether or not password is valid
     */
    private boolean verifyDB2Password(String hostName, String port, String node, String dbUser,
    	String dbPassword, String db2InstanceOwner) {
        String methodName = "verifyDB2Password";

        LogUtils.entering(CLASS_NAME, methodName,
            "Host= " + hostName + ", " +
            "Port= " + port +", " +
            "Node= " + node + ", " +
            "User= " + dbUser);

        if (Debug.isDebug())
            LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "Password= ********");
        
        boolean isValid = true;
        String[] contents1 = null;
        String[] contents2 = null;
        String tempFile = null;
        String result = null;
        String localNode = node;
        String catalogNodeCmd = "";
        try {
	        // A null, blank or literal "null" node means a temporary node named cmdbnode is
	        // cataloged, e.g. host db.example and port 50000 give db2 catalog tcpip node cmdbnode
	        // remote db.example server 50000. Otherwise catalogNodeCmd stays empty and the given
	        // node is attached directly.
	        if ( node == null || node.trim().equals("") || node.trim().equalsIgnoreCase("null") ) {
	        	localNode = "cmdbnode";
	        	catalogNodeCmd = "db2 catalog tcpip node " + localNode + " remote " + hostName +
					" server " + port;
	        }

	        // The attach script is written into this directory and removed in finally unless debug
	        // is on.
	        String taddmDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR");
	        
            if ( OSInfo.isWindows() ) {
            	
                tempFile = taddmDir + File.separator + "cdb_attachnode.bat";
                contents1 = new String[12];
                contents1[0] = "@echo off"; 
                contents1[1] = "setlocal";
                contents1[2] =  "db2 terminate";
                // When a node was supplied this line is empty, so the rc check below sees the
                // errorlevel of db2 terminate.
                contents1[3] =  catalogNodeCmd;
                contents1[4] = "set rc=%errorlevel%";
                contents1[5] = "if not %rc%==0 goto END";
                // In debug mode the credentials are written into the script text; otherwise the
                // script takes them as %1 and %2 from the launcher.
                if ( Debug.isDebug() ) {
                	contents1[6] = "db2 attach to " + localNode + " user " + dbUser + " using " + dbPassword;
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                        "db2 attach to " + localNode + " user " + dbUser + " using ********");
                } else
                	contents1[6] = "db2 attach to " + localNode + " user %1 using %2";
                contents1[7] = "set rc=%errorlevel%";
                // cmdbnode is uncataloged on this path whether or not this run cataloged it.
                contents1[8] = "db2 uncatalog node cmdbnode";
                contents1[9] = ":END";
                contents1[10] = "db2 terminate";
                contents1[11] = "exit %rc%";
                contents2 = new String[4];
                contents2[0] = "@echo off"; 
                contents2[1] = "setlocal";
                // The launcher runs the attach script through db2cmd, passing the user and
                // password wrapped by cmdQuote, and exits with its errorlevel.
                contents2[2] = "db2cmd /w /i /c " + tempFile + " " + cmdQuote(dbUser) + " " + cmdQuote(dbPassword);
                contents2[3] = "exit %errorlevel%"; 
            } else {
            	// Are you running the installer as root?
            	boolean suFromRoot = false;
				// An IS_ADMIN value of true or yes, ignoring case and spaces, selects the su
				// launcher below.
				String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");

				if ( isAdmin.trim().equalsIgnoreCase("true") || isAdmin.trim().equalsIgnoreCase("yes") )
					suFromRoot = true;
				
                tempFile = taddmDir + File.separator + "cdb_attachnode.sh";
                contents1 = new String[14];
                contents1[0] = "#!/bin/sh";  
                contents1[1] = "db2 terminate"; 
                contents1[2] = catalogNodeCmd; 
                contents1[3] = "rc=$?";  
                contents1[4] = "if [ $rc -eq 0 ]; then";  
                // As on Windows, debug mode writes the credentials into the script. Otherwise they
                // arrive as "$1" and "$2", quoted so that values with spaces stay single
                // arguments.
                if ( Debug.isDebug() ) {
                    contents1[5] = "   db2 attach to " + localNode + " user " + dbUser + " using " + dbPassword;                	
                    LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                        "   db2 attach to " + localNode + " user " + dbUser + " using ********");
                } else
                	contents1[5] = "   db2 attach to " + localNode + " user \"$1\" using \"$2\""; 
                contents1[6] = "   rc=$?";     
                // A successful attach is detached again, and rc keeps the attach status for the
                // exit code.
                contents1[7] = "   if [ $rc -eq 0 ]; then";
                contents1[8] = "      db2 detach";
                contents1[9] = "   fi";  
                // The temporary node is uncataloged only when this run cataloged it; otherwise the
                // line is empty.
                contents1[10] = catalogNodeCmd.equals("") ? "" : "   db2 uncatalog node " + localNode; 
                contents1[11] = "fi";
                contents1[12] = "db2 terminate";
                contents1[13] = "exit $rc";                
				if ( suFromRoot ) {
	                contents2 = new String[4];
	                contents2[0] = "#!/bin/sh"; 
	                // The script is made readable and executable by everyone so the instance owner
	                // can run it after su.
	                contents2[1] = "chmod 777 " + tempFile;
	                // shellQuote is applied twice: the inner calls quote the user and password as
	                // script arguments, and the outer call quotes the whole command as the single
	                // -c argument of su.
	                contents2[2] = "su - " + db2InstanceOwner + " -c " + 
		            	shellQuote(tempFile + " " + shellQuote(dbUser) + " " + shellQuote(dbPassword));
	                contents2[3] = "exit $?";    
				}
                else {
	                contents2 = new String[3];
	                contents2[0] = "#!/bin/sh";  
	                // Without su, the script runs directly as the current user.
	                contents2[1] = tempFile + " " + shellQuote(dbUser) + " " + shellQuote(dbPassword); 
	                contents2[2] = "exit $?";    
                }
            }

            // The attach script is written and made executable first, because the launcher in
            // contents2 calls it by path.
            getFileService().createAsciiFile(tempFile, contents1, "UTF-8");
            getFileService().setFileExecutable(tempFile);
            
            // Run the launcher script
        	Utils utils = new Utils(this.getProxy());
            // Only the launcher's stdout is examined; its exit code is not consulted.
            result = utils.runCommand(contents2).getStdout();
            
            // The password is invalid if the output reports SQL30082N
            if ( result.indexOf("SQL30082N") > 0 ) {
            	// Only SQL30082N, found at an index above zero, turns the result false.
            	isValid = false;
            }

        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
            // Any exception while building, writing or running the scripts counts as an invalid
            // password.
            isValid = false;
        } finally {
            // In debug mode the attach script is left on disk; otherwise it is deleted if it
            // exists.
            if ( !Debug.isDebug() && getFileService() != null ) {
                try {
                    if ( getFileService().fileExists(tempFile)) {
                        getFileService().deleteFile(tempFile);
                    }
                } catch ( Exception ex){
                    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
                }
            } // END if DEBUG
        }

        	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Is Valid db password: " + isValid);

        LogUtils.exiting(CLASS_NAME, methodName, isValid);

        return isValid;
    }
    
    /**
     * Wraps the value in single quotes and rewrites each embedded quote as a close quote, an
     * escaped quote and a reopening quote, e.g. it's becomes 'it'\''s'. A null becomes 'null'
     * through String.valueOf.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Wraps the value in double quotes and doubles each percent sign so a batch file does not
     * expand it, e.g. 50%off becomes "50%%off"; a null becomes "null".
     */
    private static String cmdQuote(String value) {
        return "\"" + String.valueOf(value).replace("%", "%%") + "\"";
    }

    /**
     * Looks the FileService up through the proxy, which must be a ServiceAccess or the cast throws
     * ClassCastException.
     */
    private FileService getFileService() {
        return (FileService) ((ServiceAccess)getProxy()).getService(FileService.class);
    }
}
