/*
 * Chooses and builds the record reader for a query. It may return an empty metadata reader, a
 * constant query for a select without a table, the subclass's own cursor, or, in auto-cache mode,
 * a read served from a cache. prepare() turns cacheMode from MODE_NONE into auto-cache or default,
 * and createQueryCursor branches on that value, so prepare must run first. In the auto-cache path
 * the referenced relations are first loaded into the cache. Each relation's columns are then
 * mapped to calculated names on a reparsed copy of the SQL, which a CachedQuery executes and a
 * ProjectedResult wraps.
 */
package DrabeTor;

import java.util.ArrayList;
import java.util.Hashtable;

abstract class AbstractCachedQuery extends BaseQuery {
    /**
     * MODE_NONE means "not yet decided"; prepare replaces it with one of the other two modes.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_AUTO_CACHE = 2;
    /**
     * Starts at MODE_NONE, so prepare() resolves it. A non-zero value passed to setCacheMode skips
     * that resolution, including the "autocache" property check.
     */
    protected int cacheMode = 0;

    public void setCacheMode(int aCacheMode) {
        cacheMode = aCacheMode;
    }

    @Override
    protected void validate() throws Exception {
        // A live connection is required only when flag bit 2 is set. Error 240 means there is no
        // connection at all, and 201 means it is not connected.
        if (((getFlags()) & 2) > 0) {
            if (connection == null) {
                throw Errors.create(240);
            }
            if (!connection.isConnected()) throw Errors.create(201);
        }
    }

    @Override
    protected void prepare() throws Exception {
        // Auto-cache is chosen only when the context carries no cache hint and the connection's
        // "autocache" property is true; anything else falls back to MODE_DEFAULT.
        if (cacheMode == MODE_NONE) {
            if (context.getCacheHint() == null && connection.getProperty("autocache", false)) {
                cacheMode = MODE_AUTO_CACHE;
            } else {
                cacheMode = MODE_DEFAULT;
            }
        }
        // The catalog name is checked before any base preparation runs.
        if (context.getTable() != null && context.getTable().getCatalog() != null) {
            NameValidator.validate(context.getTable().getCatalog());
        }
        // Passthrough connections skip the base class's preparation entirely.
        if (!connection.isPassthrough()) {
            super.prepare();
        }
    }

    @Override
    protected RecordReader createQueryCursor() throws Exception {
        // A schema-only query that the capabilities do not support gets an empty reader carrying
        // only the base selection.
        boolean queryMetaData = QueryFlags.isSchemaOnly(sql);
        // Check if we support SchemaOnlyQuery
        if (queryMetaData && !HarperDbCapabilities.capabilities.getBoolean(ConnectionProperty.SupportSchemaOnlyQuery, false)) {
            // return an empty cursor
            QueryContext baseContext = getBaseContext();
            return new MetadataResultReader(new ArrayList(), baseContext.getSelection(), connection, null);
        }

        // An already-known empty result also short-circuits to an empty reader.
        if (emptyResult) {
            QueryContext baseContext = getBaseContext();
            return new MetadataResultReader(new ArrayList(), baseContext.getSelection(), connection, null);
        }
        // query without a table name, unless SupportNoTableQuery
        else if (!connection.isPassthrough() && !HarperDbCapabilities.capabilities.getBoolean(ConnectionProperty.SupportNoTableQuery, false) &&
                   this.context.getTable() != null && this.context.getTable().getName().equals("")) {
            // Reached when the table's name is the empty string on a non-passthrough connection
            // lacking SupportNoTableQuery; the whole context is handed to ConstantQuery instead.
            ConstantQuery qc = new ConstantQuery(connection, null);
            return qc.execute(this.context);
        } else if (queryMetaData || cacheMode != MODE_AUTO_CACHE) {
            return createInnerCursor();
        } else {
            ColumnList relations = this.context.getSelection().getTables();
            // Relations are loaded into the cache before their columns are read and mapped below.
            this.configureCache(relations);

            CachedQuery uq = new CachedQuery();
            // The SQL is reparsed into a separate context c, so the column mapping applied later
            // leaves this.context unchanged.
            QueryContext c = QueryContext.parse(this.context.getSql());

            LocationSettings fs = LocationSettings.create(connection.getLocation(false), null, null);
            int relationsCount = relations.size();
            // Shared across all relations, so CalculatedFields.resolve sees the mappings recorded
            // for columns processed earlier.
            Hashtable calc_fields_to_columns = new Hashtable();
            ColumnMapping current_cds = new ColumnMapping();
            for (int i = 0; i < relationsCount; i++) {
                QueryTemplate relation = (QueryTemplate) relations.get(i);
                ColumnSet c_set =
                    new ColumnSet(connection.getColumns(
                                             relation.getCatalog(),
                                             relation.getSchema(),
                                             relation.getTable()));
                for (int j = 0, cn = c_set.getColumnCount();
                     j < cn; j++) {
                    ColumnDef cd = c_set.getColumn(j);

                    String cdd =
                        CalculatedFields.resolve(calc_fields_to_columns, relation,
                                                 cd.getName(), fs.format,
                                                 !fs.strict);

                    {
                        // Key built from the relation's full name and the column, e.g. full name
                        // "db.t" and column "id" give the normalized form of "db.t[id]".
                        String full_name =
                            StringUtil.normalizeKey(relation.getFullName() + "[" +
                                                cd.getName() + "]");
                        calc_fields_to_columns.put(full_name, cdd);
                    }
                    current_cds.addColumn(relation.getCatalog(), relation.getSchema(),
                                            relation.getTable(), cd.getName());
                    current_cds.mapColumn(relation.getCatalog(), relation.getSchema(),
                                            relation.getTable(), cd.getName(),
                                            cdd);
                }
            }
            // Rewrites the parsed copy so its column references use the resolved names.
            current_cds.applyTo(c);
            CacheStatement deq =
                new CacheStatement();
            deq.setMode(1);
            deq.setContext(c);
            uq.setConnection(connection);
            uq.setContext(c);
            uq.setMode(1);
            uq.prepare();
            // Expiration is set after prepare() and before execute().
            uq.setExpiration(connection.getCacheExpiration(false));
            RecordReader cache = uq.execute(options);
            // Cached rows are projected onto the selection resolved with the "FullFunction"
            // context.
            QueryContext c2 = resolveContext("FullFunction");
            return new ProjectedResult(cache, c2.getSelection(), connection);

        }
    }

    @Override
    public void setContext(QueryContext aContext) throws Exception {
        super.setContext(aContext);
    }

    /**
     * Builds a query over the relation list, prepares a CacheLoader for it and loads. Blank cache
     * credentials are filled in from the connection's cache settings before loading.
     */
    private void configureCache(ColumnList<QueryTemplate>
                                                              aRelations) throws Exception {
        QueryBuilder qpb = QueryBuilder.create();
        RelationList r = new RelationList(null);
        r.setRelations(aRelations);
        qpb.add((QueryPart) r);
        CacheLoader c = new CacheLoader(false);
        c.setConnection(connection);
        c.setContext(QueryContext.parse(qpb.build()));
        c.setMode(1);
        c.prepare();
        // Tolerance comes from the "CacheTolerance" property and defaults to 600.
        c.tolerance =
                connection.getIntProperty("CacheTolerance", 600);
        if (c.cacheSettings != null &&
            StringUtil.isEmpty(c.cacheSettings.user)) {
            c.cacheSettings.user =
                    connection.getCacheSettings().getUser();
        }
        if (c.cacheSettings != null &&
            StringUtil.isEmpty(c.cacheSettings.password)) {
            c.cacheSettings.password =
                    connection.getCacheSettings().getPassword();
        }
        c.load(new TableRef());
    }

    /**
     * Runs aService.executeQuery with 0 and wraps the reader. If wrapping throws, the reader is
     * closed and any close error is swallowed, so the original exception is what propagates.
     */
    protected RecordReader openCursor(MetadataProvider aService,
                                  FeatureItem aObjCollection,
                                  TableRef aAuxTable) throws Exception {
        RecordReader res =
            aService.executeQuery(aObjCollection, aAuxTable, 0);
        try {
            QueryContext c2 = getBaseContext();
            return new ProjectedResult(res, c2.getSelection(), connection);
        } catch (Exception ex) {
            if (res != null) {
                try {
                    res.close();
                } catch (Exception ex2) {
                    //Do nothing
                }
            }
            throw ex;
        }
    }

    protected QueryContext getBaseContext() throws Exception {
        return resolveContext((String)null);
    }

    /**
     * checkState runs first. Content tables are rewritten via ContentQueries, but cols is always
     * read from this.context. When the first selected column has no qualifier and a table is known
     * (this.relation, or an empty-named template), a property collection is added to the returned
     * context's selection.
     */
    protected QueryContext resolveContext(String aContextOnly) throws Exception {
        checkState();
        QueryContext c = this.context;
        ColumnList<ColumnExpr> cols = this.context.getSelection().getColumns();
        if (this.context.getTable() != null && this.context.getTable().isContentTable()) {
            c = ContentQueries.rewrite(this.context, this);
        }
        // the first column has no qualifier
        if (cols.size() > 0 && (( (Expression) cols.get(0)).getQualifier() ==
            null)) {
            QueryTemplate relation = this.relation;
            if (relation == null) {
                relation = new QueryTemplate("");
            }
            //Create properties from columns
            if (relation != null && relation.getTable() != null) {
                ColumnScope scc = new ColumnScope(connection);
                scc.setContextOnly(aContextOnly);
                scc.init(this.context, parameters);
                PropertyCollection coll = new PropertyCollection(connection, scc,
                    relation.getCatalog(),
                    relation.getSchema(),
                    relation.getTable(), parameters);
                c.getSelection().addCollection(coll);
            }
        }
        return c;
    }

    /**
     * Supplies the reader for the non-empty, non-constant, non-auto-cache cases of
     * createQueryCursor.
     */
    protected abstract RecordReader createInnerCursor() throws Exception;
}
