package DrabeTor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An item with no attributes. Reads and writes of single attributes throw, and the quiet variants
 * swallow those errors and do nothing.
 */
class ReadOnlyItem extends FeedItem 
{

	public  String itemName ="_dyntemp";

	/// <summary>
	/// Not supported; always throws.
	/// </summary>
	public void copyFrom( FeedItem sourceItem, boolean individualAttributeDetails)
		throws ConversionException
	{
		throw new ConversionException("rsb:item","CopyFrom operation is not supported by "+itemName);
	}

	/// <summary>
	/// Returns the attribute for index 1; any other index throws, since there is only a single value.
	/// </summary>
	@Override
	public String getAttrAt( String name,  boolean individualAttributeDetails, int index)
		throws ConversionException
	{
			// The only valid index is 1, not 0, and getAttr always throws, so even that index
			// fails.
			if(index == 1)
		   return getAttr(name,individualAttributeDetails);
			else
			    throw new ConversionException("rsb:item","Invalid index, there is only a single value for the attribute "+name+" in item "+itemName);
	}

	/// <summary>
	/// Returns 1 if the attribute has a value, or 0 otherwise.
	/// </summary>
	@Override
	public int hasAttr( String name, boolean individualAttributeDetails)
		throws ConversionException
	{
			// The exception thrown by getAttr propagates, so this never actually returns 0 or 1.
			if(getAttr(name,individualAttributeDetails) ==null)
                 return 0;
			else
	           return 1;
	}

	/// <summary>
	/// Not supported; always throws.
	/// </summary>
	@Override
	public String getAttr( String name, boolean individualAttributeDetails) 
		throws ConversionException
	{
		throw new ConversionException("rsb:item","getAttr operation is not supported by "+itemName); 
	}

	/// <summary>
	/// Returns the attribute value in a single-element list, or null if there is no value
	/// or it cannot be read.
	/// </summary>
	@Override
	public Vector getAttrValues( String name, boolean individualAttributeDetails)
	{
		Vector values = new Vector();
		
	   String object = null;
	   try {
		   // getAttr always throws, so this method always returns null and never an empty list.
		   object =	getAttr(name,individualAttributeDetails);
	   }
	   catch(Exception e)
	   {
		   
	   }
        if(object !=null)
        {
        	values.add(object);
        }
        else
           values = null;
            return values;
	}

	/// <summary>
	/// Sets the attribute to the first value of the list, ignoring any errors.
	/// </summary>
	@Override
	public void setAttrValues( String name, Vector values)
	{
		 
		 // Only the first value is used. A null or empty list does nothing, and the write error is
		 // swallowed.
		 if(values!=null && values.size()>0 )
			 try
			   {
				 String  attrstr = (String)values.elementAt(0);
				 setAttr(name,attrstr);
			   }
			   catch(Exception E){	   } 
	}

	/// <summary>
	/// Sets the attribute, ignoring any errors.
	/// </summary>
	@Override
	public void setAttrQuietly( String name, String value)
	{
		 try
		   {
			 setAttr(name,value);
		   }
		   catch(Exception E)
		  { 
				   
		   } 
		 
	}

	/// <summary>
	/// Returns an empty list.
	/// </summary>
	@Override
	public Vector getAttrList( String name, boolean individualAttributeDetails)
	{
		  Vector  attrList = new Vector();
		 
			return attrList;
	}

	/// <summary>
	/// Does nothing.
	/// </summary>
	@Override
	public void addAttrQuietly( String name, String value)
	{
		
	}

	/// <summary>
	/// Does nothing.
	/// </summary>
	@Override
	public void removeAttrQuietly( String name, String value)
	{
		
	}

	/// <summary>
	/// Tries to set the attribute.
	/// </summary>
	/// <returns>true if the operation succeeded, or false if it threw an exception.</returns>
	@Override
	public boolean trySetAttr( String name, String attrstr)
	{
		try
		{
		  // setAttr always throws, so this always returns false.
		  setAttr(name,attrstr);	
		  return true;
		 
		} catch (Exception E) { return false; } 
		  
	}

	/// <summary>
	/// Not supported; always throws.
	/// </summary>
	@Override
	public void setAttr( String name, String value)
		throws ConversionException
	{
		throw new ConversionException("rsb:item","setAttr operation is not supported by "+itemName); 	
	}

	/// <summary>
	/// Not supported; always throws.
	/// </summary>
	public void appendAttr( String name, String value)
		throws ConversionException
	{
		throw new ConversionException("rsb:item","AppendAttr operation is not supported by "+itemName); 
	}

	/// <summary>
	/// Always returns null.
	/// </summary>
	public String lookupAttr( String name)
	{
		
 	  return null;	
	}

	/// <summary>
	/// Not supported; always throws.
	/// </summary>
	public void clearAttr( String name)
		throws ConversionException
	{
		throw new ConversionException("rsb:item","ClearAttr operation is not supported by "+itemName); 
	}

	/// <summary>
	/// Returns an empty attribute map.
	/// </summary>
	public Hashtable attributeMap()
	{
		

	return new Hashtable();
	}

}
