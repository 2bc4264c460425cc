/*
 * Evaluates a binary comparison between two loosely typed values for a given Operator. compare
 * dispatches on the operator. The equality and ordering helpers first call typeRank to pick one
 * common kind for both operands, then convert each side through the wrapped converter and compare
 * in that kind. IN reuses equal for each array element, and CONTAINS and LIKE apply only when both
 * sides fall to the string kind. A null right side makes equality and ordering false in the string
 * and numeric kinds, while IS handles null explicitly.
 */
package DrabeTor;

final class ComparisonEvaluator {
    private static final int TYPE_NONE = 0;
    private static final int TYPE_STRING = 1;
    private static final int TYPE_LONG = 2;
    private static final int TYPE_DOUBLE = 3;
    private static final int TYPE_DATE = 4;
    private final Converter converter;

    public ComparisonEvaluator(TypeConverter converter) {
        // The supplied TypeConverter is wrapped once, and every operand conversion in this class
        // goes through that wrapper.
        this.converter = new Converter(converter);
    }

    /**
     * Unlisted operators fall to the default and return false. Each negated operator is the plain
     * negation of its partner. So NOT_IN is true whenever right is not an Object[], and IS_NOT is
     * true for any right value that is neither null nor a Boolean.
     */
    public boolean compare(Object left, Object right, Operator operator) throws Exception {
        switch (operator) {
            case EQUAL:
                return equal(left, right);
            case NOT_EQUAL:
                return !equal(left, right);
            case BIGGER:
                return greater(left, right, false);
            case BIGGER_EQUAL:
                return greater(left, right, true);
            case SMALLER:
                return less(left, right, false);
            case SMALLER_EQUAL:
                return less(left, right, true);
            case IN:
                return in(left, right);
            case NOT_IN:
                return !in(left, right);
            case CONTAINS:
                return contains(left, right);
            case LIKE:
                return like(left, right);
            case IS:
                return is(left, right);
            case IS_NOT:
                return !is(left, right);
            default:
                return false;
        }
    }

    // 1 = string, 2 = integral (booleans compare as integral), 3 = floating point, 4 = date
    private int typeRank(Object left, Object right) {
        // The order of these checks sets precedence. A Boolean on either side forces integral
        // comparison even against a date or floating value, so Boolean against Double 1.0 ranks 2
        // and both go through asLong. A date outranks floating, and floating outranks integral, so
        // Integer 3 against Double 2.5 ranks 3. Anything else, including two nulls, ranks 1.
        if (isBoolean(left) || isBoolean(right)) {
            return 2;
        }
        if (isDateValue(left) || isDateValue(right)) {
            return 4;
        }
        if (isFloating(left) || isFloating(right)) {
            return 3;
        }
        if (isIntegral(left) || isIntegral(right)) {
            return 2;
        }
        return 1;
    }

    private boolean isIntegral(Object value) {
        return value instanceof Long
            || value instanceof Integer
            || value instanceof Short
            || value instanceof Byte;
    }

    private boolean isFloating(Object value) {
        return value instanceof Double
            || value instanceof Float;
    }

    private boolean isDateValue(Object value) {
        return value instanceof DateValue;
    }

    private boolean isBoolean(Object value) {
        return value instanceof Boolean;
    }

    private boolean equal(Object left, Object right) throws Exception {
        int rank = typeRank(left, right);
        if (rank == 1) {
            // In the string, integral and floating kinds a null right side is unequal even to a
            // null left, so equal(null, null) is false.
            return right == null ? false : StringUtil.areEqual(converter.asString(left, ""), converter.asString(right, ""));
        }
        if (rank == 2) {
            return right == null ? false : converter.asLong(left, 0L) == converter.asLong(right, 0L);
        }
        if (rank == 3) {
            return right == null ? false : converter.asDouble(left, 0.0D) == converter.asDouble(right, 0.0D);
        }
        if (rank == 4) {
            if (right == null) {
                return false;
            }
            // Conversion failure yields null; a side that does not convert to a date makes the
            // comparison false.
            DateValue leftDate = converter.asDateValue(left, (DateValue)null);
            DateValue rightDate = converter.asDateValue(right, (DateValue)null);
            return rightDate == null || leftDate == null ? false : leftDate.getTicks() == rightDate.getTicks();
        }
        return left == right;
    }

    private boolean greater(Object left, Object right, boolean orEqual) throws Exception {
        int rank = typeRank(left, right);
        if (rank == 1) {
            // Strings order by String.compareTo, which is case-sensitive and compares char by
            // char, so "B" sorts before "a".
            if (right == null) {
                return false;
            }
            String leftText = converter.asString(left, "");
            String rightText = converter.asString(right, "");
            return orEqual ? leftText.compareTo(rightText) >= 0 : leftText.compareTo(rightText) > 0;
        }
        if (rank == 2) {
            if (right == null) {
                return false;
            }
            long leftNum = converter.asLong(left, 0L);
            long rightNum = converter.asLong(right, 0L);
            return orEqual ? leftNum >= rightNum : leftNum > rightNum;
        }
        if (rank == 3) {
            if (right == null) {
                return false;
            }
            double leftNum = converter.asDouble(left, 0.0D);
            double rightNum = converter.asDouble(right, 0.0D);
            return orEqual ? leftNum >= rightNum : leftNum > rightNum;
        }
        if (rank == 4) {
            DateValue leftDate = converter.asDateValue(left, (DateValue)null);
            DateValue rightDate = converter.asDateValue(right, (DateValue)null);
            // There is no separate null check on right in this kind; a side whose date conversion
            // yields null makes the result false.
            if (rightDate == null || leftDate == null) {
                return false;
            }
            long leftTicks = leftDate.getTicks();
            long rightTicks = rightDate.getTicks();
            return orEqual ? leftTicks >= rightTicks : leftTicks > rightTicks;
        }
        return false;
    }

    /**
     * Mirrors greater with the comparisons reversed. With orEqual false, both greater and less
     * return false for equal values.
     */
    private boolean less(Object left, Object right, boolean orEqual) throws Exception {
        int rank = typeRank(left, right);
        if (rank == 1) {
            if (right == null) {
                return false;
            }
            String leftText = converter.asString(left, "");
            String rightText = converter.asString(right, "");
            return orEqual ? leftText.compareTo(rightText) <= 0 : leftText.compareTo(rightText) < 0;
        }
        if (rank == 2) {
            if (right == null) {
                return false;
            }
            long leftNum = converter.asLong(left, 0L);
            long rightNum = converter.asLong(right, 0L);
            return orEqual ? leftNum <= rightNum : leftNum < rightNum;
        }
        if (rank == 3) {
            if (right == null) {
                return false;
            }
            double leftNum = converter.asDouble(left, 0.0D);
            double rightNum = converter.asDouble(right, 0.0D);
            return orEqual ? leftNum <= rightNum : leftNum < rightNum;
        }
        if (rank == 4) {
            DateValue leftDate = converter.asDateValue(left, (DateValue)null);
            DateValue rightDate = converter.asDateValue(right, (DateValue)null);
            if (rightDate == null || leftDate == null) {
                return false;
            }
            long leftTicks = leftDate.getTicks();
            long rightTicks = rightDate.getTicks();
            return orEqual ? leftTicks <= rightTicks : leftTicks < rightTicks;
        }
        return false;
    }

    private boolean contains(Object left, Object right) throws Exception {
        // The rank check runs first, so any numeric, Boolean or date operand makes CONTAINS false
        // with no conversion. Otherwise this is a case-sensitive test for right as a substring of
        // left.
        return typeRank(left, right) == 1 && converter.asString(left, "").contains(converter.asString(right, ""));
    }

    private boolean like(Object left, Object right) throws Exception {
        // Right is turned into a LIKE pattern by StringUtil.toLikePattern, and left is matched
        // against that pattern by LikeMatcher; as with CONTAINS, only the string rank qualifies.
        return typeRank(left, right) == 1
            && LikeMatcher.matches(converter.asString(left, ""), StringUtil.toLikePattern(converter.asString(right, "")));
    }

    private boolean in(Object left, Object right) throws Exception {
        // Only an Object[] right side is searched. Each element goes through equal with its own
        // rank, so a mixed-type list is compared element by element, and the first match ends the
        // scan. Any other right value, a java.util.List included, gives false.
        if (right instanceof Object[]) {
            Object[] items = (Object[])right;
            for (Object item : items) {
                if (equal(left, item)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean is(Object left, Object right) throws Exception {
        // IS with a null right is an identity test on left. With a Boolean right, both sides
        // convert to boolean with false as the fallback; any other right value never matches.
        if (right == null) {
            return left == null;
        }
        if (right instanceof Boolean) {
            return converter.asBoolean(left, false) == converter.asBoolean(right, false);
        }
        return false;
    }
}
