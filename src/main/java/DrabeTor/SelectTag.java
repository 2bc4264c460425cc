package DrabeTor;

import java.util.Collections;
import java.util.Enumeration;

public class SelectTag implements Visitor, Attributed {
  static final Aliases KEYWORDS = new Aliases("select", "rsb:select", "api:select", "arc:select", "switch");
  
  private String name = null;
  
  private ValueExpression valueExpr;
  
  private ValueExpression attrExpr;
  
  private Fallback fallback;
  
  private Definition element;
  
  public SelectTag(Definition paramElementNode) throws ConfigException {
    this.element = paramElementNode;
    this.name = KEYWORDS.resolve(paramElementNode);
    int i = 0;
    Enumeration enumeration = this.element.attributes.elements();
    while (enumeration.hasMoreElements()) {
      XmlAttribute xmlAttribute = (XmlAttribute)enumeration.nextElement();
      String str1 = xmlAttribute.getName();
      String str2 = xmlAttribute.getValue();
      if (str1.equalsIgnoreCase("value")) {
        this.valueExpr = new ValueExpression(str2, this.element);
      } else if (str1.equalsIgnoreCase("attr")) {
        this.attrExpr = new ValueExpression(str2, this.element);
      } else {
        // Only value and attr are accepted; any other attribute fails parsing.
        throw new ConfigException(describe(), "Unknown attribute " + str1 + ".", this.element);
      } 
      i++;
    } 
    // Exactly one of value or attr must be set.
    if (this.valueExpr == null && this.attrExpr == null)
      throw new ConfigException(describe(), "The parameter value OR attr must be specified for " + 
          describe() + ".", this.element); 
    if (this.valueExpr != null && this.attrExpr != null)
      throw new ConfigException(describe(), "Both value OR attr cannot be specified for " + 
          describe() + ".", this.element); 
  }
  
  @Override
  public void visit(RequestContext paramRequestContext) throws ConversionException {
    boolean bool = false;
    paramRequestContext.setPosition(this.element.position);
    paramRequestContext.enter(this);
    try {
      String str = resolveName(this, paramRequestContext);
      try {
        if (str != null) {
          Enumeration enumeration = this.element.getChildren().elements();
          while (enumeration.hasMoreElements()) {
            Definition elementNode = (Definition)enumeration.nextElement();
            if (elementNode.keyword instanceof Handler2) {
              Handler2 handler2 = (Handler2)elementNode.keyword;
              // Every matching handler runs, not only the first; a continue thrown outside a loop
              // still counts as a match.
              if (handler2.matches(str, paramRequestContext))
                try {
                  handler2.execute(paramRequestContext);
                  bool = true;
                } catch (ContinueOutsideLoopException continueOutsideLoopException) {
                  bool = true;
                } 
            } 
          } 
        } 
        // The fallback runs only when no handler matched or when the selector resolved to null.
        if (!bool && this.fallback != null)
          this.fallback.execute(paramRequestContext); 
      } catch (RsbStopException rsbStopException) {
        // a stop request ends the select without error
      } 
    } catch (ConversionException executionException) {
      paramRequestContext.reportError(this, executionException);
      // The error is reported to the context and still rethrown; leave is always called in
      // finally.
      throw executionException;
    } finally {
      paramRequestContext.exit(this);
    } 
  }
  
  // attr is either "scope.name" or a name in the default scope
  public static String resolveName(SelectTag paramSelectTag, RequestContext paramRequestContext) throws ConversionException {
    String str = null;
    if (paramSelectTag.valueExpr != null) {
      str = paramSelectTag.valueExpr.evaluate(paramRequestContext);
    } else {
      String str1 = paramSelectTag.attrExpr.evaluate(paramRequestContext);
      // 46 is '.', splitting "scope.name" at the first dot.
      int i = str1.indexOf(46);
      if (i != -1) {
        str = paramRequestContext.getScope(str1.substring(0, i)).getValue(str1.substring(i + 1));
      } else {
        // i is -1 here, so substring(0) is the whole attr value.
        str = paramRequestContext.getDefaultScope().getValue(str1.substring(i + 1));
      } 
    } 
    return str;
  }
  
  @Override
  public void addChild(Definition paramElementNode) {
    if (paramElementNode.keyword instanceof Fallback) {
      // The fallback is detached from the children so the handler loops never see it; it runs
      // separately after them.
      this.element.removeChild(paramElementNode);
      this.fallback = (Fallback)paramElementNode.keyword;
    } 
  }
  
  @Override
  public String describe() {
    return this.name;
  }
  
  /**
   * Programmatic form without an element; unlike the parsing constructor it does not require
   * exactly one of value or attr.
   */
  public SelectTag(String paramString1, String paramString2, String paramString3) throws ConfigException {
    this.name = paramString1;
    if (paramString2 != null)
      this.valueExpr = new ValueExpression(paramString2, null); 
    if (paramString3 != null)
      this.attrExpr = new ValueExpression(paramString3, null); 
  }
  
  @Override
  public void visit(PathUtils paramPathUtils) throws ConversionException {
    if (paramPathUtils instanceof CodeWriter) {
      generate((CodeWriter)paramPathUtils);
    } else {
      paramPathUtils.emit(describe());
    } 
  }
  
  private void generate(CodeWriter paramCodeWriter) throws ConversionException {
    if (this.element != null)
      paramCodeWriter.writeSource(this.element).newLine(); 
    String str1 = null;
    if (this.fallback != null) {
      str1 = paramCodeWriter.uniqueName("foundMatch");
      // The generated flag starts false; it is emitted only when a fallback exists.
      paramCodeWriter.format("boolean {0} = false", new String[] { str1 }).endStatement();
    } 
    String str2 = paramCodeWriter.uniqueName("matchStr");
    paramCodeWriter.append("String ").append(str2).append(" = RSBSelectKeyWord.Exec(");
    paramCodeWriter.appendArgs("RSBSelectKeyWord", describe(), this.valueExpr, this.attrExpr).append(", ");
    paramCodeWriter.appendContext().append(")").endStatement();
    paramCodeWriter.format("if ({0} != null) ", new String[] { str2 }).append("{").newLine().indent();
    Enumeration enumeration = (this.element != null) ? this.element.getChildren().elements() : Collections.emptyEnumeration();
    while (enumeration.hasMoreElements()) {
      Definition elementNode = (Definition)enumeration.nextElement();
      if (elementNode.keyword instanceof Handler2)
        ((Handler2)elementNode.keyword).generate(paramCodeWriter, str2, str1); 
    } 
    paramCodeWriter.unindent().append("}").newLine();
    if (this.fallback != null) {
      paramCodeWriter.format("if (!{0}) ", new String[] { str1 }).append("{").newLine().indent();
      this.fallback.generate(paramCodeWriter);
      paramCodeWriter.unindent().append("}").newLine();
    } 
  }
}
