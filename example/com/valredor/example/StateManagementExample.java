package com.valredor.example;

import Collaboration.BusObj;
import CxCommon.BusinessObject;
import CxCommon.CwDBConnection.CwDBConnection;
import CxCommon.CwDBConnection.CwDBConnectionException;

import com.valredor.StateManagement;

/**
 * Does the host's part: opens a connection, hands it to a StateManagement, saves and retrieves a state,
 * then persists and recovers the business object given on the command line: type, verb, then name=value
 * pairs. The DBMS is the system property DB_CONNECTIVITY.DBMS.
 */
public class StateManagementExample
{
	/** The system property that holds the database URL. */
	public static final String URL_SETTING = "statemanagement.url";
	public static final String DEFAULT_URL = "jdbc:postgresql://localhost:5432/statemanagement?user=statemanagement&password=statemanagement";

	public static CwDBConnection connect() throws CwDBConnectionException
	{
		return new CwDBConnection(System.getProperty(URL_SETTING, DEFAULT_URL));
	}

	public static void main(String[] args) throws Exception
	{
		BusinessObject bo = new BusinessObject(args[0], args[1]);
		for (int i = 2; i < args.length; i++)
		{
			String[] attribute = args[i].split("=", 2);
			bo.setAttrValue(attribute[0], attribute[1]);
		}
		String processId = "example-" + System.currentTimeMillis();
		StateManagement stateManagement = new StateManagement();
		stateManagement.setDBConnection(connect());
		stateManagement.beginTransaction();
		stateManagement.saveState(processId, bo.getVerb(), "Started", bo.getName(), 1, 1, System.currentTimeMillis());
		System.out.println("Attempt count: " + stateManagement.retrieveState(processId, bo.getVerb(), bo.getName(), 1));
		stateManagement.persistBO(processId, bo.getVerb(), processId, bo.getName(), new BusObj(bo));
		BusinessObject back = stateManagement.recoverBO(bo.getVerb(), processId, bo.getName())._getContent();
		System.out.println("Recovered: " + back.getName() + " " + back.getVerb() + " " + back.getAttributes());
		stateManagement.deleteBO(processId, processId, bo.getName());
		stateManagement.deleteState(processId, bo.getVerb(), "Started", 1);
		stateManagement.commit();
	}
}
