/*
 * Checks the refusals StateManagement makes on a fresh instance that has no connection: a null
 * connection, every operation called without one, and missing arguments or a negative state key.
 * No database is reached, so these run without PostgreSQL.
 */
package com.valredor;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import Collaboration.BusObj;
import Collaboration.CollaborationException;
import CxCommon.BusinessObject;
import CxCommon.CwDBConnection.CwDBConnectionException;
import CxCommon.CwDBConnection.CwDBConnectionFactoryException;
import CxCommon.CwDBConnection.CwDBTransactionException;

import org.junit.Test;

/** The checks StateManagement makes before it reaches the database. */
public class StateManagementTest
{
	private final StateManagement stateManagement = new StateManagement();

	@Test
	public void refusesANullConnection()
	{
		// A null connection is refused with the factory exception instead of being stored.
		assertThrows(CwDBConnectionFactoryException.class, () -> stateManagement.setDBConnection(null));
	}

	@Test
	public void refusesCallsWithoutAConnection()
	{
		BusObj bo = new BusObj(new BusinessObject("Customer", "Create"));
		// beginTransaction and commit throw connection-layer exceptions, while every state and
		// business object method reports the missing connection as a CollaborationException.
		assertThrows(CwDBConnectionException.class, stateManagement::beginTransaction);
		assertThrows(CwDBTransactionException.class, stateManagement::commit);
		assertThrows(CollaborationException.class, () -> stateManagement.saveState("P1", "Create", "New", "Customer", 1, 0, 0));
		assertThrows(CollaborationException.class, () -> stateManagement.updateState("P1", "Create", "New", "Customer", 1, 0));
		assertThrows(CollaborationException.class, () -> stateManagement.deleteState("P1", "Create", "New", 1));
		assertThrows(CollaborationException.class, () -> stateManagement.persistBO("P1", "Create", "D1", "Customer", bo));
		assertThrows(CollaborationException.class, () -> stateManagement.updateBO("P1", "Create", "D1", "Customer", bo));
		assertThrows(CollaborationException.class, () -> stateManagement.deleteBO("P1", "D1", "Customer"));
		assertThrows(CollaborationException.class, () -> stateManagement.retrieveState("P1", "Create", "Customer", 1));
		assertThrows(CollaborationException.class, () -> stateManagement.recoverBO("Create", "D1", "Customer"));
	}

	@Test
	public void refusesMissingArgumentsAndANegativeStateKey()
	{
		// One message covers both a null argument and a negative key, here -1 with every other
		// argument given. Since no connection is set, these argument checks must come before the
		// connection check.
		String missing = "No ProcessID,Verb,State & BusObjName specified!";
		assertMessage(missing, assertThrows(CollaborationException.class, () -> stateManagement.retrieveState(null, "Create", "Customer", 1)));
		assertMessage(missing, assertThrows(CollaborationException.class, () -> stateManagement.retrieveState("P1", "Create", "Customer", -1)));
		assertMessage("No PropDocID ,Verb & BusObjName specified!", assertThrows(CollaborationException.class, () -> stateManagement.recoverBO("Create", null, "Customer")));
	}

	/**
	 * Matches on containment because CollaborationException puts its subtype and ": " before the
	 * message; the actual message is the failure text. StateManagementDatabaseTest imports this
	 * too.
	 */
	static void assertMessage(String expected, Exception e)
	{
		assertTrue(e.getMessage(), e.getMessage().contains(expected));
	}
}
