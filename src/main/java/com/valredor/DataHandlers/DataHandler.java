package com.valredor.DataHandlers;

import CxCommon.BOFormatException;
import CxCommon.BusinessObjectInterface;

/**
 * Converts business objects to and from a text form of one MIME type.
 */
public abstract class DataHandler
{
	/**
	 * Returns the data handler for the MIME type; "text/delimited" is the one there is.
	 * @param className -> not used, the handler is found by its MIME type
	 * @param mimeType -> the MIME type of the text form
	 * @param boPrefix -> not used
	 */
	public static DataHandler createHandler(String className, String mimeType, String boPrefix)
	{
		if ("text/delimited".equals(mimeType))
			return new DelimitedDataHandler();
		throw new IllegalArgumentException("No data handler for " + mimeType);
	}

	/**
	 * Writes the business object as text.
	 * @throws BOFormatException if the business object cannot be written in this form.
	 */
	public abstract String getStringFromBO(BusinessObjectInterface bo, Object config) throws BOFormatException;

	/**
	 * Rebuilds a business object from its text.
	 * @throws BOFormatException if the text is null or malformed.
	 */
	public abstract BusinessObjectInterface getBO(String text, Object config) throws BOFormatException;
}
