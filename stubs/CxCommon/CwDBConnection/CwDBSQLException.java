// Stand-in for the integration server's CwDBSQLException.
package CxCommon.CwDBConnection;

public class CwDBSQLException extends Exception
{
	public CwDBSQLException(String message)
	{
		super(message);
	}
}
