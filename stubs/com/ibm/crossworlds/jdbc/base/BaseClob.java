// Stand-in for the vendor JDBC driver's Clob: here a PostgreSQL large object, by its oid on a connection.
package com.ibm.crossworlds.jdbc.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BaseClob
{
	private final Connection connection;
	private final long oid;

	public BaseClob(Connection connection, long oid)
	{
		this.connection = connection;
		this.oid = oid;
	}

	public long length() throws SQLException
	{
		return ((Number) query("SELECT octet_length(lo_get(?))", oid)).longValue();
	}

	/** Positions start at 1. */
	public String getSubString(long pos, int length) throws SQLException
	{
		return new String((byte[]) query("SELECT lo_get(?, ?, ?)", oid, pos - 1, length));
	}

	/** Returns a stream whose close writes its bytes into the large object from that position on. */
	public OutputStream setAsciiStream(long pos)
	{
		return new ByteArrayOutputStream()
		{
			public void close() throws IOException
			{
				try {
					query("SELECT lo_put(?, ?, ?)", oid, pos - 1, toByteArray());
				} catch (SQLException e) {
					throw new IOException(e);
				}
			}
		};
	}

	private Object query(String sql, Object... values) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				statement.setObject(i + 1, values[i]);
			ResultSet result = statement.executeQuery();
			result.next();
			return result.getObject(1);
		}
	}
}
