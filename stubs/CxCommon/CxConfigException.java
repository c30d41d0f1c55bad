// Stand-in for the integration server's CxConfigException.
package CxCommon;

public class CxConfigException extends Exception
{
	public CxConfigException(String message)
	{
		super(message);
	}
}
