/*
 * Runs a select or switch block. It evaluates one string, either from its value expression or by
 * reading the variable that attr names, then executes every child case whose match test accepts
 * it, and the fallback when none did. visit with a RequestContext interprets the block; visit with
 * a CodeWriter emits equivalent Java source instead. The Definition constructor validates
 * attributes from parsed markup, while the three-string constructor builds a tag for code
 * generation with no element.
 */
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
  
  /**
   * Exactly one of value and attr must be present. Any other attribute name is rejected; names are
   * compared without case.
   */
  public SelectTag(Definition node) throws ConfigException {
    this.element = node;
    this.name = KEYWORDS.resolve(node);
    int i = 0;
    Enumeration enumeration = this.element.attributes.elements();
    while (enumeration.hasMoreElements()) {
      XmlAttribute xmlAttribute = (XmlAttribute)enumeration.nextElement();
      String attrName = xmlAttribute.getName();
      String attrValue = xmlAttribute.getValue();
      if (attrName.equalsIgnoreCase("value")) {
        this.valueExpr = new ValueExpression(attrValue, this.element);
      } else if (attrName.equalsIgnoreCase("attr")) {
        this.attrExpr = new ValueExpression(attrValue, this.element);
      } else {
        throw new ConfigException(describe(), "Unknown attribute " + attrName + ".", this.element);
      } 
      i++;
    } 
    if (this.valueExpr == null && this.attrExpr == null)
      throw new ConfigException(describe(), "The parameter value OR attr must be specified for " + 
          describe() + ".", this.element); 
    if (this.valueExpr != null && this.attrExpr != null)
      throw new ConfigException(describe(), "Both value OR attr cannot be specified for " + 
          describe() + ".", this.element); 
  }
  
  @Override
  public void visit(RequestContext context) throws ConversionException {
    boolean bool = false;
    context.setPosition(this.element.position);
    // This enter is balanced by the exit in the finally block, whether the cases finish, stop or
    // fail.
    context.enter(this);
    try {
      String str = resolveName(this, context);
      try {
        if (str != null) {
          Enumeration enumeration = this.element.getChildren().elements();
          while (enumeration.hasMoreElements()) {
            Definition elementNode = (Definition)enumeration.nextElement();
            if (elementNode.keyword instanceof CaseKeyword) {
              CaseKeyword caseKeyword = (CaseKeyword)elementNode.keyword;
              // The loop has no break, so every case whose test matches runs, not only the first.
              // A ContinueOutsideLoopException thrown by a case still counts as a match.
              if (caseKeyword.matches(str, context))
                try {
                  caseKeyword.execute(context);
                  bool = true;
                } catch (ContinueOutsideLoopException continueOutsideLoopException) {
                  bool = true;
                } 
            } 
          } 
        } 
        // The fallback runs when nothing matched, which includes the case where the match string
        // was null.
        if (!bool && this.fallback != null)
          this.fallback.execute(context); 
      } catch (RsbStopException rsbStopException) {
        // a stop request ends the select without error
      } 
    } catch (ConversionException executionException) {
      // Conversion errors are reported to the context and then rethrown to the caller.
      context.reportError(this, executionException);
      throw executionException;
    } finally {
      context.exit(this);
    } 
  }
  
  // attr is either "scope.name" or a name in the default scope
  public static String resolveName(SelectTag tag, RequestContext context) throws ConversionException {
    String str = null;
    if (tag.valueExpr != null) {
      str = tag.valueExpr.evaluate(context);
    } else {
      String attr = tag.attrExpr.evaluate(context);
      // 46 is the char code of '.', so header.id reads id from the header scope. With no dot,
      // substring(i + 1) is substring(0), which is the whole attr.
      int i = attr.indexOf(46);
      if (i != -1) {
        str = context.getScope(attr.substring(0, i)).getValue(attr.substring(i + 1));
      } else {
        str = context.getDefaultScope().getValue(attr.substring(i + 1));
      } 
    } 
    return str;
  }
  
  @Override
  public void addChild(Definition child) {
    // A fallback child is detached from the element, so the case loops never see it. With several
    // fallbacks the last one added is kept; other children are ignored here.
    if (child.keyword instanceof Fallback) {
      this.element.removeChild(child);
      this.fallback = (Fallback)child.keyword;
    } 
  }
  
  @Override
  public String describe() {
    return this.name;
  }
  
  /**
   * No attribute validation happens here, so both expressions or neither may be set, and element
   * stays null.
   */
  public SelectTag(String tagName, String value, String attr) throws ConfigException {
    this.name = tagName;
    if (value != null)
      this.valueExpr = new ValueExpression(value, null); 
    if (attr != null)
      this.attrExpr = new ValueExpression(attr, null); 
  }
  
  @Override
  public void visit(PathUtils writer) throws ConversionException {
    if (writer instanceof CodeWriter) {
      generate((CodeWriter)writer);
    } else {
      // Writers other than CodeWriter receive only the tag name.
      writer.emit(describe());
    } 
  }
  
  private void generate(CodeWriter writer) throws ConversionException {
    if (this.element != null)
      writer.writeSource(this.element).newLine(); 
    String foundVar = null;
    // The found flag is declared only when a fallback exists, and its generated name is handed to
    // each case's generator. Without a fallback, the cases receive null.
    if (this.fallback != null) {
      foundVar = writer.uniqueName("foundMatch");
      writer.format("boolean {0} = false", new String[] { foundVar }).endStatement();
    } 
    String matchVar = writer.uniqueName("matchStr");
    writer.append("String ").append(matchVar).append(" = RSBSelectKeyWord.Exec(");
    writer.appendArgs("RSBSelectKeyWord", describe(), this.valueExpr, this.attrExpr).append(", ");
    writer.appendContext().append(")").endStatement();
    writer.format("if ({0} != null) ", new String[] { matchVar }).append("{").newLine().indent();
    // With no element, as after the three-string constructor, no case code is generated and the
    // emitted if block is empty.
    Enumeration enumeration = (this.element != null) ? this.element.getChildren().elements() : Collections.emptyEnumeration();
    while (enumeration.hasMoreElements()) {
      Definition elementNode = (Definition)enumeration.nextElement();
      if (elementNode.keyword instanceof CaseKeyword)
        ((CaseKeyword)elementNode.keyword).generate(writer, matchVar, foundVar); 
    } 
    writer.unindent().append("}").newLine();
    if (this.fallback != null) {
      writer.format("if (!{0}) ", new String[] { foundVar }).append("{").newLine().indent();
      this.fallback.generate(writer);
      writer.unindent().append("}").newLine();
    } 
  }
}
