// Stand-in for the integration server's stored procedure parameter.
package CxCommon.CwDBConnection;

public class CwDBStoredProcedureParam
{
	/** The direction code: 0 for input, 1 for output. */
	final int direction;
	/** The value bound for input; for output, the initial value and then the one returned. */
	Object value;

	public CwDBStoredProcedureParam(int direction, Object value)
	{
		this.direction = direction;
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}
}
