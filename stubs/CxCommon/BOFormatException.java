// Stand-in for the integration server's BOFormatException.
package CxCommon;

public class BOFormatException extends Exception
{
	public BOFormatException(String message)
	{
		super(message);
	}
}
