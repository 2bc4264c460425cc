/*
 * Handles one data-service request: it gathers request options into the context parameters, logs
 * the request into the results item, picks JSON or Atom output, and reduces the request path to a
 * resource name. An empty path lists all tables, functions and events; a `$metadata`, `$swagger`
 * or `$oas` path describes entities and actions; any other path is mapped to a script and
 * dispatched by HTTP method to an action call, a SharePoint call, a read, or a write. Helpers
 * share state through the session, whose `put`/`commit` pairs emit output rows, and through the
 * parameters item that each invoked script receives. Each outcome leaves a status, an elapsed time
 * and a user in the results, and these are stored on the session as a request log.
 */
package DrabeTor;

import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class ODataOperation implements ScriptHandler 
{
	/**
	 * Returns a fixed descriptor string declaring this handler's inputs and their defaults rather
	 * than a short name.
	 */
	@Override
	public String getName()
	{
	  return "<rsb:info desc='Sets the data model for the entities as EDM enabling ADO.NET data services operations (ODATA).'><ns prefix='rsb' name='http://www.rssbus.com/ns?RsbOps/v2/'/><input name=odata:path desc='The request path info which is available from the RSSBus engine automatically when used within a web-server. e.g. db.rsd/Customers(&apos;John&apos;). It is used to interpret the operation requested.' default=''/><input name=odata:query desc='The request query info which is available from the RSSBus engine when used within a web-server.' default=''/><input name=odata:postdata desc='The request postdata info which is available from the RSSBus engine when used within a web-server.' default=''/><input name=odata:select desc='The OData select parameter.' /><input name=odata:filter desc='The OData filter parameter.'/><input name=odata:top desc='The OData top parameter.' /><input name=odata:skip desc='The OData skip parameter.' /><input name=ds:operation# desc='The name of a script or operation that should be modelled as a table.  If no operations are specified, all the scripts in the current folder will be exposed as tables.' default='' /><input name=ds:name# desc='The name given to the table modelled by the operation specfified in operation. The names are required if operation is specified.' default='' /><input name=ds:serverpagingsize desc='The number of results to return per page of data retrieved from OData server.' default='0'/><input name=ds:defaultformat desc='The default OData format.' default='JSON' values='JSON,Atom'/><input name=ds:defaultversion desc='The default OData version.' default='4.0' values='2.0,3.0,4.0'/><input name=ds:primarykeyfrombody desc='Get the primary key from post body' default='false'/><input name=ds:username desc=''/><input name=ds:httpforwardedheader desc=''/></rsb:info>";		
	}
	
	  
  @Override
  public void execute(Session sess) throws ExecutionException
  {
	  RequestContext ctx = ((SessionImpl) sess).getRequestContext();
	  FeedItem _results = ctx.getResults();
	  // Status starts as FAILED, so any exception or early exit leaves that value in the log; only
	  // the three successful return paths overwrite it with SUCCESS.
	  _results.put("status","FAILED");	  
	  Object output = null;
	  long startTime = System.currentTimeMillis();
	  try
	  {
		  // The parameters item returned here is the one the later `ctx.getParameters()` calls
		  // read, so every `params.put` below is visible to invoked scripts and to
		  // `executeResource`.
		  FeedItem params = applyRequestOptions(ctx, sess);			

		  // A count of zero or less means the attribute is absent, so the default becomes "true";
		  // the metadata branch later forces it to "false".
		  if(params.hasAttr("odata:restrictcolumns", false) <= 0)
			  params.put("odata:restrictcolumns", "true");
		  
		  // Any non-blank skip token marks this request as fetching a later page.
		  _results.put("pageretrieved", StringUtil.isBlank(params.getValue("odata:skiptoken")) ? "false" : "true");
		  
		  String httpMethod = StringUtil.defaultIfNull(params.getValue("data:httpmethod"), "");
		  _results.put("method", httpMethod.toUpperCase());
		  
		  // Outside a web request there is no current call context, so table, url, remote IP and
		  // byte count are not logged.
		  Request tempReq = CallContext.current() == null ? null : CallContext.current().getRequest();
		  if (tempReq != null)
		  {
			  String remoteAddress = tempReq.getRemoteIp();
		    // When a forwarded-header name is configured, the last value of that header replaces
		    // the socket address; for values ["a", "b"] the logged IP is "b".
		    if (!StringUtil.isBlank(sess.get("ds:httpforwardedheader")))
		    {
		      String[] parts = tempReq.getHeaders(sess.get("ds:httpforwardedheader"));
		      if ((parts != null) && (parts.length > 0)) {
		    	  remoteAddress = parts[(parts.length - 1)];
		      	}
		    }		    
		    _results.put("table", tempReq.getTableName());
		    _results.put("url", tempReq.getUrl());
		    _results.put("remoteip", remoteAddress);
		    _results.put("bytes", ""+tempReq.getBytes());
		  }
		  
		  String resource;		  
		  // Format precedence, lowest first: `ds:defaultformat`, then the Accept header, then
		  // `$format`. An Accept header that contains both types picks Atom, because Atom is
		  // tested first.
		  boolean forceJSON = StringUtil.equalsIgnoreCase(sess.get("ds:defaultformat"), "json");
		  
		  if (tempReq != null)
		  {
			  String accept = StringUtil.defaultIfNull(tempReq.getHeader("accept"), "");
			  if (!StringUtil.isBlank(accept))
			  {
				  if (accept.contains("application/atom+xml")) {
				    forceJSON = false;
				  } else if (accept.contains("application/json")) {
				    forceJSON = true;
				  }
			  }
		  }
		  
		  String format = params.getValue("odata:format");
		  // Only "json" and "atom" are accepted, in any case; any other non-empty value aborts the
		  // request.
		  if (!XmlEscaper.isEmpty(format))
		  {
		    format = format.toLowerCase();
		    if (StringUtil.equalsIgnoreCase(format, "atom")) {
		      forceJSON = false;
		    } else if (StringUtil.equalsIgnoreCase(format, "json")) {
		      forceJSON = true;
		    } else {
		      throw new ExecutionException("dataservices", "Invalid $format query option - the only acceptable values are \"json\" and \"atom\".");
		    }
		  }
		  
		  String containerName = "RSSBusDB";
		  // The script block on top of the statement stack supplies the container name when it
		  // declares a database; otherwise "RSSBusDB" is used.
		  if(ctx.flags.statementStack.size() > 0)
		  {
			  ScriptBlock cs = (ScriptBlock)ctx.flags.statementStack.peek();
			  if(!StringUtil.isBlank(cs.getInfo().database))
				  containerName = cs.getInfo().database;
		  }
		  		  
		  // A session-level path overrides any path already in the parameters; the request path is
		  // used only when both are empty.
		  if (!XmlEscaper.isEmpty(sess.get("odata:path"))) {
			  params.put("odata:path", sess.get("odata:path"));
		  }
		  
		  String rscName = params.getValue("odata:path");
		  if ((XmlEscaper.isEmpty(rscName)) && (tempReq != null)) {
			  rscName = tempReq.getPath();
		  }
		  
		  params.put("odata:container", containerName);
		  params.put("odata:schema", containerName + "Schema");
		
		  // Drop the first "@..." segment from the path
		  if (!XmlEscaper.isEmpty(rscName))
		  {
		    String toRemove = null;
		    for (String part : splitSegments(rscName))
		    {
		      if ((part.startsWith("@")) && (part.length() > 1)) 
		      {
		        toRemove = "/" + part;
		        break;
		      }
		    }
		    if (toRemove != null) {
		      rscName = rscName.replace(toRemove, "");
		    }
		  }
		  
		  // Each "$name" query key is copied to "odata:name", so "$top=5&x=1" sets `odata:top` to
		  // 5; non-$ keys remain only inside the raw `odata:query` string.
		  if(!XmlEscaper.isEmpty(sess.get("odata:query"))) 
		  {
			  String qs = sess.get("odata:query");
			  Vector<String> names = new Vector<String>();
			  Vector<String> values = new Vector<String>();
		    	  
			  StringUtil.splitQuery(qs, names, values);
			  params.put("odata:query", qs);
			  
			  for(int i = 0; i < names.size(); i++)
			  {
				  String name = names.get(i);
				  String value = values.get(i);
				  if(name.startsWith("$") == true)
					  params.put("odata:" + name.substring(1), value);
			  }
		  }
		
		  if (!XmlEscaper.isEmpty(sess.get("odata:postdata"))) 
		  {
			  // The posted body is parsed into the `_postdata` item, which `executeOperation`
			  // later merges over the input arguments.
			  FeedItem postData = ctx.getItem("_postdata");			  
			  XmlEscaper.parsePostData(ctx, postData, sess.get("odata:postdata"), false);
		  }
		  
		  // An empty path or "/" produces the service listing; a format that is already set is
		  // kept.
		  if ((StringUtil.isBlank(rscName)) || (rscName.equals("/")))
		  {
		    if (ctx.settings.format == null) {
		      ctx.settings.format = (forceJSON ? "dsdefault_json" : "dsdefault");
		    }
		    
		    TreeMap<String,String> tables = getTables(sess);
		    TreeMap<String,String> functions = getFunctions(sess);
		    TreeMap<String,String> events = getEvents(sess);
		    
		    writeEntries(sess, tables, functions, events);
		    _results.put("status","SUCCESS");		    
		    return;			    
		  }
		  
		  // For "Customers('7')/Name" the resource is "Customers"; the full path is still used
		  // below for key parsing and property access.
		  resource = getResourceName(rscName);
		  String uri = XmlEscaper.normalizeKey(rscName);

		  String mode = null;
		  String secondaryMode = null;
		  // `$metadata` takes precedence over `$swagger` and `$oas`. The query keys `ver=2` and
		  // `ver=3` choose swagger or oas, and `aws=true` adds a secondary mode.
		  if (uri.indexOf("$metadata") > -1)
		  {
			  mode = "dsmetadata";
		  }
		  else if ((uri.indexOf("$swagger") > -1) || (uri.indexOf("$oas") > -1)) 
		  {
		      mode = uri.indexOf("$swagger") > -1 ? "swagger" : "oas";      
		      Vector<String> qKeys = new Vector<String>();
		      Vector<String> qVals = new Vector<String>();
		      StringUtil.splitQuery(params.getValue("odata:query"), qKeys, qVals);
		      
		      for (int i = 0; i < qKeys.size(); i++)
		      {		    	  
		        if (StringUtil.equalsIgnoreCase(qKeys.get(i), "ver")) {
		          if ("2".equals(qVals.get(i))) {
		            mode = "swagger";
		          } else if ("3".equals(qVals.get(i))) {
		            mode = "oas";
		          }
		        } else if ((StringUtil.equalsIgnoreCase(qKeys.get(i), "aws")) && 
		          (StringUtil.parseBoolean(qVals.get(i), false))) {
		          secondaryMode = "aws";
		        } 
		      }
		  }
		  
		  if (mode != null) 
		  {
		      // The secondary mode is applied only when this branch also sets the format, so a
		      // format chosen earlier suppresses it.
		      if (ctx.settings.format == null)
		      {
		        ctx.settings.format = mode;
		        if (secondaryMode != null) {
		          ctx.state.secondaryMode = secondaryMode;
		        }
		      }
		      
		      TreeMap<String,String> allTables = new TreeMap<String,String>();
		      // A path such as "Customers/$metadata" describes only Customers. A bare "$metadata",
		      // or any swagger or oas request, describes every table. Column restriction is turned
		      // off so that every column is reported.
		      if ((!resource.equals("$metadata")) && (!mode.equals("swagger")) && (!mode.equals("oas"))) {
		        allTables.put(resource, getResourcePath(sess, resource));
		      } else {
		        allTables = getTables(sess);
		      }
		      TreeMap<String,String> allFunctions = getFunctions(sess);
		      params.put("odata:restrictcolumns", "false");
		      
		      writeEntitiesAndActions(sess, containerName, allTables, allFunctions);		      
		      _results.put("status","SUCCESS");		      		      
		      
		      return;
		  }
		
		  String resourceOp = getResourcePath(sess, resource);
		  _results.put("table", resource);
		  // Besides returning the table description, `describeEntity` writes `odata:type` and
		  // `odata:kind` into the session.
		  TableInfo info = describeEntity(sess, resourceOp);		  
		  // Only scripts with the ".rsb" extension are treated as actions; they keep the resource
		  // name as their table name.
		  boolean isAction = StringUtil.equalsIgnoreCase(".rsb", ("." + PathUtils.getFileExtension(resourceOp)));
		  
		  String table = isAction ? resource : info.tableName;
		  _results.put("database", info.database);
		  params.put("odata:title", resource);
		  params.put("odata:connection", info.database);
		  params.put("odata:table", table);
		  
		  params.put("odata:tablepath", resourceOp);
		  params.put("odata:navigation", rscName);
		  
		  FeedItem inMap = new FeedItem("pathinfo_item");
		  // A key in the path sets `odata:itemquery`. Each key name that matches a column adds
		  // that column as `odata:key#`. An unnamed key, as in "Customers(7)", maps to the first
		  // column flagged as key and then ends the whole scan.
		  if (XmlEscaper.parseTableParams(rscName, inMap)) 
		  {
		    params.put("odata:itemquery", "true");
		    if (info.columns.size() > 0)
		    {
		      Vector<String> names = inMap.getAttrList("*", false);
		      for (int m = 0; m < names.size(); m++)
		      {
		        String nm = names.get(m);
		        // An unnamed key value maps to the first key column
		        if (nm.equals("_defaultVALUE"))
		        {
		          for (int i = 0; i < info.columns.size(); i++)
		          {
		            ColumnInfo ic = info.columns.get(i);
		            if ((ic != null) && (StringUtil.equalsIgnoreCase(ic.isKey, "true")))
		            {
		              params.put("odata:key#", ic.name);
		              break;
		            }
		          }
		          break;
		        }
		        ColumnInfo ic = info.findColumn(nm, true);
		        if (ic != null) {
		          params.put("odata:key#", ic.name);
		        }
		      }
		    }
		  }
		  else {
		    params.put("odata:itemquery", "false");
		  }
		  
		  // Four formats result from action versus table and JSON versus Atom, unless a format was
		  // already chosen.
		  if (ctx.settings.format == null) 
		  {
		    if (forceJSON) {
		      ctx.settings.format = (isAction ? "odata_action_json" : "odata_json");
		    } else {
		      ctx.settings.format = (isAction ? "odata_action" : "odata");
		    }
		  }
		  
		  // Negative `top` and `skip` are clamped to 0; non-numeric text parses to the default 0
		  // and so is left unchanged.
		  if (StringUtil.toInt(params.getValue("odata:top"), 0) < 0) {
		    params.put("odata:top", "0");
		  }
		  if (StringUtil.toInt(params.getValue("odata:skip"), 0) < 0) {
		    params.put("odata:skip", "0");
		  }
		  
		  params.put("odata:username", sess.get("ds:username"));
		  if (isAction) 
		  {
		    // An action requires POST unless a WSDL request is flagged. An empty method is not
		    // "post", so it is also rejected.
		    if ((httpMethod != null) && (!httpMethod.equalsIgnoreCase("post")))
		    {
		      if (StringUtil.isBlank(params.getValue("odata:wsdl")))
		      {
		        String message = "To invoke an action, you must make a POST request.";
		        throw new ExecutionException("Wrong HTTP method", message);
		      }
		    }
		    executeOperation(ctx, params, resourceOp, null);
		  }
		  else if (!StringUtil.isBlank(params.getValue("odata:sharepoint"))) {
		    callSharePoint(ctx, params, resourceOp);
		  } else if (StringUtil.equalsIgnoreCase(httpMethod, "get")) {
		    params.put("odata:serverpagingsize", sess.get("ds:serverpagingsize"));
		    executeResource(ctx, params, resourceOp, rscName, info, forceJSON);
		  } else if ((StringUtil.equalsIgnoreCase(httpMethod, "post")) || 
		    (StringUtil.equalsIgnoreCase(httpMethod, "delete")) || 
		    (StringUtil.equalsIgnoreCase(httpMethod, "put")) || 
		    (StringUtil.equalsIgnoreCase(httpMethod, "merge")) || 
		    (StringUtil.equalsIgnoreCase(httpMethod, "patch"))) {
			  executeOperation(ctx, params, resourceOp, null);
		  } else {
		    throw new ExecutionException("dataservices", "This http method is not supported or allowed.");
		  }
		  
		  _results.put("status","SUCCESS"); 
	  }
	  catch(Exception ex)
	  {
		  _results.put("error", ExceptionFormatter.format(ex));
	  	  // An ExecutionException is rethrown unchanged; any other exception is wrapped with its
	  	  // formatted text. Either way the text is already stored as "error".
	  	  if(ex instanceof ExecutionException)
	  		  throw (ExecutionException)ex;
	  
	  	  throw new ExecutionException("DataService", ExceptionFormatter.format(ex), ex);
	  }
	  finally
	  {	  
		try {
			long endTime = System.currentTimeMillis();			
			_results.put("time", "" + (endTime - startTime));
			_results.put("timestamp",ProviderLogger.currentTimestamp());
			
			String username = sess.get("ds:username");
			String portid = sess.get("ds:portid");
						
			// A port id prefixes the user with a backslash; port "p1" and user "bob" give
			// "p1\bob".
			if(!StringUtil.isBlank(portid))
				username = portid + "\\" + username;
			
			_results.put("user", username);	
			output = new RequestLog(_results);			
			sess.setAttribute("appSetAPIRequestLogs", output);
		} 
		catch (ExecutionException exc) 
		{
			throw new ExecutionException("LogAccessRequest",ExceptionFormatter.format(exc),exc);
		} 
	  }
  }
  
  private static void callSharePoint(RequestContext ctx, FeedItem params, String resourceOp)
    throws ExecutionException
  {
    ctx.settings.format = "sharepoint";
    
    FeedItem inArgs = ctx.getItem("_input");
    FeedItem args = new FeedItem();
    if (inArgs != null)
    {
      args.copyFrom(inArgs, true);
      args.remove("ds:*");
    }
    args.put("@info", "true");
    
    ctx.invoke(resourceOp, args, null, null, params);
  }
  
  private static TreeMap<String, String> getTables(Session sess)
    throws ExecutionException
  {
    return getOperationsByExtension(sess, "rsd");
  }
  
  private static TreeMap<String, String> getFunctions(Session sess)
    throws ExecutionException
  {
    return getOperationsByExtension(sess, "rsb");
  }
  
  private static TreeMap<String, String> getEvents(Session sess)
    throws ExecutionException
  {
    return getOperationsByExtension(sess, "rse");
  }  
  
  /**
   * With explicit `ds:operation` entries, each needs a matching `ds:name`. For example, operations
   * ["a.rsd", "b.rsb"] with names ["A", "B"] and ext "rsd" give {A: a.rsd}. Without them, every
   * file in the current folder with the extension is keyed by its base name. Keys come back sorted
   * by the TreeMap, and a repeated name keeps its last script.
   */
  private static TreeMap<String, String> getOperationsByExtension(Session sess, String ext)
    throws ExecutionException
  {
    TreeMap<String, String> ops = new TreeMap<String,String>();
    
    int numberOfScripts = sess.count("ds:operation");
    int numberOfNames = sess.count("ds:name");
    
    if ((numberOfScripts != 0) && (numberOfScripts != numberOfNames)) {
      throw new ExecutionException("rsb:dataservice", "If you choose to select operations to be modelled as tables or functions, you must also provide names for them.");
    }
    if (numberOfScripts > 0) 
    {
      for (int i = 0; i < numberOfScripts; i++)
      {
        String scriptName = sess.getAt("ds:operation", i);
        String scriptExt = ("." + PathUtils.getFileExtension(scriptName));
        
        if (scriptExt.equalsIgnoreCase("." + ext)) {
          ops.put(sess.getAt("ds:name", i), scriptName);
        }
      }
    }
    else
    {
      // No operations given: each script of the extension in the current folder, named after its file
      RequestContext ctx = ((SessionImpl) sess).getRequestContext();
      // The folder resolves against the top of the path stack, or against null when the stack is
      // empty.
      Vector files = XmlEscaper.listFiles(XmlEscaper.resolveRelativePath(ctx, ctx.pathStack.isEmpty() ? null : ctx.pathStack.peek(), "."), "*");
      for (int i = 0; i < files.size(); i++)
      {
        String scriptName = (String) files.get(i);
        String scriptExt = ("." + PathUtils.getFileExtension(scriptName));
        
        if (scriptExt.equalsIgnoreCase("." + ext)) {
          ops.put(PathUtils.getBaseName(scriptName), scriptName);
        }
      }
    }
    
    return ops;
  }
  
  // Takes the first path segment and strips any "(...)" key part
  private static String getResourceName(String uri)
    throws ExecutionException
  {
    // Because `splitSegments` drops quotes, "Customers('John')/Orders" gives the first segment
    // "Customers(John)", and cutting at '(' yields "Customers". The cut happens only when both '('
    // and ')' are present.
    String resource = uri;
    String[] segments = splitSegments(uri);
    if ((segments != null) && (segments.length > 0)) {
      resource = segments[0];
    }
    if (StringUtil.isBlank(resource)) {
      return resource;
    }
    
    int pos = resource.indexOf('(');
    int end = resource.indexOf(')');
    if ((pos >= 0) && (end >= 0)) {
      resource = resource.substring(0, pos);
    }
    
    return resource;
  }
  
  /**
   * Each `put` group followed by `commit` emits one listing row per name. Table rows take their
   * type and kind from `describeEntity`, function rows are marked FunctionImport, and event names
   * gain ".rse". Errors are rethrown with only their message.
   */
  private static void writeEntries(Session sess, TreeMap<String, String> tables, TreeMap<String, String> functions, TreeMap<String, String> events)
    throws ExecutionException
  {
    Set<String> names = tables.keySet();
    for (String name : names) 
    {
    	String scriptPath = tables.get(name);
    	try
    	{
    		sess.put("odata:name", name);
    		sess.put("odata:url", name);
    		
    		TableInfo info = describeEntity(sess, scriptPath);
    		sess.commit();
    	}
    	catch(ExecutionException exc)
    	{
    		throw new ExecutionException("rsb:dataservices", exc.getMessage()); 
    	}
    }
    
    names = functions.keySet();
    for (String name : names)
    {
      try 
      {
        sess.put("odata:name", name);
        sess.put("odata:kind", "FunctionImport");
        sess.put("odata:url", name);
        
        sess.commit();
      }
      catch (ExecutionException exc) {
        throw new ExecutionException("rsb:dataservices", exc.getMessage());
      }
    }
    
    names = events.keySet();
    for (String name : names)
    {
      try
      {
        sess.put("odata:name", name + ".rse");
        sess.put("odata:kind", "Event");
        sess.put("odata:url", name);
        
        sess.commit();
      }
      catch (ExecutionException exc) {
        throw new ExecutionException("rsb:dataservices", exc.getMessage());
      }
    }
  }
  
  /**
   * Emits one metadata row per table and per function. For tables the "#" columns repeat once per
   * column, using the alias when one is set. For functions the parameter list comes from the
   * script's info. Null fields are written as empty strings.
   */
  private static void writeEntitiesAndActions(Session sess, String databaseName, TreeMap<String, String> tables, TreeMap<String, String> functions)
    throws ExecutionException
  {
    Set<String> names = tables.keySet();
    for (String name : names)
    {
      String filePath = tables.get(name);
      TableInfo info = describeEntity(sess, filePath);
      
      ((SessionImpl) sess).getParams().put("odata:container", databaseName);
      sess.put("odata:table", name);
      sess.put("odata:methods", info.methods);
      
      for (int i = 0; i < info.columns.size(); i++)
      {
        ColumnInfo ci = info.columns.get(i);
        
        String columnName = StringUtil.isBlank(ci.alias) ? ci.name : ci.alias;
        sess.put("odata:cname#", StringUtil.defaultIfNull(columnName, ""));
        sess.put("odata:cdescription#", StringUtil.defaultIfNull(ci.description, ""));
        sess.put("odata:cdatatype#", StringUtil.defaultIfNull(ci.dataType, ""));
        sess.put("odata:csize#", StringUtil.defaultIfNull(ci.size, ""));
        sess.put("odata:iskey#", StringUtil.defaultIfNull(ci.isKey, ""));
        sess.put("odata:isnullable#", StringUtil.defaultIfNull(ci.isNullable, ""));
        sess.put("odata:relationships#", StringUtil.defaultIfNull(ci.relationships, ""));
      }
      
      sess.commit();
    }
    
    names = functions.keySet();
    for (String name : names)
    {
      String functionPath = functions.get(name);
      ValueStore row = ((SessionImpl) sess).createRow();
      row.put("name", functionPath);
      TableInfo info = new TableInfo();
      ((SessionImpl) sess).invokeInfo("rsbGetInfo", row, info);
      ((SessionImpl) sess).getParams().put("odata:container", databaseName);
      
      sess.put("odata:action", name);
      sess.put("odata:description", info.description);
      
      for (int i = 0; i < info.params.size(); i++)
      {
        ParamInfo pi = info.params.elementAt(i);
        sess.put("odata:pname#", StringUtil.defaultIfNull(pi.name, ""));
        sess.put("odata:pdescription#", StringUtil.defaultIfNull(pi.description, ""));
        sess.put("odata:prequired#", StringUtil.defaultIfNull(pi.required, ""));
        sess.put("odata:pmode#", StringUtil.defaultIfNull(pi.mode, ""));
        sess.put("odata:pdefault#", StringUtil.defaultIfNull(pi.defaultValue, ""));
      }
      
      sess.put("odata:type", "action");
      sess.commit();
    }
  }
  
  /**
   * Loads the script's table info. A kind containing "singleton", in any case, marks the entity as
   * a singleton and adds the FormatAsEntry flag; anything else, including a null kind, is an
   * entity-type table.
   */
  private static TableInfo describeEntity(Session sess, String path)
    throws ExecutionException
  {
    ValueStore input = ((SessionImpl) sess).createRow();
    input.put("name", path);
    TableInfo info = new TableInfo();
    
    ((SessionImpl) sess).invokeInfo("rsbGetInfo", input, info);
    if ((info.kind != null) && (info.kind.toLowerCase().contains("singleton")))
    {
      sess.put("odata:type", "singleton");
      sess.put("odata:kind", "Singleton");
      XmlEscaper.appendLine("FormatAsEntry", ((SessionImpl) sess).getRequestContext().flags);
    }
    else
    {
      sess.put("odata:type", "table");
      sess.put("odata:kind", "EntityType");
    }
    
    return info;
  }
  
  /**
   * Arguments are the caller's inputs without `ds:` settings, with parsed post data merged on top.
   * A handler registered as "op:" plus the path is invoked in preference to the script file
   * itself.
   */
  private static void executeOperation(RequestContext ctx, FeedItem params, String scriptPath, ResultCallback callback)
    throws ExecutionException
  {
    FeedItem postdata = ctx.getItem("_postdata");
    FeedItem inArgs = ctx.getItem("_input");
    
    FeedItem args = new FeedItem();
    if (inArgs != null)
    {
      args.copyFrom(inArgs, true);
      args.remove("ds:*");
    }
    
    if (postdata != null)
    {
      FeedItem tempPost = new FeedItem();
      tempPost.copyFrom(postdata, true);
      args.copyFrom(tempPost, false);
    }
    
    if (!StringUtil.isBlank(params.getValue("odata:wsdl"))) {
      args.put("@wsdl", "true");
    }
    
    if (ctx.findOperation("op:" + scriptPath) != null) {
      ctx.invoke((ScriptHandler)ctx.findOperation("op:" + scriptPath), args, callback != null ? new ResultCallbackWrapper(callback) : null, null, params);
    } else {
      ctx.invoke(scriptPath, args, callback != null ? new ResultCallbackWrapper(callback) : null, null, params);
    }
  }
  
  /**
   * Handles the segment after the entity. "Customers(1)/$count" asks only for a count and writes
   * it raw. "Customers(1)/Name" selects Name and wraps it, while "Customers(1)/Name/$value" writes
   * Name raw. The "null" format keeps the script's normal output from being rendered, since the
   * value comes back through the result callback instead.
   */
  private static void executeResource(RequestContext ctx, FeedItem params, String scriptPath, String rscName, TableInfo info, boolean forceJSON)
    throws ExecutionException
  {
    OperationResult result = null;
    
    // Trailing slashes are removed so that "Customers(1)/Name/" still yields a second segment of
    // "Name".
    while ((!StringUtil.isBlank(rscName)) && (rscName.endsWith("/")))
      rscName = rscName.substring(0, rscName.length() - 1);
    boolean getRaw = false;
    String[] parts = splitSegments(rscName);
    String property; if ((parts != null) && (parts.length > 1))
    {
      if (StringUtil.equalsIgnoreCase(parts[1], "$count"))
      {
        ctx.settings.format = "null";
        params.put("odata:countonly", "true");
        result = new OperationResult();
        result.name = "count";
        getRaw = true;
      } else {
        ctx.settings.format = "null";
        params.put("odata:select", parts[1]);
        result = new OperationResult();
        result.name = parts[1];
        if ((parts.length > 2) && (StringUtil.equalsIgnoreCase(parts[2], "$value")))
          getRaw = true;
      }
    }
    try
    {
      executeOperation(ctx, params, scriptPath, result);
    }
    finally
    {
      // Runs even when the script throws: a property or count request that produced no value
      // becomes a 404.
      if ((result != null) && (result.value == null)) {
        CallContext.current().getResponse().setStatus(404);
      }
    }
    try {
      if ((result == null) || (ctx.outputStream == null) || (XmlEscaper.isEmpty(result.value))) {
        return;
      }
      
      String value;
      if (getRaw)
      {
        ctx.outputStream.write(ArrayUtil.encode(result.value));
        ctx.outputStream.flush();
        return;
      }
      
      // A property read needs a key; without one the entity segment names a collection, so the
      // request gets a 404 with the table name filled into the message.
      if (StringUtil.isBlank(ctx.getParameters().getValue("odata:key")))
      {
        CallContext.current().getResponse().setStatus(404);
        String temp = ctx.getParameters().getValue("odata:table");
        value = "The request URI is not valid. Since the segment '{0}' refers to a collection, this must be the last segment in the request URI or it must be followed by an function or action that can be bound to it otherwise all intermediate segments must refer to a single resource.";
        String msg = java.text.MessageFormat.format(value, (Object[]) new String[] { temp });
        throw new ExecutionException("rsb:dataservices", msg);
      }
      
      String dataType = "string";
      property = result.name;
      value = result.value;
      
      ColumnInfo ci = info.findColumn(property, true);
      if (ci != null) {
        dataType = ci.dataType;
      }
      String edmType = toEdmType(dataType);
      
      String version = ctx.getParameters().getValue("odata:defaultversion");
      String metdataUrl = buildMetadataUrl(version, ctx.getParameters().getValue("odata:title"));
      
      StringBuilder sb = new StringBuilder();
      // JSON 4.0 writes `@odata.context`, JSON 3.0 writes `odata.metadata` with the Edm type
      // appended, and any other JSON version writes {"Name":"value"}. Atom 2.0/3.0 writes a typed
      // XML element, Atom 4.0 gives 415, and any other Atom version writes an empty body.
      if (forceJSON)
      {
        if (version.equals("4.0"))
        {
          sb.append("{\"@odata.context\":\"").append(metdataUrl).append("\",");
          sb.append("\"value\":\"").append(JsonEscaper.escape(value)).append("\"}");
        }
        else if (version.equals("3.0"))
        {
          sb.append("{\"odata.metadata\":\"").append(metdataUrl).append(edmType).append("\",");
          sb.append("\"value\":\"").append(JsonEscaper.escape(value)).append("\"}");
        }
        else
        {
          sb.append("{\"").append(JsonEscaper.escape(property)).append("\":\"").append(JsonEscaper.escape(value)).append("\"}");
        }
        
      }
      else if ((version.equals("3.0")) || (version.equals("2.0")))
      {
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<d:").append(XmlEscaper.escapeXml(property)).append(" xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"");
        sb.append(" m:type=\"").append(edmType).append("\">").append(XmlEscaper.escapeXml(value)).append("</d:").append(XmlEscaper.escapeXml(property)).append(">");
      }
      else if (version.equals("4.0"))
      {
        CallContext.current().getResponse().setStatus(415);
        throw new ExecutionException("UnsupportedMediaType", "A supported MIME type could not be found that matches the acceptable MIME types for the request.");
      }
      
      ctx.outputStream.write(ArrayUtil.encode(sb.toString()));
      ctx.outputStream.flush();
    }
    catch (Exception exc)
    {
      // Every failure here, including the 404 and 415 errors raised above, is rethrown as a new
      // exception that carries the formatted text.
      throw new ExecutionException("rsb:dataservices", ExceptionFormatter.format(exc)); }
  }
  
  /**
   * Builds the context URL: a request URL "/api.rsc/Customers(1)/Name" is cut after ".rsc" to
   * "/api.rsc/$metadata#". For version 4.0 the request path is appended without its leading slash.
   * With no current request, the URL is empty and the resource name stands in for the path.
   */
  private static String buildMetadataUrl(String version, String rsc)
  {
	  Request r = CallContext.current() == null ? null : CallContext.current().getRequest();
	  String url = "";
	  String path = rsc;
		  
	  if(null != r)	  
	  {
		  url = r.getUrl();
		  path = r.getPath();
	  }
	  
	  int pos = url.indexOf(".rsc");
	  if (pos > -1) {
		  url = url.substring(0, pos + 4) + "/";
	  }
	  String metadataView = "$metadata#";  
	  String metdataUrl = url + metadataView;
	  
	  if ((version != null) && (version.equals("4.0")))
	  {
		if(path.startsWith("/"))
		{
		  metdataUrl = metdataUrl + path.substring(1);	
		}	
		else
		{
		  metdataUrl = metdataUrl + path;	
		}		  
	  }
	  
	  return metdataUrl;
  }
  
  /**
   * With configured operations, the name is matched case-insensitively after brackets are removed,
   * and an unknown name is an error. Otherwise any slash or backslash is rejected and the
   * extension is replaced, so "Customers" and "Orders.xml" become "Customers.rsd" and
   * "Orders.rsd".
   */
  private static String getResourcePath(Session sess, String rsc)
    throws ExecutionException
  {
    if (StringUtil.isBlank(rsc))
    {
      return "";
    }
    String cleaned = rsc.replace("[", "").replace("]", "");
    
    int numberOfScripts = sess.count("ds:operation");
    if (numberOfScripts > 0)
    {
      for (int i = 0; i < numberOfScripts; i++)
      {
        String scriptName = sess.getAt("ds:name", i);
        if ((!StringUtil.isBlank(scriptName)) && 
          (cleaned.equalsIgnoreCase(scriptName)))
        {
          return sess.getAt("ds:operation", i);
        }
      }
      
      throw new ExecutionException("DataServices", "Resource not found for the segment '" + rsc + "'");
    }
    if ((rsc.indexOf('/') >= 0) || (rsc.indexOf('\\') >= 0)) {
      throw new ExecutionException("DataServices", "Resource not found for the segment '" + rsc + "'");
    }
    rsc = rsc.substring(0, rsc.lastIndexOf('.') == -1 ? rsc.length() : rsc.lastIndexOf('.')) + ".rsd";
    return rsc;
  }
  
  /**
   * Type matching ignores case. "date" and "datetime" both map to Edm.DateTime, and null or any
   * unlisted type falls back to Edm.String.
   */
  private static String toEdmType(String type)
  {
    if (type == null) {
      return "Edm.String";
    }
    
    type = type.toLowerCase();
    if (type.equals("string")) {
      return "Edm.String";
    }
    if (type.equals("datetime")) {
      return "Edm.DateTime";
    }
    if (type.equals("date")) {
      return "Edm.DateTime";
    }
    if (type.equals("int")) {
      return "Edm.Int32";
    }
    if (type.equals("integer")) {
      return "Edm.Int32";
    }
    if (type.equals("bool")) {
      return "Edm.Boolean";
    }
    if (type.equals("boolean")) {
      return "Edm.Boolean";
    }
    if (type.equals("double")) {
      return "Edm.Double";
    }
    if (type.equals("decimal")) {
      return "Edm.Decimal";
    }
    if (type.equals("binary")) {
      return "Edm.Binary";
    }
    if (type.equals("base64binary")) {
      return "Edm.Binary";
    }
    if (type.equals("hexbinary")) {
      return "Edm.Binary";
    }
    return "Edm.String";
  }

  /**
   * Copies each non-blank `ds:` setting to its `odata:` counterpart, except that
   * `ds:serverbaseurl` becomes `odata:link`; blank settings leave any existing parameter as it is.
   */
  private static FeedItem applyRequestOptions(RequestContext ctx, Session sess)
    throws ExecutionException
  {
    FeedItem params = ctx.getParameters();
    if (!StringUtil.isBlank(sess.get("ds:defaultversion"))) {
      params.put("odata:defaultversion", sess.get("ds:defaultversion"));
    }
    if (!StringUtil.isBlank(sess.get("ds:datetimeformat")))
      params.put("odata:datetimeformat", sess.get("ds:datetimeformat"));
    if (!StringUtil.isBlank(sess.get("ds:appname"))) {
      params.put("odata:appname", sess.get("ds:appname"));
    }
    if (!StringUtil.isBlank(sess.get("ds:serverbaseurl")))
      params.put("odata:link", sess.get("ds:serverbaseurl"));
    if (!StringUtil.isBlank(sess.get("ds:atomdisablersbinfo")))
      params.put("odata:atomdisablersbinfo", sess.get("ds:atomdisablersbinfo"));
    if (!StringUtil.isBlank(sess.get("ds:isfreelicense")))
    {
      params.put("odata:isfreelicense", sess.get("ds:isfreelicense"));
    }    
    return params;
  }
  
  // Splits a path on '/', ignoring slashes inside quoted parts
  private static String[] splitSegments(String uri) 
  {
	if (StringUtil.isBlank(uri))
	     return new String[0];
	
    Vector<String> parts = new Vector<String>();
    StringBuilder sb = new StringBuilder();
    boolean quoted = false;
    char quote = '\000';
    
    for (int i = 0; i < uri.length(); i++)
    {
      char c = uri.charAt(i);
      if (quoted)
      {
        if (c == quote) {
          quoted = false;
          quote = '\000';
        }
        else {
          sb.append(c);
        }
      }
      else if ((c == '"') || (c == '\'')) {
        quoted = true;
        quote = c;
      } else {
        if (c == '/') 
        {
          String val = sb.toString().trim();
          sb = new StringBuilder();
          if (!StringUtil.isBlank(val)) {
            parts.add(val);
          }
        } else {
          sb.append(c);
        }
      }
    }
    
    if (sb.length() > 0)
    {
      String val = sb.toString().trim();
      if (!StringUtil.isBlank(val)) {
        parts.add(val);
      }
    }
    return parts.toArray(new String[parts.size()]);
  }
  
}
