package DrabeTor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class CallOperation implements Visitor, ItemHandler, Attributed
	{
		protected static final int DEFAULT_PAGE_SIZE = 10;
		private static final String SEPARATOR_KEY = "_separator";

		static final Aliases OPERATION_NAMES = new Aliases("call", "rsb:call", "api:call", "arc:call");
		private String callName = null;

		protected String metaName = null;
		protected String outName = null;

		protected ValueExpression authType = null;

		// Children steps
		protected Vector errorHandlers; // Array of ErrorHandler steps

		protected FinallyStep finallyStep = null;

		private boolean autoCommit = false;

		public String feedName = null; // Name of the magic attribute that receives the feed cache key.

		protected boolean feedDone = false; // Set once the feed has been registered; items are then emitted directly.

		protected ValueExpression returnParam; // Cached feed file the results are read from.
		protected Visitor elseStep = null;
		protected ValueExpression pageParam; // Page number parameter used for paging.
		protected ValueExpression pageSizeParam;
		protected boolean hasRows;
		protected boolean separatorNeeded = false;
		protected String feedType = null; // Item name under which the results of the call are saved as a feed.
		protected FirstChildStep firstStep = null;
		// If non null contains a format statement used, when present,
		// to format individual output items.
		protected Formatter formatter = null;
		protected ValueExpression formatParam = null;
		protected boolean cacheFlag = false; // When set, the operation itself is not executed.
		// If non null contains the holder object used to hold
		// inputs references for this operation.
		protected FeedItem inputReference;
		protected ValueExpression itemParam;
		protected int itemCount = 0;
		protected LastChildStep lastStep = null;
		protected int logLevel = 1;
		// Magic attributes of the call (_op, _index, _separator), merged into the result item.
		protected FeedItem context = new FeedItem("rsb:call magicattrs");
		public String META_KEY = "_meta";

		protected FeedItem metaItem;
		protected ValueExpression metaParam;
		protected ValueExpression httpMethodParam;
		protected Definition definition;

		// Stores the metadata information, if any
		protected FeedItem metaData;

		protected FeedItem itemData; // Stores the item information as a
								// map if the "item" attribute is
								// specified

		protected FeedItem result; // Contains all of the values of one result set

		protected ValueExpression itemOutParam;
		public Operation operation = null;

		protected String feedRef = null;

		// The operation to be performed by this call
		public ValueExpression opParam;
		protected ValueExpression httpHeadersParam;

		// The symbol name to be used for output
		public String OUT_KEY = "_out";

		protected int pageNumber = 1; // default page number
		protected int pageSize = -1; // default page size

		protected boolean paged = false; // set the flag, false by default

		// The password used for http password authentication
		protected ValueExpression passwordParam;
		// Flag indicating whether the step has been started
		protected boolean started;

		// Flag, indicating whether the input has been added to the execution
		// context
		protected boolean inputUsed;

		// Flag, indicating whether the metadata has been added to the execution
		// context
		protected boolean metaUsed;

		// Flag, indicating whether the result has been added to the execution
		// context
		protected boolean resultUsed;

		// The output stream used by RSB for sending the output to
		protected OutputStream outputStream = null;

		// Rows collected for the saved feed.
		protected Vector feedRows = null;

		protected String feedCacheKey = null;
		protected ValueExpression userParam;

		// The auth token used for HTTP token authentication
		protected ValueExpression authTokenParam;
		private String savedUser = null; // Authenticated user of the request, restored after the call
		private RunContext runContext = new RunContext();
		private String ignorePrefix;
		private ValueExpression separatorParam = null;
		private String moduleName = null;
		private String feedPackage = null; // The package of the Feed file
		private ValueExpression proxyHostParam = null;
		private ValueExpression proxyPortParam = null;
		private ValueExpression proxyUserParam = null;
		private ValueExpression proxyPasswordParam = null;
		private ValueExpression proxyAuthTypeParam = null;
		private ValueExpression proxySslTypeParam = null;
		private ValueExpression sslProtocolsParam = null;

		public CallOperation( Definition definition ) throws ConfigException
			{
			hasRows = false;
			this.definition = definition;
			this.callName = OPERATION_NAMES.resolve( definition );
			this.logLevel = this.definition.logLevel;
			this.moduleName = this.definition.moduleInfo.moduleName;
			this.feedPackage = this.definition.moduleInfo.feedPackage;
			int currentAtt = 0;
			errorHandlers = new Vector( );
			// Add the _meta in case the User wants to reference it.
			this.metaParam = new ValueExpression( META_KEY, this.definition );

			Enumeration attrs = definition.attributes.elements( );

			while ( attrs.hasMoreElements( ) )
				{
				XmlAttribute cur = (XmlAttribute) attrs.nextElement( );
				String name = cur.getName( );
				String value = cur.getValue( );

				if ( !XmlEscaper.isEmpty( value ) )
					{
					String lowercasedName = XmlEscaper.normalizeKey( name );
					// Any attribute whose normalised name starts with "op" is taken as the
					// operation, so this test has to come before the other names.
					if ( lowercasedName.startsWith( "op" ) )
						{
						this.opParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "in" ) || name.equalsIgnoreCase( "input" ) )
						{
						this.itemParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "out" ) || name.equalsIgnoreCase( "output" ) )
						{
						this.itemOutParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "meta" ) )
						{
						this.metaParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "return" ) || name.equalsIgnoreCase( "diff" ) )
						{
						this.returnParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "format" ) )
						{
						this.formatParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "cache" ) || name.equalsIgnoreCase( "save" ) )
						{ // optional parameter to save the results as a feed
						ItemRef itemRef = XmlEscaper.parseItemRef( value );
						if ( itemRef == null || itemRef.hasSlash || itemRef.hasDot )
							{
							throw new ConfigException( describe( ), "Invalid attribute name in feed parameter of " + describe( ) + " Name used :" + value, this.definition );
							}
						this.feedType = itemRef.name;
						}
					else if ( name.equalsIgnoreCase( "page" ) ) // Paging
						this.pageParam = new ValueExpression( value, this.definition );
					else if ( name.equalsIgnoreCase( "ignoreprefix" ) )
						{
						/*
						 * Comma separated list of parameter prefixes to ignore.
						 */
						this.ignorePrefix = value;
						}
					else if ( name.equalsIgnoreCase( "user" ) )
						{
						this.userParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "authtoken" ) )
						{
						this.authTokenParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "httpMethod" ) )
						{
						this.httpMethodParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "password" ) )
						{
						this.passwordParam = new ValueExpression( value, this.definition );
						}
					else if ( name.startsWith( "sep" ) ) // Separator
						{
						this.separatorParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "http_headers" ) ) // HTTP headers
						{
						this.httpHeadersParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "authtype" ) ) // HTTP auth type
						{
						this.authType = new ValueExpression( value, this.definition );

						// Dynamic values can only be checked at run time; initialize applies the
						// same basic/digest check there.
						if ( !this.authType.isDynamic( ) )
							{
							if ( !value.equalsIgnoreCase( "basic" ) )
								if ( value.equalsIgnoreCase( "digest" ) )
									{
									}
								else
									{
									throw new ConfigException( "http:auth", "Only 'basic' and 'digest' authentication schemes are supported in this version.", this.definition );
									}
							}
						}
					// Get the pagesize parameter i.e. pagesize(50)
					else if ( name.equalsIgnoreCase( "pagesize" ) )
						{
						this.pageSizeParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "item" ) ) // input and output item at once
						{
						// "item" cannot be combined with "in" or "out" when it comes after them in
						// the attribute order. If it comes first, a later "in" or "out" simply
						// overwrites it.
						if ( this.itemParam != null || this.itemOutParam != null )
							{
							throw new ConfigException( describe( ), "Either parameters in & out or parameter item can be specified, not both.", this.definition );
							}

						this.itemParam = new ValueExpression( value, this.definition );
						this.itemOutParam = new ValueExpression( value, this.definition );
						}
					// http proxy parameters:
					else if ( name.equalsIgnoreCase( "proxyHost" ) )
						{
						this.proxyHostParam = new ValueExpression( value, this.definition );
						}
					// http proxy port
					else if ( name.equalsIgnoreCase( "proxyPort" ) )
						{
						this.proxyPortParam = new ValueExpression( value, this.definition );
						}
					// http proxy user
					else if ( name.equalsIgnoreCase( "proxyuser" ) )
						{
						this.proxyUserParam = new ValueExpression( value, this.definition );
						}
					else if ( name.equalsIgnoreCase( "proxyPassword" ) )
						{
						this.proxyPasswordParam = new ValueExpression( value, this.definition );
						}
					// http proxy authtype
					else if ( name.equalsIgnoreCase( "proxyAuthType" ) )
						{
						this.proxyAuthTypeParam = new ValueExpression( value, this.definition );

						// proxy auth type, currently supports basic, digest.
						if ( !this.proxyAuthTypeParam.isDynamic( ) )
							{
							if ( !value.equalsIgnoreCase( "basic" ) )
								if ( value.equalsIgnoreCase( "digest" ) )
									{
									}
								else
									{
									throw new ConfigException( "proxy:auth", "Only 'basic' and 'digest' authentication schemes are supported in this version.", this.definition );
									}
							}
						}
					// http proxy ssl
					else if ( name.equalsIgnoreCase( "proxySSLType" ) )
						{
						this.proxySslTypeParam = new ValueExpression( value, this.definition );
						String normalizedValue = XmlEscaper.normalizeKey( value );
						if ( !this.proxySslTypeParam.isDynamic( ) )
							{
							if ( !normalizedValue.startsWith( "auto" ) && !normalizedValue.startsWith( "always" ) && !normalizedValue.startsWith( "never" ) && !normalizedValue.startsWith( "tunnel" ) )
								{
								throw new ConfigException( "proxy:ssl", "Only 'automatic', 'always', 'never' and 'tunnel' proxy types are supported in this version.", this.definition );
								}
							}
						}
					else if ( name.equalsIgnoreCase( "sslEnabledProtocols" ) )
						{
						this.sslProtocolsParam = new ValueExpression( value, this.definition );
						}

					// If all else fails, throw an exception
					else
						{
						throw new ConfigException( describe( ), "Unknown keyword parameter " + name + ".", this.definition );
						}
					}
				++currentAtt;
				}

			// operation is always null during construction, so this test amounts to requiring op.
			if ( operation == null && opParam == null )
				{
				throw new ConfigException( describe( ), "The parameter op must be specified.", this.definition );
				}

			if ( httpMethodParam != null && itemParam == null )
				{
				throw new ConfigException( "http:method", "Input item (parameter in) must be specified when HttpMethod parameter is used. ", this.definition );
				}
			// Basic and digest authentication: check that the parameters are specified collectively.
			if ( !( ( userParam == null && passwordParam == null && authType == null ) || ( userParam != null && passwordParam != null && authType != null ) ) )
				{
				throw new ConfigException( "http:auth", "All the parameters 'user', 'password' and 'auth' are required for http authentication.", this.definition );
				}

			// Proxy Authentication Parameter Check
			if ( !( ( proxyUserParam == null && proxyPasswordParam == null && proxyAuthTypeParam == null ) || ( proxyUserParam != null && proxyPasswordParam != null && proxyAuthTypeParam != null ) ) )
				{
				throw new ConfigException( "proxy:auth", "All the parameters 'proxyuser', 'password' and 'proxyauth' are required for proxy authentication.", this.definition );
				}
			}

		// Collects the request parameters of the current item as rows of the saved feed.
		protected void saveFeed( RequestContext ctx ) throws ConversionException
			{
			if ( feedType != null || ( paged && !cacheFlag ) )
				{
				if ( !feedDone )
					{
					// The first collected row is a header built from the request parameters and
					// kept at index 0. Every later row holds the post parameters of one item.
					if ( feedRows.size( ) == 0 )
						{
						FeedItem formatHeaders = new FeedItem( describe( ) + " saved feed - meta" );
						formatHeaders.copyFrom( ctx.getParameters( ), false );
						feedRows.add( 0, formatHeaders );
						}
					// A failure while copying one row's post parameters drops only that row;
					// collection continues.
					try
						{
						FeedItem params = new FeedItem( describe( ) + " saved_feed" );
						params.copyFrom( ctx.getItem( "_postdata" ), false );
						feedRows.add( params );
						}
					catch ( Exception ex )
						{
						}
					}
				}
			}

		public void setAutoCommit( boolean b )
			{
			this.autoCommit = b;
			}

		public boolean getAutoCommit( )
			{
			return this.autoCommit;
			}

		public void attachChild( Definition child )
			{
			definition.appendChild( child );
			}

		protected void writeFeedFormatter( ) throws ConversionException
			{
			// For the first and last children.
			if ( formatter != null && outputStream != null )
				{
				try
					{
					String output = formatter.format( null, null );
					// Add a check for null or empty
					if ( !XmlEscaper.isEmpty( output ) )
						outputStream.write( Utf8Codec.encode( output ) );
					}
				catch ( IOException e )
					{
					throw new ConversionException( describe( ), "Unable to write feed formatter output to template stream." );
					}
				}
			}

		protected void writeFormatted( RequestContext ctx ) throws ConversionException
			{
			// For the .formatter if statement
			if ( formatter != null && outputStream != null )
				{
				FeedItem rp = ctx.getParameters( );
				rp.put( "operation", context.getValue( "_op" ) ); // Setting op as an operation attribute

				try
					{
					String output = formatter.format( new ItemArgs( ctx.getParameters( ) ), null );
					if ( !XmlEscaper.isEmpty( output ) )
						outputStream.write( Utf8Codec.encode( output ) );
					}
				catch ( IOException e )
					{
					throw new ConversionException( describe( ), "Could not write the formatted output as RSBTemplate response. The write failed becasue of the following error. " + ExceptionFormatter.format( e ) );
					}
				finally
					{
					rp.remove( "operation" );
					}
				}
			}

		@Override
		public void visit( RequestContext ctx ) throws ConversionException
			{
			ctx.setLogLevel( logLevel );
			// Push and pop pair in the finally block. The error is recorded against this step
			// before it propagates.
			ctx.enter( (Visitor) this );

			try
				{
				runOperation( this, ctx );
				}
			catch ( ConversionException e )
				{
				ctx.reportError( this, e );
				throw e;
				}
			finally
				{
				ctx.exit( (Visitor) this );
				}
			}

		// //////////////////////////////////////////////////////////////
		// Operation processing.
		// //////////////////////////////////////////////////////////////
		public static void runOperation( CallOperation inst, RequestContext ctx ) throws ConversionException
			{
			// Set when an error was left unhandled; the last/else steps and feed saving are then skipped.
			boolean handled = false;
			try
				{
				inst.initialize( ctx );

				inst.writeFormatted( ctx );

				try
					{
					try
						{
						if ( inst.returnParam != null )
							{
							inst.fetchFeed( ctx );
							}
						else
							{
							if ( inst.paged )
								{
								inst.runPaged( ctx );
								}
							if ( !inst.cacheFlag )
								{
								inst.operation.execute( ctx, false );
								}
							}
						}
					catch ( RsbStopException e )
						{
						}
					catch ( ConversionException e )
						{
						ConversionException[] error =
							{ null };
						// handleError returns true when the error was absorbed. So handled here
						// means the error was left unhandled, as the comment on the variable says,
						// and it makes the last, else and feed-saving steps be skipped.
						handled = !inst.handleError( e, ctx, error );
						if ( handled )
							{
							// Rethrows the error raised by a failing handler if there is one,
							// otherwise the original error.
							throw ( error[0] == null ) ? e : error[0];
							}
						}
					catch ( Exception e )
						{
						String opName = inst.context.getValue( "_op" ); // add the operation here to fix error message
						String op = ( opName == null ) ? "" : opName + " ";
						ConfigException ex =

								new ConfigException( inst.describe( ), "Operation " + op + "failed with the error: " + ExceptionFormatter.format( e ), inst.definition );

						throw ex;
						}
					}
				finally
					{
					inst.writeFeedFormatter( );
					try
						{
						if ( !handled )
							{
							if ( inst.hasRows )
								{
								inst.runLast( ctx );
								}
							if ( !inst.hasRows )
								{
								inst.runElse( ctx );
								}
							}
						}
					catch ( ConversionException e )
						{
						ConversionException[] error =
							{ null };
						// The assignment is intentional. An error from the last or else step that
						// stays unhandled also suppresses feed saving in the finally block below.
						if ( handled = !inst.handleError( e, ctx, error ) )
							throw ( error[0] == null ) ? e : error[0];
						}
					finally
						{
						if ( !handled )
							{
							if ( inst.feedType != null || ( inst.paged && !inst.cacheFlag ) )
								{
								inst.saveFeedData( ctx ); // saves the feed(that is being executed)
								}
							}

						// This runs even when an error is propagating. processItem then emits the
						// result a last time with the feed cache key added as the feed-name
						// attribute.
						if ( inst.feedName != null )
							{

							inst.context.add( inst.feedName, inst.feedCacheKey );
							inst.feedDone = true;

							inst.processItem( ctx, inst.result ); // Emit the result with the feed reference

							}
						}
					}
				}
			finally
				{
				// These flags are set in initialize only after each push succeeds, so an early
				// failure does not pop context entries this call never pushed.
				if ( inst.started )
					{
					ctx.popItemHandler( );
					}
				if ( inst.inputUsed )
					{
					ctx.popInput( );
					}
				if ( inst.resultUsed )
					{
					ctx.popItem( );
					}

				if ( inst.outName != null )
					{
					ctx.getVariables( ).remove( inst.outName );
					}

				if ( inst.metaName != null )
					{
					ctx.getVariables( ).remove( inst.metaName );
					}
				if ( inst.metaUsed )
					{
					ctx.popMeta( );
					}

				// Runs on every exit path, so a user switched by authtoken never leaks past this
				// call. It is restored even when initialize failed early, as savedUser is captured
				// at the start of initialize.
				ctx.request.user = inst.savedUser;

				if ( inst.runContext.operationName != null )
					{
					ctx.exitRun( inst.runContext );
					}

				// The output item is published back to the variables only after every scope has
				// been exited, so the caller sees the collected values under the requested name.
				if ( inst.itemOutParam != null && inst.itemData != null )
					{
					String name = XmlEscaper.normalizeItemName( inst.itemOutParam.evaluate( ctx ) );
					ctx.getVariables( ).put( name, inst.itemData );
					}

				if ( inst.metaParam != null && inst.metaData != null )
					{
					String metaName = XmlEscaper.normalizeItemName( inst.metaParam.evaluate( ctx ) );
					ctx.getVariables( ).put( metaName, inst.metaData );
					}
				}
			}

		protected void runFirst( RequestContext ctx ) throws ConversionException
			{
			if ( this.firstStep != null )
				this.firstStep.visit( ctx );
			}

		protected void runLast( RequestContext ctx ) throws ConversionException
			{
			if ( this.lastStep != null )
				this.lastStep.visit( ctx );
			}

		protected void runElse( RequestContext ctx ) throws ConversionException
			{
			if ( this.elseStep != null )
				this.elseStep.visit( ctx );
			}

		protected void runChildren( RequestContext ctx ) throws ConversionException
			{
			// Process the children
			if ( this.definition != null )
				{
				Vector children = this.definition.getChildren( );

				for ( int i = 0; i < children.size( ); i++ )
					{
					Definition curChild = (Definition) children.get( i );

					if ( curChild.keyword != null )
						{
						Visitor visitor = (Visitor) ( curChild.keyword );

						visitor.visit( ctx );
						}
					}
				}

			// With auto-commit, the post parameters gathered by the children become the context
			// output after each item.
			if ( autoCommit )
				{
				ctx.addItem( ctx.getItem( "_postdata" ) );
				}
			}

		@Override
		public void processItem( RequestContext ctx, FeedItem result ) throws ConversionException
			{
			// The counter is incremented before the page check and the null check, so _index and
			// the paging window count every item the operation produced.
			itemCount++;
			hasRows = true;

			// Skip if item is before the set page, or after the set page
			if ( paged && ( itemCount <= ( ( pageNumber - 1 ) * pageSize ) || itemCount > ( pageNumber * pageSize ) ) )
				return;

			if ( result == null )
				return;

			// While a feed name is set and the feed is not yet registered, items are only
			// collected into the saved feed rows. After runOperation sets feedDone, the final
			// result is emitted with the feed reference attached.
			if ( feedName != null && !feedDone )
				{
				saveFeed( ctx );
				return;
				}
			emitItem( ctx, result );
			}

		protected void emitItem( RequestContext ctx, FeedItem result ) throws ConversionException
			{
			if ( ConnectionSettings.isFlagSet( 10 ) )
				{
				this.context.add( "_index", String.valueOf( this.itemCount ) );
				}

			try
				{
				ctx.pushInput( result );

				ctx.pushItem( result );

				// separatorNeeded is false only before the first emitted item, so the first step
				// runs once per call.
				if ( !separatorNeeded ) // first item only
					{
					runFirst( ctx );
					}
				if ( ctx.hasFlag( 8 ) ) // Checks whether the flag is set.
					;
				else
					{
					String separator = "";
					if ( separatorNeeded )
						{
						// No separator is placed before the first item. Later items get "," unless
						// a separator parameter is given.
						separator = separatorParam == null ? "," : this.separatorParam.evaluate( ctx );
						}
					context.put( SEPARATOR_KEY, separator );
					}
				separatorNeeded = true;

				runChildren( ctx );
				// for the formatted vectors
				if ( formatter != null && outputStream != null )
					writeFormattedItem( result );
				saveFeed( ctx );
				}
			catch ( ContinueOutsideLoopException e )
				{
				; // skip processing for this item
				}
			catch ( ConversionException e )
				{
				ConversionException[] error =
					{ null };

				if ( !handleError( e, ctx, error ) )
					{
					throw ( error[0] == null ) ? e : error[0];
					}
				}
			finally
				{
				try
					{
					if ( finallyStep != null )
						{
						finallyStep.visit( ctx );
						}
					}
				finally
					{
					// In strict requests the result keeps its values after the item, unless
					// feature flag 40 is set. Otherwise they are cleared so the next item starts
					// empty.
					if ( ctx.request == null || !ctx.request.strict || ConnectionSettings.isFlagSet( 40 ) )
						{
						result.remove( "*" );
						}
					// These pops pair with the addInput and addResult at the top of the try block,
					// and run even when an error or a continue ends the item.
					ctx.popInput( );
					ctx.popItem( );
					}
				}
			}

		protected void writeFormattedItem( FeedItem item ) throws ConversionException
			{
			if ( formatter != null && outputStream != null )
				{
				String output;

				try
					{
					output = formatter.format( new ItemArgs( FeedItem.copy( item, false ) ), null );

					if ( !XmlEscaper.isEmpty( output ) )
						this.outputStream.write( Utf8Codec.encode( output ) );
					}
				catch ( IOException e )
					{
					throw new ConversionException( describe( ), "Could not write the formatted output as RSBTemplate response. The write failed becasue of the following error. " + ExceptionFormatter.format( e ) );
					}
				}
			}

		private boolean handleError( ConversionException error, RequestContext ctx, ConversionException[] target ) throws ConversionException
			{
			boolean handled;

			try
				{
				// A subclass hook gets the error first. If it throws, that exception becomes the
				// one to report and the error counts as unhandled.
				if ( onError( error, ctx ) )
					return true;
				}
			catch ( ConversionException e )
				{
				target[0] = e;

				return false;
				}

			handled = false;

			try
				{
				// Handlers run in the order they were registered, and the loop stops at the first
				// one that reports the error as handled.
				for ( int i = 0; i < errorHandlers.size( ); i++ )
					{
					ErrorHandler handler = (ErrorHandler) errorHandlers.elementAt( i );

					handler.setException( error );
					handler.visit( ctx );

					handled = handler.isCaught( );

					if ( handled )
						break;
					}
				}
			catch ( ConversionException e )
				{
				target[0] = e;
				handled = false;
				}

			return handled;
			}

		// Hook for subclasses to handle an error before the error handlers run.
		protected boolean onError( ConversionException e, RequestContext ctx ) throws ConversionException
			{
			return false;
			}

		protected void initialize( RequestContext ctx ) throws ConversionException
			{
			// The same instance is visited again on each run, so all per-run counters and flags
			// must be cleared first. Without this, the separator, paging and hasRows state from an
			// earlier run would leak into the next one.
			this.separatorNeeded = false;
			this.hasRows = false;
			this.itemCount = 0;
			this.feedDone = false;
			this.paged = false;
			// Save the authenticated user, defaulting to the currently
			// authenticated user.
			savedUser = ctx.request.user;
			this.resultUsed = this.inputUsed = this.metaUsed = this.started = false;
			// The op expression is evaluated here and again for the run context and the cache key.
			// A dynamic expression is therefore evaluated several times per run.
			String currentOp = opParam.evaluate( ctx );
			try
				{
				this.context.put( "_op", currentOp ); // Set a magic attribute in the context
				operation = XmlEscaper.resolveResource( ctx, this.moduleName, currentOp );
				}
			catch ( ConversionException e )
				{
				throw new ConfigException( describe( ), "Unable to load the operation " + currentOp + "." + e.getMessage( ), this.definition );
				}
			// Setting a feed name alone implies saving under the item name "feed".
			if ( feedName != null && feedType == null ) // A feed name requires the results to be saved as a feed.
				{
				feedType = "feed";
				}
			// Set up the run context.

			this.runContext.operationName = this.opParam.evaluate( ctx );

			// Authenticated by user name and password?
			if ( this.userParam != null )
				{
				this.runContext.userName = this.userParam.evaluate( ctx );
				}

			if ( this.passwordParam != null )
				{
				this.runContext.password = this.passwordParam.evaluate( ctx );
				}

			// Authenticated by an authentication token?
			if ( this.authTokenParam != null )
				{
				this.runContext.authToken = this.authTokenParam.evaluate( ctx );

				// In which case, default the currently authenticated user to
				// the authentication token value.
				ctx.request.user = this.runContext.authToken;
				}

			// HTTP method type 'post/put', if any.
			if ( this.httpMethodParam != null )
				{
				this.runContext.httpMethod = this.httpMethodParam.evaluate( ctx );
				}

			if ( this.authType != null )
				{
				String method = this.authType.evaluate( ctx );

				if ( method.equalsIgnoreCase( "basic" ) )
					{
					this.runContext.authScheme = 0;
					}
				else if ( method.equalsIgnoreCase( "digest" ) )
					{
					this.runContext.authScheme = 1;
					}
				else
					{
					throw new ConfigException( "http:auth", "Only 'basic' and 'digest' authentication schemes are supported in this version.", this.definition );
					}

				}

			// HTTP headers, if any.
			if ( this.httpHeadersParam != null )
				{
				this.runContext.httpHeaders = this.httpHeadersParam.evaluate( ctx );
				}

			// HTTP proxy hostname, if any
			if ( this.proxyHostParam != null )
				{
				this.runContext.proxyHost = this.proxyHostParam.evaluate( ctx );
				}

			// Proxy port, if any.
			if ( this.proxyPortParam != null )
				{
				this.runContext.proxyPort = XmlEscaper.parseIntSafe( this.proxyPortParam.evaluate( ctx ) );
				}

			// HTTP proxy user, if any
			if ( this.proxyUserParam != null )
				{
				this.runContext.proxyUser = this.proxyUserParam.evaluate( ctx );
				}

			// HTTP proxy password, if any
			if ( this.proxyPasswordParam != null )
				{
				this.runContext.proxyPassword = this.proxyPasswordParam.evaluate( ctx );
				}

			// Proxy auth type, if any
			if ( this.proxyAuthTypeParam != null )
				{
				String method = this.proxyAuthTypeParam.evaluate( ctx );

				if ( method.equalsIgnoreCase( "basic" ) )
					{
					this.runContext.proxyAuthScheme = 0;
					}
				else if ( method.equalsIgnoreCase( "digest" ) )
					{
					this.runContext.proxyAuthScheme = 1;
					}
				else
					{
					throw new ConfigException( "proxy:auth", "Only 'basic' and 'digest' authentication schemes are supported in this version.", this.definition );
					}
				}

			// Proxy ssl type, if any
			if ( this.proxySslTypeParam != null )
				{
				String ssl = XmlEscaper.normalizeKey( this.proxySslTypeParam.evaluate( ctx ) );

				if ( ssl.startsWith( "auto" ) )
					{
					this.runContext.proxySslType = 0;
					}
				else if ( ssl.startsWith( "always" ) )
					{
					this.runContext.proxySslType = 1;
					}
				else if ( ssl.startsWith( "never" ) )
					{
					this.runContext.proxySslType = 2;
					}
				else if ( ssl.startsWith( "tunnel" ) )
					{
					this.runContext.proxySslType = 3;
					}
				else
					{
					throw new ConfigException( "proxy:ssl", "Only 'automatic', 'always', 'never' and 'tunnel' proxy types are supported in this version.", this.definition );
					}
				}

			if ( ctx.request != null )
				{
				// The default comes from the session's settings and is overridden when
				// sslEnabledProtocols is given.
				this.runContext.sslProtocols = ctx.settings.sslProtocols;
				}
			if ( this.sslProtocolsParam != null )
				{
				String sslProtocols = this.sslProtocolsParam.evaluate( ctx );
				this.runContext.sslProtocols = XmlEscaper.parseTlsVersions( sslProtocols );
				}

			ctx.enterRun( this.runContext );

			// This is used in case the page has been provided
			if ( this.pageParam != null )
				{
				String val = pageParam.evaluate( ctx );
				// A non-integer page value is ignored here and leaves paging off, unless pagesize
				// is also set. A page of 0 or less still turns paging on, but pageSize keeps its
				// previous value from this block.
				if ( XmlEscaper.isInteger( val ) )
					{
					pageNumber = XmlEscaper.parseIntSafe( val );
					if ( pageNumber > 0 )
						{
						// Gives pageSize a default value, and gets a new value
						// if a
						// pagesize has been specified
						this.pageSize = DEFAULT_PAGE_SIZE;

						if ( pageSizeParam != null )
							{
							int foo = XmlEscaper.parseIntSafe( pageSizeParam.evaluate( ctx ) );
							if ( foo > 0 )
								{
								this.pageSize = foo;
								}
							}
						}
					this.paged = true;
					}
				}

			// A pagesize parameter also works without a page parameter.
			if ( pageSizeParam != null )
				{
				String pageVal = "1"; // page defaults to 1

				// If the page parameter isn't null...
				if ( pageParam != null )
					pageVal = pageParam.evaluate( ctx );

				// If the page parameter is an integer, use its value, otherwise page 1
				if ( XmlEscaper.isInteger( pageVal ) )
					pageNumber = XmlEscaper.parseIntSafe( pageVal );
				else
					pageNumber = 1;

				// Now, pagesize...
				int foo = XmlEscaper.parseIntSafe( pageSizeParam.evaluate( ctx ) );
				if ( foo > 0 )
					this.pageSize = foo;
				else
					this.pageSize = DEFAULT_PAGE_SIZE;

				// Now, enable the paging...
				this.paged = true;
				}

			if ( this.formatParam != null )
				{
				this.formatter = ctx.findFormatter( formatParam.evaluate( ctx ) );
				}

			// The listener is registered so the operation's items arrive through processItem.
			ctx.pushItemHandler( (ItemHandler) this );

			started = true;

			this.outputStream = ctx.getOutputStream( );
			this.outName = ctx.resolveName( OUT_KEY );

			result = ctx.getItem( outName );

			if ( ignorePrefix != null )
				{
				Vector vs = XmlEscaper.splitTokens( ignorePrefix, "," );

				if ( vs.size( ) > 0 )
					{
					result.setKeys( vs );
					}
				}
			// The holder comes from the context and may still hold data from a previous use, so it
			// is reset before the magic attributes (_op and so on) are merged in.
			result.clear( );
			// Initialize the result with system defined attributes, like the operation name...
			result.copyFrom( context, false );

			this.metaName = ctx.resolveName( META_KEY );
			metaItem = ctx.getItem( this.metaName );

			if ( itemParam != null )
				{ // start of item section
				Vector params = XmlEscaper.splitTokens( itemParam.evaluate( ctx ), null );
				inputReference = new FeedItem( describe( ) + " input_reference" );
				// Input items are read last to first, so each earlier item's values overwrite
				// those of later items under the same key. The first listed item therefore takes
				// precedence.
				for ( int i = params.size( ) - 1; i >= 0; --i ) // backward
																// processing
																// items to
																// preserve
																// proper
																// parameter
																// precedence.
					{
					FeedItem input = ctx.getItem( (String) params.elementAt( i ) );
					if ( input == null )
						{
						throw new ConfigException( describe( ), "Item " + itemParam.evaluate( ctx ) + " used as an input item does not exist.", this.definition );
						}
					Vector ks = input.getAttrList( "*", false );
					for ( int j = 0; j < ks.size( ); ++j )
						{
						String kj = (String) ks.elementAt( j );
						Vector vs = input.getAttrValues( kj, false );
						inputReference.setAttrValues( kj, vs );
						}
					}
				// end of item section
				}

			if ( itemOutParam != null )
				{
				String itemParamName = XmlEscaper.normalizeItemName( itemOutParam.evaluate( ctx ) );
				itemData = ctx.getItem( itemParamName );
				result.copyFrom( itemData, false );
				// The output item name is bound to the live result map, so child steps see values
				// as they are produced. The original holder is put back in the finally block of
				// runOperation.
				ctx.getVariables( ).put( itemParamName, result );
				}

			if ( metaParam != null )
				{
				String metaParamName = XmlEscaper.normalizeItemName( metaParam.evaluate( ctx ) );
				metaData = ctx.getItem( metaParamName );
				metaItem.copyFrom( metaData, false );
				ctx.getVariables( ).put( metaParamName, metaItem );
				}

			if ( feedType != null || paged ) // the rows of a saved or paged call are collected
				{
				this.feedRows = new Vector( );
				// The cache key combines the feed type, the op name and the query string. Example:
				// type "feed", op "list", query "a=1" gives "feed/list?a=1", which is then encoded
				// behind the local memory cache prefix.
				feedCacheKey = feedType + "/" + opParam.evaluate( ctx );

				String qs = XmlEscaper.buildQueryString( ctx.getInput( ) );
				if ( !qs.equals( "" ) )
					{
					int idx = feedCacheKey.indexOf( '?' );

					// Appends with "&" when the op text already carries a query, otherwise with
					// "?".
					feedCacheKey += ( ( idx == -1 ) ? "?" : "&" ) + qs;
					}

				feedCacheKey = "rsbcache://local/mem/" + XmlEscaper.encodeValue( feedCacheKey );
				}

			if ( inputReference != null )
				{
				ctx.pushInput( inputReference );
				inputUsed = true;
				}

			if ( result != null )
				{
				ctx.pushItem( result );
				resultUsed = true;
				}

			if ( metaItem != null )
				{
				ctx.pushMeta( metaItem );
				metaUsed = true;
				}

			// Query parameters are merged last, after the input and output items have been set up.
			result.copyFrom( ctx.getInput( ), false );
			}

		protected void runPaged( RequestContext ctx )
			{
			// Override this to do any paged parameter initialisation
			}

		// Reads the results from a cached feed file instead of running the operation.
		protected void fetchFeed( RequestContext ctx ) throws ConversionException
			{
			String value = opParam.evaluate( ctx ); // Getting the op name
			FeedCache inst = new FeedCache( XmlEscaper.getCanonicalPath( feedPackage ), value );
			inst.updateMode = FeedCache.MODE_MERGE;
			inst.cacheMode = FeedCache.MODE_READ_FILE;
			inst.cacheFile = XmlEscaper.expandUserPath( ctx, this.returnParam.evaluate( ctx ) );
			// Pass all parameters:
			inst.appendRequestParams = true;
			inst.refresh( ctx );
			// Starts at index 1, so the item at index 0 is never copied into the results. Each row
			// is merged, handed on, and cleared so values do not carry over into the next row.
			for ( int i = 1; i < inst.getItemCount( ); i++ )
				{
				result.copyFrom( inst.getItem( i ), false );
				ctx.addItem( result );
				result.remove( "*" );
				}

			}

		// Registers the collected feed rows under the feed cache key.
		protected void saveFeedData( RequestContext ctx )
			{
			if ( this.feedType != null )
				{
				ItemRef itemRef = XmlEscaper.parseItemRef( this.feedType );
				FeedItem holder = ctx.getItem( "_feeds" ); // Holds the cache keys of the saved feeds
				holder.add( itemRef.feedKey, feedCacheKey );
				ctx.feeds.put( feedCacheKey, feedRows );
				}

			if ( paged && !cacheFlag )
				{
				}
			}

		@Override
		public String describe( )
			{
			return callName;
			}
		/**
		 * This constructor builds the call from plain strings with no definition node. None of the
		 * attribute checks of the element-based constructor run here, and metaParam is built with
		 * a null definition.
		 */
		public CallOperation( String name, 
								String op, 
								String in, 
								String out, 
								String meta, 
								String diff, 
								String format, 
								String cache, 
								String page, 
								String ignoreprefix, 
								String user, 
								String authtoken, 
								String httpmethod, 
								String password, 
								String sep, 
								String httpHeadersVal,
								String authTypeVal, 
								String pageSizeVal, 
								String moduleInfoVal,
								String feedPackVal, 
								String proxyHostVal, 
								String proxyPortVal, 
								String proxyUserVal, 
								String proxyPasswordVal, 
								String proxyAuthTypeVal, 
								String proxySSLTypeVal, 
								boolean autoCommit, 
								String sslEnabledProtocolsVal ) throws ConfigException
			{
			this.callName = name;
			hasRows = false;
			errorHandlers = new Vector( );
			// Add the _meta in case the User wants to reference it.
			this.metaParam = new ValueExpression( META_KEY, definition );
			this.moduleName = moduleInfoVal;
			this.feedPackage = feedPackVal;
			this.feedType = cache;
			this.autoCommit = autoCommit;
			if ( op != null )
				{
				this.opParam = new ValueExpression( op, null );
				}
			if ( in != null )
				{
				this.itemParam = new ValueExpression( in, null );
				}
			if ( out != null )
				{
				this.itemOutParam = new ValueExpression( out, null );
				}
			if ( meta != null )
				{
				this.metaParam = new ValueExpression( meta, null );
				}
			if ( diff != null )
				{
				this.returnParam = new ValueExpression( diff, null );
				}
			if ( format != null )
				{
				this.formatParam = new ValueExpression( format, null );
				}

			if ( page != null ) // Paging
				this.pageParam = new ValueExpression( page, null );
			if ( ignoreprefix != null )
				{
				this.ignorePrefix = ignoreprefix;
				}
			if ( user != null )
				{
				this.userParam = new ValueExpression( user, null );
				}
			if ( authtoken != null )
				{
				this.authTokenParam = new ValueExpression( authtoken, null );
				}

			if ( httpmethod != null )
				{
				this.httpMethodParam = new ValueExpression( httpmethod, null );
				}

			if ( password != null )
				{
				this.passwordParam = new ValueExpression( password, null );
				}

			if ( sep != null ) // Separator
				{
				this.separatorParam = new ValueExpression( sep, null );
				}
			if ( httpHeadersVal != null ) // HTTP headers
				{
				this.httpHeadersParam = new ValueExpression( httpHeadersVal, null );
				}
			// Get the pagesize parameter i.e. pagesize(50)
			if ( pageSizeVal != null )
				{
				this.pageSizeParam = new ValueExpression( pageSizeVal, null );
				}
			if ( authTypeVal != null )
				{
				this.authType = new ValueExpression( authTypeVal, null );
				}
			if ( proxyHostVal != null ) // per request proxy parameters
				{ // http proxy
				this.proxyHostParam = new ValueExpression( proxyHostVal, null );
				}
			if ( proxyPortVal != null )
				{ // http proxy
				this.proxyPortParam = new ValueExpression( proxyPortVal, null );
				}
			if ( proxyUserVal != null )
				{ // http proxy
				this.proxyUserParam = new ValueExpression( proxyUserVal, null );
				}
			if ( proxyPasswordVal != null )
				{ // http proxy
				this.proxyPasswordParam = new ValueExpression( proxyPasswordVal, null );
				}
			if ( proxyAuthTypeVal != null )
				{ // http proxy auth type
				this.proxyAuthTypeParam = new ValueExpression( proxyAuthTypeVal, null );
				}
			if ( proxySSLTypeVal != null )
				{ // http proxy ssl type
				this.proxySslTypeParam = new ValueExpression( proxySSLTypeVal, null );
				}
			if ( sslEnabledProtocolsVal != null )
				{
				this.sslProtocolsParam = new ValueExpression( sslEnabledProtocolsVal, null );
				}
			}

		@Override
		public void visit( PathUtils writer ) throws ConversionException
			{
			if ( writer instanceof CodeWriter )
				{
				generateExec( (CodeWriter) writer );
				}
			else if ( writer instanceof DotWriter )
				{
				generateDotCall( (DotWriter) writer );
				}
			else if ( writer instanceof CallWriter )
				{
				generateCall( (CallWriter) writer );
				}
			else
				{
				writer.emit( describe( ) );
				}
			}

		private void generateExec( CodeWriter writer ) throws ConversionException
			{
			if ( definition != null )
				writer.writeSource( definition ).newLine( );
			writer.append( "RSBCallKeyWord.Exec(" );

			// Create the generated code for the Exec call parameter list.
			writer.writeArguments( "RSBCallKeyWord", describe( ), this.opParam, this.itemParam, this.itemOutParam, this.metaParam, this.returnParam, this.formatParam, this.feedType, this.pageParam, this.ignorePrefix, this.userParam, this.authTokenParam, this.httpMethodParam, this.passwordParam, this.separatorParam, this.httpHeadersParam, this.authType, this.pageSizeParam, "getWorkingDirectory()", "getFileBeingParsed()", this.proxyHostParam, this.proxyPortParam, this.proxyUserParam, this.proxyPasswordParam, this.proxyAuthTypeParam, this.proxySslTypeParam, this.autoCommit, this.sslProtocolsParam );

			Vector children = definition.getChildren( );

			// With child steps a delegate block is generated, otherwise nulls are passed.
			if ( firstStep != null || children.size( ) > 0 || lastStep != null || elseStep != null || errorHandlers.size( ) > 0 )
				{
				// Start the delegate block.
				writer.backspace( 1 ).append( "/*@*/) {/*@*/" ).newLine( ).indent( );

				// Write the first child step.
				if ( firstStep != null )
					{
					writer.append( "/*@*/protected void execFirst/*@*//*#, delegate#*/(RSBIntContext " ).append( writer.getContextName() ).append( ") throws RSBException {" ).newLine( ).indent( );
					firstStep.visit( writer );
					writer.unindent().append( "}" ).newLine( );
					writer.endBlock( );
					}
				else
					{
					writer.append( "/*#, null#*/" );
					}

				// Write the children steps.
				if ( children.size( ) > 0 )
					{
					writer.append( "/*@*/protected void execChildren/*@*//*#, delegate#*/(RSBIntContext " ).append( writer.getContextName() ).append( ") throws RSBException {" ).newLine( ).indent( );

					for ( Enumeration e = children.elements( ); e.hasMoreElements( ); /**/)
						{
						Visitor visitor = (Visitor) ( (Definition) e.nextElement( ) ).keyword;

						if ( visitor != null )
							{
							visitor.visit( writer );
							}
						}
					writer.unindent().append( "}" ).newLine( );
					writer.endBlock( );
					}
				else
					{
					writer.append( "/*#, null#*/" );
					}

				// Write the last child step.
				if ( lastStep != null )
					{
					writer.append( "/*@*/protected void execLast/*@*//*#, delegate#*/(RSBIntContext " ).append( writer.getContextName() ).append( ") throws RSBException {" ).newLine( ).indent( );
					lastStep.visit( writer );
					writer.unindent().append( "}" ).newLine( );
					writer.endBlock( );
					}
				else
					{
					writer.append( "/*#, null#*/" );
					}

				// Write the else step.
				if ( elseStep != null )
					{
					writer.append( "/*@*/protected void execElse/*@*//*#, delegate#*/(RSBIntContext " ).append( writer.getContextName() ).append( ") throws RSBException {" ).newLine( ).indent( );

					// Write the else step body.
					elseStep.visit( writer );

					writer.unindent().append( "}" ).newLine( );
					writer.endBlock( );
					}
				else
					{
					writer.append( "/*#, null#*/" );
					}

				// Write the exception handler.
				if ( errorHandlers.size( ) > 0 )
					{
					String excVar = writer.uniqueName( "exr" );

					writer.append( "/*@*/protected boolean processException/*@*//*#, delegate#*/(RSBException " + excVar + ", RSBIntContext " ).append( writer.getContextName() ).append( ") throws RSBException {" ).newLine( ).indent( );
					String caughtException = writer.uniqueName( "caughtEx" );
					writer.append( "boolean " ).append( caughtException ).append( " = false" ).endStatement( );

					// Writing within the non Office 365 block.
					writer.append( "/*##if !OFFICE365#*/" ).newLine( );

					for ( int i = 0; i < errorHandlers.size( ); ++i )
						{
						ErrorHandler step = (ErrorHandler) errorHandlers.elementAt( i );

						step.visit( writer );

						}
					writer.append( "/*##endif#*/" ).newLine( );
					writer.append( "return " + writer.variable( "caughtEx" ) ).endStatement( );

					writer.unindent().append( "}" ).newLine( ).newLine( );
					writer.releaseVariable( "caughtEx" );
					writer.releaseVariable( "exr" );
					writer.endBlock( );
					}
				else
					{
					writer.append( "/*#, null#*/" );
					}

				// End the delegate block.
				writer.unindent().append( "/*@*/}/*@*//*#)#*/" );
				}
			else
				{
				writer.backspace( 1 ).append( "/*#, null, null, null, null, null#*/)" ); // No child steps
				}

			writer.append( ", " ).append( writer.getContextName( ) ).append( ")" ).endStatement( );
			}

		private void generateDotCall( DotWriter writer ) throws ConversionException
			{
			// Simply write out the statement.
			if ( !this.opParam.isDynamic( ) )
				{
				writer.append( writer.getTarget( ) ).append( ".Call(\"" ).append( this.opParam.evaluate( null ) ).append( ( "\", " + autoCommit ).toLowerCase( ) ).append( ")" ).endStatement( );
				}
			else
				{
				writer.append( writer.getTarget( ) ).append( ".Call(" ).append( writer.getTarget( ) ).append( "Eval(" ).append( this.opParam.toString( ) ).append( ( "), " + autoCommit ).toLowerCase( ) ).append( ")" ).endStatement( );
				}
			}

		private void generateCall( CallWriter writer ) throws ConversionException
			{
			// Simply write out the statement.
			if ( !this.opParam.isDynamic( ) )
				{
				writer.append( writer.getTarget( ) ).append( ".call(\"" ).append( this.opParam.evaluate( null ) ).append( ( "\", " + autoCommit ).toLowerCase( ) ).append( ")" ).endStatement( );
				}
			else
				{
				writer.append( writer.getTarget( ) ).append( ".call(" ).append( writer.getTarget( ) ).append( "eval(" ).append( this.opParam.toString( ) ).append( ( "), " + autoCommit ).toLowerCase( ) ).append( ")" ).endStatement( );
				}
			}

		@Override
		public void addChild( Definition def ) throws ConfigException
			{
			if ( def.keyword instanceof ErrorHandler )
				{
				definition.removeChild( def );
				errorHandlers.addElement( def.keyword );
				}
			else if ( def.keyword instanceof ElseStep )
				{
				definition.removeChild( def );
				elseStep = (ElseStep) def.keyword;
				}
			else if ( def.keyword instanceof FirstChildStep )
				{
				definition.removeChild( def );
				firstStep = (FirstChildStep) def.keyword;
				}
			else if ( def.keyword instanceof LastChildStep )
				{
				definition.removeChild( def );
				lastStep = (LastChildStep) def.keyword;
				}
			else if ( def.keyword instanceof FinallyStep )
				{

				// Only one finally step may be registered per call. Other child step types replace
				// any earlier one of the same kind, except error handlers, which accumulate.
				if ( finallyStep != null )
					{
					throw new ConfigException( Aliases.qualify( describe( ), "script" ), Aliases.qualify( describe( ), "finally" ) + " can not be repeated within a " + Aliases.qualify( describe( ), "script" ) + " section.", definition );
					}

				finallyStep = (FinallyStep) def.keyword;
				// The finally step is claimed only after the duplicate check, so a repeated
				// finally is rejected before it is attached.
				definition.removeChild( def );
				}
			}
		}
