// Stand-in for the integration server's CollaborationException.
package Collaboration;

public class CollaborationException extends Exception
{
	public CollaborationException(String subType, String message)
	{
		super(subType + ": " + message);
	}
}
