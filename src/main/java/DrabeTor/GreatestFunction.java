/*
 * Implements the SQL GREATEST function over one or more values. evaluate picks a comparison type
 * from the runtime classes of the arguments and folds them pairwise through pickGreater.
 * getResultType predicts the column type from declared SQL codes through a parallel ladder in
 * resultTypeOf. The two ladders differ for temporal values: evaluation always compares them as
 * TIMESTAMP, while the declared type may be DATE or TIME.
 */
package DrabeTor;

import java.math.BigDecimal;
import java.sql.Types;

// Type codes below are the java.sql.Types values.
public class GreatestFunction extends Function {
    public GreatestFunction() {
        super("GREATEST", -99, 1, -1);
    }

    @Override
    public Object evaluate(Object[] args) throws Exception {
        checkArgs(args);

        // A single argument is returned unchanged, even when it is null, without choosing a type.
        if (args.length == 1) return args[0];

        int resultType = resultTypeFor(args);

        Object result = null;

        for (int i = 0; i < args.length; i++) {
            // Any null argument makes the whole result null; the check happens as the fold reaches
            // that argument.
            if (isNull(args[i])) return null;

            if (i == 0)
                result = args[0];
            else
                result = pickGreater(result, args[i], resultType);
        }

        return result;
    }

    @Override
    public ColumnType getResultType(ColumnType[] args) throws Exception {
        int[] argSqlTypes = new int[args.length];
        for (int i = 0; i < args.length; i++) {
            // The code comes from the column when there is one, else from the literal. An argument
            // with neither keeps 0, which is neither numeric nor temporal, so resultTypeOf ends at
            // VARCHAR.
            if (args[i].getColumn() != null)
                argSqlTypes[i] = args[i].getColumn().getType();
            else if (args[i].getLiteral() != null)
                argSqlTypes[i] = args[i].getLiteral().getDataType();
        }

        int resultType = resultTypeOf(argSqlTypes);

        // The function name is passed for two of the name parameters, and resultType is the only
        // type information the descriptor receives.
        ColumnDef resultColumn = new ColumnDef(
            -1,
            "",
            "",
            "",
            "",
            getName(),
            getName(),
            resultType,
            0,
            0,
            0,
            0,
            false,
            false,
            false,
            true,
            true,
            false,
            false,
            null,
            null,
            null
        );
        return new TypedResult(resultColumn, null);
    }

    private static int resultTypeOf(int[] argSqlTypes) {
        // VARCHAR is the fallback wherever no branch finds something more specific. That includes
        // an empty array, for which allSmallTypes is true but no loop matches.
        int resultType = Types.VARCHAR;

        // The widest numeric type present wins: DECIMAL, then DOUBLE, then FLOAT, then BIGINT,
        // then INTEGER, then SMALLINT.
        if (allSmallTypes(argSqlTypes)) {
            for (int sqlType :  argSqlTypes) {
                if (sqlType == Types.DECIMAL) return Types.DECIMAL;
            }
            for (int sqlType :  argSqlTypes) {
                if (sqlType == Types.DOUBLE) return Types.DOUBLE;
            }
            for (int sqlType :  argSqlTypes) {
                if (sqlType == Types.FLOAT) return Types.FLOAT;
            }
            for (int sqlType :  argSqlTypes) {
                if (sqlType == Types.BIGINT) return Types.BIGINT;
            }
            for (int sqlType :  argSqlTypes) {
                if (sqlType == Types.INTEGER) return Types.INTEGER;
            }
            for (int sqlType :  argSqlTypes) {
                if (sqlType == Types.SMALLINT) return Types.SMALLINT;
            }
        } else if (allEqual(argSqlTypes, Types.TIMESTAMP)) {
            resultType = Types.TIMESTAMP;
        } else if (allEqual(argSqlTypes, Types.DATE)) {
            resultType = Types.DATE;
        } else if (allEqual(argSqlTypes, Types.TIME)) {
            resultType = Types.TIME;
        } else {
            for (int sqlType :  argSqlTypes) {
                if (sqlType == Types.VARCHAR) return Types.VARCHAR;
            }
        }
        return resultType;
    }

    private static int resultTypeFor(Object[] args) {
        int resultType = Types.VARCHAR;

        // An Integer with a String is not all numbers, so the String gives VARCHAR. An Integer
        // with a DateValue finds no String and also ends at VARCHAR.
        if (allNumbers(args)) {
            for (Object obj : args) if (obj instanceof BigDecimal) return Types.DECIMAL;
            for (Object obj : args) if (obj instanceof Double) return Types.DOUBLE;
            for (Object obj : args) if (obj instanceof Float) return Types.FLOAT;
            for (Object obj : args) if (obj instanceof Long) return Types.BIGINT;
            for (Object obj : args) if (obj instanceof Integer) return Types.INTEGER;
            // Byte-only input returns VARCHAR, so values are compared as strings.
            for (Object obj : args) if (obj instanceof Short) return Types.SMALLINT;
        } else if (allDateValues(args)) {
            return Types.TIMESTAMP;
        } else {
            for (Object obj : args) if (obj instanceof String) return Types.VARCHAR;
        }
        return resultType;
    }

    /**
     * True when every code is one of the six numeric types listed, and true for an empty array.
     */
    private static boolean allSmallTypes(int[] args) {
        for (int type : args) {
            switch (type) {
                case Types.BIGINT:
                case Types.DECIMAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                case Types.INTEGER:
                case Types.SMALLINT:
                    continue;
                default:
                    return false;
            }
        }
        return true;
    }

    private static boolean allNumbers(Object[] args) {
        for (Object obj : args) {
            if (!(obj instanceof Number)) return false;
        }
        return true;
    }

    private static boolean allEqual(int[] argSqlTypes, int expectedType) {
        for (int type : argSqlTypes) {
            if (type != expectedType) {
                return false;
            }
        }
        return true;
    }

    private static boolean allDateValues(Object[] args) {
        for (Object obj : args) {
            if (!(obj instanceof DateValue)) return false;
        }
        return true;
    }

    /**
     * SMALLINT and INTEGER both return a boxed Integer. DECIMAL, TIMESTAMP and VARCHAR convert
     * with a null fallback and then dereference the results, so they depend on evaluate having
     * already returned for null arguments.
     */
    private static Object pickGreater(Object first, Object second, int resultType) throws Exception {
        switch (resultType) {
            case Types.SMALLINT:
            case Types.INTEGER:
                int ia = Converter.asInt(first, 0);
                int ib = Converter.asInt(second, 0);
                return (ia >= ib) ? ia : ib;
            case -2:
                byte ba = Converter.asByte(first, (byte) 0);
                byte bb = Converter.asByte(second, (byte) 0);
                return (ba >= bb) ? ba : bb;
            case Types.BIGINT:
                long la = Converter.asLong(first, 0L);
                long lb = Converter.asLong(second, 0L);
                return (la >= lb) ? la : lb;
            case Types.FLOAT:
                float fa = Converter.asFloat(first, 0.0f);
                float fb = Converter.asFloat(second, 0.0f);
                return (fa >= fb) ? fa : fb;
            case Types.DOUBLE:
                double da = Converter.asDouble(first, 0.0);
                double db = Converter.asDouble(second, 0.0);
                return (da >= db) ? da : db;
            case Types.DECIMAL:
                BigDecimal ta = Converter.asBigDecimal(first, (BigDecimal) null);
                BigDecimal tb = Converter.asBigDecimal(second, (BigDecimal) null);
                return (ta.compareTo(tb) >= 0) ? ta : tb;
            case Types.TIMESTAMP:
                DateValue sda = Converter.asDateValue(first, (DateValue) null);
                DateValue sdb = Converter.asDateValue(second, (DateValue) null);
                return (sda.getTicks() >= sdb.getTicks()) ? sda : sdb;
            // String ordering uses compareTo, so GREATEST of "10" and "9" is "9", because '9'
            // sorts after '1'.
            case Types.VARCHAR:
                String sa1 = Converter.asString(first, (String) null);
                String sb1 = Converter.asString(second, (String) null);
                return (sa1.compareTo(sb1) >= 0) ? sa1 : sb1;
            default:
                return first;
        }
    }
}
