/*
 * Checks the "text/delimited" handler obtained through DataHandler.createHandler: a
 * write-then-read round trip keeps every character the writer escapes, reading stops at the first
 * line end, and null or malformed input on either side raises BOFormatException.
 */
package com.valredor.DataHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import CxCommon.BOFormatException;
import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;

import org.junit.Test;

public class DelimitedDataHandlerTest
{
	/**
	 * createHandler picks the handler by MIME type alone, so the null class name and prefix are
	 * never read.
	 */
	private final DataHandler handler = DataHandler.createHandler(null, "text/delimited", null);

	private static BusinessObject customer(String... namesAndValues)
	{
		BusinessObject bo = new BusinessObject("Customer", "Create");
		for (int i = 0; i < namesAndValues.length; i += 2)
			bo.setAttrValue(namesAndValues[i], namesAndValues[i + 1]);
		return bo;
	}

	@Test
	public void roundTripKeepsDelimitersEscapesAndLineEndsInValues() throws Exception
	{
		// The values hold DELIMITER, ESCAPE and LINE_END, plus an empty value, which is written as
		// nothing between two delimiters and read back as "".
		BusinessObject bo = customer("name", "A|B", "path", "c:\\d", "note", "two\nlines", "empty", "");
		BusinessObjectInterface back = handler.getBO(handler.getStringFromBO(bo, null), null);
		assertEquals("Customer", back.getName());
		assertEquals("Create", back.getVerb());
		// The attribute maps are LinkedHashMaps, so comparing their toString also checks that
		// attribute order survives.
		assertEquals(bo.getAttributes().toString(), back.getAttributes().toString());
	}

	@Test
	public void textAfterTheFirstLineEndIsNotRead() throws Exception
	{
		// As when a shorter object is written from position 1 over a longer one.
		String shorter = handler.getStringFromBO(customer("name", "Al"), null);
		String longer = handler.getStringFromBO(customer("name", "Alexandra", "city", "Oslo"), null);
		// shorter is "Customer|Create|name|Al\n", 24 characters; longer from index 24 on is
		// "xandra|city|Oslo\n", which the reader must ignore.
		String overwritten = shorter + longer.substring(shorter.length());
		assertEquals("{name=Al}", handler.getBO(overwritten, null).getAttributes().toString());
	}

	@Test
	public void malformedTextThrows()
	{
		// In order: no text; three fields, an odd count; no line end; a final ESCAPE with nothing
		// after it, so no line end is reached.
		for (String text : new String[] {null, "Customer|Create|name\n", "Customer|Create|name|Al", "Customer|Create|name|Al\\"})
			assertThrows(text, BOFormatException.class, () -> handler.getBO(text, null));
		// Writing rejects a null value, since an empty field could not be told from it.
		assertThrows(BOFormatException.class, () -> handler.getStringFromBO(customer("name", null), null));
	}
}
