/*
 * Loads a feed into a Vector whose element 0 is a header item and whose other elements are
 * entries. load reads the live feed through feedReader with this object as the callback, so
 * process collects each entry; fetch can then read a cache file the same way. updateMode decides
 * how the two combine and what writeCache stores. Every item or callback pushed on the ExecContext
 * is popped in a finally block, so the context's stacks stay balanced when reading fails.
 */
package GalsaVex;

import java.util.Date;
import java.util.Vector;

public class RssFeed implements CallbackStage
{
	static public int MODE_CACHE = 1;
	static public int MODE_MERGE = 1;
	static public int MODE_REPLACE = 2;
	static public int MODE_APPEND = 3;
	static public int MODE_NONE = 0;
	static public int MODE_DEFAULT = 0;
	
	public static void writeCache(ExecContext context, Vector itemsPlusHeader, String file) throws AttributeException
	{
		// A null or empty list writes nothing, not even an empty file.
		if (itemsPlusHeader == null || itemsPlusHeader.size() == 0) 
			return;
		
		if (file == null) 
			throw new AttributeException("rsb:cache", "A file name should be specified to use feed caching.");
		
		Item headerItem = (Item)itemsPlusHeader.elementAt(0);
		
		String lwTime = (new Date()).toGMTString();
		
		java.io.OutputStream out = null;
		
		FeedWriter feedWriter = null;
		
		try
		{
			// The header, element 0, is stamped with the current GMT time before the entries from
			// index 1 on are written. The caller's header item itself is changed.
			headerItem.setValue("rsb:cached_date", "" + lwTime);
		
			out = new java.io.FileOutputStream(file);
			
			feedWriter = new FeedWriter();
			
			feedWriter.header = headerItem;
			
			feedWriter.output = out;
			
			for (int i = 1; i < itemsPlusHeader.size(); i++)
			{
				feedWriter.writeItem(null, (Item) itemsPlusHeader.elementAt(i));
			}
		}
		catch (java.io.IOException e)
		{
			throw new AttributeException("rsb:cache", "Failed to cache the feed due to the following error. " + ErrorFormatter.format(e));
		}
		catch (AttributeException e)
		{
			// An attribute error while writing is written into the feed output instead of being
			// thrown, while an IO error is rethrown.
			if (feedWriter != null)
			{
				feedWriter.writeError(null, e);
			}
		}
		finally
		{
			if (feedWriter != null)
			{
				feedWriter.finish(null);
			}
			
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception ce)
				{
				}
			}
		}		
	}
	
	public String lastModified = null;
	
	public String cacheFile = null;
	
	public int cacheMode = MODE_DEFAULT;
	
	public boolean includeLinks = false;
	
	public Vector getItems()
	{
		return items;
	}
	
	public void refresh(ExecContext context) throws AttributeException
	{
		load(context, new Item());
	}
	
	/**
	 * Reads the feed into items through this object's process callback, then in MODE_NONE keeps
	 * only items not seen before and writes the cache.
	 */
	public void load(ExecContext context, Item headers) throws AttributeException
	{
		if (updateMode == MODE_NONE || updateMode == MODE_MERGE || updateMode == MODE_APPEND)
		{			
			context.pushOutputItem(new Item());
	
			context.pushContextItem(headers);

			try
			{
				// Unless cacheWithParams is set, an empty value item is pushed over the caller's
				// for the read.
				if (!cacheWithParams)
					context.pushValueItem(new Item());
	
				context.pushCallback(this);
			
				feedReader.read(context, false);
				
				// In MODE_APPEND, a read that returned no entries falls back to the cache, which
				// fetch fills with its own header. Otherwise the header passed in becomes element
				// 0.
				if (updateMode == MODE_APPEND && items.size() <= 0)
				{
					fetch(context);
				}
				else
				{
					items.insertElementAt(headers, 0);
				}
			}
			finally
			{
				context.popCallback();
	
				context.popContextItem();
	
				context.popOutputItem();
				
				if (!cacheWithParams)
					context.popValueItem();
			}
		}
		else if (updateMode == MODE_REPLACE)
		{
			fetch(context);
		}
		
		Vector uncachedItems = null;
		
		// Here previousItems holds the live feed just read, and uncachedItems holds the cached
		// list. The result keeps the live header plus the live entries not found in the cache, and
		// the cache list gains an identity-only item for each of them.
		if (updateMode == MODE_NONE)
		{
			previousItems = items;
			
			items = new Vector();
			
			fetch(context);
			
			uncachedItems = items;
			
			items = new Vector();

			items.insertElementAt(previousItems.elementAt(0), 0);
			
			Item holderItem = new Item();
			
			// A header holding only an empty rss:treatas value replaces the cached header in the
			// list written back.
			holderItem.setValue("rss:treatas", "");
			
			if (uncachedItems.size() > 0) uncachedItems.remove(0);
			
			uncachedItems.insertElementAt(holderItem, 0);
			
			for (int i = 1; i < previousItems.size(); i++)
			{
				Item item = (Item)previousItems.elementAt(i);
				
				boolean found = false;
				
				// The search starts at the same index, so an unchanged feed matches at once, then
				// walks back toward index 1.
				for (int j = i; j < uncachedItems.size(); j++)
				{
					if (isSameItem(item, (Item)uncachedItems.elementAt(j), includeLinks))
					{
						found = true;
						
						break;
					}
				}
				
				if (!found)
				{
					for (int j = i - 1; j >= 1 && j < uncachedItems.size(); j--)
					{
						if (isSameItem(item, (Item)uncachedItems.elementAt(j), includeLinks))
						{
							found = true;
							
							break;
						}						
					}
				}
				
				if (!found)
				{
					items.add(item);
					
					// Only guid, and link when includeLinks is set, are kept. An item with neither
					// adds nothing, so it is reported as new again on the next load.
					Item identHolder = new Item();
					
					boolean added = false;
					
					if (item.get("rss:guid") != null)
					{
						identHolder.setValue("rss:guid", item.get("rss:guid"));
						
						added = true;
					}
					
					if (item.get("rss:link") != null && includeLinks)
					{
						identHolder.setValue("rss:link", item.get("rss:link"));
						
						added = true;
					}
					
					if (added)
					{
						uncachedItems.add(identHolder);
					}
				}
			}
		}
		
		if (cacheFile != null)
		{
			if (updateMode == MODE_MERGE || updateMode == MODE_APPEND)
			{
				writeCache(context, items, cacheFile);	
			}
			else if (updateMode == MODE_NONE)
			{
				writeCache(context, uncachedItems, cacheFile);
			}
		}
	}
	
	private boolean isSameItem(Item item1, Item item2, boolean includeLinks)
	{
		String guid1 = item1.getValue("rss:guid", false);
		
		String guid2 = item2.getValue("rss:guid", false);		

		String link1 = item1.getValue("rss:link", false);
		
		String link2 = item2.getValue("rss:link", false);

		// A guid pair decides on its own, even when the links match. Links are used only when a
		// guid is missing and includeLinks is set; otherwise items never match.
		if (guid1 != null && guid2 != null)
		{
			return guid1.equals(guid2);
		}
		
		if (link1 != null && link2 != null && includeLinks)
		{
			return link1.equals(link2);
		}
		
		return false;
	}
	
	private String appendQueryString(String feedUrl, Item nodeName)
 	{
 		String ret = feedUrl;
 		
 		String lst = NameUtil.toQueryString(nodeName);
 		
 		if (!lst.equals(""))
 		{
 			ret += "?" + lst;
 		}
 		
 		return ret;
 	}
	
	@Override
	public void process(ExecContext context, Item item) throws AttributeException {
		
		Item clonedItem;
			
		clonedItem = Item.copy(item, false);
		
		items.addElement(clonedItem);
	}
	
	public Item getItem(int index)
	{
		Item item = null;
		
		try
		{
			// An index outside the list makes elementAt throw, which is caught, so the result is
			// null.
			item = (Item)items.elementAt(index);
		}
		catch (Exception e)
		{	
		}
		
		return item;
	}
	
	public int getItemCount()
	{
		return items.size();
	}
	
	private void fetch(ExecContext context) throws AttributeException
 	{
 		String link = url;
 		
 		if (cacheWithParams)
 		{
 			link = appendQueryString(link, context.currentValueItem());
 		}
 		
 		NameUtil.checkUrl(link);
 		
 		// The cache is read only when cacheMode is MODE_CACHE. An empty name or a missing file
 		// returns with items untouched.
 		if (cacheMode == MODE_CACHE)
 		{
 			if (cacheFile == null) throw new AttributeException("rsb:cache", "A file name should be specified to use feed caching.");
 			
 			java.io.File f;
 			
 			f = new java.io.File(cacheFile);
 			
 			if (cacheFile.length() <= 0 || !f.exists()) return;
 			
 			lastModified = (new Date(f.lastModified())).toGMTString();
 			
 			Item prevItem;
 			
 			Item headerItem;
 			
 			FileFeedReader cacheReader = null;
 			
 			try
 			{
 				prevItem = context.currentOutputItem();
 			
 				headerItem = new Item();
 			
 				context.pushContextItem(headerItem);
 			
 				context.pushOutputItem(prevItem);
 				 			
 				context.pushCallback(this);
 				
				String uri = cacheFile;
	
				if (uri.indexOf("://") == -1)
				{
					uri = "file://" + uri;
				}
				
 				cacheReader = new FileFeedReader(uri);
 				
 				cacheReader.read(context, false);
 				
 				// Entries read from the cache were already appended by process, so the header goes
 				// in front to keep element 0 the header.
 				items.add(0,headerItem);
 			}
 			finally
 			{
 				context.popOutputItem();
 			
 				context.popContextItem();
 			
 				context.popCallback();
 			}
 		}

 	}
	
	public RssFeed(String httpUrl, String source) throws AttributeException {
		
		url = source;
		
		feedReader = NameUtil.createReader(httpUrl, source);
	}
	
	public RssFeed(ExecContext context, String httpUrl, String source) throws AttributeException {
		
		url = source;
		
		feedReader = NameUtil.createContextReader(context, httpUrl, source);
	}
	
	public RssFeed(ExecContext context, String srcParamName, Script xquery) throws AttributeException {
		
		feedReader = new ScriptAdapter(xquery);
	}
	
	
	private Vector items = new Vector();
	
	public int updateMode = MODE_MERGE;
	
	public Item channel = null;
	
	private Vector previousItems = new Vector();
	
	private FileReader feedReader = null;
	
	public int itemCount = 0;
	
	private String url = "";
	
	public boolean cacheWithParams = false;
}
