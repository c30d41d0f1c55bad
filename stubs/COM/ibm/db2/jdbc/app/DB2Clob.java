// Stand-in for the DB2 JDBC driver's Clob: nothing here returns one, so it only holds text.
package COM.ibm.db2.jdbc.app;

public class DB2Clob
{
	private final String text;

	public DB2Clob(String text)
	{
		this.text = text;
	}

	public long length()
	{
		return text.length();
	}

	/** Positions start at 1. */
	public String getSubString(long pos, int length)
	{
		return text.substring((int) pos - 1, (int) pos - 1 + length);
	}
}
