// Stand-in for the integration server's business object interface: a named type, a verb and attributes.
package CxCommon;

import java.util.Map;

public interface BusinessObjectInterface
{
	String getName();

	String getVerb();

	/** The attribute values by name, in the order they were set. */
	Map<String, String> getAttributes();
}
