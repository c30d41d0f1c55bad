// Stand-in for the integration server's BusObj: the business object a collaboration hands around.
package Collaboration;

import CxCommon.BusinessObject;

public class BusObj
{
	private final BusinessObject content;

	public BusObj(BusinessObject content)
	{
		this.content = content;
	}

	public BusinessObject _getContent()
	{
		return content;
	}
}
