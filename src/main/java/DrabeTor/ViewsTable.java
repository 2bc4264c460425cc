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

        List dbs = tableList.items;
        // An unknown schema name yields no rows rather than an error.
        if (tableFilter != null) {
            dbs = new ArrayList();
            NameTypePair da = tableList.find(tableFilter);
            if (da != null)
                dbs.add(da);
        }

        for (Iterator it = dbs.iterator(); it.hasNext(); ) {
            NameTypePair da = (NameTypePair)it.next();

            // Starts empty so a provider failure leaves this schema with no rows instead of ending
            // the listing.
            TableMetadata[] mas = new TableMetadata[0];
            try {
                mas = da.type.getTables((String) null, (String) null);
            } catch (java.lang.Exception ex) {
                // The failure is only reported when a listener exists.
                if (errorHandler != null)
                    errorHandler.report(0, sourceName, StringUtil.getMessage(ex));
            }

            for (int y = 0; y < mas.length; y++) {
                TableMetadata ntm = mas[y];
                // The provider lists tables and views alike; only its views are rows here.
                if (!"VIEW".equalsIgnoreCase(ntm.getTableType()))
                    continue;
                ValueStore r = buildViewRow(da, ntm);
                l.add(r);
            }
        }

        return new ListResultSet(columns, l, context);
    }

    //--------------------------------------------------------------------------
    private ValueStore buildViewRow(NameTypePair da, TableMetadata tm)
            throws ConversionException {
        // Fixed values fill the columns the provider does not supply.
        ValueStore r = RowFactory.create();

        // TABLE_CATALOG
        r.set("TABLE_CATALOG","def");
        // TABLE_SCHEMA
        r.set("TABLE_SCHEMA",da.name);
        // TABLE_NAME
        r.set("TABLE_NAME",tm.getTableName());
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
