/*
 * Applies a formatter and its argument expressions to values taken from a request context and feed
 * items. Any failure is wrapped in a ConfigException whose message echoes the expression and the
 * arguments. format, formatValue, invokeStatic and evaluateStatic first evaluate the argument
 * expressions against the RequestContext into evaluatedParams, which the chosen formatter or
 * static method then receives; that field is shared state and is overwritten on each call. When no
 * formatter name is set, format uses static default formatters, and the static-call paths fall
 * back to a fixed module name when none is passed. prepare resolves the named values formatter
 * ahead of time without evaluating the arguments.
 */
package DrabeTor;

import java.util.Vector;

class FormatterEvaluator
{

    /**
     * Defaults used when formatterName is null: attributeFormatter for attribute values,
     * feedUrlFormatter for feed groups and valueFormatter for item maps. Because they are static,
     * every instance shares them.
     */
    private static ValuesFormatter attributeFormatter = new DefaultValuesFormatter();
    private static FeedFormatter feedUrlFormatter = new DefaultFeedFormatter();
    private static Formatter valueFormatter = new DefaultValueFormatter();

    /**
     * Unevaluated argument expressions, each a ValueExpression. When this is null, evaluatedParams
     * is never filled and formatters receive null as their arguments.
     */
    private Vector parameters;
    /**
     * Results of the most recent evaluateParams call, one string per parameter and in the same
     * order.
     */
    private String[] evaluatedParams;
    private String formatterName;
    private String expression = "";
    private Definition source;

    /**
     * Builds an evaluator with no formatter name and no arguments. format then uses the static
     * defaults, and prepare returns without doing anything.
     */
    public
      FormatterEvaluator(
        Definition source,
        String expression)
      throws ConfigException
    {
        this.source = source;
        this.expression = expression;
    }

    /**
     * A null or empty formatter name is rejected with a ConfigException. The parameters vector is
     * stored by reference.
     */
    public
      FormatterEvaluator(
        String formatterName,
        Vector parameters,
        String expression,
        Definition source)
      throws ConfigException
    {
        if ((formatterName == null) || (formatterName.length() < 1))
        {
            throw new ConfigException("rsb:format", "Malformed formatter, null formatter.", source);
        }

        this.source = source;
        this.formatterName = formatterName;
        this.parameters = parameters;
        this.expression = expression;
    }

    /**
     * Reallocates evaluatedParams on every call. If an expression throws partway through, the
     * remaining entries stay null; the error builders re-evaluate the expressions themselves
     * rather than reading this array.
     */
    private void evaluateParams(RequestContext record)
      throws ConversionException
    {
        if (parameters == null)
        {
            return;
        }

        evaluatedParams = new String[parameters.size()];
        for (int count = 0; count < parameters.size(); count++)
        {
            evaluatedParams[count] = ((ValueExpression)parameters.elementAt(count)).evaluate(record);
        }
    }

    /**
     * Lets each argument expression prepare itself against the record without producing a value.
     * evaluatedParams is reallocated here but holds only nulls until evaluateParams runs.
     */
    private void prepareParams(RequestContext record)
      throws ConversionException
    {
        if (parameters == null)
        {
            return;
        }

        evaluatedParams = new String[parameters.size()];
        for (int count = 0; count < parameters.size(); count++)
        {
            ((ValueExpression)parameters.elementAt(count)).prepare(record);
        }
    }

    /**
     * formatterUsage 2 formats an item reference, 3 formats the whole map and 4 formats feed
     * groups. Any other value returns "". Every exception is rethrown as a ConfigException
     * naming the item, the formatter and the arguments.
     */
    public String
      format(
        RequestContext record,
        FeedItem data,
        boolean isCaseSensitive,
        String item,
        int formatterUsage)
      throws ConversionException
    {
        try
        {
            String result = "";

            // Arguments are evaluated before the usage is checked, so a failing expression is
            // reported for every usage, including values that would otherwise return "".
            evaluateParams(record);
            if (formatterUsage == 2)
            {
                // A null reference means the item name could not be parsed as a reference.
                ItemRef ref = XmlEscaper.parseItemRef(item);

                if (ref == null)
                {
                    throw new ConfigException("rsb:format", "Attempt to reference the value of an attribute using an invalid name " + item, source);
                }

                // A reference that is not an attribute set yields a list of string values, which
                // is handed to a ValuesFormatter as an array.
                if (!ref.isAttributeSet)
                {
                    ValuesFormatter formatter = (formatterName == null) ? attributeFormatter : record.getValuesFormatter(formatterName);

                    // Namespaced names are looked up as namespace:name; for example, namespace dc
                    // with name title gives dc:title.
                    Vector values =
                        data.getAttrValues(
                            ((ref.namespace == null) ? ref.name : (new StringBuilder(String.valueOf(ref.namespace))).append(":").append(ref.name).toString()),
                            isCaseSensitive);

                    String[] formatterInput = null;
                    // Unindexed references pass all values. A missing attribute becomes a
                    // one-element array holding null, so the formatter still receives an input.
                    if (!ref.isIndexed)
                    {
                        if (values == null)
                        {
                            formatterInput = new String[1];
                            formatterInput[0] = null;
                        }
                        else
                        {
                            formatterInput = new String[values.size()];
                            for (int count = 0; count < values.size(); count++)
                            {
                                formatterInput[count] = (String)values.elementAt(count);
                            }
                        }

                    }
                    else if ((values == null) || (values.size() < ref.index))
                    {
                        // A missing attribute or an index past the end gives a single null input;
                        // for example, index 3 on two values.
                        formatterInput = new String[1];
                        formatterInput[0] = null;
                    }
                    else
                    {
                        formatterInput = new String[1];
                        // index -1 asks for the number of values
                        if (ref.index == -1)
                        {
                            // A count request cannot carry a suffix. Otherwise, with three values
                            // the formatter input is {"3"}.
                            if (ref.suffix != null)
                            {
                                throw new ConfigException("rsb:format", (new StringBuilder("Invalid array suffix ")).append(ref.suffix).toString(), source);
                            }
                            else
                            {
                                formatterInput[0] = (new StringBuilder(String.valueOf(values.size()))).toString();
                            }
                        }
                        else
                        {
                            // Indexes are 1-based: index 1 reads element 0.
                            formatterInput[0] = (String)values.elementAt(ref.index - 1);
                        }
                    }

                    result = formatter.format(formatterInput, evaluatedParams);
                }
                else
                {
                    // Attribute-set references are formatted as a sub-item through a Formatter
                    // instead of as a list of strings.
                    Formatter formatter = (formatterName == null) ? valueFormatter : record.findFormatter(formatterName);
                    FeedItem subKvm = null;

                    // When the lookup is case sensitive and the reference is * or *:*, the whole
                    // data item is used without calling select.
                    if (isCaseSensitive && ((ref.namespace == null) || (ref.namespace.equals("*"))) && (ref.name.equals("*")))
                    {
                        subKvm = data;
                    }
                    else
                    {
                        subKvm = data.select(item);
                    }

                    result = formatter.format(new ItemArgs(subKvm), evaluatedParams);
                }
            }
            else if (formatterUsage == 3)
            {
                // Usage 3 formats the entire data item; the item name appears only in error
                // messages.
                Formatter formatter = (formatterName == null) ? valueFormatter : record.findFormatter(formatterName);
                result = formatter.format(new ItemArgs(data), evaluatedParams);
            }
            else if (formatterUsage == 4)
            {
                String value = null;
                FeedFormatter feedUrlFormatter1 = (formatterName == null) ? feedUrlFormatter : record.getFeedFormatter(formatterName);

                // The item's value keys into record.feedGroups, and the matching group list must
                // have at least one entry.
                Vector groupSets = record.feedGroups.get(data.getValue(item));
                if ((groupSets == null) || (groupSets.size() == 0))
                {
                    throw new ConfigException("rsb:format", (new StringBuilder("No feed url found in :")).append(item).toString(), source);
                }
                // The output is start on the first group, then next on each later group, then
                // finish, all concatenated; three groups give start+next+next+finish. Only start
                // receives the evaluated arguments.
                value = feedUrlFormatter1.start(new ItemArgs((FeedItem)groupSets.elementAt(0)), evaluatedParams);
                for (int index = 1; index < groupSets.size(); index++)
                {
                    value = (new StringBuilder(String.valueOf(value))).append(feedUrlFormatter1.next(new ItemArgs((FeedItem)groupSets.elementAt(index)))).toString();
                }

                result = (new StringBuilder(String.valueOf(value))).append(feedUrlFormatter1.finish()).toString();
            }

            return result;
        }
        catch (Exception ex)
        {
            // Builds a label such as [ title | upper("a", "b") ]. Without a formatter name the
            // bracket closes before the arguments, giving [ title ]("a").
            boolean readable = false;
            String name = "[ " + item;
            if (formatterName == null)
            {
                name = name + " ]";
                readable = true;
            }
            else
            {
                name = name + " | " + formatterName;
            }

            String args = "";
            if (parameters != null)
            {
                args = (new StringBuilder(String.valueOf(args))).append("(").toString();
                for (int index = 0; index < parameters.size(); index++)
                {
                    if (index == 0)
                    {
                        args = (new StringBuilder(String.valueOf(args))).append("\"").toString();
                    }
                    else
                    {
                        args = (new StringBuilder(String.valueOf(args))).append(", \"").toString();
                    }

                    // Each argument is evaluated again here. One that fails is shown as FAILED ->
                    // expression <- FAILED in place of its value, so the message can still be
                    // built.
                    try
                    {
                        args = args + ((ValueExpression)parameters.elementAt(index)).evaluate(record);
                    }
                    catch (Exception ex1)
                    {
                        args = (new StringBuilder(String.valueOf(args))).append(" FAILED -> ").append(((ValueExpression)parameters.elementAt(index)).toString()).append(" <- FAILED ").toString();
                    }

                    args = (new StringBuilder(String.valueOf(args))).append("\"").toString();
                }

                args = (new StringBuilder(String.valueOf(args))).append(")").toString();
            }

            name = (new StringBuilder(String.valueOf(name))).append(args).toString();
            if (!readable)
            {
                name = name + " ]";
            }

            String message = "Formatter " +
                name + " failed in the evaluation of " + expression.trim() + ". The error was:\n" +
                ExceptionFormatter.format(ex);

            // The original exception survives only as formatted text inside the message.
            throw new ConfigException("rsb:format", message, source);
        }
    }

    public
      void prepare(
        RequestContext record,
        String value)
      throws ConversionException
    {
        // With no named formatter there is nothing to resolve, so prepare returns before touching
        // the arguments.
        if ((formatterName == null) || (formatterName.length() < 1))
        {
            return;
        }

        try
        {
            prepareParams(record);
            // The returned formatter is discarded; the call is made only to resolve the name, and
            // any exception it throws is wrapped by the catch below.
            record.getValuesFormatter(formatterName);
        }
        catch (Exception ex)
        {
            throw buildValueError(record, value, ex);
        }
    }

    /**
     * Formats one value with the named values formatter, passing it as a one-element array
     * together with the evaluated arguments.
     */
    public
      String formatValue(
        RequestContext record,
        String value)
      throws ConversionException
    {
        try
        {
            evaluateParams(record);
            ValuesFormatter formatter = record.getValuesFormatter(formatterName);
            return formatter.format(new String[]
                {
                    value
                }, evaluatedParams);
        }
        catch (Exception ex)
        {
            throw buildValueError(record, value, ex);
        }
    }

    private ConfigException
      buildValueError(
        RequestContext record,
        String value,
        Exception e)
    {
        // The placeholder is written to the field, not to a local, so later calls on this instance
        // see a non-null formatterName.
        if (formatterName == null)
        {
            formatterName = "[] - ValueOf";
        }

        // Arguments are listed one per line, each preceded by a newline. One that fails appears as
        // "Unable to evaluate:" followed by the expression.
        String args = "";
        if (parameters != null)
        {
            for (int count = 0; count < parameters.size(); count++)
            {
                try
                {
                    args = args + "\n";
                    args = args + ((ValueExpression)parameters.elementAt(count)).evaluate(record);
                }
                catch (Exception ex)
                {
                    args = args + "Unable to evaluate: " + ((ValueExpression)parameters.elementAt(count)).toString();
                }
            }

        }

        String message = "Formatter " + formatterName + " failed in the evaluation of " + expression.trim() + ". The error was:\n" + ExceptionFormatter.format(e) + "\nValue: " + value + "\nParameters: " + args;

        return new ConfigException("rsb:format", message, source);
    }

    public void invokeStatic(RequestContext record, String moduleName, String methodName)
      throws ConversionException
    {
        try
        {
            evaluateParams(record);
            // A null module name falls back to a fixed default built from a lowercased prefix. The
            // call's result is discarded.
            moduleName = (moduleName != null) ? moduleName : ("RSSBus.RsbOps".toLowerCase() + ".RSBFunctions");
            record.callStatic(moduleName, methodName, evaluatedParams);
        }
        catch (Exception e)
        {
            throw buildStaticError(record, moduleName, methodName, e);
        }
    }

    public String
      evaluateStatic(
        RequestContext record,
        String moduleName,
        String methodName)
      throws ConversionException
    {
        try
        {
            evaluateParams(record);

            moduleName = (moduleName != null) ? moduleName : ("RSSBus.RsbOps".toLowerCase() + ".RSBFunctions");

            Object result = record.callStatic(moduleName, methodName, evaluatedParams);
            // A null result stays null instead of becoming the text "null".
            return result != null ? result.toString() : null;
        }
        catch (Exception e)
        {
            throw buildStaticError(record, moduleName, methodName, e);
        }
    }

    /**
     * The label has the form [ module.method("a", "b") ], and failing arguments are shown the same
     * way as in format.
     */
    private ConfigException buildStaticError(RequestContext record, String moduleName, String methodName, Exception e)
    {
        String name = "[ " + moduleName + "." + methodName;
        String params = "";
        if (parameters != null)
        {
            params = (new StringBuilder(String.valueOf(params))).append("(").toString();
            for (int index = 0; index < parameters.size(); index++)
            {
                if (index == 0)
                {
                    params = (new StringBuilder(String.valueOf(params))).append("\"").toString();
                }
                else
                {
                    params = (new StringBuilder(String.valueOf(params))).append(", \"").toString();
                }

                try
                {
                    params = params + ((ValueExpression)parameters.elementAt(index)).evaluate(record);
                }
                catch (Exception ex)
                {
                    params = (new StringBuilder(String.valueOf(params))).append(" FAILED -> ").append(((ValueExpression)parameters.elementAt(index)).toString()).append(" <- FAILED ").toString();
                }

                params = (new StringBuilder(String.valueOf(params))).append("\"").toString();
            }

            params = (new StringBuilder(String.valueOf(params))).append(")").toString();
        }

        name = (new StringBuilder(String.valueOf(name))).append(params).toString();
        name = (new StringBuilder(String.valueOf(name))).append(" ]").toString();
        String message = "Static function " + name + " failed in the evaluation of " + expression.trim() + ". The error was:\n" +
            ExceptionFormatter.format(e);

        return new ConfigException("rsb:format", message, source);
    }
}
