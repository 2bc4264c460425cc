package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Implements the Set function.
 */
public class SetElement implements Visitor
{
    /**
     * Aliases by which the keyword may be written; resolve picks the one this node used.
     */
    static final Aliases NAMES = new Aliases("set", "rsb:set", "api:set", "arc:set");

    protected Definition node;

    protected String value;

    private String name = null;

    private ValueExpression itemExpr;
    private ValueExpression attrExpr;
    private ValueExpression nsExpr;
    private ValueExpression copyFromExpr;

    /**
     * Initializes a new instance of SetElement.
     *
     * @param node The XML node.
     * @throws ConfigException If the configuration is malformed.
     */
    public SetElement(Definition node) throws ConfigException
    {
        this.node = node;
        name = NAMES.resolve(node);

        String attr = null;
        String arg = null;
        String itemName = null;
        String namespace = null;
        String copyFrom = null;

        // Counted but never read.
        int attempts = 0;

        // Initialize all the members related to the current node.
        Enumeration<XmlAttribute> enum_attribs = this.node.attributes.elements();
        while (enum_attribs.hasMoreElements())
        {
            XmlAttribute parameter = enum_attribs.nextElement();
            String name = parameter.getName();
            String value = parameter.getValue();

            // Unlike NotEqualsCondition, attribute names here match case-sensitively, so "Item" is
            // rejected as unknown.
            if (name.equals("item"))
            {
                itemName = value;
            }
            else if (name.equals("attr"))
            {
                attr = value;
            }
            else if (name.equals("value"))
            {
                arg = value;
            }
            else if (name.equals("ns"))
            {
                namespace = value;
            }
            else if (name.equals("copyfrom"))
            {
                copyFrom = value;
            }
            else
            {
                throw new ConfigException(this.describe(), "Unknown attribute \"" + name + "\".", this.node);
            }
            attempts++;
        }
        initialize(itemName, attr, arg, namespace, copyFrom);
    }

    /**
     * Built without an XML node, node stays null, so the AttrValues get a null node and
     * evaluateValue returns "" when arg is null.
     */
    public SetElement(String name, String itemName, String attr, String arg, String namespace, String copyFrom) throws ConfigException
    {
        this.name = name;
        initialize(itemName, attr, arg, namespace, copyFrom);
    }

    private void initialize(String itemName, String attr, String arg, String namespace, String copyFrom) throws ConfigException
    {
        if (itemName != null)
        {
            itemExpr = new ValueExpression(itemName, this.node);
        }
        // Set the attribute of the condition to check.
        if (attr != null)
        {
            attrExpr = new ValueExpression(attr, this.node);
        }
        if (arg != null)
        {
            value = arg;
        }
        if (namespace != null)
        {
            nsExpr = new ValueExpression(namespace, this.node);
        }
        if (copyFrom != null)
        {
            copyFromExpr = new ValueExpression(copyFrom, this.node);
        }
        // At least one target is required: an item, an attribute, or both.
        if (attrExpr == null && itemExpr == null)
        {
            throw new ConfigException(this.describe(), "The 'attr' or the 'item' parameter  must be specified.", this.node);
        }
        // copyfrom works on whole items, so it cannot be combined with attr.
        if (copyFromExpr != null && attrExpr != null)
        {
            throw new ConfigException(this.describe(), "You cannot copy an item into an attribute.", this.node);
        }
    }

    /**
     * Evaluate the expression given a specific context.
     *
     * @param context The context.
     * @throws ConversionException If the conversion occurs.
     */
    @Override
    public void visit(RequestContext context) throws ConversionException
    {
        // Position and enter are set before work starts so errors point at this node; exit always
        // runs, even on failure.
        if (node != null)
        {
            context.setPosition(node.position);
        }
        context.enter(this);
        try
        {
            applySet(this, context);
        }
        catch (ConversionException e)
        {
            // The error is reported here and still thrown, so callers see it too.
            context.reportError(this, e);
            throw e;
        }
        finally
        {
            context.exit(this);
        }
    }

    public static void applySet(SetElement setItem, RequestContext context) throws ConversionException
    {
        FeedItem feedItem = null;
        // If an item has been specified use it.
        if (setItem.itemExpr != null)
        {
            // With no item parameter the current item is the target; getItem decides what happens
            // for an unknown name.
            feedItem = context.getItem(setItem.itemExpr.evaluate(context));
        }
        else
        {
            feedItem = context.getCurrentItem();
        }

        String attrName = null;
        // Get the name of the attribute
        if (setItem.attrExpr != null)
        {
            attrName = setItem.attrExpr.evaluate(context);
        }

        // Set the value to the attribute.
        if (attrName != null)
        {
            // The value is evaluated before the attr check, so the check below fails after any
            // side effects of evaluating the body.
            String resolvedValue = setItem.evaluateValue(context);
            //Add support for item.attr
            int dot = attrName.indexOf('.');
            // "item.attr" in attr names the item itself, which conflicts with a separate item
            // parameter.
            if (setItem.itemExpr != null && dot != -1)
            {
                throw new ConfigException(setItem.describe(), "You can either specify an item name using the item parameter or as part of the attr not both." + " Item parameter specified is " + setItem.itemExpr.evaluate(context) + " and attr" + " parameter specified is " + attrName + '.', setItem.node);
            }
            if (dot != -1)
            {
                // Splits at the first dot: "row.a.b" sets attribute "a.b" on item "row".
                String local = attrName.substring(dot + 1);
                String item = attrName.substring(0, dot);
                context.getItem(item).put(local, resolvedValue);
            }
            else
            {
                feedItem.put(attrName, resolvedValue);
            }
        }

        // Do the namespace processing
        // If a namespace has been specified use it.
        if (setItem.nsExpr != null)
        {
            NamespaceDecl namespace = new NamespaceDecl(setItem.nsExpr.evaluate(context));
            // A constructor never returns null, so this branch is never taken; a bad namespace
            // must fail inside NamespaceDecl.
            if (namespace == null)
            {
                throw new ConfigException(setItem.describe(), "Invalid namespace: " + setItem.nsExpr.evaluate(context), setItem.node);
            }
            feedItem.addNamespace(namespace.prefix, namespace.uri);
        }

        // Do the copyFrom processing
        // If an item has been specified use it.
        if (setItem.copyFromExpr != null)
        {
            // Unlike the item lookup above, findItem can return null, which is turned into a
            // ConfigException.
            FeedItem sourceItem = context.findItem(setItem.copyFromExpr.evaluate(context));

            if (sourceItem == null)
            {
                throw new ConfigException(setItem.describe(), "The item " + setItem.copyFromExpr.evaluate(context) + " does not exist.", setItem.node);
            }
            // Now that we have both items, add the attributes from one to anOther.
            feedItem.copyFrom(sourceItem, true);
        }
    }

    /**
     * Evaluates the value
     */
    protected String evaluateValue(RequestContext context) throws ConversionException
    {
        // With no value and no node the result is the empty string.
        String resolvedValue = "";
        // A tag without a value attribute takes its body: child visitors write into a temporary
        // stream whose text becomes the value.
        if ((value == null) && (node != null))
        {
            // In order to support the ability to build up a complex node, <tag>blah&lt;foo&gt;</tag>
            // we will need to pipe the refs to the stream.
            OutputStream oldStream = null;
            try
            {
                ByteArrayOutputStream memstream = new ByteArrayOutputStream();
                oldStream = context.getTemplateStream();
                context.setTemplateStream(memstream);
                // Iterate through all the child tags, fire their visits to
                // complete the body of the stream populated.
                Enumeration<Definition> children = node.getChildren().elements();
                while (children.hasMoreElements())
                {
                    Definition child = children.nextElement();
                    Visitor visitor = ((Visitor)child.keyword);
                    if (visitor != null)
                    {
                        visitor.visit(context);
                    }
                }
                // Time to flush the stream to a value.
                resolvedValue = ArrayUtil.encode(memstream.toByteArray());
            }
            finally
            {
                // The previous template stream is restored even if a child throws, so later output
                // is not captured here.
                context.setTemplateStream(oldStream);
            }
        }
        else if (value != null)
        {
            resolvedValue = new ValueExpression(value, node).evaluate(context);
        }
        return resolvedValue;
    }

    /**
     * Get the name of the keyword (rsb:set, api:set or set).
     */
    @Override
    public String describe()
    {
        return name;
    }

    /**
     * Visit an object being written to a snippet file.
     *
     * @throws ConversionException
     * @param writer
     */
    @Override
    public void visit(PathUtils writer) throws ConversionException
    {
        // Code writers get generated code; any other writer receives just the keyword name.
        if (writer instanceof CodeWriter)
        {
            emitCode((CodeWriter)writer, "RSBSetKeyWord");
        }
        else
        {
            // Otherwise only the keyword name is written.
            writer.emit(this.describe());
        }
    }

    protected void emitCode(CodeWriter writer, String method) throws ConversionException
    {
        // Need to place a trace line around the call.
        if (node != null)
        {
            // Emits a trace line for the node before the generated call.
            writer.writeSource(node).newLine();
        }

        // If this is a tag, is cannot have a value AND a body.
        if ((value == null) && (node != null))
        {
            // A unique name keeps several nested set blocks in one generated method from clashing.
            String oldStreamName = writer.uniqueName("oldstream");
            writer.append("OutputStream " + oldStreamName + " = null").endStatement();
            writer.append("try {").newLine().indent();
            writer.append("ByteArrayOutputStream memStream = new ByteArrayOutputStream()").endStatement();
            writer.append(oldStreamName + " = ");
            writer.appendContext().append(".getTemplateStream()").endStatement();
            writer.appendContext().append(".setTemplateStream(memStream)").endStatement();
            // Write the body
            Enumeration<Definition> children = node.getChildren().elements();
            while (children.hasMoreElements())
            {
                Definition child = children.nextElement();
                Visitor visitor = ((Visitor)child.keyword);
                if (visitor != null)
                {
                    visitor.visit(writer);
                }
            }
            StreamVariable outStream = new StreamVariable();
            outStream.name = "streamVal";
            writer.append("String streamVal = Utilities.getString(memStream.toByteArray())").endStatement();
            // The body branch emits the method argument, as the value branch does.
            writer.append(method).append(".Exec(");
            writer.appendArgs(method, this.describe(), this.itemExpr, this.attrExpr, outStream, this.nsExpr, this.copyFromExpr).append(", ");
            writer.appendContext().append(")").endStatement().unindent();
            writer.append("} finally {").newLine().indent();
            writer.appendContext().append(".setTemplateStream(" + oldStreamName + ")").endStatement().unindent();
            writer.append("}").newLine();
        }
        else if (value != null)
        {
            writer.append(method).append(".Exec(");

            // A literal value is passed unevaluated; the generated call evaluates it at run time.
            writer.appendArgs(method, this.describe(), this.itemExpr, this.attrExpr, this.value, this.nsExpr, this.copyFromExpr).append(", ");
            writer.appendContext().append(")").endStatement();
        }
    }
}
