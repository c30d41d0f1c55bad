// Stand-in for the integration server's BusinessObject: a named type, a verb and attribute values in order.
package CxCommon;

import java.util.LinkedHashMap;
import java.util.Map;

public class BusinessObject implements BusinessObjectInterface
{
	private final String name;
	private final String verb;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	public BusinessObject(String name, String verb)
	{
		this.name = name;
		this.verb = verb;
	}

	public String getName()
	{
		return name;
	}

	public String getVerb()
	{
		return verb;
	}

	public Map<String, String> getAttributes()
	{
		return attributes;
	}

	public void setAttrValue(String attribute, String value)
	{
		attributes.put(attribute, value);
	}
}
