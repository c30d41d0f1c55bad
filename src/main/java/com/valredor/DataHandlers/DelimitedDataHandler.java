package com.valredor.DataHandlers;

import CxCommon.BOFormatException;
import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "text/delimited" data handler. A business object is one line: the type name, the verb, then each
 * attribute's name and value, separated by DELIMITER, with a line end last. A DELIMITER, ESCAPE or line
 * end inside a field is preceded by ESCAPE. Text after the first line end is not read.
 */
public class DelimitedDataHandler extends DataHandler
{
	public static final char DELIMITER = '|';
	public static final char ESCAPE = '\\';
	public static final char LINE_END = '\n';

	public String getStringFromBO(BusinessObjectInterface bo, Object config) throws BOFormatException
	{
		StringBuilder line = new StringBuilder();
		appendField(line, bo.getName());
		appendField(line.append(DELIMITER), bo.getVerb());
		for (Map.Entry<String, String> attribute : bo.getAttributes().entrySet())
		{
			appendField(line.append(DELIMITER), attribute.getKey());
			appendField(line.append(DELIMITER), attribute.getValue());
		}
		return line.append(LINE_END).toString();
	}

	private static void appendField(StringBuilder line, String field) throws BOFormatException
	{
		// An empty field is written as nothing, so a null one could not be told from it.
		if (field == null)
			throw new BOFormatException("DelimitedDataHandler: a business object field is null");
		for (char c : field.toCharArray())
		{
			if (c == DELIMITER || c == ESCAPE || c == LINE_END)
				line.append(ESCAPE);
			line.append(c);
		}
	}

	public BusinessObjectInterface getBO(String text, Object config) throws BOFormatException
	{
		if (text == null)
			throw new BOFormatException("DelimitedDataHandler: no text to read a business object from");
		List<String> fields = new ArrayList<>();
		StringBuilder field = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == ESCAPE && i + 1 < text.length())
				field.append(text.charAt(++i));
			else if (c == DELIMITER || c == LINE_END)
			{
				fields.add(field.toString());
				field.setLength(0);
				if (c == LINE_END)
					return toBO(fields);
			}
			else
				field.append(c);
		}
		throw new BOFormatException("DelimitedDataHandler: no line end in " + text);
	}

	private static BusinessObject toBO(List<String> fields) throws BOFormatException
	{
		// The type and the verb, then a name and a value for each attribute.
		if (fields.size() % 2 != 0)
			throw new BOFormatException("DelimitedDataHandler: a type, a verb and name-value pairs expected, got " + fields);
		BusinessObject bo = new BusinessObject(fields.get(0), fields.get(1));
		for (int i = 2; i < fields.size(); i += 2)
			bo.setAttrValue(fields.get(i), fields.get(i + 1));
		return bo;
	}
}
