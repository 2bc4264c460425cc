package DrabeTor;

import java.util.Enumeration;
import java.util.Hashtable;

public class IncludeDirective implements Visitor {
	static final Aliases TAG_NAMES = new Aliases("include", "rsb:include", "api:include", "arc:include");
	private String tagName = null;
	private Definition context;
	private ValueExpression fileAttribute;
	/**
	 * Maps a path to either its file text (from readContent) or its loaded page (from
	 * resolveInclude).
	 */
	private Hashtable contentCache = new Hashtable();
	private String language = null;
	private String basePath = null;

	public IncludeDirective(Definition context) throws ConfigException {
		this.context = context;
		this.tagName = TAG_NAMES.resolve(context);
		// Captured before the resolvelocal step below, which may move the document's current path.
		this.basePath = this.context.document.currentPath;
		Enumeration ea = this.context.attributes.elements();
		boolean evalPath = false;

		while (ea.hasMoreElements()) {
			XmlAttribute attr = (XmlAttribute) ea.nextElement();
			String name = attr.getName();
			String v = attr.getValue();
			// Attributes match by prefix. Names starting with file or document, in any case, set
			// the file expression, and the last one wins. resolvelocal and language are matched
			// case-sensitively. Any other attribute is rejected.
			if (!name.toLowerCase().startsWith("file") && !name.toLowerCase().startsWith("document")) {
				if (name.startsWith("resolvelocal")) {
					// Only the value true, in any case, turns on early resolution.
					if (v.toLowerCase().equals("true")) {
						evalPath = true;
					}
				} else {
					if (!name.startsWith("language")) {
						throw new ConfigException(this.describe(), "Unknown attribute " + name + ".", this.context);
					}

					this.language = v;
				}
			} else {
				this.fileAttribute = new ValueExpression(v, this.context);
			}
		}

		// When a language is set, readContent reads from fileAttribute, so the file must be
		// present and non-empty.
		if (this.language != null && (this.fileAttribute == null || this.fileAttribute.toString().equals(""))) {
			throw new ConfigException(this.describe(), "The file to be included must be specified when language is set.", this.context);
		}

		// With resolvelocal=true and no language, the include is resolved now, without a request,
		// keeping the includer's directory. The document's current path is then moved to the
		// included page's path.
		if (evalPath && this.language == null && this.fileAttribute != null) {
			Page includePage = this.resolveInclude((RequestContext) null, this.fileAttribute.toString(), true);
			if (includePage != null) {
				this.context.document.currentPath = includePage.getPath();
			}
		}

	}

	@Override
	public void visit(RequestContext context) throws ConversionException {
		// Language includes render nothing here. For plain includes, enter and exit are paired
		// through finally even when rendering fails, and an error is reported before it is
		// rethrown.
		if (this.language == null) {
			context.setPosition(this.context.position);
			context.enter(this);

			try {
				includeInto(this, context);
			} catch (ConversionException ex) {
				context.reportError(this, ex);
				throw ex;
			} finally {
				context.exit(this);
			}
		}

	}

	public static void includeInto(IncludeDirective include, RequestContext context) throws ConversionException {
		if (include.language == null) {
			// The file expression is evaluated against the request, so the path can depend on
			// runtime values.
			Page p = include.resolveInclude(context, include.fileAttribute.evaluate(context), false);
			if (p != null) {
				// Checked before pushing. With 201 or more paths already on the stack, the include
				// is refused, which stops a page that includes itself from recursing without end.
				if (context.state.includeStack.size() > 200) {
					throw new ConfigException(include.describe(), "Unable to include file because scripts circular references.", include.context);
				}

				// The pop in finally keeps the stack balanced when rendering throws.
				context.state.includeStack.push(p.getPath());
				try {
					p.render(context);
				} finally {
					context.state.includeStack.pop();
				}
			}

		}
	}

	public String getLanguage() {
		return this.language;
	}

	public String readContent() throws ConfigException {
		// Resolved against basePath without a request. The text is cached by resolved path, so
		// each file is read once per directive. A read failure becomes a ConfigException carrying
		// the formatted cause.
		String path = XmlEscaper.resolveRelativePath(null, this.basePath, this.fileAttribute.toString());
		if (this.contentCache.containsKey(path)) {
			return (String) this.contentCache.get(path);
		} else {
			String text = null;

			try {
				text = XmlEscaper.readFile((Session) null, path);
			} catch (ConversionException ex) {
				throw new ConfigException(this.describe(), "Unable to read the file specified in include." + ExceptionFormatter.format(ex), this.context);
			}

			this.contentCache.put(path, text);
			return text;
		}
	}

	private Page resolveInclude(RequestContext context, String path, boolean forBasePath) throws ConfigException {
		Object doc = null;

		try {
			String protocol = "compiled://";
			String originPath = path;
			String uri = path;
			if (this.contentCache.containsKey(path)) {
				return (Page) this.contentCache.get(path);
			} else if (path == null || path.equals("")) {
				return null;
			} else {
				String workingDir = this.basePath;
				if (path.startsWith(protocol)) {
					path = path.substring(protocol.length());
				}

				// 126 is the '~' character. A path containing a tilde is expanded through
				// expandUserPath and also becomes the origin path. Otherwise the path is resolved
				// against the base directory when there is one.
				if (path.indexOf(126) != -1) {
					path = XmlEscaper.expandUserPath(context, path);
					originPath = path;
				} else if (workingDir != null) {
					path = XmlEscaper.resolveRelativePath(context, workingDir, path);
				}

				String nameWithDirectory = path;
				String newDirectory = XmlEscaper.getParentDirectory(path);
				// With a request, the resolved PathInfo supplies the directory and full path.
				// Without one, as in the constructor, the parent directory is taken from the path
				// text.
				if (context != null) {
					PathInfo parent = XmlEscaper.resolvePath(context, path);
					newDirectory = parent.dir;
					nameWithDirectory = parent.path;
				}

				// Resolving for the base path keeps the includer's directory instead of the
				// included file's.
				if (forBasePath) {
					newDirectory = workingDir;
				}

				// Loaders are tried in order until one returns a value. openDocument is tried
				// first only when ConnectionSettings flag 1 is clear; then getPage; then
				// openDocument again, or for the first time when the flag is set; finally a new
				// Document is built and loaded.
				if (!ConnectionSettings.isFlagSet(1)) {
					doc = XmlEscaper.openDocument(context, nameWithDirectory, newDirectory);
				}

				if (doc == null) {
					doc = XmlEscaper.getPage(context, path, this.basePath, originPath);
				}

				if (doc == null) {
					doc = XmlEscaper.openDocument(context, nameWithDirectory, newDirectory);
				}

				if (doc == null) {
					Document d = new Document(nameWithDirectory, newDirectory);
					d.load();
					doc = d;
				}

				// A loaded Document's definition is attached under this include's definition, with
				// its parent set back, linking the two trees.
				if (doc instanceof Document && this.context != null) {
					Definition def = ((Document) doc).definition;
					this.context.appendChild(def);
					def.setParent(this.context);
				}

				this.contentCache.put(uri, doc);
				return (Page) doc;
			}
		} catch (Exception ex) {
			// Any failure, including one from a loader, becomes a ConfigException that names the
			// path as far as it had been rewritten.
			throw new ConfigException(this.describe(), "Could not include file " + path + ". " + ExceptionFormatter.format(ex), this.context);
		}
	}

	@Override
	public String describe() {
		return this.tagName;
	}

	/**
	 * Builds a directive straight from values, without reading attributes. The file expression has
	 * no definition, and a null file leaves fileAttribute unset.
	 */
	public IncludeDirective(String tagName, String file, String lang, String basePath) throws ConfigException {
		this.tagName = tagName;
		if (file != null) {
			this.fileAttribute = new ValueExpression(file, (Definition) null);
		}

		this.language = lang;
		this.basePath = basePath;
	}

	@Override
	public void visit(PathUtils writer) throws ConversionException {
		// A CodeWriter gets generated code for the include call; any other writer only gets the
		// tag name.
		if (writer instanceof CodeWriter) {
			this.emitExecCall((CodeWriter) writer);
		} else {
			writer.emit(this.describe());
		}

	}

	private void emitExecCall(CodeWriter writer) throws ConversionException {
		// Emits the definition's own source as a statement first, when there is a definition. It
		// then emits the Exec call with an invocation built from the tag name, file, language and
		// getWorkingDirectory(), followed by the context argument.
		if (this.context != null) {
			writer.writeSource(this.context).endStatement();
		}

		writer.append("RSBIncludeKeyWord").append(".Exec(");
		writer.appendInvoke("RSBIncludeKeyWord", this.describe(), this.fileAttribute, this.language, "getWorkingDirectory()").append(", ");
		writer.appendContext().append(")").endStatement();
	}
}
