package DrabeTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lists the functions which can be used with a query
 * 
 */
public final class FunctionRegistry implements FunctionResolver {
  /**
   * The static tables are shared by every registry. register() changes them globally.
   */
  private static Hashtable<String, FunctionDefinition> serverFunctions;
  private static Hashtable<String, FunctionDefinition> internalFunctions;
  private Hashtable<String, FunctionDefinition> contextFunctions, registeredFunctions;
  private Hashtable<String, String> functionNameMapping;
  private boolean useRegisteredFunctions = true;
  private HttpRequest scope;
  private Schema config;
  private FunctionResolver parent;
  private String precedence;

  static {
		initBuiltins();
  }

  public FunctionRegistry(Schema connectionSettings) {
    this(connectionSettings, null);
  }

  public FunctionRegistry(Schema connectionSettings, FunctionRegistry parentFunctionRegistry) {
    config = connectionSettings;
    // The resolver service from the connection settings is consulted before this registry in
    // getFunction.
    parent = (FunctionResolver) connectionSettings.getService(FunctionResolver.class);

    if (parentFunctionRegistry != null) {
      // The child shares the parent's map instances, so later additions to those maps are seen by
      // both. A map created lazily in one registry is not shared.
      registeredFunctions = parentFunctionRegistry.registeredFunctions;
      contextFunctions = parentFunctionRegistry.contextFunctions;
    }

		// Defaults to "WithoutPrecedence". Other values used here are "Disable", "FullFunction"
		// and "UnregisteredFunction".
		precedence = config.getProperty(ConnectionProperty.SourceResolvesFunctions, "WithoutPrecedence");
  }

	static void initBuiltins() {
		// The tables exist before anything here loads HarperDbCapabilities: its functions register
		// into them then, and keep their place over the builtins as when it loads first.
		internalFunctions = new Hashtable<String, FunctionDefinition>();
		serverFunctions = new Hashtable<String, FunctionDefinition>();
		Hashtable<String, FunctionDefinition> builtins = FunctionTables.create();
		builtins.put("CASE", new CaseFunction());
		builtins.put("CAST", new CastFunction());
		builtins.put("ISNULL", new IsNullFunction());
		builtins.put("SCOPE_IDENTITY", new ScopeIdentityFunction());
		builtins.put("SYSTEM_VARIABLE", new SystemVariableFunction());
		for (String key : builtins.keySet())
			if (!internalFunctions.containsKey(key))
				internalFunctions.put(key, builtins.get(key));

		// Names are uppercased, and a name that repeats after uppercasing keeps its first
		// definition.
		String[] supportedFuncs = HarperDbCapabilities.capabilities.getStringArray(ConnectionProperty.ServerSideFunctions, (String[]) null);
		for (int i = 0; supportedFuncs != null && i < supportedFuncs.length; i++) {
			String key = supportedFuncs[i].toUpperCase();
			if (!serverFunctions.containsKey(key))
				serverFunctions.put(key, createAggregateFunction(key));
		}
	}

  public FunctionRegistry withScope(HttpRequest filterContext) {
    // The copy shares the maps by reference but takes no parent registry, so maps created later
    // diverge.
    FunctionRegistry fr = new FunctionRegistry(config);
    fr.contextFunctions = contextFunctions;
    fr.registeredFunctions = registeredFunctions;
    fr.useRegisteredFunctions = useRegisteredFunctions;
    fr.scope = filterContext;
    return fr;
  }

  /**
   * Add a static function to the global list
   * @param func
   */
  public static void register(FunctionDefinition func) {
		String name = func == null ? null : func.getName();
		if (StringUtil.isNullOrEmpty(name))
			return;

		String key = name.toUpperCase();
		// Aggregate functions go to the server table. All others go to the internal table. Either
		// way, a function with the same key is replaced.
		if (func.isAggregate())
			serverFunctions.put(key, func);
		else
			internalFunctions.put(key, func);
  }

  /**
   * Register a function for this registry and the registries derived from it
   * @param f
   */
  public void addContextFunction(FunctionDefinition f) {
		String name = f == null ? null : f.getName();
		if (StringUtil.isNullOrEmpty(name))
			return;

		String key = name.toUpperCase();
		if (contextFunctions == null)
			contextFunctions = new Hashtable<String, FunctionDefinition>();

		contextFunctions.put(key, f);
  }

  public void setUseRegisteredFunctions(boolean b) {
    useRegisteredFunctions = b;
  }

  /**
   * Get the function with the given name and lookup type
   * 
   * @param name
   *          function name.
   * @param type
   *          lookup type.
   */
  @Override
  public FunctionDefinition getFunction(String name, int type) throws Exception {
    // A non-null result from the parent wins. An exception from the parent propagates.
    if (parent != null) {
      FunctionDefinition func = parent.getFunction(name, type);
			if (func != null)
				return func;
    }
		FunctionDefinition func = lookupFunction(name, type);
		if (func == null)
			throw new ConversionException("Functions", ErrorFactory.format("Unknown function: {0}", name));
    return func;
  }

  /**
   * The function the driver evaluates for the call: one with something of its own to compute, over
   * columns and values. Null leaves the call to the server: a bare definition, a server-side or
   * unknown name, or an argument that is itself an expression.
   *
   * @param call
   */
  public Function getEvaluatedFunction(FunctionCall call) {
    FunctionDefinition func;
    try {
      func = getFunction(call.getName(), 0);
    } catch (Exception e) {
      return null;
    }
    if (!(func instanceof Function))
      return null;
    for (Expression parameter : call.getParameters())
      if (parameter instanceof AllColumnsExpr || (parameter instanceof ColumnExpr ? ((ColumnExpr) parameter).getExpression() != null : parameter.getValue() == null))
        return null;
    return (Function) func;
  }

  /**
   * Get the function object that the call is mapped to by the CompatibleFunctionMapping setting
   * 
   * @param call
   */
  @Override
  public FunctionDefinition resolveFunction(FunctionCall call) throws Exception {

    loadCompatibleMappings();

		if (isMappedFunction(call)) {
			// The mapping keys are used exactly as configured, so the lookup is case-sensitive.
			String mappedName = functionNameMapping.get(call.getName());
      // create a new function based on mapped name
			FunctionDefinition func = getFunction(mappedName, 1);
			// Check count of params
			if (func != null) { 
        ColumnList posColWrapper = call.getParameters();
        // A mapped function whose argument count is outside its min/max range resolves to null.
        int paramCount = posColWrapper.size();
				if (paramCount < func.getMinParameterCount() || paramCount > func.getMaxParameterCount())
          return null;
      }
      return func;
    }

    return null;
  }

  /**
   * Get the function object for the function represented by the function call in this table
   * 
   * @param call
   */
  @Override
  public FunctionDefinition createFunction(FunctionCall call) throws Exception {
		return resolveWithFallback(this, config.getQueryAnalyzer(), "DummyTableName", scope, call, precedence);
  }

  /**
   * Register function in the function registry
   * 
   * @param func
   * @throws Exception
   */
  @Override
  public void registerFunction(FunctionDefinition func) throws Exception {
		String name = func == null ? null : func.getName();
		if (StringUtil.isNullOrEmpty(name))
			return;

		String key = name.toUpperCase();
		// This checks both the builtin tables and the registered tables, so duplicates across
		// either are rejected.
		if (lookupFunction(name, 0) != null)
			throw new ConversionException("Functions", ErrorFactory.format("The function '{0}' already exists.", name));

    if (registeredFunctions == null)
			registeredFunctions = new Hashtable<String, FunctionDefinition>();
		registeredFunctions.put(key, func);
  }

  /**
   * Resolves the function, with the fallback determined by precedence.
   * @param registry registry to resolve functions
   * @param config
   * @param tableName of table with function
   * @param filterContext
   * @param call
   * @param precedence to determine fallback it applicable
   * @return the resolved function
   * @throws Exception
   */
  public static FunctionDefinition resolveWithFallback(FunctionResolver registry, QueryAnalyzer config, String tableName, HttpRequest filterContext,
      FunctionCall call, String precedence) throws Exception {
		String functionName = call.getName();

		boolean supportNoTable = HarperDbCapabilities.capabilities.getBoolean(ConnectionProperty.SupportNoTableQuery, false);
		boolean isDummyTable = StringUtil.isNullOrEmpty(tableName);

    FunctionDefinition f = null;
    
		// "Disable" uses only the builtins and the internal table. "FullFunction" prefers server
		// functions and synthesises one when none is found.
		if (precedence != null && precedence.equalsIgnoreCase("Disable")) {
      // check builtin and system, skip the rest
			f = createBuiltinFunction(registry, functionName, isDummyTable);

		} else if (precedence != null && precedence.equalsIgnoreCase("FullFunction") && (!isDummyTable || supportNoTable)) {
      // check full function
      try {
        f = registry.getFunction(functionName, 2);
      }
			catch (Exception e) {
      }
			if (f == null)
				f = createAggregateFunction(functionName);

    } else {
      // check without precedence

			boolean deferred = shouldDeferFunction(registry, config, filterContext, call);

			try {
				// Deferred calls are looked up as server functions (type 2). Other calls are
				// looked up as internal functions (type 1).
				f = registry.getFunction(functionName, deferred ? 2 : 1);
				
			} catch (Exception e) {
				// precedence UnregisteredFunction, otherwise, throw exception
				if (precedence != null && precedence.equalsIgnoreCase("UnregisteredFunction")) {

					if (isDummyTable && !supportNoTable)
						throw e;

					// With "UnregisteredFunction", an unknown name becomes a generic function
					// taking 0 to 1000 arguments.
					f = new GenericFunction(functionName.toUpperCase(), -99, 0, 1000);


				} else
					throw e;
			}
    }
    return f;
  }

  /**
   * Determine whether the function is aggregate
   * @param name function name
   * @return its aggregation property
   */
  @Override
  public boolean isAggregate(String name, FunctionCall call) {
    if (parent != null && parent.isAggregate(name, call))
      return true;

    try {
			// The function name is passed as the table name, so isDummyTable is true only for an
			// empty name.
			FunctionDefinition func = resolveWithFallback(this, config.getQueryAnalyzer(), name, scope, call, precedence);
			return func != null && func.isAggregate();
    } catch (Exception e) {
			// Any resolution failure is reported as not aggregate.
			return false;
    }
  }

  // looks the function up in the builtin tables, then in the context and registered functions
  private FunctionDefinition lookupFunction(String name, int type) throws Exception {

		if (StringUtil.isNullOrEmpty(name))
			throw new ConversionException("Functions", ErrorFactory.format("Unknown function: {0}", ""));

    String key = name.toUpperCase();

    // Type 1 is internal, 2 is server and 0 is both. The order used for type 0 depends on
    // precedence.
    if (type == 1) // internal
    {
			if (internalFunctions.containsKey(key))
				return internalFunctions.get(key);

    } else if (type == 2) // server
    {
			if (serverFunctions.containsKey(key))
				return serverFunctions.get(key);

			// Under FullFunction, a server lookup never falls through. Unknown names become
			// generic functions.
			if (StringUtil.matches("FullFunction", precedence))
				return createAggregateFunction(name);

    } else if (type == 0) // internal and server
    {
			if (precedence.equals("WithoutPrecedence")) {

				if (internalFunctions.containsKey(key))
					return internalFunctions.get(key);

				if (serverFunctions.containsKey(key))
					return serverFunctions.get(key);

			} else if (precedence.equals("Disable")) {

				if (internalFunctions.containsKey(key))
					return internalFunctions.get(key);

			} else {

				if (serverFunctions.containsKey(key))
					return serverFunctions.get(key);

				if (internalFunctions.containsKey(key))
					return internalFunctions.get(key);

			}
    }

    FunctionDefinition f = null;

		// Context functions take priority over registered functions with the same key.
		if (contextFunctions != null && contextFunctions.containsKey(key))
			f = contextFunctions.get(key);

		if (f == null && useRegisteredFunctions && registeredFunctions != null && registeredFunctions.containsKey(key))
			f = registeredFunctions.get(key);

    if (f != null) {

			// An internal lookup never returns an aggregate user function.
			if (type == 1 && f.isAggregate())
				return null;

			if (type == 2 && !f.isAggregate())
				return f;
    }
    return f;    
  }

  

  private void loadCompatibleMappings() throws ConversionException {

    // The mappings are parsed once per registry and then cached, even when the setting is empty.
    if (functionNameMapping == null) {
			functionNameMapping = new Hashtable<String, String>();
			String[] mappings = config.getProperty(ConnectionProperty.CompatibleFunctionMapping, (String[]) null);
			if (mappings != null) {

				for (String mappingPair : mappings) {
					try {
						TokenStream tok = new TokenStream(mappingPair);
						// Each entry must be exactly "src = dst". Trailing tokens reject the whole
						// setting.
						String srcFunction = tok.next().text;
						tok.expect("=");
						String dstFunction = tok.next().text;
						if (!tok.atEnd())
							throw new ConversionException("ParseCompatibleFunction", "The CompatibleFunctionMapping config is invalid!");

						if (!StringUtil.isNullOrEmpty(srcFunction) && !StringUtil.isNullOrEmpty(dstFunction))
							functionNameMapping.put(srcFunction, dstFunction);

           } catch (Exception ex) {
						// Any parse failure, including the invalid-config error above, is rethrown
						// wrapped.
						throw new ConversionException("", StringUtil.getMessage(ex), ex);
           }
				}
      }

    }
  }

  
  // Return true if call and all function calls among its params are mapped functions. 
  private boolean isMappedFunction(FunctionCall call) {

		// Every nested function call must also be mapped. Non-function arguments are not checked.
		if (!functionNameMapping.containsKey(call.getName()))
			return false;

    // verify children
    ColumnList posColWrapper = call.getParameters();
    for (int i = 0; i < posColWrapper.size(); i++) {
      Expression exp = (Expression) posColWrapper.get(i);
      if (exp instanceof FunctionCall) {
        FunctionCall ufexp = (FunctionCall) exp;
        if (!isMappedFunction(ufexp))
          return false;
      }
    }

    return true;
  }

  /**
  * Return true if function should be deferred.
  * 1. Deferred if the lookup fails, or if no function is found.
  * 2. Never deferred if the function is not aggregate.
  * 3. Always deferred if the function is a strict aggregate.
  * 4. Never deferred if the analyzed query items contain the call.
  * 5. If the function exists as an internal function, not deferred when its params
  *    are mismatched or any function param is not deferred.
  *
  * @param queryFunction
  * @return true if the function should be deferred
  */
  public static boolean shouldDeferFunction(FunctionResolver registry, QueryAnalyzer config, HttpRequest filterContext, 
      FunctionCall queryFunction) {
		String functionName = queryFunction.getName();

		FunctionDefinition udfFunction = null;
		try {
			udfFunction = registry.getFunction(functionName, 0);
		} catch (Exception e) {
			// Lookup failure defers the call to the server.
			return true;
		}
    
		if (udfFunction != null) {
      if (!udfFunction.isAggregate())
        return false;

			if (udfFunction.isStrictAggregate())
        return true;

      AnalysisResult toplanResult = null;
			try {
				toplanResult = config.analyze(new AnalysisRequest(new QueryContext(filterContext), 1));
			} catch (Exception e) {
      }
        
			// A call that already appears in the analysed query items is evaluated locally.
			if (toplanResult != null && toplanResult.getItems() != null && ((ArrayList<?>) toplanResult.getItems()).contains(queryFunction))
        return false;

			if (existsFunction(registry, functionName, 1)) {
				if (hasMismatchedArguments(registry, queryFunction))
          return false;
				ColumnList<Expression> parameters = queryFunction.getParameters();
				for (Expression parameter : parameters)
					if (parameter instanceof FunctionCall && !shouldDeferFunction(registry, config, filterContext, (FunctionCall) parameter))
              return false;
      }
    }

    return true;
  }

  private static boolean hasMismatchedArguments(FunctionResolver registry, FunctionCall queryFunction) {
    String str = null;
    ColumnList parameters = queryFunction.getParameters();
    for (int i = 0; i < parameters.size(); i++) {
      Expression parameter = (Expression) parameters.get(i);
      if (parameter instanceof FunctionCall) {
				// A strict-aggregate argument counts as a mismatch.
				if (isAggregateByName(registry, ((FunctionCall) parameter).getName()))
          return true;
      } else if (parameter instanceof ColumnExpr) {
        // Column arguments from differently named templates also count as a mismatch. The first
        // template name seen is the reference.
        QueryTemplate q = ((ColumnExpr) parameter).getTable();
				if (q != null) {
          if (str != null) {
					  if (!StringUtil.matches(str, q.getName()))
              return true;
          } else {
            str = q.getName();
          }
        }
      }
    }

    return false;
  }

	private static boolean isAggregateByName(FunctionResolver registry, String functionName) {
    FunctionDefinition udfFunction = null;
		try {
			udfFunction = registry.getFunction(functionName, 0);
		} catch (Exception e) {
    }
    
		if (udfFunction == null)
      return false;
    
		return udfFunction.isStrictAggregate();
  }

	private static boolean existsFunction(FunctionResolver registry, String functionName, int type) {
    FunctionDefinition udfFunction = null;
    try {
			udfFunction = registry.getFunction(functionName, type);
    } catch (Exception e) {
    }
    
    if (udfFunction != null)
      return true;
    else
      return false;
  }

	private static FunctionDefinition createBuiltinFunction(FunctionResolver registry, String name, boolean isDummyTable) throws Exception {
    
    FunctionDefinition f = null;

		if (name.equalsIgnoreCase("CAST"))
			f = new CastFunction();
		else if (name.equalsIgnoreCase("CASE"))
			f = new CaseFunction();
		else if (name.equalsIgnoreCase("ISNULL"))
			f = new IsNullFunction();

		else if (name.equalsIgnoreCase("COUNT"))
			f = new CountFunction(!isDummyTable);
		else if (name.equalsIgnoreCase("COUNT_BIG") || name.equalsIgnoreCase("BIG_COUNT"))
			f = new BigCountFunction(!isDummyTable);

		else if (name.equalsIgnoreCase("SUM"))
			f = new SumFunction(!isDummyTable);
		else if (name.equalsIgnoreCase("AVG"))
			f = new AvgFunction(!isDummyTable);
		else if (name.equalsIgnoreCase("MIN"))
			f = new MinFunction(!isDummyTable);
		else if (name.equalsIgnoreCase("MAX"))
			f = new MaxFunction(!isDummyTable);

		else
			f = registry.getFunction(name, 1);

    return f;
  }

  /**
   * Create a function definition for the given function name
   * @param name
   * @return
   */
	private static FunctionDefinition createAggregateFunction(String name) {
		FunctionDefinition f;
		if (name.equalsIgnoreCase("SUM"))
			f = new GenericFunction("SUM", -99, 1, 1, true);
		else if (name.equalsIgnoreCase("AVG"))
			f = new GenericFunction("AVG", -99, 1, 1, true);
		else if (name.equalsIgnoreCase("MIN"))
			f = new GenericFunction("MIN", -99, 1, 1, true);
		else if (name.equalsIgnoreCase("MAX"))
			f = new GenericFunction("MAX", -99, 1, 1, true);
		else if (name.equalsIgnoreCase("COUNT"))
			f = new GenericFunction("COUNT", Types.INTEGER, 0, 1, true);
		else if (name.equalsIgnoreCase("COUNT_BIG"))
			f = new GenericFunction("COUNT_BIG", Types.BIGINT, 1, 1, true);
		else if (name.equalsIgnoreCase("COUNT_DISTINCT"))
			f = new GenericFunction("COUNT_DISTINCT", Types.INTEGER, 1, 1, true);
		else if (name.equalsIgnoreCase("CASE"))
			f = new CaseFunction(true);
		else if (name.equalsIgnoreCase("CAST"))
			f = new CastFunction(true);
		else if (name.equalsIgnoreCase("EXPR"))
			f = new ExprFunction(true);
		else if (name.equalsIgnoreCase("ISNULL"))
			f = new IsNullFunction(true);
    else {
			int type = -99;
			// Internal keys are stored uppercased.
			if (internalFunctions.containsKey(name.toUpperCase())) {
				FunctionDefinition builtinFunction = internalFunctions.get(name.toUpperCase());
				if (builtinFunction != null && builtinFunction.getDataType() != -99)
					type = builtinFunction.getDataType();
			}
			// Unknown names get a generic non-aggregate function accepting 0 to 255 arguments.
			f = new GenericFunction(name, type, 0, 255);
    }
    return f;
  }
}
