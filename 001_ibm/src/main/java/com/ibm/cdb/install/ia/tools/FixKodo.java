/*
 * Fixes up DB2 or Oracle schemas by reading a SQL script whose path depends on the configured JDBC
 * driver, then creating, calling and dropping a stored procedure in the main schema and afterwards
 * in the archive schema. fixAll drives the run: init loads connection settings from Props and
 * chooses the script, updateDB2Cfg runs for DB2 only, and runFixKodo splits the script and calls
 * runDBScript once per schema. The instance fields filled by init are shared by every later step,
 * so init must succeed first. main turns the outcome into exit code 0 or 1.
 */
package com.ibm.cdb.install.ia.tools;

import com.collation.platform.util.Props;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;

public class FixKodo {

	private static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Acme Software\n" +
	"5724-M19\n" +
	"(C)Copyright Acme Software 2006.\n" +
	"All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \n" +
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	private static final String DB2 = "DB2";
	private static final String ORACLE = "ORACLE";
	/**
	 * Script paths from the constructor; init keeps only the one matching the driver, in procFile.
	 */
	private String db2Proc = null;
	private String oracleProc = null;
	
	/**
	 * Main and archive connection settings, all filled by init from Props and read by the later
	 * steps.
	 */
	String dbUser = null;
	String dbUrl = null;
	String dbPassword = null;
	String dbDriver = null;
	
	String archUser = null;
	String archUrl = null;
	String archPassword = null;
	String archDriver = null;
	/**
	 * Set to DB2 or ORACLE only when init succeeds; otherwise it stays null.
	 */
	String dbType = null;
	String procFile  = null;
	
	public FixKodo (String db2Proc, String oracleProc){			
		this.db2Proc = db2Proc;
		this.oracleProc = oracleProc;
	}
	
	/**
	 * Returns false when the driver is neither kind or the matching script file is missing. A null
	 * driver throws NullPointerException, which main catches and turns into exit code 1.
	 */
	private boolean init(){
		
		boolean status = true;
		
		dbUser = Props.getDbUser();
		dbUrl = Props.getDbUrl();
		dbPassword = Props.getDbPassword();
		dbDriver =  Props.getDbDriver();
		
		archUser = Props.getArchiveDbUser();
		archUrl = Props.getArchiveDbUrl();
		archPassword = Props.getArchiveDbPassword();
		archDriver = Props.getArchiveDbDriver();
		
		// The DB2 test comes first, so a driver class name containing both words is treated as
		// DB2. The match ignores case, so a name like "com.ibm.db2.jcc.DB2Driver" selects DB2.
		if (dbDriver.toUpperCase().indexOf(DB2) > -1){
			System.out.println(DB2);
			File f = new File(this.db2Proc);
			if (f.exists()){
				this.procFile = db2Proc;
				dbType = DB2;
			} else {
				System.out.println(this.db2Proc + " not found");
				status = false;
			}
		} else if (dbDriver.toUpperCase().indexOf(ORACLE) > -1){
			System.out.println(ORACLE);
			File f = new File(this.oracleProc);
			if (f.exists()){
				this.procFile = oracleProc;
				dbType = ORACLE;
			}else {
				System.out.println(this.oracleProc + " not found");
				status = false;
			}
		}else{
			System.out.println("Unknown JDBC Driver " + dbDriver);
			status = false;
		}
		return status;
	}


	/**
	 * Builds the file text line by line, appending "\n" after each line. An empty file gives "",
	 * which runFixKodo then rejects because no create statement can be found.
	 */
	private String readProcFile() throws Exception{
		FileReader fr = null;
		BufferedReader br = null;
		String line = "";
		try {
			System.out.println("Read file " + this.procFile);
			fr = new FileReader(procFile);
			br = new BufferedReader(fr);
			while (br.ready()){
				line = line + br.readLine()+"\n";
			}
		} finally {
			if (fr!=null){
				fr.close();
			}
			if (br!=null){
				br.close();
			}
		}
		return line;
	}
	

	
	/**
	 * Runs create, then call, then drop on one connection opened from the given driver and url with
	 * the user and password in dbProps. Once a statement is open, the drop in finally runs whether
	 * or not create and call worked, and a failed drop is only printed without changing the result.
	 */
	private boolean runDBScript(String driver, String url, Properties dbProps, String createProcStmt, String  callProcStmt, String dropProcStmt){
		Connection conn = null;
		boolean status = true;
		Statement stmt = null;
		try{
			Driver jdbcDriver = (Driver)Class.forName(driver).newInstance();
			conn = jdbcDriver.connect(url, dbProps);
			System.out.println("Create procedure for schema "+ dbProps.getProperty("user"));
			// The statement object is created only when there is create text. The call and the
			// drop in finally both reuse it.
			if (createProcStmt!=null && createProcStmt.trim().length()>0){
				stmt = conn.createStatement();
				stmt.executeUpdate(createProcStmt);
			}
			if (callProcStmt!=null &&callProcStmt.trim().length()>0){
				System.out.println(callProcStmt);
				stmt.executeUpdate(callProcStmt);
			}
							
		} catch (SQLException sqlex){
			int sqlCode = sqlex.getErrorCode();
			String sqlState = sqlex.getSQLState();
			// the procedure already exists (DB2 / Oracle error codes)
			if (sqlCode==-454 && sqlState.trim().equals("42723")){
				status = true;
			}else if(sqlCode==955 && sqlState.trim().equals("42000")){
				status = true;
			}else {
				status = false;
				System.out.println("SQLSCODE: "+ sqlex.getErrorCode());
				System.out.println("SQLState: "+ sqlex.getSQLState());
				sqlex.printStackTrace();
				System.out.println(sqlex.getMessage());
			}
			// Status is still true here only for the two already-exists codes. The call is then
			// reissued on the same statement object. The code test does not check which statement
			// raised the error, so a call failing with one of these codes is also run again.
			if (status){
				System.out.println("SQLSCODE: "+ sqlCode);
				System.out.println("SQLState: "+ sqlState);
				System.out.println("Procedure already exists");
				try{
					System.out.println(callProcStmt);
					stmt.executeUpdate(callProcStmt);
				} catch(SQLException ex){
					System.out.println("SQLSCODE: "+ ex.getErrorCode());
					System.out.println("SQLState: "+ ex.getSQLState());
					ex.printStackTrace();
					status = false;
				}
			}
			
		}catch (Exception ex){
			ex.printStackTrace();
			System.out.println(ex.getMessage());
			status = false;
		} finally{
			try {
				if (stmt!=null && dropProcStmt!=null &&dropProcStmt.trim().length()>0){
					System.out.println(dropProcStmt);
					stmt.executeUpdate(dropProcStmt);
				}
			} catch(SQLException ex){
				System.out.println("SQLSCODE: "+ ex.getErrorCode());
				System.out.println("SQLState: "+ ex.getSQLState());
				ex.printStackTrace();
			}
			try{
				if (stmt!=null){
					stmt.close();
				}
				if (conn!=null){
					conn.close();
				}
			} catch (Exception ex2) {
				ex2.printStackTrace();
				// A failure to close also fails the run, even after create and call worked.
				status = false;
			}
		}
		return status;
	}
	
	
	private boolean runFixKodo() throws Exception{
		boolean status = true;
		// Only user and password are passed to Driver.connect. They are replaced before the
		// archive run.
		Properties dbProps = new Properties();
		
		dbProps.clear();
		dbProps.put("user", this.dbUser);
		dbProps.put("password", this.dbPassword);
		
		String content = readProcFile();
		String createProcStmt = null;
		String callProcStmt = null;
		String dropProcStmt = null;
		
		// Every "/" ends a statement and empty pieces are skipped, so the create text itself must
		// not contain a slash. For example, "create procedure ... end\n/\ncall cmdb.correct()\n/"
		// gives a create of "create procedure ... end\n" and a call of "call cmdb.correct()". Any
		// text after the second piece is ignored.
		StringTokenizer tokens = new StringTokenizer(content, "/");
		if(tokens.hasMoreTokens()){
			createProcStmt = tokens.nextToken();
			
			if (tokens.hasMoreTokens()){
				callProcStmt = tokens.nextToken().trim();
				
				// The drop targets the procedure named correct in the connecting user's schema.
				// For user cmdb, DB2 gets "drop procedure cmdb.correct", while Oracle gets the
				// same drop wrapped in a begin/end block with EXECUTE IMMEDIATE.
				if (this.dbType.equalsIgnoreCase(DB2)){
					dropProcStmt = "drop procedure " + this.dbUser + ".correct";
				}else {
					dropProcStmt = "begin\nEXECUTE IMMEDIATE " +
							"'drop procedure " + this.dbUser + ".correct';\n" +
							"end;\n";
				}
				
				status = runDBScript(this.dbDriver, this.dbUrl, dbProps,createProcStmt,callProcStmt, dropProcStmt);
				// The archive user is processed only after the primary user succeeds. It reuses
				// the same create and call text on the archive url and driver with the archive user
				// and password.
				if (status){
					System.out.println("Complete");
					dbProps.clear();
					dbProps.put("user", this.archUser);
					dbProps.put("password", this.archPassword);
					if (this.dbType.equalsIgnoreCase(DB2)){
						dropProcStmt = "drop procedure " + this.archUser + ".correct";
					}else {
						dropProcStmt = "begin\nEXECUTE IMMEDIATE " +
								"'drop procedure " + this.archUser + ".correct';\n" +
								"end;\n";
					}
					status = runDBScript(this.archDriver, this.archUrl, dbProps,createProcStmt,callProcStmt, dropProcStmt);
					if (status){	
						System.out.println("Complete");
					}else {
						System.out.println("Failed to fix kodo.");
					}
				}else {
					System.out.println("Failed to fix kodo.");
				}
				return status;
			} else {
				System.out.println("Unable to determine the call procedure sql statement");
				return false;
			}
		}else {
			System.out.println("Unable to determine the create procedure sql statement");
			return false;
		}
	}
	
	/**
	 * Runs two DB2 configuration updates through one prepared call on the main connection. Any
	 * exception makes it return false, and then fixAll skips runFixKodo.
	 */
	private boolean updateDB2Cfg() throws Exception{
		Properties dbProps = new Properties();
		
		dbProps.clear();
		dbProps.put("user", this.dbUser);
		dbProps.put("password", this.dbPassword);
		
		CallableStatement callStmt = null;
		Connection conn = null;
		boolean status = true;
		String dbName = null;
		
		try{
			int index = this.dbUrl.lastIndexOf("/");
			dbName = this.dbUrl.substring(index+1);
			
			Driver jdbcDriver = (Driver)Class.forName(this.dbDriver).newInstance();
			conn = jdbcDriver.connect(this.dbUrl, dbProps);
			// SYSPROC.ADMIN_CMD runs a DB2 command-line style administrative command passed as its
			// single string argument.
			String sql = "CALL SYSPROC.ADMIN_CMD (?)";
			
			callStmt = conn.prepareCall(sql);
			
			//db2 update db cfg for <dbname> using applheapsz 3000
			String param = "UPDATE DATABASE CONFIGURATION FOR "+ dbName + " USING ApplHeapSz 3000";
			System.out.println(param);
			callStmt.setString(1, param);
			callStmt.execute();
			
			//db2 update db cfg for <dbname> using stmtheap 25000
			param = "UPDATE DATABASE CONFIGURATION FOR "+ dbName + " USING StmtHeap 25000 ";
			System.out.println(param);
			callStmt.setString(1, param);
			callStmt.execute();
			
			System.out.println("Complete");
		} catch (Exception ex){
			ex.printStackTrace();
			status = false;
		} finally{
			if (conn!=null){
				try{
					conn.close();
				} catch (Exception ex2){
					ex2.printStackTrace();
				}
			}
		}
		return status;
	}
	
	/**
	 * The order of steps is fixed: init, then the DB2 configuration update only when dbType is
	 * DB2, then runFixKodo. Each step runs only if the one before it returned true.
	 */
	public boolean fixAll() throws Exception{
		boolean status = init();
		if (status){
			if (this.dbType.equalsIgnoreCase(DB2)){
				status = updateDB2Cfg();
			}
			if(status){
				status = runFixKodo();
			}
		}
		return status;
	}

	/**
	 * args[0] is the DB2 script path and args[1] the Oracle one. Missing arguments throw, are
	 * caught, and give exit code 1, the same as any failed step.
	 */
	public static void main(String[] args) {
		int rc = 0;
		try{
			FixKodo c = new FixKodo(args[0], args[1]);
			boolean result = c.fixAll();
			if (!result)
				rc = 1;
		} catch (Exception ex){
			ex.printStackTrace();
			rc = 1;
		}
		System.exit(rc);
	}
}
