// Stand-in for the integration server's CwDBConnectionFactoryException.
package CxCommon.CwDBConnection;

public class CwDBConnectionFactoryException extends Exception
{
	public CwDBConnectionFactoryException(String message)
	{
		super(message);
	}
}
