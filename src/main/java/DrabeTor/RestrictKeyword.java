/*
 * Guards script content by the identity of the current request. A restrict element either heads a
 * script (top kind) or wraps child steps (block kind), optionally with an else branch.
 * isAuthorized2 gathers the caller's user and auth token and checks them against the user, role
 * and token lists from the attributes. Failing that, it asks the configured server and database
 * scripts through a derived session, and on failure sets an authentication challenge with a 401 or
 * 403 status. The code-emitting paths write code that recreates this object from the same values.
 */
package DrabeTor;

import java.util.Enumeration;
import java.util.Vector;

public class RestrictKeyword implements Visitor, Attributed
{
	/**
	 * The element names this keyword answers to; resolve returns the one the node used, which
	 * describe() then reports.
	 */
	static final Aliases KEYWORD = new Aliases ("restrict", "rsb:restrict", "api:restrict", "arc:restrict");
	
	private String keywordName = null;

	// false when the visibility attribute is "local"
	public boolean remote = true;

	public static final int KIND_TOP = 0;
	public static final int KIND_BLOCK = 1;
	
	/**
	 * Any child elements make this a block; otherwise the element must sit directly under the
	 * script block.
	 */
	public int kind = KIND_TOP;
	
	private Definition node;
	private Visitor elseBranch;

	private ValueExpression role = null;
	private ValueExpression user = null;
	private ValueExpression authToken = null;
	private ValueExpression authScheme = null;
	
	/**
	 * Filled from the first output of whichever authorization script ran last; left unchanged when
	 * no script runs.
	 */
	private String resultUser = "";
	private String resultRole = "";

	private String filePath = null;
	
	public RestrictKeyword (Definition node) throws ConfigException
	{
		this.node = node;
		this.keywordName = KEYWORD.resolve(node);
		
		filePath = this.node.document.path;
		
		elseBranch = null;
		
		Vector c = this.node.getChildren();
		
		if (c != null && c.size() > 0)
			kind = KIND_BLOCK;
		
		if (kind == KIND_TOP)
		{
			Document.build(node.getParent());
			
			if (!(node.getParent().keyword instanceof ScriptBlock))
				throw new ConfigException (describe (), describe() + " can only appear at the top of the script.", node);
		}
		
		Enumeration xmlAttributeEnum = node.attributes.elements();
		XmlAttribute attr;
		String xmlAttributeName;
		String xmlAttributeValue;
		int xmlAttributeCount = 0;
		
		while (xmlAttributeEnum.hasMoreElements ())
		{
			attr = (XmlAttribute)xmlAttributeEnum.nextElement();
			xmlAttributeName = attr.getName();
			xmlAttributeValue = attr.getValue();

			// Any attribute whose lowercase name starts with "user", such as "users", sets the
			// user list. The other names are matched whole, ignoring case, and an unknown name
			// stops construction.
			if (xmlAttributeName.toLowerCase().startsWith("user"))
				user = new ValueExpression (xmlAttributeValue, this.node);
			else if (xmlAttributeName.equalsIgnoreCase("role"))
				role = new ValueExpression (xmlAttributeValue, this.node);
			else if (xmlAttributeName.equalsIgnoreCase("authtoken"))
				authToken = new ValueExpression (xmlAttributeValue, this.node);
			else if (xmlAttributeName.equalsIgnoreCase("visibility"))
				remote = !xmlAttributeValue.equalsIgnoreCase("local");
			else if (xmlAttributeName.equalsIgnoreCase("authscheme"))
				authScheme = new ValueExpression (xmlAttributeValue, this.node);
			else
				throw new ConfigException (describe(), "Unknown attribute " + xmlAttributeName + ".", node);

			xmlAttributeCount++;
		}
	}
	
	/**
	 * Leaves kind at KIND_TOP and node unset; an empty user or role string is treated as absent.
	 */
	public RestrictKeyword (String user, String role, String filePath)
	throws ConfigException
	{
		if (!XmlEscaper.isEmpty(user))
			this.user = new ValueExpression(user, null);
		if (!XmlEscaper.isEmpty(role))
			this.role = new ValueExpression(role, null);

		this.filePath = filePath;
	}

	@Override
	public void visit (RequestContext ctx) throws ConversionException
	{		
		// A top-kind instance does nothing when visited at runtime; only a block evaluates its
		// children.
		if (kind == KIND_BLOCK)
		{
			// Runtime environment.
			if (isAuthorized2(ctx))
			{
				// Eval child
				Vector c = node.getChildren();
				Enumeration childrenEnum = c.elements();
				Definition child;
				Visitor visitor;

				while (childrenEnum.hasMoreElements ())
				{
					child = (Definition)childrenEnum.nextElement ();
					// Children without a keyword are skipped; the rest run in document order with
					// the same context.
					if ((visitor = (Visitor)child.keyword) != null) 
						visitor.visit(ctx);
				}
			}
			else if (elseBranch != null)
				elseBranch.visit(ctx);
		}
	}

	public boolean isAuthorized2(RequestContext ctx) throws ConversionException
	{
		boolean realResult = false;

		// The lists are expressions evaluated against each request context, so their values can
		// differ per call.
		String allowedUsers = user == null ? null : user.evaluate(ctx);
		String allowedRoles = role == null ? null : role.evaluate(ctx);
		String[] arrayRoles = splitEscaped(allowedRoles);
		String[] allowedAuthTokens = authToken == null ? null : StringUtil.split(authToken.evaluate(ctx), true, ',');

		HttpContext logger2 = CallContext.current();

		String srUser = null;
		String srAuthToken = null;
		
		boolean hasAtUserSegment = false;

		// Token sources are tried in a fixed order and the first non-null wins: the token, API key
		// and access-token parameters, then the "@"-prefixed auth-token value, then an "@" path
		// segment, then the connection settings.
		if (logger2 != null)
		{
			srUser = logger2.getUser();
			srAuthToken = logger2.getRequest().getParameter(AuthParams.TOKEN);
			if (srAuthToken == null)
				srAuthToken = logger2.getRequest().getParameter(AuthParams.API_KEY);
			if (srAuthToken == null)
				srAuthToken = logger2.getRequest().getParameter(AuthParams.ACCESS_TOKEN);

			if (srAuthToken == null)
			{
				srAuthToken = logger2.getRequest().getValue("@" + AuthParams.AUTH_TOKEN);
				// Marks that the token came from the URL; the index must be above 0, so a match at
				// the very start does not count.
				hasAtUserSegment = logger2.getRequest().getUrl().indexOf("@" + AuthParams.AUTH_TOKEN) > 0;
			}

			if (srAuthToken == null)
			{
				srAuthToken = extractAtSegment(logger2);
				if (srAuthToken != null)
					hasAtUserSegment = true;
			}
		}
		if (srAuthToken == null)
		{
			srAuthToken = ctx.flags.authToken;
		}

		// srUser: the user of the current request
		// srAuthToken: taken from the request parameters, an @segment of the path or the connection settings

		if (allowedUsers != null)
		{
			// With no request user the user list can't match, even when it is set.
			if (!XmlEscaper.isEmpty(srUser))
				realResult = StringUtil.matchesAny(srUser, splitEscaped(allowedUsers));
		}

		// First check local access
		if (arrayRoles != null && !realResult)
		{
			// srUser is only set when logger2 exists, so isInRole is never reached without an HTTP
			// context.
			if (!XmlEscaper.isEmpty(srUser))
			{
				for (int i=0; i <arrayRoles.length;i++)
				{
					if (logger2.isInRole(arrayRoles[i]))
					{
						realResult = true;
						break;
					}
				}
			}
		}  
		
		if (allowedAuthTokens != null && !realResult)
		{
			if (!XmlEscaper.isEmpty(srAuthToken))
			{
				for (int i=0; i <allowedAuthTokens.length;i++)
				{
					// Tokens must match exactly, case included; an empty request token never
					// matches.
					if (srAuthToken.equals(allowedAuthTokens[i]))
					{
						realResult = true;
						break;
					}
				}
			}
		}
		
		// When no list matched, the scripts run in a derived context whose connection settings are
		// a copy. Clearing the schema therefore leaves the caller's settings alone.
		if (!realResult)
		{
			// Create ctx
			RequestContext ctx2 = ctx.derive(ctx.getSessionId(), ctx.config, ctx.extras);
			// Work on a copy of the connection settings without a schema.
			ctx2.flags = ConnectionSettings.copy(ctx.flags);
			ctx2.flags.schema = null;

			SessionImpl session = new SessionImpl (ctx2);

			// Path of the script file relative to the root path.
			String path = XmlEscaper.normalizeSlashes(filePath);
			String rootPath = XmlEscaper.normalizeSlashes(ctx.flags.location);

			// Strips the root location so scripts receive a relative path: root "/app/www" and
			// file "/app/www/api/x.rsb" give "/api/x.rsb". A path that does not contain the root,
			// or is no longer than it, passes unchanged.
			if (path.indexOf(rootPath) != -1 && rootPath.length() < path.length())
				path = path.substring(rootPath.length());

			// Second: try the server script

			if (!StringUtil.isNullOrEmpty(ApiSession.server))
			{
				ValueStore inParams = session.newParams();
				inParams.put(AuthParams.USER, srUser);
				inParams.put(AuthParams.DATABASE, "");
				if (logger2 != null)
				{
					inParams.put(AuthParams.HTTP_METHOD, logger2.getRequest().getMethod());
					inParams.put(AuthParams.ORIGIN, logger2.getRequest().getOrigin());
				}
				else
				{
					inParams.put(AuthParams.HTTP_METHOD, ctx.getInput().getValue("data:httpmethod"));
				}
				inParams.put(AuthParams.PATH, path);
				inParams.put(AuthParams.AUTH_TOKEN, srAuthToken);
				inParams.put(AuthParams.ALLOWED_USERS, allowedUsers);
				inParams.put(AuthParams.ALLOWED_ROLES, allowedRoles);

				// Only the first output record is read, and its authorized value must equal
				// "true", ignoring case.
				ValueStore[] outParams = session.invoke(ApiSession.server,	inParams, session.context());

				if (outParams != null && outParams.length > 0)
				{
					ValueStore results = outParams[0];
					String isAuthenticated = results.get(AuthParams.AUTHORIZED);
					resultUser = results.get(AuthParams.RESULT_USER);
					resultRole = results.get(AuthParams.RESULT_ROLE);

					if (isAuthenticated != null && isAuthenticated.equalsIgnoreCase("true"))
					{
						realResult = true;
					}
				}
			}		

			if (!realResult)
			{
				String alterPwd = "";
				String altUser = srUser;
				String altAuthScheme = "";
				
				if (logger2 != null)
				{
					FeedItem hdrs = ctx.getHeaders();
					String hdr = hdrs.getValue("Authorization");
					// Splits the Authorization header into scheme and credentials. For Basic, the
					// decoded text splits at its first colon, so "ann:pw:x" gives user "ann" and
					// password "pw:x". Without a colon, the whole text is the user.
					if (hdr != null && hdr.length() > 0)
					{
						String[] parts = hdr.split(" ");
						if (parts.length > 1)
						{
							altAuthScheme = parts[0];
							hdr = parts[1];
							
							if (altAuthScheme.toLowerCase().equals("basic"))
							{
								altUser = XmlEscaper.decodeText(hdr);
								int ix = altUser.indexOf(':');
								if (ix >= 0)
								{
									alterPwd = altUser.substring(ix + 1);
									altUser = altUser.substring(0, ix);
								}
							}
						}
					}
				}

				// Third: try the database script

				if (!StringUtil.isNullOrEmpty(ApiSession.database) && (!XmlEscaper.isEmpty(altUser) ||	!XmlEscaper.isEmpty(srAuthToken)))
				{
					// Runs only when there is a user or a token to check. Success here does not
					// set the result; it only settles srUser for the server check that follows.
					ValueStore inParams = session.newParams();
					inParams.put(AuthParams.USER, altUser);
					inParams.put(AuthParams.PASSWORD, alterPwd);
					inParams.put(AuthParams.AUTH_SCHEME, altAuthScheme);
					inParams.put(AuthParams.AUTH_TOKEN, srAuthToken);
					inParams.put(AuthParams.TOKEN_IN_PATH, "" + hasAtUserSegment);

					ValueStore[] outParams = session.invoke(ApiSession.database, inParams, session.context());

					if (outParams != null && outParams.length > 0)
					{
						ValueStore results = outParams[0];
						String isAuthenticated = results.get(AuthParams.AUTHORIZED);
						resultUser = results.get(AuthParams.RESULT_USER);
						resultRole = results.get(AuthParams.RESULT_ROLE);

						if (isAuthenticated != null && isAuthenticated.equalsIgnoreCase("true"))
						{
							// Overwrite user.
							if (logger2 != null)
								srUser = logger2.getUser();

							// The request user is preferred; the user returned by the database
							// script is used only when the request has none.
							if (XmlEscaper.isEmpty(srUser))
								srUser = results.get(AuthParams.USER);
						}
					}
				}				

				// Fourth: try the server script again

				if (!StringUtil.isNullOrEmpty(ApiSession.server) && (!XmlEscaper.isEmpty(srUser) || !XmlEscaper.isEmpty(srAuthToken)))
				{
					// Unlike the first server call, this one sends no auth token and relies on the
					// user settled above.
					ValueStore inParams = session.newParams();
					inParams.put(AuthParams.USER, srUser);
					inParams.put(AuthParams.DATABASE, "");
					if (logger2 != null)
					{
						inParams.put(AuthParams.HTTP_METHOD, logger2.getRequest().getMethod());
						inParams.put(AuthParams.ORIGIN, logger2.getRequest().getOrigin());
					}
					else
					{
						inParams.put(AuthParams.HTTP_METHOD, ctx.getInput().getValue("data:httpmethod"));
					}
					inParams.put(AuthParams.PATH, path);
					inParams.put(AuthParams.ALLOWED_USERS, allowedUsers);
					inParams.put(AuthParams.ALLOWED_ROLES, allowedRoles);

					ValueStore[] outParams = session.invoke(ApiSession.server, inParams, session.context());

					if (outParams != null && outParams.length > 0)
					{
						ValueStore results = outParams[0];
						String isAuthenticated = results.get(AuthParams.AUTHORIZED);
						resultUser = results.get(AuthParams.RESULT_USER);
						resultRole = results.get(AuthParams.RESULT_ROLE);

						if (isAuthenticated != null && isAuthenticated.equalsIgnoreCase("true"))
							realResult = true;
					}
				}
			}
		}

		// Store the authorized user in the context.
		if (realResult && !XmlEscaper.isEmpty(srUser))
		{
			// The default identity, keyed by the empty string, records the user only on success.
			Identity nu = ctx.identities.get("");
			nu.user = srUser;
		}

		if (!realResult && logger2 != null)
		{
			FeedItem hdrs = ctx.getHeaders();

			// Without an authScheme attribute, the challenge defaults to Basic.
			String authScheme = this.authScheme == null ? "Basic" : this.authScheme.evaluate(ctx);

			// Send back basic auth header.
			if (StringUtil.matches(authScheme, "Basic"))
				hdrs.put("WWW-Authenticate", "Basic realm=\"Example Gateway\"");

			// Send back anonymous auth header.
			if (StringUtil.matches(authScheme, ""))
				hdrs.put("WWW-Authenticate", "");

			// Send back Negotiate auth header.
			if (StringUtil.matches(authScheme, "Negotiate"))
				hdrs.put("WWW-Authenticate", "Negotiate");

			// Send back Digest auth header.
			if (StringUtil.matches(authScheme, "Digest"))
				hdrs.put("WWW-Authenticate", "Digest");

			FeedItem resp = ctx.getItem("_response");
			// No known user means 401 Unauthorized; a known user who failed every check gets 403
			// Forbidden. The _response item and the HTTP response carry the same status.
			if (XmlEscaper.isEmpty(srUser))
			{
				resp.put("statuscode", "401");
				resp.put("statusdescription", "Unauthorized.");
				logger2.getResponse().setStatus(401, "Unauthorized.");
			}
			else
			{
				resp.put("statuscode", "403");
				resp.put("statusdescription", "Forbidden.");
				logger2.getResponse().setStatus(403, "Forbidden.");
			}
		}

		return realResult;
	}

	public String getResultUser()
	{
		return resultUser;
	}
	
	public String getResultRole()
	{
		return resultRole;
	}
	
	@Override
	public void addChild(Definition child) throws ConfigException
	{
		// An else step is removed from the children, so the child loops never run it; it is
		// visited only when the check fails.
		if (child.keyword instanceof ElseStep)
		{
			node.removeChild(child);
			elseBranch = (ElseStep)child.keyword;
		}
	}

	static public String extractAtSegment(HttpContext logger2)
	{
		if (logger2 == null)
			return null;

		// Extract atSegment from path.
		String path = logger2.getRequest().getPath();
		// Cuts the base path off by length, so the request path must begin with it. Base "/api"
		// and path "/api/v1/@abc/items" leave "/v1/@abc/items", whose segments "", "v1", "@abc",
		// "items" yield "abc". A lone "@" is skipped, and a remainder of one character or less
		// gives null.
		path = path.substring(logger2.getRequest().getBasePath().length());
		String atSegment = null;
		// Get non-empty path.
		if (path.length() > 1)
		{
			// Split on segment.
			String[] segments = path.split("/");
			for (String seg : segments)
				if (seg.startsWith("@") && seg.length() > 1)
				{
					atSegment = seg.substring(1);
					break;
				}
		}
		return atSegment;
	}

	private static String[] splitEscaped(String s)
	{
		if (StringUtil.isNullOrEmpty(s))
			return null;
		else
		{
			// Always split without escaping first.
			String[] arr = StringUtil.split(s, true, ',');
			// Without a backslash, the plain split is returned as is.
			if (s.indexOf('\\') < 0)
				return arr;

			String[] arr2 = StringUtil.splitWithEscapes(s, ',');

			// Merge two arrays.
			String[] arr3 = new String[2 * Math.min(arr.length, arr2.length)];

			// Interleaves both splits pairwise, plain value first, up to the shorter length. Plain
			// [p0,p1,p2] and escaped [e0,e1] give [p0,e0,p1,e1], so matching sees both readings of
			// each entry.
			for (int i=0; i<arr.length && i<arr2.length; i++)
			{
				arr3[i * 2] = arr[i];
				arr3[i * 2 + 1] = arr2[i];
			}

			return arr3;
		}
	}

	@Override
	public String describe ()
	{
		return keywordName;
	}

	/**
	 * A null argument leaves its expression unset. Unlike the three-argument constructor, an empty
	 * string is still kept as an expression. node stays null here.
	 */
	public RestrictKeyword(String name, int kind, String users, String securityRole, String authToken, boolean remote, String authenticationScheme, String filePath) throws ConfigException
	{
		keywordName = name;
		this.kind = kind;
		
		if (users != null)
			user = new ValueExpression (users, null);
		if (securityRole != null)
			role = new ValueExpression (securityRole, null);
		if (authToken != null)
			this.authToken = new ValueExpression (authToken, null);
		
		this.remote = remote;
		
		if (authenticationScheme != null)
			authScheme = new ValueExpression (authenticationScheme, null);
		
		this.filePath = filePath;
	}

	@Override
	public void visit (PathUtils v) throws ConversionException
	{
		// A top-level restrict is emitted through compileInit; only block kind generates inline
		// code here.
		if (kind == KIND_TOP)
			throw new ConversionException (Aliases.qualify(describe(), "compile"), "The file RSBRestrictKeyWord only should be compiled via RSBRootKeyWord.");

		if (v instanceof CodeWriter)
			writeBlock ((CodeWriter)v);
		else
			v.emit(describe());
	}	

	private void writeBlock (CodeWriter w) throws ConversionException
	{
		if (node != null)
			w.writeSource(node).newLine();
		w.append("if (");

		// The arguments follow this class's eight-argument constructor: name, kind, user, role and
		// token expressions, visibility, scheme and file path.
		w.writeNew("RSBRestrictKeyWord", describe(), kind, user, role, authToken, Boolean.valueOf(remote), authScheme, "getFileBeingParsed()").append(".isAuthorized(");
		w.appendContext().append(")) {").newLine().indent();
		
		// Generate child code - if restrict block
		
		Vector c = node.getChildren();
		Enumeration childrenEnum = c.elements();
		Definition child2;
		Visitor visitor2;

		while (childrenEnum.hasMoreElements())
		{
			child2 = (Definition)childrenEnum.nextElement ();
			if ((visitor2 = (Visitor)child2.keyword) != null)
				visitor2.visit (w);
		}
		
		// The else code goes into the same if statement, after the child code.
		if (elseBranch != null)
		{
			w.unindent().append("} else {").newLine().indent();
			elseBranch.visit (w);
		}

		w.unindent().append("}").newLine();
	}	

	public String compileInit (PathUtils vv) throws ConversionException
	{
		// Only top kind may be declared this way, because block kind is compiled by visit. Returns
		// the declared variable name, or null when the writer is not a CodeWriter.
		if (kind == KIND_BLOCK)
			throw new ConversionException (Aliases.qualify(describe(), "compile"), "The block RSBRestrictKeyWord only should not be compiled via compileInit.");

		if (vv instanceof CodeWriter)
			return emitInit((CodeWriter)vv);
		else 
		{
			vv.emit(describe());
			return null;
		}
	}	
	
	private String emitInit (CodeWriter w) throws ConversionException
	{
		String varName;

		if (node != null) 
			w.writeSource(node).newLine();

		varName = w.declare("RSBRestrictKeyWord", describe(), kind, user, role, authToken, Boolean.valueOf(remote), authScheme, "getFileBeingParsed()");
		w.endStatement();

	    return varName;
	}	

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
}
