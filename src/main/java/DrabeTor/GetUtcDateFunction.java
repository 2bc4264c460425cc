/*
 * Evaluates GETUTCDATE: with no argument it returns DateValue.today(); with one argument it
 * returns the UTC form of a DateValue or a parsable string, or null otherwise.
 */
package DrabeTor;

public class GetUtcDateFunction extends Function {

	public GetUtcDateFunction() {super("GETUTCDATE",93,0,1);}

	@Override
	public Object evaluate(Object []arg) throws Exception {
        checkArgs(arg); // arg check
	    DateValue local=null;
    	if(arg!=null && arg.length>0) {
    		Object value=arg[0];
			// A string that fails to parse leaves local null, so the call returns null instead of
			// throwing.
			if(value instanceof String) try { local=DateValue.parse((String)value); } catch (Exception x) {}
			else if(value instanceof DateValue) local=(DateValue)value;

			if(local!=null) return local.toUtc(); else return null;
	    } else {
	    	return DateValue.today();
	    }
	}
}
