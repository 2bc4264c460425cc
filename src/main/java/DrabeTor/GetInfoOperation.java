/*
 * Reports the input, output and namespace attributes of another script operation. getName returns
 * this operation's own info block as XML. execute tries sources of info in a fixed order: an
 * entity cached in the session, a script from rsbscript or the database, literal info_xml, a
 * compiled operation found through an OperationLoader, and finally a script page or file at the
 * operation's path. The chosen info becomes an EntityType, filtered by mask (and on most paths by
 * type), and is written to the request context.
 */
package DrabeTor;

import java.io.File;

public class GetInfoOperation implements ScriptHandler
{
    @Override
    public String getName() {
        // The rsb:info document lists this operation's inputs and outputs; loadOperationInfo reads
        // the same kind of string from other handlers.
        return "<rsb:info desc='Gets the usage information for an operation.' treatas='list'><ns prefix='info' name='http://www.vendor.example/ns?Ops/v2/'/><input name=name desc='Name of the operation.' required='true'/><input name=info_xml desc='If info_xml is specified the operation simply generates a feed out of it.' default='' style='multi-line'/><input name=type desc='The type of attributes to list.' default=all value='all, input, output, namespace'/><input name=mask desc='List only the attributes whose name matches to the specified mask.' default='*'/><input name=assembly desc='The name of the assembly to probe for the specified operation.'/><input name=rsbscript desc='If rsbscript is specified the operation simply parse info of it.' default='' style='multi-line'/><output name=name desc='The name of the input or output attribute.'/><output name=type desc='The type of the attribute - input or output.'/><output name=description desc='Brief text describing the attribute.'/><output name=source desc='An optional profile element from which the input value may be read.'/><output name=req desc='If the attribute is required or not - only for input attributes.'/><output name=def desc='The default for an input attribute if specified.'/></rsb:info>";
    }
    
    @Override
    public void execute(final Session session) throws ConversionException {
        final RequestContext ctx = ((SessionImpl)session).getRequestContext();
        int access = EntityType.ALL;
        String name = session.get("name");
        // A session attribute keyed by "info:" plus the name short-circuits every lookup and is
        // written as is, with no type or mask applied.
        if (session.getAttribute("info:" + name) != null) {
            ((EntityType)session.getAttribute("info:" + name)).write(ctx);
            return;
        }
        final String type = session.get("type");
        final String assembly = session.get("assembly");
        final String nameOrig = name;
        String info = session.get("info_xml");
        final String rssboper = session.get("rsbscript");
        // Only input, output and namespace, matched case-insensitively, narrow the listing; any
        // other type value keeps ALL.
        if (type.toLowerCase().equals("input")) {
            access = EntityType.INPUT;
        }
        else if (type.toLowerCase().equals("output")) {
            access = EntityType.OUTPUT;
        }
        else if (type.toLowerCase().equals("namespace")) {
            access = EntityType.NAMESPACE;
        }
        if (name.startsWith("database://") || !StringUtil.isEmpty(rssboper)) {
            String qry = rssboper;
            if (StringUtil.isEmpty(qry)) {
                qry = XmlEscaper.runDatabaseScript(ctx, name.substring("database://".length()));
            }
            if (!StringUtil.isEmpty(qry)) {
                final Document doc = new Document(null);
                doc.load(null, name, qry, null, null);
                final EntityType entity = doc.script.getInfo();
                entity.setMask(session.get("mask"));
                entity.write(ctx);
                return;
            }
        }
        OperationInfo oper = null;
        // Literal info_xml is parsed under the original name and skips any operation lookup.
        if (info != null && info.length() != 0) {
            final EntityType entity2 = new EntityType(null, nameOrig);
            entity2.setType(access);
            entity2.setMask(session.get("mask"));
            entity2.parse(info);
            entity2.write(ctx);
        }
        else {
            // An assembly input limits the search to that assembly; otherwise defaults are loaded,
            // an alias replaces the name if one resolves, and the lower-cased name is tried with
            // the "rssbus." prefix first, so Foo with no alias tries rssbus.foo, then foo.
            if (assembly != null && assembly.length() != 0) {
                final OperationLoader loader = new OperationLoader();
                final String path = OperationLoader.getAssemblyPath(ctx, assembly);
                loader.addAssembly(new File(path));
                oper = loader.findOperation(name.toLowerCase());
            }
            else {
                final OperationLoader loader = new OperationLoader();
                loader.loadDefault(ctx);
                final String name2 = OperationAliases.resolve(name);
                if (name2 != null) {
                    name = name2;
                }
                name = name.toLowerCase();
                oper = loader.findOperation("rssbus." + name);
                if (oper == null) {
                    oper = loader.findOperation(name);
                }
            }
            // No compiled operation matched, so the original name is treated as a script path and
            // turned into a key made of the parent name, a dot and the base name.
            if (oper == null) {
                final String path = XmlEscaper.expandUserPath(ctx, nameOrig);
                String relPath = XmlEscaper.toRelativePath(path);
                if (StringUtil.isBlank(relPath)) {
                    relPath = path;
                }
                final String nsPath = PathUtils.getParentName(relPath) + "." + PathUtils.getBaseName(relPath);
                // A page found in the context cache is used before the file is read.
                if (ctx.getCache().get(nsPath, 5) != null) {
                    final Page pg = ctx.getPage(nsPath);
                    if (pg != null && pg.getScript() != null) {
                        final EntityType entity3 = pg.getScript().getInfo();
                        if (entity3 == null) {
                            throw new ConversionException("rsb:getinfo", "Operation " + name + " which is an RSBScript operation does not define info.");
                        }
                        entity3.setType(access);
                        entity3.setMask(session.get("mask"));
                        entity3.write(ctx);
                        return;
                    }
                }
                // Any failure here, including the missing-info exception thrown inside, is
                // replaced by one not-found error; a document without a script produces no output.
                try {
                    final Document doc2 = new Document(path);
                    doc2.load();
                    if (doc2.script == null) {
                        return;
                    }
                    final EntityType entity4 = doc2.script.getInfo();
                    if (entity4 == null) {
                        throw new ConversionException("rsb:getinfo", "Operation " + name + " which is an RSBScript operation does not define info.");
                    }
                    entity4.setType(access);
                    entity4.setMask(session.get("mask"));
                    entity4.write(ctx);
                    return;
                }
                catch (Throwable t) {
                    throw new ConversionException("rsb:getinfo", "Operation " + name + " was not found or it does not define Info.");
                }
            }
            // Reached only once a compiled operation was found.
            final EntityType entity2 = new EntityType(null, nameOrig);
            entity2.setType(access);
            entity2.setMask(session.get("mask"));
            entity2.parse(this.loadOperationInfo(oper));
            entity2.write(ctx);
        }
    }
    
    /**
     * Loads the class by name, creates an instance and returns its getName string; a missing class
     * or a non-ScriptHandler class becomes a ConversionException naming the class.
     */
    private String loadOperationInfo(final OperationInfo op) throws ConversionException {
        try {
            final Class cls = Class.forName(op.getClassName());
            final ScriptHandler handler = (ScriptHandler)InstanceFactory.create(cls);
            return new String(handler.getName().getBytes(), "UTF-8");
        }
        catch (Throwable th) {
            throw new ConversionException("rsb:getinfo", "Could not load operation " + op.getClassName());
        }
    }
}
