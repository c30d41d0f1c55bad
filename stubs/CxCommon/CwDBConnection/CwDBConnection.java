// Stand-in for the integration server's pooled database connection: a JDBC connection opened from a URL.
package CxCommon.CwDBConnection;

import com.ibm.crossworlds.jdbc.base.BaseClob;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class CwDBConnection
{
	private final Connection connection;
	/** The rows of the last executeSQL, handed out by nextRow. */
	private final Vector<Vector<Object>> rows = new Vector<>();

	public CwDBConnection(String url) throws CwDBConnectionException
	{
		try {
			connection = DriverManager.getConnection(url);
		} catch (SQLException e) {
			throw new CwDBConnectionException(e.getMessage());
		}
	}

	/** Turns auto-commit off until commit. */
	public void beginTransaction() throws CwDBConnectionException
	{
		try {
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new CwDBConnectionException(e.getMessage());
		}
	}

	/** Commits the open transaction and turns auto-commit back on. */
	public void commit() throws CwDBTransactionException, CwDBConnectionException
	{
		try {
			if (connection.getAutoCommit())
				throw new CwDBTransactionException("No transaction is open");
		} catch (SQLException e) {
			throw new CwDBConnectionException(e.getMessage());
		}
		try {
			connection.commit();
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			throw new CwDBTransactionException(e.getMessage());
		}
	}

	/** Runs a prepared statement with the values bound in order, and keeps its rows for nextRow. */
	public void executeSQL(String sql, Vector params) throws CwDBSQLException
	{
		rows.clear();
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++)
				statement.setObject(i + 1, params.get(i));
			if (!statement.execute())
				return;
			ResultSet result = statement.getResultSet();
			ResultSetMetaData columns = result.getMetaData();
			while (result.next()) {
				Vector<Object> row = new Vector<>();
				for (int c = 1; c <= columns.getColumnCount(); c++)
					row.add("oid".equals(columns.getColumnTypeName(c)) ? new BaseClob(connection, result.getLong(c)) : result.getObject(c));
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new CwDBSQLException(e.getMessage());
		}
	}

	public boolean hasMoreRows()
	{
		return !rows.isEmpty();
	}

	/** Returns the next row's values; a large-object column comes as a BaseClob. */
	public Vector nextRow()
	{
		return rows.remove(0);
	}

	/**
	 * Calls the stored procedure with a list of CwDBStoredProcedureParam, in order. Each OUT parameter is
	 * registered with the SQL type of its initial value and gets the returned value.
	 */
	public void executeStoredProcedure(String name, Vector params) throws CwDBSQLException
	{
		StringBuilder call = new StringBuilder("{call ").append(name).append('(');
		for (int i = 0; i < params.size(); i++)
			call.append(i == 0 ? "?" : ",?");
		try (CallableStatement statement = connection.prepareCall(call.append(")}").toString())) {
			for (int i = 0; i < params.size(); i++) {
				CwDBStoredProcedureParam param = (CwDBStoredProcedureParam) params.get(i);
				if (param.direction == 1)
					statement.registerOutParameter(i + 1, param.value instanceof Integer ? Types.INTEGER : Types.VARCHAR);
				else
					statement.setObject(i + 1, param.value);
			}
			statement.execute();
			for (int i = 0; i < params.size(); i++) {
				CwDBStoredProcedureParam param = (CwDBStoredProcedureParam) params.get(i);
				if (param.direction == 1)
					param.value = statement.getObject(i + 1);
			}
		} catch (SQLException e) {
			throw new CwDBSQLException(e.getMessage());
		}
	}
}
