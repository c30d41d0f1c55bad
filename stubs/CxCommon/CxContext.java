// Stand-in for the integration server's context: its configuration is read from Java system properties.
package CxCommon;

public class CxContext
{
	public static final Config config = new Config();

	public static class Config
	{
		/**
		 * Returns the system property "component.attribute", e.g. DB_CONNECTIVITY.DBMS.
		 * @throws CxConfigException when it is not set.
		 */
		public String getAttrValue(String component, String attribute) throws CxConfigException
		{
			String value = System.getProperty(component + "." + attribute);
			if (value == null)
				throw new CxConfigException(component + "." + attribute + " is not set");
			return value;
		}
	}
}
