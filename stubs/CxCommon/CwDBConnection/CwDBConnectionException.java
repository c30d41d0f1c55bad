// Stand-in for the integration server's CwDBConnectionException.
package CxCommon.CwDBConnection;

public class CwDBConnectionException extends Exception
{
	public CwDBConnectionException(String message)
	{
		super(message);
	}
}
