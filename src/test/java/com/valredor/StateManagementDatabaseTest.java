/*
 * Runs StateManagement on a connection from StateManagementExample.connect, setting
 * DB_CONNECTIVITY.DBMS before each instance is built. The tests cover saving, updating and
 * deleting state, whether uncommitted work is visible from a second connection, persisting,
 * recovering, overwriting and deleting a business object under three DBMS names, and the errors
 * for a missing or unknown DBMS and an unknown propdoc id.
 */
package com.valredor;

import static com.valredor.StateManagementTest.assertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import Collaboration.BusObj;
import Collaboration.CollaborationException;
import CxCommon.BusinessObject;

import com.valredor.example.StateManagementExample;

import org.junit.Test;

/** Each job of StateManagement against PostgreSQL, with the schema of src/main/resources loaded. */
public class StateManagementDatabaseTest
{
	/**
	 * JUnit makes a new instance per test, so each test gets its own id and does not read rows
	 * another run left behind.
	 */
	private final String processId = "test-" + System.nanoTime();

	private static StateManagement connected(String dbms) throws Exception
	{
		// The property is JVM-wide, so clearing it here is what leaves the DBMS unset for the
		// noDbms case below.
		if (dbms == null)
			System.clearProperty("DB_CONNECTIVITY.DBMS");
		else
			System.setProperty("DB_CONNECTIVITY.DBMS", dbms);
		StateManagement stateManagement = new StateManagement();
		stateManagement.setDBConnection(StateManagementExample.connect());
		return stateManagement;
	}

	private static BusObj customer(String verb, String... namesAndValues)
	{
		BusinessObject bo = new BusinessObject("Customer", verb);
		for (int i = 0; i < namesAndValues.length; i += 2)
			bo.setAttrValue(namesAndValues[i], namesAndValues[i + 1]);
		return new BusObj(bo);
	}

	@Test
	public void stateIsSavedUpdatedAndDeleted() throws Exception
	{
		StateManagement stateManagement = connected(null);
		stateManagement.saveState(processId, "Create", "New", "Customer", 7, 2, 1.5);
		// Reading state key 7 returns the count saved with it: 2, then 3 after updateState, then 0
		// once the row is deleted, so a missing row reads as 0 rather than throwing.
		assertEquals(2, stateManagement.retrieveState(processId, "Create", "Customer", 7));
		stateManagement.updateState(processId, "Create", "Retried", "Customer", 7, 3);
		assertEquals(3, stateManagement.retrieveState(processId, "Create", "Customer", 7));
		stateManagement.deleteState(processId, "Create", "Retried", 7);
		assertEquals(0, stateManagement.retrieveState(processId, "Create", "Customer", 7));
		stateManagement.releaseDBConnection();
		// After releaseDBConnection the instance is expected to fail with CollaborationException,
		// as one that never had a connection does.
		assertThrows(CollaborationException.class, () -> stateManagement.deleteState(processId, "Create", "Retried", 7));
	}

	@Test
	public void workIsSeenFromAnotherConnectionOnlyAfterCommit() throws Exception
	{
		StateManagement stateManagement = connected(null), other = connected(null);
		stateManagement.beginTransaction();
		// The flag is true only between beginTransaction and commit, and resetData also clears it.
		assertTrue(stateManagement.bTranStarted);
		stateManagement.saveState(processId, "Create", "New", "Customer", 1, 4, 0);
		// other has its own connection, so the row saved in the open transaction is not visible
		// there yet and reads as 0.
		assertEquals(0, other.retrieveState(processId, "Create", "Customer", 1));
		stateManagement.commit();
		assertFalse(stateManagement.bTranStarted);
		assertEquals(4, other.retrieveState(processId, "Create", "Customer", 1));
		// Cleanup goes through other because stateManagement's transaction has already been
		// committed.
		other.deleteState(processId, "Create", "New", 1);
		stateManagement.beginTransaction();
		// resetData is expected to clear the flag even though nothing was committed.
		stateManagement.resetData();
		assertFalse(stateManagement.bTranStarted);
	}

	@Test
	public void businessObjectIsPersistedRecoveredUpdatedAndDeletedOnEachDbms() throws Exception
	{
		for (String dbms : new String[] {"SQLSERVER", "DB2", "ORACLE"})
		{
			StateManagement stateManagement = connected(dbms);
			// A propdoc id per DBMS name keeps one pass of the loop from finding the object stored
			// by an earlier pass.
			String propdocId = processId + dbms;
			stateManagement.persistBO(processId, "Create", propdocId, "Customer", customer("Create", "name", "Alexandra", "city", "Oslo"));
			BusinessObject back = stateManagement.recoverBO("Create", propdocId, "Customer")._getContent();
			assertEquals(dbms, "Customer Create {name=Alexandra, city=Oslo}", back.getName() + " " + back.getVerb() + " " + back.getAttributes());
			// The new object is shorter than the stored one.
			stateManagement.updateBO(processId, "Update", propdocId, "Customer", customer("Update", "name", "Al"));
			back = stateManagement.recoverBO("Update", propdocId, "Customer")._getContent();
			assertEquals(dbms, "Customer Update {name=Al}", back.getName() + " " + back.getVerb() + " " + back.getAttributes());
			stateManagement.deleteBO(processId, propdocId, "Customer");
			// Once deleted, the propdoc id can no longer be recovered.
			assertThrows(dbms, CollaborationException.class, () -> stateManagement.recoverBO("Update", propdocId, "Customer"));
		}
	}

	@Test
	public void refusesAMissingOrUnknownDbmsAndAnUnknownPropdocId() throws Exception
	{
		BusObj bo = customer("Create", "name", "Al");
		StateManagement noDbms = connected(null);
		// With the property unset the message must contain "No dbType specified!"; INFORMIX is not
		// one of the names handled, so persist and update both report "Unknown dbType".
		assertMessage("No dbType specified!", assertThrows(CollaborationException.class, () -> noDbms.persistBO(processId, "Create", processId, "Customer", bo)));
		StateManagement unknownDbms = connected("INFORMIX");
		assertMessage("Unknown dbType", assertThrows(CollaborationException.class, () -> unknownDbms.persistBO(processId, "Create", processId, "Customer", bo)));
		assertMessage("Unknown dbType", assertThrows(CollaborationException.class, () -> unknownDbms.updateBO(processId, "Create", processId, "Customer", bo)));
		// Recovering an id never stored is expected to fail with the data handler's error carried
		// in a CollaborationException, even with no DBMS set.
		assertMessage("DelimitedDataHandler", assertThrows(CollaborationException.class, () -> noDbms.recoverBO("Create", "no such propdoc id", "Customer")));
	}
}
