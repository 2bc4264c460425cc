package DrabeTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a sys_* table as a query asks for them: filtered by its WHERE clause, ordered by
 * its ORDER BY, cut by LIMIT and OFFSET, with the columns of its select list.
 */
public class MetadataResultReader extends ListResultSet {

	public MetadataResultReader(List<ValueStore> rows, CommandInfo query, Schema connection, TypeConverter converter)
			throws Exception {
		this(query, converter == null ? TypeConverter.defaultInstance : converter, rows);
	}

	private MetadataResultReader(CommandInfo query, TypeConverter converter, List<ValueStore> rows) throws Exception {
		this(query, converter, rows, select(query));
	}

	private MetadataResultReader(CommandInfo query, TypeConverter converter, List<ValueStore> rows,
			List<ColumnDef> columns) throws Exception {
		super(columns.toArray(new ColumnDef[columns.size()]), answer(query, converter, rows, columns), converter);
	}

	/** The columns of the select list: * gives every column of the table. */
	private static List<ColumnDef> select(CommandInfo query) {
		ColumnSet table = query.getBinding() == null ? new ColumnSet() : query.getBinding().getColumns();
		List<ColumnDef> columns = new ArrayList<ColumnDef>();
		for (ColumnExpr c : query.getColumns()) {
			if (c instanceof AllColumnsExpr) {
				for (ColumnDef d : table.toArray())
					columns.add(d);
			} else if (c.getExpression() == null && table.hasColumn(c.getName())) {
				ColumnDef d = table.getColumn(c.getName());
				columns.add(new ColumnDef(columns.size() + 1, d.getCatalog(), d.getSchema(), d.getTable(), d.getTableAlias(),
						d.getName(), c.getAlias(), d.getType(), d.getLength(), d.getPrecision(), d.getScale(),
						d.isDbGenerated(), d.isOwnedByDb(), d.isHidden(), d.isNullable(), d.isReadOnly(), d.isKey(),
						d.isAutoIncrement(), d.getDescription(), d.getReference(), null));
			} else {
				int type = c.getExpression() instanceof ValueNode ? ((ValueNode) c.getExpression()).getType() : Types.VARCHAR;
				columns.add(new ColumnDef(columns.size() + 1, "", "", "", null, c.getAlias() != null ? c.getAlias()
						: c.getName(), null, type == Types.NULL ? Types.VARCHAR : type, 2000, -1, -1, false, false, false,
						true, true, false, false, null, null, null));
			}
		}
		return columns;
	}

	private static List<ValueStore> answer(CommandInfo query, TypeConverter converter, List<ValueStore> rows,
			List<ColumnDef> columns) throws Exception {
		ColumnSet table = query.getBinding() == null ? new ColumnSet() : query.getBinding().getColumns();
		final List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
		for (ValueStore row : rows) {
			Map<String, Object> values = new HashMap<String, Object>();
			for (ColumnDef d : table.toArray())
				values.put(d.getName().toLowerCase(), converter.parseByType(row.get(d.getName()), d.getType(), d.getScale()));
			if (query.getWhere() == null || Boolean.TRUE.equals(ExpressionUtil.evaluate(query.getWhere(), values)))
				kept.add(values);
		}
		List<ColumnExpr> items = new ArrayList<ColumnExpr>();
		for (ColumnExpr c : query.getColumns())
			if (c instanceof AllColumnsExpr)
				for (ColumnDef d : table.toArray())
					items.add(new ColumnExpr((String) null, d.getName()));
			else
				items.add(c);
		if (query.getOrderBy().size() > 0)
			Collections.sort(kept, order(query, items));
		List<ValueStore> result = new ArrayList<ValueStore>();
		int first = Math.max(query.getOffset(), 0);
		int end = query.getLimit() < 0 ? kept.size() : Math.min(kept.size(), first + query.getLimit());
		for (int r = first; r < end; r++) {
			ValueStore row = RowFactory.create();
			for (int i = 0; i < items.size(); i++) {
				Object v = ExpressionUtil.evaluate(items.get(i), kept.get(r));
				row.put(columns.get(i).getLabel(), v == null ? null : converter.formatToString(v));
			}
			result.add(row);
		}
		return result;
	}

	/** ORDER BY an expression, a select-list alias or position; nulls first. */
	private static Comparator<Map<String, Object>> order(final CommandInfo query, final List<ColumnExpr> items) {
		return new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				try {
					for (Expression e : query.getOrderBy()) {
						OrderByItem o = (OrderByItem) e;
						Expression key = o.getExpression();
						if (key instanceof ValueNode && ((ValueNode) key).getObject() instanceof Number)
							key = items.get(((Number) ((ValueNode) key).getObject()).intValue() - 1);
						else if (key instanceof ColumnExpr)
							for (ColumnExpr i : items)
								if (i.getAlias() != null && i.getAlias().equalsIgnoreCase(((ColumnExpr) key).getName()))
									key = i;
						int c = compareValues(ExpressionUtil.evaluate(key, a), ExpressionUtil.evaluate(key, b));
						if (c != 0)
							return o.isDescending() ? -c : c;
					}
					return 0;
				} catch (Exception e) {
					throw new IllegalStateException(StringUtil.getMessage(e), e);
				}
			}
		};
	}

	private static int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}
}
