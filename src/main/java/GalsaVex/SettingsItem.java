/*
 * Exposes "settings:"-prefixed attributes as an Item, with every read and change sent by running
 * Environment.settingsScript. A static cache holds one snapshot per port id, or ":GLOBAL:" when
 * there is none, and process stores each snapshot the script hands back. Reads call fetchAttrs,
 * which asks for GET when nothing is cached and GETIFNEW otherwise, then copy the cached item.
 * Writes send SET or DELETE and then evict the cache entry, so the next read asks for everything
 * again. The static lock guards the cache and each request.
 */
package GalsaVex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SettingsItem extends ItemBase implements CallbackStage {
   /**
    * Guards the cache and each request-then-evict step.
    */
   private static final Object lock = new Object();

   /**
    * Keyed by the value cacheKeyFor returns for a context.
    */
   private static HashMap<String, Item> cache = new HashMap<String, Item>();

   private static String cacheKey = null;

   private ExecContext context = null;

   public SettingsItem(ExecContext context) {
      this.context = context;
      this.itemType = "_settings";
   }

   @Override
   public Item newNode(String itemName, boolean create) throws AttributeException {
      // Ignores the name and create flag and returns a new item on the same context.
      return new SettingsItem(this.context);
   }

   @Override
   public String getValue(String name, boolean detail) throws AttributeException {
      // Accepts "name#n" to pick the n-th value. For example, "color#2" reads color at position 2,
      // while a missing or unparsable index leaves position 1.
      int pos = 1;
      if (!StringUtil.isEmpty(name)) {
         String[] split = StringUtil.split(name, true, '#');
         name = split[0];
         if (split.length > 1) {
            try {
               pos = StringUtil.toInt(split[1], 1);
            }
            catch (Exception ex) {
            }
         }
      }
      return readValue(name, detail, pos);
   }

   @Override
   public String readValue(String name, boolean detail, int streamLevels) throws AttributeException {
      return fetchAttrs(this.context, this).valueAt("settings:" + name, streamLevels);
   }

   @Override
   public void setValue(String name, String value) throws AttributeException {
      Item params = this.context.newItem();
      params.setValue("action", "SET");
      params.setValue("settings:" + name, value);
      // Eviction follows the script run, so the next read finds no cached copy and sends GET.
      synchronized (lock) {
         sendRequest(this.context, params, this);
         evict(cacheKeyFor(this.context));
      }
   }

   @Override
   public Vector getValues(String name, boolean includeDeleted) {
      try {
         return fetchAttrs(this.context, this).getValues("settings:" + name, includeDeleted);
      }
      catch (AttributeException e) {
         // A failed fetch returns null instead of throwing.
         return null;
      }
   }

   @Override
   public Vector listNames(String name, boolean includeDeleted) {
      Vector result = new Vector();
      if (StringUtil.isEmpty(name)) {
         // An empty name lists every setting.
         name = "*";
      }
      try {
         Vector allKeys = fetchAttrs(this.context, this).matchNames("settings:" + name);
         String key;
         // Strips "settings:" by cutting its 9 characters; for example, "settings:theme" becomes
         // "theme".
         for (Iterator it = allKeys.iterator(); it.hasNext(); result.add(key.substring("settings".length() + 1))) {
            key = (String) it.next();
         }
      }
      catch (Exception e) {
         ((LogService) this.context.createService("log.service")).log(e);
      }
      return result;
   }

   @Override
   public void deleteValue(String name) throws AttributeException {
      // Names containing a colon are refused, so one call deletes one attribute.
      if (name.indexOf(':') > -1) {
         throw new AttributeException("clearAttr", "The Settings item only supports delete one attribute at one time.");
      }
      Item params = this.context.newItem();
      params.setValue("action", "DELETE");
      params.setValue("settings:" + name, "");
      synchronized (lock) {
         sendRequest(this.context, params, this);
         evict(cacheKeyFor(this.context));
      }
   }

   @Override
   public void setValues(Item values, boolean append) throws AttributeException {
      Item params = this.context.newItem();
      params.setValue("action", "SET");
      Vector keys = values.matchNames("*");
      for (Iterator it = keys.iterator(); it.hasNext(); ) {
         String key = it.next().toString();
         for (int i = 0; i < values.count(key); i++) {
            String stringValue = values.valueAt(key.toString(), i + 1);
            // Each of a key's values is set in turn under the key's name followed by "#". For
            // example, a key with two values gives two setValue calls.
            params.setValue("settings:" + key + "#", stringValue);
         }
      }
      synchronized (lock) {
         sendRequest(this.context, params, this);
         evict(cacheKeyFor(this.context));
      }
   }

   @Override
   public int countValues(String name, boolean includeDeleted) throws AttributeException {
      return fetchAttrs(this.context, this).count("settings:" + name);
   }

   @Override
   public void process(ExecContext ctx, Item snapshot) throws AttributeException {
      // Stores a copy of the snapshot under the key of the given context, not of this item's
      // context.
      synchronized (lock) {
         Item cacheItem = this.context.newItem();
         cacheItem.setValues(snapshot, false);
         cache.put(cacheKeyFor(ctx), cacheItem);
      }
   }

   // asks for all settings first, later only for changes since the cached copy
   private static Item fetchAttrs(ExecContext ctx, CallbackStage callback) throws AttributeException {
      synchronized (lock) {
         Item params = ctx.newItem();
         // GET asks for all settings when nothing is cached; GETIFNEW is used once a snapshot
         // exists.
         params.setValue("action", peekCache(cacheKeyFor(ctx)) == null ? "GET" : "GETIFNEW");
         sendRequest(ctx, params, callback);
         Item cached = peekCache(cacheKeyFor(ctx));
         return Item.copy(cached, false);
      }
   }

   private static void sendRequest(ExecContext ctx, Item params, CallbackStage callback) throws AttributeException {
      // With no script configured, nothing is sent and the cache stays as it was.
      if (!StringUtil.isEmpty(Environment.settingsScript)) {
         ctx.runScript(Environment.settingsScript, params, callback, ctx.newItem(), null);
      }
   }

   private static String cacheKeyFor(ExecContext ctx) throws AttributeException {
      String portId = ctx.getConnectionProperties().getValue("connect:portid", false);
      // Falls back to ":GLOBAL:" when the port id is missing.
      return StringUtil.coalesce(portId, ":GLOBAL:");
   }

   private static void evict(String cacheKey) {
      // Java locks are reentrant, so callers that already hold the lock can call this.
      synchronized (lock) {
         cache.remove(cacheKey);
      }
   }

   private static Item peekCache(String key) {
      // Unsynchronized; its shown callers already hold the lock.
      if (cache.containsKey(key)) {
         return cache.get(key);
      }
      return null;
   }
}
