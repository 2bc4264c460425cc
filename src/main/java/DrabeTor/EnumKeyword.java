package DrabeTor;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class EnumKeyword implements Visitor, Attributed {
	private static final String SUFFIX = "_suffix";
	/**
	 *	Key holding the name of the current attribute.
	 */
	private static final String ATTR = "_attr";
	/**
	 *	Key holding the current value.
	 */
	private static final String VALUE = "_value";

	/**
	 * name of the map pushed on the context while enumerating;
	 * it holds the details of the current item like _count, _separator etc
	 */
	private static final String ENUM = "_enum";
	/**
	 * name of the "_index" counter spawned into enum
	 */
	private static final String INDEX = "_index";
	private static final String SUFFIX_ALT = "_suffix";

	/**
	 * Contains a count of the number of values of the current item
	 */
	private static final String COUNT = "_count";
	/**
	 * name of the "_separator" used between enum rows
	 */
	private static final String SEPARATOR = "_separator";

	/**
	 * recognized tag words names for enum tag.
	 */
	static final Aliases
	keyWordNames = new Aliases("enum", "rsb:enum", "api:enum", "arc:enum");


	private String name	= null;
	/**
	 * Let this be the separator for enum values
	 */
	private ValueExpression listSeparator = null;
	/**
	 * The element attribute this is based on
	 */
	private ValueExpression prefix;
	/**
	 * recursion is turned off if this evaluates to "false"
	 */
	private ValueExpression recurse	= null;
	/**
	 * Let this be the list of values given in properties
	 */
	private ValueExpression list	= null;
	/**
	 * It is the value of range="" in ${enum ...range="a..z" ... }
	 */
	private ValueExpression range	= null;
	/**
	 * the separator given in the sep attribute
	 */
	private ValueExpression separator	= null;
	/**
	 * true if every value of a multi-valued attribute is enumerated on its own
	 */
	private boolean					expand		= false;
	/**
	 * the list item to enumerate through
	 */
	private ValueExpression  item				= null;
	/**
	 * The namespace given in the ns attribute
	 */
	private ValueExpression  namespace			= null;
	/**
	 * the element this keyword was created from
	 */
	private Definition  	       parent        	= null;
	/**
	 *  If the enum tag has a first delegate, this is attached. It is executed before the first item.
	 *
	 */
	private FirstChildStep firstDelegate		= null;
	/**
	 * If the enum tag has a last delegate, this is attached. It is executed after the last item.
	 *
	 */
	private LastChildStep lastDelegate		= null;

	/*
	 *	The map we use and push on the context:
	 */
	private FeedItem mForMap = null;

	/**
	 * true if something has been written to output. If nothing written then
	 * we'll ignore last child delegate
	 */
	private boolean separatorWritten = false;

	public
	EnumKeyword(Definition Parent)
	throws ConfigException {
		parent			= Parent;
		name			= keyWordNames.resolve(parent);

		/*
		 * Now walk all attributes of this node:
		 */
		int						count		= 0;
		Enumeration<XmlAttribute>	e			= parent.attributes.elements();
		while	(e.hasMoreElements()){
			XmlAttribute	attr 		= e.nextElement();
			String			name		= attr.getName();
			String			value 		= attr.getValue();
			if		(name.equalsIgnoreCase("item")){
				item = new ValueExpression(value, parent);
			}
			else if (name.equalsIgnoreCase("attr")||(name.equalsIgnoreCase("prefix"))){
				prefix = new ValueExpression(value, parent);
			}
			else if (name.equalsIgnoreCase("ns")){
				namespace = new ValueExpression(value, parent);
			}
			else if (name.startsWith("sep")){
				separator = new ValueExpression(value, parent);
			}
			else if (name.startsWith("listseparator")){
				listSeparator = new ValueExpression(value, parent);
			}
			else if (name.equalsIgnoreCase("range")) {
				range = new ValueExpression(value, parent);
			}
			else if (name.equalsIgnoreCase("list")) {
				list = new ValueExpression(value, parent);
			}
			else if (name.equalsIgnoreCase("recurse")) {
				recurse = new ValueExpression(value, parent);
			}
			else if (name.equalsIgnoreCase("expand")){
				expand = value.equalsIgnoreCase("true");
			}
			else {
				throw new ConfigException(describe(), "Unknown attribute " + name +
						".", parent);
			}
			count++;
		}
		if ((namespace != null) && (prefix != null)) {
			throw new ConfigException(describe(), "An item can be enumerated based on a prefix OR a namespace, not both.", Parent);
		}

		// cannot provide list along with item, prefix, ns or range
		if (list != null &&
				(item != null || prefix != null|| namespace != null || range != null)) {
			throw new ConfigException(describe(), "Only list and separator may be specified when enumerating through a list.", parent);
		}

		// cannot provide range along with item, prefix or ns
		if (range != null &&
				(item != null || prefix != null|| namespace != null)) {
			throw new ConfigException(describe(), "Item, prefix or separator should not be specified while enumerating through a range", parent);
		}
	}

	/**
	 * method meant for internal use
	 * @param ef an instance of EnumKeyword
	 * @param cx runtime context
	 * @throws ConversionException
	 */
	private static void
	emitItem(EnumKeyword ef, RequestContext cx)
	throws ConversionException {
		// The default separator is a comma; a listseparator value overrides a sep value when both
		// are given.
		try{
			String sep = ",";
			if (ef.separator != null){
				sep = ef.separator.evaluate(cx);
			}
			if (ef.listSeparator != null){
				sep = ef.listSeparator.evaluate(cx);
			}
			// Only the first emitted item runs the first delegate and gets an empty separator, so
			// _separator lets a body write "a, b, c" without a leading separator.
			if (ef.separatorWritten == false){
				ef.executeFirst(cx);
				sep = ""; // we do not need separator for first time
			}
			ef.separatorWritten = true;
			// Children read _separator from the map pushed on the context, so it must be stored
			// before they run.
			ef.mForMap.put(SEPARATOR, sep);
			// now execute the children.
			ef.executeChildren(cx);
		}
		catch (ContinueOutsideLoopException x) { //so what, the block finished quicker
		}
	}

	/**
	 * method to execute the "list" attribute.. things in the list will be handled.
	 * @param ef EnumKeyword instance
	 * @param cx runtime context
	 * @throws ConversionException
	 */
	private static void
	enumerateList(EnumKeyword ef, RequestContext cx)
	throws ConversionException {
		String listVal = ef.list.evaluate(cx);
		String sep = "\n";
		if (ef.separator != null){
			sep = ef.separator.evaluate(cx);
		}

		// The separator is quoted so it matches literally; with sep="|" the list "a|b" splits into
		// two items instead of being read as a regex.
		String[] listSplit = listVal.split(XmlEscaper.quoteRegex(sep));
		// _count is the number of split pieces, including blank ones that are skipped below.
		ef.mForMap.put(COUNT, "" + listSplit.length);

		for (int counter = 0; (counter < listSplit.length); counter++){
			String item = (listSplit[counter]).trim();
			if (!item.equals("")){
				// _index keeps the position in the split list, so skipped blank pieces leave gaps;
				// "a,,b" gives indexes 1 and 3.
				ef.mForMap.put(INDEX, "" + (counter + 1));
				ef.mForMap.put(VALUE, item);
				emitItem(ef, cx);
			}
		}
	}

	/**
	 * Method to execute the "range" attribute. Called by EnumKeyword.enumerate.
	 * @param ef EnumKeyword instance
	 * @param cx runtime context
	 * @throws ConversionException
	 */
	private static void
	enumerateRange(EnumKeyword ef, RequestContext cx)
	throws ConversionException {

//		get the text in range
		String rangeVal = ef.range.evaluate(cx);
		int dotIndex = -1;
		String rangeStart = null , rangeStop = null;

		// Text before ".." is the start and text after it the stop, so "3..5" yields 3, 4, 5.
		if ((dotIndex = rangeVal.indexOf("..")) != -1){
//			the range is written in -----> 'p'..'s' way
			rangeStart = rangeVal.substring(0, dotIndex);
			rangeStop = rangeVal.substring(dotIndex + 2);
		}
		else{
//			range value is written like : 54
			rangeStop = rangeVal;
			// A range without ".." starts at 1 when numeric and at "a" otherwise, so "4" yields
			// 1..4 and "d" yields a..d.
			if (XmlEscaper.isInteger(rangeStop)){
				rangeStart = "1";
			}
			else{
				rangeStart = "a";
			}
		}

		if (XmlEscaper.isInteger(rangeStop) == true){
			int start = 0, stop=0, increment=1, counter=0;
			stop = XmlEscaper.parseIntSafe(rangeStop);
			if (XmlEscaper.isInteger(rangeStart) == false){
				throw new ConfigException(ef.describe(), "Invalid range, e.g of valid ranges are 1..20, a..z, A..z, z..a etc :", ef.parent);
			}
			else{
				start = XmlEscaper.parseIntSafe(rangeStart);
			}
			// A descending range steps by -1, so "5..3" yields 5, 4, 3; both ends are always
			// included.
			if (stop < start) {
				increment = -1;
			}

			//The start varible will hold current item
			for (start = start; start != stop + increment; start += increment){
				ef.mForMap.put(VALUE, "" + start);
				emitItem(ef, cx);

			}
		} // end if rangeStop is integer
		else {
			// Character ranges take exactly one character at each end; "aa..z" is rejected.
			if ((rangeStop.length() != 1) || (rangeStart.length() != 1)){
				throw new ConfigException(ef.describe(), "Invalid range, e.g of valid ranges are 1..20, a..z, A..z, z..a etc :", ef.parent);
			}

			String s = null;
			// Characters are walked by their numeric code, so "A..z" also passes the punctuation
			// that lies between the two letter blocks.
			int rangeServerStart = (int) (rangeStart.charAt(0));
			int rangeServerStop  = (int) (rangeStop.charAt(0));
			int step = 1;

			if (rangeServerStop < rangeServerStart){
				step = -1;
			}
			for (rangeServerStart = rangeServerStart; rangeServerStart != rangeServerStop+step; rangeServerStart+=step){
				s = "" + ( (char) (rangeServerStart));
				ef.mForMap.put(VALUE, s);
				emitItem(ef, cx);
			}
		}// end else from if rangeStop is integer

	}

	/**
	 * visitor
	 */
	@Override
	public void
	visit (RequestContext cx)
	throws ConversionException {
		// The position and enter/leave bracket the whole enumeration so errors report this tag and
		// the context is always left.
		if (parent != null)
			cx.setPosition(parent.position);
		cx.enter(this);
		try{
			enumerate(this, cx); 	// static method.....
		}catch (ConversionException e){
			cx.reportError(this, e);
			throw e;
		}finally{
			cx.exit(this);
		}
	}


	/**
	 * as we expand the enum tag
	 *
	 * @param ef the enum tag
	 * @param cx current execution context
	 */
	public static void
	enumerate(EnumKeyword ef, RequestContext cx)
	throws ConversionException {
		/* reset the separator as we need to know later whether something was done
		 * NOTE : executeFirst() and executeLast() are entirely dependent on this boolean variable
		 */
		ef.separatorWritten = false;
		String			attrnam		= "*";
		String			item		= null;
		FeedItem		src 		= null;

		// Extract the items that we need...
		if	(ef.mForMap == null) {
			// The map is created once per keyword and reused on each visit; it is cleared before
			// and after use.
			ef.mForMap = cx.createMap(cx.resolveName(ENUM));
		}

		// Now find which item and attr we are walking..
		if (ef.prefix != null) {
			attrnam		= ef.prefix.evaluate(cx);
			int x = attrnam.indexOf('.');
			// An item may be named either by the item attribute or as "item.attr" in attr, not
			// both.
			if ((ef.item != null) && (x != -1)){
				throw new ConfigException(ef.describe(), "You can either specify an item name using the item parameter or as part of the attr parameter but not both. " +
						"Item parameter specified is " + ef.item.evaluate(cx) + " and attr parameter specified is " + attrnam + ".", ef.parent);
			}
			if (x != -1){
//				item.attr has been specified, like p.attr3

				if (x == attrnam.length() - 1){
					throw new ConfigException(ef.describe(), "The attr parameter should not end in \'.\'", ef.parent);
				}
				else{
					src = cx.findItem(attrnam.substring(0, x));
					// Attribute names are compared lower-cased after splitting "p.attr3" into item
					// "p" and attribute "attr3".
					attrnam = attrnam.substring(x+ 1).toLowerCase();
				}
			}
		}
		if (ef.item != null) {
			item		= ef.item.evaluate(cx);
			// The item name "_" selects the default item.
			if (item.equals("_")){
				src = cx.getDefaultItem();
			}
			else{
				src = cx.findItem(item);
			}
			if (src == null){
				throw new ConfigException	(ef.describe(), "The item " + ef.item.evaluate(cx) + " does not exist.", ef.parent);
			}

		}
		else if (src == null){
			src = cx.getDefaultItem();
		}
		String ns = null;
		if (ef.namespace != null){
			ns = ef.namespace.evaluate(cx);
		}

		// Clearing drops values left by a previous run before the map becomes the enumeration
		// scope.
		ef.mForMap.clear();
		ef.mForMap.setSource(src);
		try{
			String parGroup = null;
			boolean				recurseVal = true;

			// The map is pushed both as item and scope so children can read _value, _attr, _index
			// and the rest; the finally block pops both.
			cx.pushItem(ef.mForMap);
			cx.pushScope(ef.mForMap);

			if (ef.range != null){
				enumerateRange(ef, cx);
			}

			else if (ef.list != null) {
				enumerateList(ef, cx);
			}
			else{
				// Only the literal "false", in any case, turns recursion off.
				if ( (ef.recurse != null) &&
						(ef.recurse.evaluate(cx).toLowerCase().equals("false")) ) {
					recurseVal = false;
				}

				//Walk all attributes matching a wildcard pattern
				if (
						(attrnam.endsWith("#")==false) &&
						(attrnam.endsWith("*")==true)
					)
				{
					String			  name, coll;
					ItemRef		  val_pos;
					Vector		  attnams;
					if (ns != null){
						attnams = src.getAttrList(ns + ":*", false);
					}
					else{
						attnams = src.getAttrList(attrnam, false);
					}
					//sort the vector as keys come in weird order
					Collections.sort(attnams);
					int i = 0, itemCount=0;
					int count		= attnams.size();
					String sep = "\n";
					if (ef.separator != null){
						sep = ef.separator.evaluate(cx);
					}
					for	(i = 0; (i < count);	i++) {
						name	=	(String) attnams.elementAt(i);
						coll    = "";
						//**Exclude variables with _ in front of them
						if (name.startsWith("_") == false){

							itemCount++;
							val_pos		=	XmlEscaper.parseItemRef(name);
							if	(val_pos == null)
								continue;		//	...since parseItemRef() might not always return a value
							Vector val = src.getAttrValues(val_pos.displayName,true);
							if	(val != null){
								// With expand on, each value of a multi-valued attribute is
								// emitted on its own as "name#1", "name#2"; otherwise all values
								// are joined with sep into one item.
								if (
										(ef.expand == true) &&
										(val.size() > 1)
									)
								{ // emit each value on its own

									for	(int j = 0; (j <val.size()); j++){;
										ef.mForMap.put(COUNT, "" + val.size());
										ef.mForMap.put(ATTR, name + "#" + (j + 1));
										ef.mForMap.put(VALUE, (String) val.elementAt(j));

										ef.mForMap.put(INDEX,  "" + itemCount);
										emitItem(ef,cx);
									}
								}// if expand ends
								else{
									for	(int j = 0; (j <val.size()); j++){
										if (j != 0){// if not the first time...
											coll += sep;
										}
										coll = coll + (String) val.elementAt(j);
									}// for j...
									ef.mForMap.put(COUNT, "" + val.size()) ;
									ef.mForMap.put(ATTR, name);
									ef.mForMap.put(VALUE, coll);

									ef.mForMap.put(INDEX,  "" + itemCount) ;
									emitItem(ef, cx);
								}
							}//if not null ends
						}// if attribute does not start/prefix with "_" character.
					}
				}// End if .endsWith("*");
				else{
					String			  name;
					ItemRef		  val_pos;
					Vector		      val;
					// A trailing "#" is dropped, so "x#" and "x" enumerate the same attribute
					// value by value.
					if	(attrnam.endsWith("#"))
						name	= attrnam.substring(0, attrnam.length() - 1);
					else
						name	= attrnam;

					val_pos		=	XmlEscaper.parseItemRef(name);
					val = null;
					if	(val_pos == null) {
						// nothing to enumerate
					}
					else{
						val = src.getAttrValues(val_pos.displayName,true);
					}
					if	(val != null) {
						for	(int j = 0; (j < val.size());	j++){
							ef.mForMap.put(ATTR, name + "#" + (j + 1));
							ef.mForMap.put(VALUE, (String) val.elementAt(j));
							ef.mForMap.put(INDEX,  "" + (j + 1));
							emitItem(ef,cx);
						}
					}
				}// ends if attrnam ....else only
			}// recurse, not list... ends
		}
		catch	(RsbStopException ee) {
			//stopping execution
		}
		finally	{
			ef.mForMap.name = null;
			ef.mForMap.clear();
			cx.popScope();
			cx.popItem();
		}
		// The last delegate runs only if at least one item was emitted, after the scope is popped.
		if (ef.separatorWritten == true){
			// the lastdelegate should be executed only if there
			// are any tags that were written into output via  emitItem()
			ef.executeLast(cx);
		}
	}

	protected void
	executeChildren(RequestContext cx)
	throws ConversionException {
		if (parent == null) {
			return;
		}
		// Each child runs through its own handler; children without one are skipped.
		Enumeration e = parent.getChildren().elements();
		while (e.hasMoreElements()) {
			Definition curNode = (Definition)(e.nextElement());
			Visitor visitor = (Visitor)curNode.keyword;
			if(visitor != null)
				visitor.visit(cx);
		}
	}

	protected void
	executeFirst(RequestContext cx)
	throws ConversionException {
		if (firstDelegate != null) {
			firstDelegate.visit(cx);
		}
	}

	protected void
	executeLast(RequestContext cx)
	throws ConversionException {
		if (lastDelegate != null) {
			lastDelegate.visit(cx);
		}
	}

	/**
	 * Attaches a first or last delegate given as a child of the enum tag.
	 */
	@Override
	public void
	addChild(Definition	del) {
		// A first or last delegate is moved out of the child list, so it runs only around the
		// items, not with each of them.
		if (del.keyword instanceof FirstChildStep) {
          // therefore attach it to me
          parent.removeChild(del);
          firstDelegate	= (FirstChildStep) del.keyword;
      }
      else if (del.keyword instanceof LastChildStep) {
          // therefore attach it to me
          parent.removeChild(del);
          lastDelegate = (LastChildStep) del.keyword;
      }
    }

	@Override
	public String
	describe() {
		return name;
	}

	/**
	 * Builds a keyword from plain strings without an element; expressions get no parent and none
	 * of the attribute combination checks are made.
	 */
	public
	EnumKeyword(String Name, String Item, String prefix, String ns, String separator, String listSeparator, String range, String list, String recurse, boolean expan)
	throws ConfigException {
		name = Name;
		if (Item != null) {
			item = new ValueExpression(Item, null);
		}
		if (prefix != null) {
			this.prefix = new ValueExpression(prefix, null);
		}
		if (ns != null) {
			namespace = new ValueExpression(ns, null);
		}
		if (separator != null) {
			this.separator = new ValueExpression(separator, null);
		}
		if (listSeparator != null) {
			this.listSeparator = new ValueExpression(listSeparator, null);
		}
		if (range != null) {
			this.range = new ValueExpression(range, null);
		}
		if (list != null) {
			this.list = new ValueExpression(list, null);
		}

		if (recurse != null) {
			this.recurse = new ValueExpression(recurse, null);
		}
		expand = expan;
	}

	//methods for CppWriter
	@Override
	public void
	visit(PathUtils w)
	throws ConversionException {
		if (w instanceof CodeWriter) {
			CodeWriter cpp = (CodeWriter) w;
			writeCode(cpp);
		}
		else
			w.emit(describe());
	}

	/**
	 * method to write c++/Java code required to execute an RSBEnumKeyword object
	 * @param cpp CppWriter instance
	 * @throws ConversionException
	 */
	private void
	writeCode(CodeWriter cpp)
	throws ConversionException {
		if (parent != null){
			cpp.writeSource(parent).newLine();
		}
		cpp.append("RSBEnumKeyWord.Exec(");
		cpp.writeArguments("RSBEnumKeyWord", describe(), item, prefix, namespace, separator, listSeparator, range, list, recurse, Boolean.valueOf(expand));
		Vector children = (parent != null) ? parent.getChildren() : new Vector();
		// With no delegates and no children the call is closed with null placeholders instead of
		// delegate blocks.
		if (((firstDelegate == null) &&
				(children.size() <= 0)) &&
				(lastDelegate == null)) {
			cpp.backspace(1).append("/*#, null, null, null#*/)" );
		}
		else {
			// Each of first, children and last is written either as a method block or as a null
			// placeholder, keeping the argument order fixed.
			cpp.backspace(1).append("/*@*/) {/*@*/").newLine().indent();
			if (firstDelegate != null) {
				cpp.append("/*@*/protected void execFirst/*@*//*#, delegate#*/(RSBIntContext ").append(cpp.getContextName()).append(") throws RSBException {").newLine().indent();
				firstDelegate.visit(cpp);
				cpp.unindent().append("}").newLine();
				cpp.endBlock();
			}
			else {
				cpp.append("/*#, null#*/");
			}
			if (children.size() > 0) {
				cpp.append("/*@*/protected void execChildren/*@*//*#, delegate#*/(RSBIntContext ").append(cpp.getContextName()).append(") throws RSBException {").newLine().indent();
				Enumeration<Definition> e = children.elements();
				while (e.hasMoreElements()) {
					Visitor visitor = (Visitor)((e.nextElement()).keyword);
					if(visitor != null)
						visitor.visit(cpp);
				}
				cpp.unindent().append("}").newLine();
				cpp.endBlock();
			}
			else {
				cpp.append("/*#, null#*/");
			}
			if (lastDelegate != null) {
				cpp.append("/*@*/protected void execLast/*@*//*#, delegate#*/(RSBIntContext ").append(cpp.getContextName()).append(") throws RSBException {").newLine().indent();
				lastDelegate.visit(cpp);
				cpp.unindent().append("}").newLine();
				cpp.endBlock();
			}
			else {
				cpp.append("/*#, null#*/");
			}
			cpp.unindent().append("/*@*/}/*@*//*#)#*/");
		}
		cpp.append(", ");
		cpp.appendContext().append(")").endStatement();
		return;
	}
}
