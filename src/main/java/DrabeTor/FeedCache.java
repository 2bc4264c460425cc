package DrabeTor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

/**
* Wraps a feed {@link Operation} and manages its local file cache.
*/
public class FeedCache implements ItemHandler
{
  /**
  * Cache mode: the cached items are read from the cache file.
  */
  public static int MODE_READ_FILE = 1;
  /**
  * Update mode: the feed is fetched from the source and written to the cache file.
  */
  public static int MODE_WRITE = 1;
  /**
  * Update mode: the feed is only read from the cache.
  */
  public static int MODE_READ = 2;
  /**
  * Update mode: the feed is fetched from the source and read from the cache when no items were fetched.
  */
  public static int MODE_FALLBACK = 3;
  /**
  * Update mode: the fetched items are merged with the cached items, only the items that are not
  * cached yet are kept and appended to the cache file.
  */
  public static int MODE_MERGE = 0;
  /**
  * Default cache mode.
  */
  public static int MODE_DEFAULT = MODE_READ_FILE;
  /**
  * The last modification date of the cache file, set when it is read.
  */
  public String cachedDate = null;
  /**
  * Path of the local cache file.
  */
  public String cacheFile = null;
  /**
   * The cache file is read only when this equals MODE_READ_FILE. Any other value leaves the cached
   * list empty.
   */
  public int cacheMode = MODE_DEFAULT;
  /**
  * In merge mode each item is identified by its <b>rss:guid</b> property. When this is "true",
  * two items are also identified by their <b>rss:link</b> property.
  */
  public boolean matchByLink = false;

  //vector that holds the feeditems
  private Vector items = new Vector();

  //update mode, default is write
  public int updateMode = MODE_WRITE;

  public FeedItem headers = null;

  //array that holds previous feed items
  private Vector previousItems = new Vector();

  private Operation source = null;

  public int requestCount = 0;

  /**
   * Holds the script path of the source.
   */
  private String cachePath = "";

  /**
   * Determines whether request params should be appended to cache path.
   */
  public boolean appendRequestParams = false;

  /**
  * Writes the given items into a local file. The first element holds the headers.
  * @param vector
  * @param fileName
  *
  */
  public static void writeCache(RequestContext context, Vector vector, String fileName)
  throws ConversionException
  {
    //if vector is empty just return
    if(vector == null || (vector.size() == 0))
      return;

    if(fileName == null)
    {
      throw new ConversionException("rsb:cache",
          "A file name should be specified to use feed caching.");
    }

    // Element 0 must be the headers object. The headers get the cached date written into them, so
    // the caller's object is changed too.
    FeedItem headers = (FeedItem)vector.elementAt(0);
    OutputStream os = null;
    FeedWriter processor = null;
    try
    {
      // keeps the headers
      String cachedDate = new Date().toGMTString();
      headers.put("rsb:" + "cached_date", "" + cachedDate);
      os = new FileOutputStream(fileName);
      processor = new FeedWriter();
      processor.headers = headers;
      processor.output = os;

      //start from index 1 since 0 is the headers
      for(int i = 1; i < vector.size(); i++)
      {
        FeedItem item = (FeedItem)vector.elementAt(i);
        // Items are written from index 1 onward, in vector order.
        processor.onItem(null, item);
      }
    }
    catch(IOException ioe)
    {
      throw new ConversionException("rsb:cache",
          "Failed to cache the feed due to the following error. " + ExceptionClassifier.describe(ioe));
    }
    catch(ConversionException oke)
    {
      // A conversion error is passed to the writer's onError instead of being thrown. Only I/O
      // errors reach the caller.
      if(processor != null)
        processor.onError(null, oke);
    }
    finally
    {
      // onEnd runs even after an error, and before the stream is closed. Failures while closing
      // are ignored.
      if(processor != null)
        processor.onEnd(null);
      if(os != null)
        try {os.close(); } catch (Exception e) {}
    }
  }

  /**
  * Constructs a {@link FeedCache} object with a provided URL and a script.
  * @param url - the URL to retrieve
  * @param script - the script of the source
  *
  */
  public FeedCache(String url, String script) throws ConversionException{
  	cachePath = script;
    source = XmlEscaper.openResource(script, url);
  }

  public FeedCache(RequestContext context, String input, String script) throws ConversionException{
  	cachePath = script;
    source = XmlEscaper.resolveResource(context, script, input);
  }

    /**
     * @param context
     * @param url
     * @param scriptHandler
     * @throws ConversionException
     */
  public FeedCache(RequestContext context, String url, ScriptHandler scriptHandler) throws ConversionException{
  	// This constructor does not set cachePath.
  	source = new ItemResource(scriptHandler);
  }
  /**
  * @return <b>true</b> if the provided two items have same <b>rss:guid</b> property, or, when
  * matching by link, the same <b>rss:link</b> property, and <b>false</b> if not.
  */
  private boolean isSameItem(FeedItem item1, FeedItem item2, boolean matchByLink){

    // A guid on both items decides the result, so links are compared only when at least one guid
    // is missing and matchByLink is set.
    String id1 = item1.getValue("rss:guid");
    String id2 = item2.getValue("rss:guid");
    String link1 = item1.getValue("rss:link");
    String link2 = item2.getValue("rss:link");
    if(id1!=null && id2!=null){
      return id1.equals(id2);
    }
    else if(link1!=null && link2!=null && matchByLink){
      return link1.equals(link2);
    }else{
      return false;
    }
  }

  /**
  * callback method of the parser
  * @param rc
  * @param item current item from the stream
  */
  @Override
  public void processItem(RequestContext rc, FeedItem item)
  throws ConversionException
  {
    //deep copy
    FeedItem copy = FeedItem.copy(item,false);
    // Items accumulate across callbacks and are never cleared here; each update starts with an
    // empty list.
    items.addElement(copy);
  }

  /**
  * @return items the vector with feeds
  */
  public Vector getItems(){
    return items;
  }
  public void refresh(RequestContext rc)
  throws ConversionException
  {
      updateWithHeaders(rc, new FeedItem());
  }
  /**
  * Updates the items according to the update mode and writes them to the cache file.
  */
  public void updateWithHeaders(RequestContext rc, FeedItem headers)
  throws ConversionException
  {
      RequestContext context = rc;
      items = new Vector();
    //in merge, write and fallback mode fetch it from the source
    if(updateMode==MODE_MERGE || updateMode==MODE_WRITE || updateMode==MODE_FALLBACK){

      //create a data store to hold headers of the fetched feed spec
      FeedItem feedHeaders=new FeedItem();
      // These pushes are undone in the finally block, so the context is restored even if execute
      // throws.
      context.pushInput(feedHeaders);
      context.pushHeaders(headers);
      try{
        if(!appendRequestParams)
          context.pushParameters(new FeedItem());//avoid httpparameters of sourceItem
        //Always should send this information to operation
        context.pushItemHandler(this);

        //fetch it from the source
        source.execute(context, false);

        //in fallback mode the feed is read from the cache
        //when the source returned no items.
        if(updateMode==MODE_FALLBACK && items.size()<=0){
          // In fallback mode with nothing fetched, the cached headers go to index 0, which keeps
          // the headers-first layout that writeCache expects.
          loadFromCacheFile(context);
        }else{
          // The fetched headers take index 0, the layout writeCache and the merge below rely on.
          items.insertElementAt(headers, 0);
        }
      }finally{
        context.popHeaders();
        context.popInput();
        context.popItemHandler();
        if(!appendRequestParams)
          context.popParameters();
      }
    }else if(updateMode==MODE_READ){
      loadFromCacheFile(context);
    }
    // This local list holds the cache contents and is what merge mode writes back. The field of
    // the same name holds the fetched items.
    Vector previousItems = null;
    if(updateMode == MODE_MERGE){
      //merge results with the cache file
      this.previousItems = items;
      this.items = new Vector();
      // The cache is loaded into a fresh items vector so the fetched items stay separate in the
      // field.
      loadFromCacheFile(context);
      previousItems = items;//previous items
      //reset items
      items = new Vector();
      //put the most recent headers
      items.insertElementAt(this.previousItems.elementAt(0), 0);
      //put an item with treatas = "" in place of the cached headers
      FeedItem treatAsParameter = new FeedItem();
      treatAsParameter.put("rss:"+"treatas","");
      //remove cache information
      if(previousItems.size()>0)
        previousItems.remove(0);
      // Index 0 of the cached list becomes an entry with an empty rss:treatas. It is written in
      // place of the headers when the cache is saved.
      previousItems.insertElementAt(treatAsParameter, 0);
      for(int i=1;i<this.previousItems.size();i++){
        boolean found=false;
        FeedItem fetchedItem = (FeedItem)this.previousItems.elementAt(i);
        // The search first looks forward from the same position, assuming the order is mostly
        // unchanged since the last fetch, and then backward down to index 1.
        for(int j=i;j<previousItems.size();j++){
          FeedItem cachedItem = (FeedItem)previousItems.elementAt(j);
          if(isSameItem(fetchedItem, cachedItem, matchByLink)){
            found = true;
            break;
          }
        }
        if(!found){//search in the previous items
          for(int j=i-1;j>=1 && j<previousItems.size();j--){
            FeedItem cachedItem = (FeedItem)previousItems.elementAt(j);
            if(isSameItem(fetchedItem, cachedItem, matchByLink)){
              found = true;
              break;
            }
          }
        }
        if(!found){
          // An unseen item goes to the output. Only its guid, and its link when matching by link,
          // are appended to the cache. An item with neither is never cached, so it counts as new
          // on every update.
          items.add(fetchedItem);
          FeedItem newCachedItem = new FeedItem();
          boolean didSomething = false;
          if(fetchedItem.getValue("rss:guid")!=null){
            newCachedItem.add("rss:guid", fetchedItem.getValue("rss:guid"));
            didSomething = true;
          }
          if(fetchedItem.getValue("rss:link")!=null && matchByLink){
            newCachedItem.add("rss:link", fetchedItem.getValue("rss:link"));
            didSomething = true;
          }
          if(didSomething){
            previousItems.add(newCachedItem);
          }
        }
      }
    }
    if(this.cacheFile != null)
    {
      if(this.updateMode == MODE_WRITE || this.updateMode == MODE_FALLBACK){
        writeCache(context, items, cacheFile);
      }else if(this.updateMode == MODE_MERGE){
        // Merge mode writes only the identifier list, so the file keeps identifiers rather than
        // full items.
        writeCache(context, previousItems, cacheFile);
      }
    }
  }



  /**
   * Appends url query paramaters from feed item to the script
   * @param script
   * @param requestItem
   * @return the script with the query appended
   */
  private String appendQuery(String script, FeedItem requestItem){
  	String cachePath = script;
    String queryPart = XmlEscaper.buildQueryString(requestItem);
    if(!queryPart.equals("")){
    	cachePath += "?" + queryPart;
    }
    return cachePath;
  }

  /**
  * @return feed item that is in given index of items
  */
  public FeedItem getItem(int i){
      try{
          // An out-of-range index gives null instead of an exception.
          return (FeedItem)items.elementAt(i);
      }catch(Exception e){
          return null;
      }
  }

  /**
  * @return number of the feed items that is in items
  */
  public int getItemCount(){
    return items.size();
  }

  /**
  * Reads the already cached feed from the local cache file and puts it to the items.
  */
  private void loadFromCacheFile(RequestContext context) throws ConversionException{
    // The script is prepared before the cache mode is checked, so this runs even when no file is
    // read.
    if(appendRequestParams){
    	String newScript = appendQuery(cachePath, context.getInput());
    	XmlEscaper.getCanonicalPath(newScript);
    }else{
      XmlEscaper.getCanonicalPath(cachePath);
    }
  	if(this.cacheMode == MODE_READ_FILE)
    {
      if(this.cacheFile == null)
      {
        throw new ConversionException("rsb:cache", "A file name should be specified to use feed caching.");
      }
      File file = new File(this.cacheFile);
      if(file.exists())
      {
        long lm = file.lastModified();
        this.cachedDate = new Date(lm).toGMTString();
        FileUrlResource resource = null;
        try
        {
          FeedItem oldHeaders = context.getInput();
          FeedItem refreshHeaders = new FeedItem();
          context.pushHeaders(refreshHeaders);
          context.pushInput(oldHeaders);
          context.pushItemHandler(this);
          String cachefile = this.cacheFile;
          if(cachefile.indexOf("://") == -1){
            cachefile = "file://" + cachefile;
          }
          resource = new FileUrlResource(cachefile);
          resource.execute(context, false);
          // The headers filled while reading the file are put at index 0, ahead of the cached
          // items.
          items.add(0,refreshHeaders);
        }
        finally
        {
          context.popItemHandler();
          context.popInput();
          context.popHeaders();
        }
      }
    }
  }


}// end of the class
