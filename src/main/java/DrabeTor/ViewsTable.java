package DrabeTor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists views of all schemas, or of just one when a schema name is given.
 */
final class ViewsTable extends StaticTableBase {
    //--------------------------------------------------------------------------
    public ViewsTable(CommandInfo inf,
                      QueryScope em,
                      Condition[] conds)
            throws java.lang.Exception {
        super(inf,
                em,
                conds);
    }

    //--------------------------------------------------------------------------
    @Override
    public RecordReader getResults()
            throws java.lang.Exception {

        List l = new ArrayList();

        List dbs = catalog.schemas;
        // An unknown schema name yields no rows rather than an error.
        if (schemaName != null) {
            dbs = new ArrayList();
            SchemaEntry da = catalog.findSchema(schemaName);
            if (da != null)
                dbs.add(da);
        }

        for (Iterator it = dbs.iterator(); it.hasNext(); ) {
            SchemaEntry da = (SchemaEntry)it.next();

            // Starts empty so a provider failure leaves this schema with no rows instead of ending
            // the listing.
            TableMetadata[] mas = new TableMetadata[0];
            try {
                mas = da.provider.getTables((String) null, (String) null);
            } catch (java.lang.Exception ex) {
                // The failure is only reported when a listener exists.
                if (listener != null)
                    listener.report(0, sourceName, StringUtil.getMessage(ex));
            }

            for (int y = 0; y < mas.length; y++) {
                TableMetadata ntm = mas[y];
                ResultRow r = buildViewRow(da, ntm);
                l.add(r);
            }
        }

        return new ListResultSet(columns, l, options);
    }

    //--------------------------------------------------------------------------
    private ResultRow buildViewRow(SchemaEntry da, TableMetadata tm)
            throws ConversionException {
        // Fixed values fill the columns the provider does not supply.
        ResultRow r = RowFactory.create();

        // TABLE_CATALOG
        r.set("TABLE_CATALOG","def");
        // TABLE_SCHEMA
        r.set("TABLE_SCHEMA",da.name);
        // TABLE_NAME
        r.set("TABLE_NAME",tm.getName());
        // TABLE_TYPE
        r.set("TABLE_TYPE","VIEW");
        // VIEW_DEFINITION
        r.set("VIEW_DEFINITION","");
        // CHECK_OPTION
        r.set("CHECK_OPTION","NONE");
        // IS_UPDATABLE
        r.set("IS_UPDATABLE","NO");
        // DEFINER
        r.set("DEFINER","");
        // SECURITY_TYPE
        r.set("SECURITY_TYPE","");
        // CHARACTER_SET_CLIENT
        r.set("CHARACTER_SET_CLIENT","utf8");
        // COLLATION_CONNECTION
        r.set("COLLATION_CONNECTION","utf8_general_ci");
        return r;
    }

}
