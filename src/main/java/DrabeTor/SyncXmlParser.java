package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses sync XML into a list of <c>SyncResult</c> objects, each holding the
 * table blocks built from its <before> and <after> blocks.
 */
public class SyncXmlParser implements XmlHandler
{
	/**
	 * The state moves from sync to before/after, then to row within a table element.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_BEFORE = 1;
	private static final int STATE_AFTER = 2;
	private static final int STATE_ROW = 3;
	private static final int STATE_SYNC = 4;

	private static final String UPSERT_MARKER = "isupsert";
	private int state;
	private XmlReader parser;
	private Exception error;
	private String tableName = null;
	private String columnName = "";
	private String columnValue = "";
	private List<SyncResult> results = new ArrayList<SyncResult>();
	private List<ColumnValue> currentRows;
	private SyncResult currentResult = null;

	/////////////////////////////////////////////////////////////////////////////
	public SyncXmlParser(String tableName)
	{
		// A dummy object is passed as the reader's second argument.
		parser = new XmlReader(this, new Object());
		parser.initialize();
		parser.config("CacheContent=false");
		state = STATE_NONE;
		this.tableName = tableName;
	}

	/////////////////////////////////////////////////////////////////////////////
	public SyncResult[] getResults() throws Exception
	{
		// Parsing runs on each call; the first error stops handling and is thrown after parsing.
		parser.parse(tableName);

		if (error != null)
		{
			throw error;
		}

		return results.toArray(new SyncResult[0]);
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onEndElement(String namespace, String localname, String qName, boolean hasChildren)
	{
		if (error != null)
			return;

		String local = stripNamespace(localname);

		// An end tag matching the pending column name stores the value cached by setColumnValue.
		if (state == STATE_ROW && local.equalsIgnoreCase(columnName))
		{
			// If this is the column we've been waiting for then add the name/value pair
			// to the collection of values for the state we're in.
			if (currentRows != null)
			{
				currentRows.add(new ColumnValue(columnName, columnValue));
			}
		}
		else if (local.equalsIgnoreCase("after"))
		{
			if (currentResult != null)
			{
				// Clearing the block lets the next after create one when no before block exists.
				currentResult.block = null;
			}
			state = STATE_AFTER;
		}
		else if (local.equalsIgnoreCase("before"))
		{
			state = STATE_BEFORE;
		}
		else if (local.equalsIgnoreCase("sync"))
		{
			// Reset the state for the next sync block.
			currentResult = null;
			currentRows = null;
			state = STATE_NONE;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onComment(String s)
	{
	}
	@Override
	public void onProcessingInstruction(int i , String s)
	{
	}
	@Override
	public void onDoctype(String s,String[]t)
	{
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onEntityReference(String localname)
	{
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onEndTag(String s)
	{
	}
	@Override
	public void onCdataStart(String s)
	{
	}
	@Override
	public void onAttribute(String s,String s1)
	{
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCharacters(String value)
	{
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void setColumnValue(String value)
	{
		// Cache off the current column's value.  If we are in row mode, then
		// on the next call that sees the column name the column and value
		// will be stored
		if (state == STATE_ROW)
			columnValue = StringUtil.decodeValue(value);
	}

	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onStartElement(String namespace, String localname, String qname, boolean hasChildren)
	{
		if (error != null)
			return;

		String local = stripNamespace(localname);

		// This handler creates results and blocks, so a sync start must come before before/after
		// handling to avoid a null currentResult.
		if (local.equalsIgnoreCase("after"))
		{
			// If there is no corresponding <before> block, create an empty one
			if (currentResult.block == null)
			{
				currentResult.block = currentResult.createBlock();
			}

			state = STATE_AFTER;

			// Look through the attributes for "isupsert", if present and enabled, set upsert = true
			if (!currentResult.block.upsert)
			{
				// Upsert is set once true and never cleared; attribute read errors are ignored.
				for (int i = 0; i < parser.getAttributeCount(); i++)
				{
					try
					{
						if (StringUtil.equalsIgnoreCase(parser.getAttributeName(i), UPSERT_MARKER))
						{
							if (StringUtil.parseBoolean(StringUtil.decodeValue(parser.getAttributeValue(i)), false))
							{
								currentResult.block.upsert = true;
								break;
							}
						}
					}
					catch (Exception ex)
					{
					}
				}
			}

		}
		else if (local.equalsIgnoreCase("before"))
		{
			// Each before starts a new block, replacing any current one.
			currentResult.block = currentResult.createBlock();
			state = STATE_BEFORE;
		}
		else if (local.equalsIgnoreCase("sync"))
		{
			// Create a new result for each sync block.
			currentResult = new SyncResult();

			// Save off the sync block
			results.add(currentResult);

			state = STATE_SYNC;
		}
		else if (state == STATE_AFTER || state == STATE_BEFORE)
		{
			if (currentResult.block == null)
			{
				error = new Exception("The <before> and <after> blocks must be contained in <sync> blocks. " +
								"More than one set of <before> and <after> blocks must appear in pairs." +
								" Error Position: (" + parser.lineNumber + "," + parser.getColumnNumber() + ").");
				return;
			}

			// Get the table name from the <before> and <after> block, validating
			// that the table names for a before and after block are the same.
			TableBlock block = currentResult.block;
			String currentTable = block.tableName;

			// The first table element names the block; a later different name records an error,
			// yet its rows are still added.
			if (currentTable.length() == 0)
				block.tableName = local;
			else if (!currentTable.equalsIgnoreCase(local))
			{
				error = new Exception("The table name does not match. Expected: [" + currentTable +
								"]. Error Position: (" + parser.lineNumber + "," + parser.getColumnNumber() + ").");
			}

			// Select the list of columns for the current state
			currentRows = (state == STATE_AFTER ? block.afterRows : block.beforeRows);

			// Add all of the attributes to the current list of columns
			for (int i = 0; i < parser.getAttributeCount(); i++)
			{
				currentRows.add(new ColumnValue(parser.getAttributeName(i), StringUtil.decodeValue(parser.getAttributeValue(i))));
			}

			// After the first table element, later start tags are taken as column names.
			state = STATE_ROW;
		}
		else if (state == STATE_ROW)
		{
			columnName = local;
		}
		else if (state != STATE_NONE)
		{
			error = new Exception("Unexpected element encountered: [" + localname + "]");
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// Does nothing, use the namespaced version
	///////////////////////////////////////////////////////////////////////////////
	@Override
	public void onEndElement(String s,String s1)
	{
	}

	/////////////////////////////////////////////////////////////////////////////
	private static String stripNamespace(String localname)
	{
		String local = localname;
		int index = 0;
		// Keeps only the text after the first colon, e.g. "ns:row" becomes "row".
		if ((index = local.indexOf(':')) > -1)
			local = localname.substring(index + 1);
		return local;
	}
}
