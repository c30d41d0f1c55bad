// Stand-in for the integration server's CwDBTransactionException.
package CxCommon.CwDBConnection;

public class CwDBTransactionException extends Exception
{
	public CwDBTransactionException(String message)
	{
		super(message);
	}
}
