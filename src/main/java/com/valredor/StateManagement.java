package com.valredor;

import COM.ibm.db2.jdbc.app.DB2Clob;

import Collaboration.BusObj;
import Collaboration.CollaborationException;

import CxCommon.BOFormatException;
import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import CxCommon.CwDBConnection.CwDBConnection;
import CxCommon.CwDBConnection.CwDBConnectionException;
import CxCommon.CwDBConnection.CwDBConnectionFactoryException;
import CxCommon.CwDBConnection.CwDBSQLException;
import CxCommon.CwDBConnection.CwDBStoredProcedureParam;
import CxCommon.CwDBConnection.CwDBTransactionException;
import CxCommon.CxConfigException;
import CxCommon.CxContext;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.crossworlds.jdbc.base.BaseClob;

import java.util.Vector;

/**
 * Implements StateManagement API which records events
 * within a transaction across different systems, databases which are
 * supported for the DB_Connectivity function of the Collaboration.
 */

public class StateManagement
{
	/**
	 * This holds the last value returned by retrieveState.
	 */
	private int mRetryCount;
	/**
	* The database connection which StateManagement is based on.
	*/
    private CwDBConnection dbConn;
	/**
	 * Package-private. It is set by beginTransaction and cleared by commit and resetData, and it
	 * keeps beginTransaction from opening a second transaction on the same connection.
	 */
	boolean bTranStarted;
	/**
	 * These are direction codes passed to CwDBStoredProcedureParam: 0 for input and 1 for output.
	 */
	public static final int PARAM_TYPE_IN = 0;
	public static final int PARAM_TYPE_OUT = 1;
	//Database type the process is accessing.
	private String dbType = null;
	//Why the DBMS lookup failed, if it did; it is reported with "No dbType specified!".
	private CxConfigException dbTypeError = null;
    public StateManagement()
    {
        // The transaction flag starts false, and the connection stays unset until setDBConnection
        // is called.
        resetData();
        dbConn = null;
		//get database type that the process connects to
		try {
			// DBMS is read once, at construction. If the config lookup fails, dbType stays null,
			// and persistBO and updateBO then reject every call with "No dbType specified!" and
			// the lookup's message.
			dbType = CxContext.config.getAttrValue("DB_CONNECTIVITY", "DBMS");		
		}catch(CxConfigException ce) {
			dbTypeError = ce;
		}
    }

    public void resetData()
    {
		bTranStarted = false;
    }
	
    /**
    * This method sets the connection to the database, like the existing one that was obtained form DBConnection.
	* It is recommended to explicitly set this before calling a method in State Management
    */
    public void setDBConnection(CwDBConnection dbConn) throws CwDBConnectionFactoryException
    {
        // The field is assigned before the null check, so passing null also drops a previously set
        // connection before the exception is thrown.
        this.dbConn = dbConn;
        if(this.dbConn == null)
            throw new CwDBConnectionFactoryException("StateManagement : DBConnection can not be NULL");
    }

    /**
    * This method unsets the DBCOnnection property.
    */
    public void releaseDBConnection()
    {
        // After this call, every method except beginTransaction and commit fails with a
        // CollaborationException until a new connection is set.
        dbConn = null;
    }

	/**
	* Begins a transaction on the database connection, unless one is already started.
	* @throws CwDBConnectionException if this operation cannot be successfully performed.
	*/
	public void beginTransaction() throws CwDBConnectionException
	{
		if(dbConn == null)
			throw new CwDBConnectionException("StateManagement.beginTransaction ErrorDatabase connection is not initialized!");

		try {
			// Repeated calls while a transaction is open do nothing. The flag is set only after
			// the connection call returns, so a failed begin leaves it false and a later call
			// tries again.
			if (!bTranStarted){
				dbConn.beginTransaction();
				bTranStarted = true;
			}
		}catch(CwDBConnectionException ex){
			// Only the original message text is kept; the wrapped exception is not attached as a
			// cause.
			throw new CwDBConnectionException("StateManagement unable to begin transaction :" + ex.toString());
		}
	}
	
	/**
	* Commits the active transaction on the database connection.
	* @throws CwDBTransactionException if this operation cannot be successfully performed.
	*/
	public void commit() throws CwDBTransactionException, CwDBConnectionException
	{
		if(dbConn == null)
			throw new CwDBTransactionException("StateManagement.commit Error : Database connection is not initialized!");

		try{
			dbConn.commit();
			// The flag is cleared only after a successful commit. If commit throws, it stays true,
			// and beginTransaction will not start a new transaction until resetData is called.
			bTranStarted = false;
		}
		catch(CwDBTransactionException ex){
			throw new CwDBTransactionException("StateManagement unable to commit transaction : " + ex.toString());
		}
		catch(CwDBConnectionException ex){
			throw new CwDBConnectionException("StateManagement unable to begin transaction :" + ex.toString());
		}
	}

	/** 
	* Retrieves a state from the collabstate table
	* @param partition -> The Partition Name
	* @param verb -> the verb
	* @param table -> Specify the table from which to retrieve
	* @param stateKey -> the key of the state
	* @return the value returned by the retrieveState stored procedure
	* @throws CollaborationException if this operation cannot be successfully performed.	 
	*/
	
	public int retrieveState(String partition, String verb, String table, int stateKey) throws CollaborationException, CwDBSQLException
	{
		// Zero is accepted as a state key; only negative keys are rejected. Unlike the other
		// methods, dbConn is not checked first, so a missing connection surfaces from the generic
		// catch as an unknown error.
		if((table == null) || (verb == null) || (partition == null) || (stateKey < 0))
			throw new CollaborationException("StateManagement.retrieveState Error"," No ProcessID,Verb,State & BusObjName specified!");

		try {
			CwDBStoredProcedureParam sp;
			final String storedProcedure = "retrieveState";

			Vector spParameters = new Vector();
			//add InParameters
			//handle 1
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,partition);
			spParameters.add(sp);
			//handle 2
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,verb);
			spParameters.add(sp);
			//handle 3
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,table);
			spParameters.add(sp);
			//handle 4
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,stateKey);
			spParameters.add(sp);
			//add output parameters
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_OUT,0);
			spParameters.add(sp);
			dbConn.executeStoredProcedure(storedProcedure, spParameters);
			// The OUT parameter was added fifth, so index 4 reads it back. Adding or removing an
			// IN parameter before it shifts this index. The value must come back as an Integer;
			// any other type fails the cast and surfaces through the generic catch as a
			// CollaborationException.
			int state = ((Integer)((CwDBStoredProcedureParam) spParameters.get(4)).getValue()).intValue();
			mRetryCount = state;
			return mRetryCount;
		} 
		catch (CwDBSQLException e) {
			throw new CwDBSQLException("StateManagement Unable to execute SQL query" + e.toString());
		}   
		catch (Exception e) {
			throw new CollaborationException( "StateManagement: Unknown error.", e.getMessage());
		}
	}

    /**
    * Retrives Busobj with propdocID and business object name
    * @param             verb -> the verb
    * @param             propdocid -> String repesentation of the propdocID
    * @param             elementname -> name of the Busobj
    * @return            Busobj -> reconstructed from the text representation stored in collabstateBO table
    * @throws CollaborationException if this operation cannot be successfully performed.
    */     
     
    public BusObj recoverBO(String verb, String propdocid, String elementname) throws CollaborationException, CwDBSQLException
    {
        BusinessObjectInterface boInterface = null;
        if((propdocid == null) || (elementname == null) || (verb == null))
			throw new CollaborationException("StateManagement.recoverBO Error"," No PropDocID ,Verb & BusObjName specified!");
                           
 		try
 		{
			Object busobjDBColumn = null; 
			String serializedBusObj_String = null;
            StringBuffer str = new StringBuffer(200);
            Vector queryParameters = new Vector();
            str.append("select BUSOBJ from CXCOLLABSTATEBO where ");               
            // Both values are non-null after the check above, so both conditions are always
            // appended. The " and" only forms valid SQL because the PROPDOCID condition always
            // comes before it; relaxing the check for propdocid would produce "where  and ...".
            if(propdocid != null)
            {
                str.append(" PROPDOCID = ?");
                queryParameters.add(propdocid);
            }
            if(elementname != null)
            {
                str.append(" and BUSINESSOBJECTTYPE = ?");
                queryParameters.add(elementname);
            }
            
                   
          	dbConn.executeSQL(str.toString(), queryParameters);
			BaseClob clob = null;
			DB2Clob dB2clob = null;

			// Each matching row overwrites the string, so with several matches the last row read
			// wins. With no match, the string stays null when handed to getBO.
			while (dbConn.hasMoreRows())
			{
					Vector arrayOfResults = dbConn.nextRow();
					busobjDBColumn = arrayOfResults.get(0);

					if( busobjDBColumn instanceof DB2Clob) //DB2
					{
					   dB2clob = (DB2Clob) busobjDBColumn;
					   // Clob positions start at 1. The length is cast to int, so the whole value
					   // is read only when it fits in Integer.MAX_VALUE characters.
					   serializedBusObj_String = dB2clob.getSubString(1, (int)dB2clob.length());
					}
					else if (busobjDBColumn instanceof String) //plain text column
					{
					   serializedBusObj_String = (String) busobjDBColumn;
					}
					else if (busobjDBColumn instanceof BaseClob) //IBM branded JDBC driver
					{
					   clob = (BaseClob) busobjDBColumn;
					   serializedBusObj_String = clob.getSubString(1, (int)clob.length());
					}
					else
					{
						throw new CwDBSQLException("Unknown columntype for BusObj in CxCollabstateBO");
					}	
			}//while loop

	   //Busobj reconstruction
	   DataHandler dataHandler = DataHandler.createHandler(null, "text/delimited", null);

	   boInterface = dataHandler.getBO(serializedBusObj_String, null);

		// The cast requires the handler to return a CxCommon.BusinessObject; any other
		// implementation fails here and is reported as an unknown error.
		BusinessObject businessObject = (BusinessObject) boInterface;
		return new BusObj(businessObject);
	  }
	  catch(BOFormatException e){
		  throw new CollaborationException("StateManagement: DelimitedDataHandler error reconverting BO to String", e.getMessage());
	  }
	  catch (CwDBSQLException e) {
		 throw new CwDBSQLException("StateManagement Unable to execute SQL query" + e.toString());
	  } 
	  catch (Exception e){
		  throw new CollaborationException( "StateManagement: Unknown error.", e.getMessage());
	  }
    }

	/** 
	* Deletes a given  entry from the CxCollabstateBO table
	* @param            ProcessID -> String representation of the Process ID
	* @param            PropdocID -> Propertydoument ID, STRING
	* @param            ElementName -> The Name of the Businessobject, STRING
	* @throws CollaborationException if this operation cannot be successfully performed.
	*/

	public void deleteBO(String ProcessID, String PropdocID, String ElementName) throws CollaborationException, CwDBSQLException 
    {
		if(dbConn == null)
			throw new CollaborationException("StateManagement.deleteBO Error"," No DataBase Connection variable set!");
		if ((ProcessID == null) || (PropdocID == null) || (ElementName == null))
			throw new CollaborationException("StateManagement.State Table Error","Invalid argument list");
        try {
            Vector spParameters = new Vector();
            CwDBStoredProcedureParam sp = null;
			final String storedProcedure = "deleteBO";

        //add InParameters
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ProcessID);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,PropdocID);
			spParameters.add(sp);
            sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ElementName);
            spParameters.add(sp);

            dbConn.executeStoredProcedure(storedProcedure, spParameters);
        } 
        catch (CwDBSQLException e) {
            throw new CwDBSQLException("StateManagement unable to execute Stored procedure : " + e.toString());
        }   
        catch (Exception e) {
            throw new CollaborationException("Unknown error.", e.toString());
        }
	}

	/**
	* Saves the state of a BO into the collabstate table
	* This method doesn't set the AppData
	* @param ProcessId
	* @param verb , create or update
	* @param state, the state of the message
	* @param ElementName, busobjtype
	* @param key
	* @param attemptCount
	* @param time
	* @throws CollaborationException if this operation cannot be successfully performed.
	*/

	public void saveState(String ProcessId,String verb, String state, String ElementName, int key, int attemptCount, double time) throws CollaborationException,CwDBSQLException    {

		if(dbConn == null)
			throw new CollaborationException("StateManagement.saveState Error"," No DataBase Connection variable set!");
		// ProcessId is not checked here or in updateState, so null may reach the stored procedure.
		// deleteState and deleteBO reject a null ProcessId.
		if ((verb == null) || (ElementName == null) || (state == null))
			throw new CollaborationException("StateManagement.State Table Error","Invalid argument list");

		try {
			Vector spParameters = new Vector();
			CwDBStoredProcedureParam sp = null;
			final String storedProcedure = "saveState";
			//add InParameters
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ProcessId);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,verb);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,state);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ElementName);
			spParameters.add(sp);

			// The stored procedure binds parameters by position, so this order of key,
			// attemptCount, then time must match its signature.
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,key);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,attemptCount);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,time);
			spParameters.add(sp);									
			
			dbConn.executeStoredProcedure(storedProcedure, spParameters);
		} 
		catch (CwDBSQLException e) {
			throw new CwDBSQLException("StateManagement unable to execute Stored procedure : " + e.toString());
		}   
		catch (Exception e) {
			throw new CollaborationException("Unknown error.", e.toString());
		}
	}

	/** 
	* Updates a the state of the object in the state table
	* @param ProcessId
	* @param verb , create or update
	* @param state, the state of the message
	* @param ElementName, busobjtype
	* @param key
	* @param attemptCount
	* @throws CollaborationException if this operation cannot be successfully performed.
	*/

	public void updateState(String ProcessId,String verb, String state, String ElementName, int key, int attemptCount) throws CollaborationException,CwDBSQLException  {

		if(dbConn == null)
			throw new CollaborationException("StateManagement.updateState Error"," No DataBase Connection variable set!");
		if ((verb == null) || (ElementName == null) || (state == null))
			throw new CollaborationException("StateManagement.State Table Error","Invalid argument list");
		
		try {
			 Vector spParameters = new Vector();
			CwDBStoredProcedureParam sp = null;
			final String storedProcedure = "updateState";

			//add InParameters
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ProcessId);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,verb);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,state);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ElementName);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,key);
			spParameters.add(sp);
			sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,attemptCount);
			spParameters.add(sp);

			dbConn.executeStoredProcedure(storedProcedure, spParameters);
		} 
		catch (CwDBSQLException e) {
			throw new CwDBSQLException("StateManagement unable to execute Stored procedure : " + e.toString());
		}   
		catch (Exception e) {
			throw new CollaborationException("Unknown error.", e.toString());
		}
	}

    /**
    * Deletes the state of the object from the state table
    * @param ProcessId
    * @param verb , create or update
    * @param state, the state of the message
    * @param key
    * @throws CollaborationException if this operation cannot be successfully performed.
    */

    public void deleteState(String ProcessId, String verb, String state, int key) throws CollaborationException,CwDBSQLException  {

        if(dbConn == null)
            throw new CollaborationException("StateManagement.deleteState Error"," No DataBase Connection variable set!");
        if ((verb == null) || (state == null) || (ProcessId == null))
            throw new CollaborationException("StateManagement.State Table Error","Invalid argument list");

        try {
			Vector spParameters = new Vector();
            CwDBStoredProcedureParam sp = null;
			final String storedProcedure = "deleteState";
            //add InParameters
            sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ProcessId);
            spParameters.add(sp);
            sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,verb);
            spParameters.add(sp);
            sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,state);
            spParameters.add(sp);
            sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,key);
            spParameters.add(sp);

            dbConn.executeStoredProcedure(storedProcedure, spParameters);
        }
        catch (CwDBSQLException e) {
            throw new CwDBSQLException("StateManagement unable to execute Stored procedure : " + e.toString());
        }
        catch (Exception e) {
            throw new CollaborationException("Unknown error.", e.toString());
        }
    }
	/** 
	* Writes a Busobj into the CollabstateBo table
	* @param            ProcessId -> the Process ID, STRING
	* @param            Verb -> the verb, STRING
	* @param            PropdocID -> propdocid, STRING
    * @param            ElemName -> bus obj name
	* @param            BO -> Object which is persisted to the database
	* @throws CollaborationException if this operation cannot be successfully performed.	 
	*/
	
	public void persistBO(String ProcessId, String Verb, String PropdocID, String ElemName, BusObj BO ) throws CollaborationException, CwDBSQLException {
		
		if(dbConn == null)
			throw new CollaborationException("StateManagement.saveState Error"," No DataBase Connection variable set!");
		if ((Verb == null) || (PropdocID == null) || (ElemName == null))
			throw new CollaborationException("StateManagement.State Table Error","Invalid argument list");
		if (BO == null)
			throw new CollaborationException("StateManagement.persistBO Error","No BOtoSave specified!");
			
		 try {
			BusinessObject businessObject = BO._getContent();	

			String serializedBo_String = null;
			// Call the Apps' Data Handler
			DataHandler dataHandler = DataHandler.createHandler(null, "text/delimited", null);
			//this call serializes the Bo into a string
			serializedBo_String = dataHandler.getStringFromBO(businessObject,null);
			// A null result is rejected before any database work, so no row is inserted or locked
			// for a failed serialization.
			if( serializedBo_String == null) {
				throw new CollaborationException("persistBO: DelimitedDataHandler error", "Converting BO to String returned  NULL");
			}

			Vector spParameters = new Vector();
			CwDBStoredProcedureParam sp = null;
			final String storedProcedure = "SaveOrUpdateBO";

			// This reads the value fixed at construction. Changing the DBMS setting later has no
			// effect on an existing instance.
			String dbType = getDBType();
			if(dbType == null)
			{
			 throw new CollaborationException("StateManagement.persistBO Error","No dbType specified!" + (dbTypeError == null ? "" : " " + dbTypeError.getMessage()));
			}
			else
			if(dbType.equals("DB2") || dbType.equals("SQLSERVER"))
			{
				sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ProcessId);
				spParameters.add(sp);
				sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,Verb);
				spParameters.add(sp);
				sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,PropdocID);
				spParameters.add(sp);
				sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ElemName);
				spParameters.add(sp);

				if(dbType.equals("SQLSERVER"))
				{
					sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN, serializedBo_String);
					spParameters.add(sp);
				}
				else	// DB2
				{
					// DB2 receives the serialized text as bytes in the platform default charset,
					// while SQL Server receives the String itself.
					sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN, serializedBo_String.getBytes());
					spParameters.add(sp);
				}
				dbConn.executeStoredProcedure(storedProcedure, spParameters);

			}
			else
			if(dbType.equals("ORACLE"))
			{
			   //oracle clob append
			   // The row is inserted with an empty CLOB first, and the text is written afterwards
			   // through the locked locator. The VALUES list is positional: process id, verb,
			   // propdoc id, business object type, then the CLOB column.
			   String strToExecute = "INSERT INTO CXCOLLABSTATEBO VALUES(?,?,?,?,empty_clob())";

			   Vector insertParameters = new Vector();
			   // a missing process id is stored as the text "null"
			   insertParameters.add(String.valueOf(ProcessId)); //PROCESS ID	
			   insertParameters.add(Verb); //VERB
			   insertParameters.add(PropdocID); //PROPDOC ID
               insertParameters.add(ElemName); // BusObj Name

			   // The INSERT and the locking SELECT share dbConn's result state, so the SELECT must
			   // follow the INSERT directly, with no other statement between them.
			   dbConn.executeSQL(strToExecute, insertParameters);

			   //now clob has been inserted so we need to update it
			   String selectClob = "SELECT BUSOBJ FROM CXCOLLABSTATEBO WHERE PROPDOCID=? ";
               // FOR UPDATE holds a row lock until the transaction ends, which Oracle requires
               // before a LOB locator can be written. This step must run on the same connection
               // and transaction as the INSERT above.
               selectClob = selectClob + "AND BUSINESSOBJECTTYPE=? FOR UPDATE";
			   Vector selectParameters = new Vector();
			   selectParameters.add(PropdocID);
			   selectParameters.add(ElemName);

			   dbConn.executeSQL(selectClob, selectParameters);

			   BaseClob clob;
			   // Every row matching this propdoc id and type is written with the same text,
			   // including any that existed before this insert.
			   while (dbConn.hasMoreRows())
			   {
				Vector row = dbConn.nextRow();
				clob = (BaseClob) row.get(0);
			 
				// Writing starts at position 1, the first character. getBytes uses the platform
				// default charset while the stream is ASCII, so only ASCII text is stored
				// unchanged.
				java.io.OutputStream clobOut = clob.setAsciiStream(1);
				clobOut.write(serializedBo_String.getBytes());
				clobOut.flush();
				clobOut.close();
			   }
			}
			else
			{
				throw new CollaborationException("StateManagement.persistBO Error","Unknown dbType");
			}
		}
		catch (BOFormatException e)
		{
			throw new CollaborationException( "StateManagement: DelimitedDataHandler error reconverting String to BO", e.getMessage());
		}
        catch (CwDBSQLException e) {
            throw new CwDBSQLException("StateManagement unable to execute SQL call : " + e.toString());
        } 
		catch (Exception e) {
			throw new CollaborationException("Unknown error.", e.toString());
		}
	}

	private String getDBType() {

		return dbType;
	}

	/** 
	* Updates a BusObj in the CollabstateBO table
	* @param ProcessId ->String representation ProcessID
	* @param Verb , create or update
	* @param PropdocID -> String representation of the propertydocument
	* @param ElemName, busobjname
	* @param BO -> Object which is written to the database
	* @throws CollaborationException if this operation cannot be successfully performed.	 
	*/
	public void updateBO(String ProcessId,String Verb, String PropdocID, String ElemName, BusObj BO) throws CollaborationException, CwDBSQLException {

		if(dbConn == null)
			throw new CollaborationException("StateManagement.saveState Error"," No DataBase Connection variable set!");
		if ((Verb == null) || (PropdocID == null) || (ElemName == null))
			throw new CollaborationException("StateManagement.State Table Error","Invalid argument list");
		if (BO == null)
			throw new CollaborationException("StateManagement.updateBO Error","No BOtoUpdate specified!");
		
		try {
			
			BusinessObject businessObject = BO._getContent();

			String serializedBo_String = null;
			DataHandler dataHandler = DataHandler.createHandler(null, "text/delimited", null);
			//this call serializes the Bo into a string
            serializedBo_String = dataHandler.getStringFromBO(businessObject,null);
			if( serializedBo_String == null)
			{
			 throw new CollaborationException("updateBO: DelimiteddataHandler error", "Converting BO to String returned  NULL");
			}

			String dbType = getDBType();
			if(dbType == null)
			{
			 throw new CollaborationException("StateManagement.updateBO Error","No dbType specified!" + (dbTypeError == null ? "" : " " + dbTypeError.getMessage()));
			}
			else
			if(dbType.equals("DB2") || dbType.equals("SQLSERVER"))
			{
            	Vector spParameters = new Vector();
                CwDBStoredProcedureParam sp = null;
                final String storedProcedure = "SaveOrUpdateBO";

				sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ProcessId);
				spParameters.add(sp);
				sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,Verb);
				spParameters.add(sp);
				sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,PropdocID);
				spParameters.add(sp);
				sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN,ElemName);
				spParameters.add(sp);
				//for db2 and MS SQL
				if(dbType.equals("SQLSERVER")) {
					sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN, serializedBo_String);
					spParameters.add(sp);
				}else{	// DB2
					// This is the same split as in persistBO: bytes for DB2, the String for SQL
					// Server, both through SaveOrUpdateBO.
					sp = new CwDBStoredProcedureParam(PARAM_TYPE_IN, serializedBo_String.getBytes());
					spParameters.add(sp);
				}
				dbConn.executeStoredProcedure(storedProcedure, spParameters);							
			}
			else if(dbType.equals("ORACLE"))
			{
			//oracle clob append
			   //lock the existing clob row so it can be overwritten
				 String selectClob = "SELECT BUSOBJ FROM CXCOLLABSTATEBO WHERE PROPDOCID=? ";
           selectClob = selectClob + "AND BUSINESSOBJECTTYPE=? FOR UPDATE";
				 Vector selectParameters = new Vector();
				 selectParameters.add(PropdocID);
				 selectParameters.add(ElemName);
  
			   dbConn.executeSQL(selectClob, selectParameters);

			   BaseClob clob = null;
			   // If no row matches, nothing is written and no error is raised; this method never
			   // inserts.
			   while (dbConn.hasMoreRows())
			   {
				Vector row = dbConn.nextRow();
				clob = (BaseClob) row.get(0);
			 
				java.io.OutputStream clobOut = clob.setAsciiStream(1);
				clobOut.write(serializedBo_String.getBytes());
				clobOut.flush();
				clobOut.close();
			   }
			}
			else
			{
				// As in persistBO, an unrecognised dbType is rejected here.
				throw new CollaborationException("StateManagement.updateBO Error","Unknown dbType");
			}			
		}
		catch (BOFormatException e)
		{
		    throw new CollaborationException( "StateManagement: DelimitedDataHandler error reconverting String to BO", e.getMessage());
		}
		catch (CwDBSQLException e) {
			throw new CwDBSQLException("StateManagement unable to execute SQL call : " + e.toString());
		}
		catch (Exception e) {
			throw new CollaborationException("Unknown error.", e.toString());
		}
	}																								
}
