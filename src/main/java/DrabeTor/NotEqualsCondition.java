package DrabeTor;

import java.util.Enumeration;

/// <summary>
/// Implements a NotEquals condition.
/// </summary>
class NotEqualsCondition extends BaseCondition
{
    /// <summary>
    /// Static list of condition names.
    /// </summary>
    static final Aliases NAMES = new Aliases("notequals", "rsb:notequals", "api:notequals", "arc:notequals", "notequal");

    /**
     * Holds the alias the node was written with, reported in errors and by getName.
     */
    private String name = null;

    /// <param name="node">The XML if condition.</param>
    /// <exception cref="ConfigException">If the XML tree is malformed.</exception>
    public NotEqualsCondition(Definition node) throws ConfigException
    {
        definition = node;
        name = NAMES.resolve(node);
        child = null;

        // Counted but never read.
        int attempts = 0;
        String ignoreCase = null;

        // Initialize all the members related to the current node.
        Enumeration<XmlAttribute> enum_attribs = definition.attributes.elements();
        while(enum_attribs.hasMoreElements())
        {
            XmlAttribute parameter = enum_attribs.nextElement();
            String attribName = parameter.getName();
            String attribValue = parameter.getValue();

            // Attribute names match without regard to case; any name not listed below aborts
            // construction with a ConfigException.
            if (attribName.equalsIgnoreCase("attr"))
            {
                // Set the attribute of the condition to check.
                attrExpr = new ValueExpression(attribValue, definition);
            }
            else if (attribName.equalsIgnoreCase("value"))
            {
                // Set the value to compare against.
                valueExpr = new ValueExpression(attribValue, definition);
            }
            else if (attribName.equalsIgnoreCase("item"))
            {
                // Set the item we want to evaluate.
                itemExpr = new ValueExpression(attribValue, definition);
            }
            else if (attribName.equalsIgnoreCase("action"))
            {
                action = attribValue;
            }
            else if (attribName.equalsIgnoreCase("case"))
            {
                ignoreCase = attribValue;
            }
            else
            {
                throw new ConfigException(name, "Unknown attribute " + attribName + ".", definition);
            }
            attempts++;
        }
        // Any case value other than "ignore" or "insensitive", or none at all, keeps the
        // case-sensitive comparison.
        comparison = "notequals";
        if (ignoreCase != null && (ignoreCase.equalsIgnoreCase("ignore") || ignoreCase.equalsIgnoreCase("insensitive")))
        {
            comparison = "notequalsignorecase";
        }
        // Checked only after all attributes are read, so their order in the node does not matter;
        // item and action stay optional.
        if (attrExpr == null || valueExpr == null)
        {
            throw new ConfigException(name, "Attribute 'attr' and 'value' must be specified for " + name + ".", definition);
        }
    }

    /// <summary>
    /// Get the name of the condition (rsb:notequals, api:notequals or notequals).
    /// </summary>
    @Override
    public String getName()
    {
        return name;
    }
}
