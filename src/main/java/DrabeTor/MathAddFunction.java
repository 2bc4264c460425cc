/*
 * Formatter that adds a number to an attribute value. getInfo returns the markup describing its
 * title, parameter and output. evaluate parses both operands as BigDecimal and formats their sum.
 */
package DrabeTor;

import java.math.BigDecimal;

public class MathAddFunction extends BaseFunction implements JsonFunction {
	public MathAddFunction() {
	}

	@Override
	public String getInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("<rsb:info")
				.append(" title='[rss:attr | ").append(StringUtil.getClassName(this)).append("([value])]'")
				.append(" desc='Returns the sum of the numeric attribute value and the value specified by the parameter.'>")
				.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />")
				.append("<input name='value' desc='The optional numeric value to add to the specified attribute value. Default is 1.' default='1'/>")
				.append("<output desc='Result of adding the specified parameter value to the attribute value.'/>")
				.append("</rsb:info>");

		return sb.toString();
	}

	@Override
	public String evaluate(String text, String[] options) throws ExecutionException {
		// ZERO is given as the fallback for the attribute text and ONE for the option. With no
		// options the addend stays 1, so evaluating "2.5" adds 1 to give 3.5 before formatting.
		BigDecimal a = StringUtil.parseDecimal(text, BigDecimal.ZERO);
		BigDecimal b = BigDecimal.valueOf(1L);
		// Only the first option is used; any further options are ignored.
		if (options != null && options.length > 0) {
			b = StringUtil.parseDecimal(options[0], BigDecimal.ONE);
		}

		return StringUtil.formatDecimal(a.add(b));
	}
}
