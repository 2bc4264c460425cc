package DrabeTor;

import java.util.Vector;

/**
  * Collects error codes, error messages and retry rules from a parsed response,
  * using the configured paths.
  */
public class FeedErrorParser implements ValueParserListener
{
    protected final static String DEFAULT_ERROR_CODE = "500";

    private Vector<String> messages;
    private Vector<String> codes;
    private String rootPath;
	protected Vector<String> codePaths = new Vector<String>();
	protected Vector<String> messagePaths = new Vector<String>();
	protected Vector<RetryException> retryRules;
	protected Vector<String> retryPaths = null;
	private RetryException matchedError = null; //used for error matching
	private boolean matching = false; //used to match values between open and close tags

	public FeedErrorParser(Session session) throws ConversionException {
		readConfig((ValueStore) session.getAttribute("config"));
	}

	public FeedErrorParser(ValueStore rh) throws ConversionException {
		readConfig(rh);
	}

	public ConversionException buildError(){
		if(matchedError != null){
			// A matched retry rule takes priority over any collected codes and messages and is
			// returned as the error.
			return matchedError;
		}
		ConversionException error = null;
		if(messages != null)
        {
        	// When no code path produced a value, the error carries "500".
        	String errorCode = DEFAULT_ERROR_CODE;
        	StringBuilder message = new StringBuilder();
	        if(codes != null)
		    {
		    	// The first code becomes the error's code. Codes and messages are paired by index,
		    	// and entries beyond the shorter list are dropped. For example, 3 messages and 2
		    	// codes give 2 entries.
		    	errorCode = codes.get(0);
			    int messageNumber = Math.min(messages.size(), codes.size());
			    for(int i = 0; i < messageNumber; i++)
			    {
			    	String code = codes.get(i);
			    	String msg = messages.get(i);
				    // Each entry reads like "[42] Bad input. ". A period is added only when the
				    // message lacks one.
				    message.append("[").append(code).append("] ").append(msg).append(msg.endsWith(".") ? " " : ". ");
			    }
		    }
	        // messages without error codes
	        else{
	        	for(String msg : messages){
	        		message.append(msg).append(msg.endsWith(".") ? " " : ". ");
	        	}
	        }
	    	error = new ConversionException(errorCode, message.toString());
        }
        // The result is null when no message was collected, even if codes were.
        return error;
	}
	// ValueParser callbacks
	@Override
	public void onOpen(StringBuilder path)
	{
		if(! matching){
			// start matching at root element
			if(rootPath == null || path.toString().equals(rootPath)){
				matching = true;
			}
		}
	}

	// ValueParser callbacks
	@Override
	public void onClose(StringBuilder xpath, String value)
	{
		if(matching){
			String currentPath = xpath.toString();
			if(value != null){
				matchValue(currentPath,value);
			}

			// Values are collected only between the opening and closing of the root element.
			// Closing it ends matching until the root opens again.
			if(currentPath.equals(rootPath)){
				matching = false;
			}

		}

	}

	/**
	 * check if values match with any retry rule, error code or error message path
	 */
	private void matchValue(String currentPath, String value){
		// check the retry rule of the current path
		if(retryPaths != null && retryPaths.contains(currentPath)){
			RetryException hrs = retryRules.get(retryPaths.indexOf(currentPath));
			if(StringUtil.equalsIgnoreCase(hrs.getMatchMode(),"CONTAINS")){
				// In CONTAINS mode the rule's value only needs to appear somewhere in the
				// element's text.
				if(value.contains(hrs.getValue())){
					matchedError = hrs;
				}
			}else if(value.equals(hrs.getValue())){
				matchedError = hrs;
			}
		}

		// Empty element values are never recorded as codes or messages.
		if(value.length() > 0 && codePaths.contains(currentPath))
		{
			if(codes == null)
				codes = new Vector();
			codes.add(StringUtil.normalize(value));
		}
		if(value.length() > 0 && messagePaths.contains(currentPath))
		{
			if(messages == null)
				messages = new Vector();
			messages.add(StringUtil.normalize(value));
		}
	}


	/**
	 * Read error configuration from ValueStore
	 * @param config
	 * @throws ConversionException
	 */
	private void readConfig(ValueStore config) throws ConversionException{
		// fill message paths
		if(config.sizeOf("errormessagepath") > 0){
			messagePaths = new Vector<String>();
			for(int i=0; i < config.sizeOf("errormessagepath"); i++){
				String value = config.getTruncated("errormessagepath", i);
				messagePaths.add(value);
			}
		}
		// fill code paths
		if(config.sizeOf("errorcodepath") > 0){
			codePaths = new Vector<String>();
			for(int i=0; i < config.sizeOf("errorcodepath"); i++){
				String value = config.getTruncated("errorcodepath", i);
				codePaths.add(value);
			}
		}
		// root path is the common prefix of the message and code paths
		if(messagePaths.size() > 0){
			// The root path is the shared prefix of every message path and then every code path.
			// For example, "/r/err/msg" and "/r/err/code" give "/r/err/", which becomes "/r/err"
			// once the trailing slash is removed.
			rootPath = FeedErrorParser.commonPrefix(null, messagePaths);
			rootPath = FeedErrorParser.commonPrefix(rootPath, codePaths);
		}
		// fill retry rules
		if(config.sizeOf("errorretrypath") > 0 && config.sizeOf("errorretryvalue") > 0 && config.sizeOf("errorretrypath") == config.sizeOf("errorretryvalue")){
			// Retry rules are built only when both lists are non-empty and of equal length, so
			// each path pairs with the value at the same index.
			String defaultMatch = "EQUALS";
			// One "retrymatch" setting applies to every rule. Anything other than CONTAINS,
			// compared without case, leaves EQUALS.
			if(!StringUtil.isEmpty(config.get("retrymatch")) && StringUtil.equalsIgnoreCase(config.get("retrymatch"),"CONTAINS")){
				defaultMatch = "CONTAINS";
			}
			retryRules = new Vector<RetryException>();
			retryPaths = new Vector<String>();
			for(int i=0; i < config.sizeOf("errorretrypath"); i++){
				RetryException hrs = new RetryException("");
				hrs.setPath(config.getTruncated("errorretrypath", i));
				hrs.setValue(config.getTruncated("errorretryvalue", i));
				// Retries and wait time are set for rule i only when the config holds more than i
				// entries of that key.
				if(config.sizeOf("errormaxreqretries") > i){
					hrs.setMaxRetries(StringUtil.toInt(config.getTruncated("errormaxreqretries", i),-1));
				}
				if(config.sizeOf("errorretrywaittime") > i){
					hrs.setWaitTime(StringUtil.toInt(config.getTruncated("errorretrywaittime", i),-1));
				}
				hrs.setMatchMode(defaultMatch);
				retryPaths.add(hrs.getPath());
				retryRules.add(hrs);
			}
		}
	}

	//helper method
	private static String commonPrefix(String prev, Vector<String> paths)
	{
	    for(String path : paths){
	    	if(prev == null){
				prev = path;
			}else{
				int len = Math.min(prev.length(),path.length());
				String longer = prev.length() > len ? prev : path;
				prev = prev.substring(0,len);
				// Only the first characters, up to the length of the shorter string, are compared.
				for(int i=0; i<len; i++){
					if (prev.charAt(i)!=path.charAt(i)){
						prev = prev.substring(0,i);
						break;
					}
				}
				// A shorter path that ends inside a name of the longer one, as "/r/err" does in
				// "/r/error", is cut back to its last '/'.
				if(prev.length() == len && longer.length() > len && longer.charAt(len) != '/' && !prev.endsWith("/")){
					prev = prev.substring(0, prev.lastIndexOf('/') + 1);
				}
			}
	    }
		// The trailing slash is removed so the root equals the element path reported by onOpen and
		// onClose.
		if(StringUtil.endsWith(prev,"/", true)){
			prev = prev.substring(0,prev.length()-1); //strip trailing /
		}
		return prev;
	}


}//end of class
