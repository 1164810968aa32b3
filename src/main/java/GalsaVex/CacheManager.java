/*
 * Creates and hands out the cache stores for one Database's settings: an SQLite query cache, an
 * SQLite disk cache file, a file cache, and the factory that opens their connections. Each store
 * is built lazily on first request and then reused until close. validate checks the cache settings
 * up front. getDriver and getConnectionString work out the cache's JDBC driver and URL from
 * properties, falling back to embedded Derby.
 */
package GalsaVex;

import java.io.File;
import java.net.URLDecoder;
import java.security.CodeSource;
import java.util.Hashtable;

public class CacheManager {
	/**
	 * Shared with Database, so the file probe in getCacheFile runs under the same lock as
	 * Database's own locking.
	 */
	private static Object cacheLock = Database.LOCK;

	public String cacheFolder = "cache";

	private Database settings;
	/**
	 * -1 means the querycache property is unset; otherwise validate stores the parsed number here.
	 */
	private int queryCacheLimit = -1;

	private CacheConnectionFactory connectionFactory;
	private FileCache fileCache;
	private MemoryCacheDb memoryCache;
	private DiskCacheDb diskCache;

	public CacheManager(Database settings) {
		this.settings = settings;
	}

	public void validate() throws Exception {
		String driver = getDriver();
		String connection = getConnectionString();

		// Only the default Derby driver may run without a connection string. Any other driver
		// needs getConnectionString to yield one, either from cacheconnection or, for the Android
		// provider, from its built-in "cache.db" fallback.
		if (!driver.equalsIgnoreCase(getDefaultDriver()) && StringUtil.isNullOrEmpty(connection)) {
			throw DbErrors.create(new DbError(ErrorCategory.CORE, 327683,
					"The Cache Connection property was not set."));
		}

		String property = settings.getProperty("querycache");

		if (property != null && property.length() > 0) {
			queryCacheLimit = 0;
			try {
				queryCacheLimit = Integer.parseInt(property);
			} catch (Exception ex) {
				throw DbErrors.create(new DbError(ErrorCategory.CORE, 327683,
						"The QueryCache property requires a numeric value."));
			}
		}
	}

	/**
	 * Failures while closing the three stores are ignored, so one store cannot stop the others
	 * from closing; only a failure in the connection factory, which is closed last, reaches the
	 * caller.
	 */
	public void close() throws Exception {
		if (memoryCache != null) {
			try {
				memoryCache.getConnection().close();
			} catch (Exception e) {
			}
		}

		if (diskCache != null) {
			try {
				diskCache.getConnection().close();
			} catch (Exception e) {
			}
		}

		if (fileCache != null) {
			try {
				fileCache.close();
			} catch (Exception e) {
			}
		}

		if (connectionFactory != null) {
			connectionFactory.close();
		}
	}

	public MemoryCacheDb getMemoryCache(boolean create) throws Exception {
		if (memoryCache == null && create) {
			String inMemoryPath = settings.getProperty("QueryCacheLocation");
			String inFilePath = StringUtil.isNullOrEmpty(inMemoryPath) ? ":memory:" : "//" + inMemoryPath;

			DbConnection connection = openConnection("org.sqlite.JDBC", "jdbc:sqlite:" + inFilePath);
			connection.open();

			MemoryCacheDb db = new MemoryCacheDb();
			db.setConnection(connection);
			memoryCache = db;
		}

		return memoryCache;
	}

	/**
	 * The connection is opened before diskCache is assigned, so a failing open leaves the field
	 * null and the next call tries again.
	 */
	public DiskCacheDb getDiskCache() throws Exception {
		if (diskCache == null) {
			String cacheFile = getDiskCachePath();
			DbConnection connection = openConnection("org.sqlite.JDBC", "jdbc:sqlite://" + cacheFile);

			DiskCacheDb db = new DiskCacheDb(cacheFile);
			db.setLocation(null, cacheFile);
			connection.open();
			db.setConnection(connection);

			diskCache = db;
		}

		return diskCache;
	}

	public FileCache getFileCache() {
		if (fileCache == null) {
			fileCache = new FileCache(settings, null);
		}

		return fileCache;
	}

	/**
	 * Returns cacheFolder under the data location's directory or, failing that, under buildPath of
	 * the data location; a remote data location skips both. Otherwise it uses buildPath of the
	 * code's jar or folder name without its extension, so "/opt/lib/app.jar" gives "app".
	 */
	public String getCacheFile() throws AttributeException {
		String full = "";

		String configured = settings.getDataLocation();
		String location = NameUtil.getDirectory(configured);

		String engine = StringUtil.buildPath(settings.getDataLocation(), false);

		if (StringUtil.isRemote(configured)) {
			location = "";
			engine = "";
		}

		if (!StringUtil.isNullOrEmpty(location)) {
			return StringUtil.combinePath(location, cacheFolder);
		} else if (!StringUtil.isNullOrEmpty(engine)) {
			return StringUtil.combinePath(engine, cacheFolder);
		}

		try {
			CodeSource source = getClass().getProtectionDomain().getCodeSource();
			String codeLocation = source.getLocation().getPath();
			codeLocation = URLDecoder.decode(codeLocation, "UTF-8");

			if (codeLocation.startsWith("\\") || codeLocation.startsWith("/")) {
				codeLocation = codeLocation.substring(1);
			}

			full = new File(codeLocation).getName();

			int pos = full.lastIndexOf('.');
			if (pos > -1) {
				full = full.substring(0, pos);
			}
		} catch (Exception ex) {
		}

		location = StringUtil.buildPath(full, true);
		String fallback = location;

		boolean valid = false;
		// Probes under the shared lock by creating the file and deleting it again. The location
		// counts as usable if creation succeeded, if the file is present, or if it can be read or
		// written.
		synchronized (cacheLock) {
			valid = true;
			File file = new File(location);

			// probe whether the location can be created and accessed
			if (!StringUtil.exists(file) && valid) {
				try {
					valid = file.createNewFile();
				} catch (Exception e) {
				} finally {
					if (StringUtil.exists(file)) {
						try {
							file.delete();
						} catch (Exception e) {
						}
					}
				}

				valid = valid || StringUtil.exists(file);
			}

			if (valid || file.canRead() || file.canWrite()) {
				valid = true;
			} else {
				valid = false;
			}
		}

		if (!valid) {
			location = fallback;
		}

		return location;
	}

	/**
	 * cachedriver wins when set. Otherwise cacheprovider is used, except that an "Android JDBC
	 * Driver" connection (in any case) always selects cdata.android.sqlite. An empty result falls
	 * back to the embedded Derby driver.
	 */
	public String getDriver() {
		String result = null;
		String value = settings.getProperty("cachedriver");

		if (StringUtil.isNullOrEmpty(value)) {
			value = settings.getProperty("cacheprovider");

			String current = settings.getDriverName();

			if (!StringUtil.isNullOrEmpty(current) && StringUtil.equalsIgnoreCase(current, "Android JDBC Driver")) {
				value = "cdata.android.sqlite";
			}
		}

		if (value != null && value.length() > 0) {
			result = value;
		} else {
			result = getDefaultDriver();
		}

		return result;
	}

	/**
	 * cacheconnection wins when set. Otherwise the default Derby driver gets "jdbc:derby:" plus
	 * cachelocation combined with cacheFolder, with create=true so the database is made on first
	 * use; with no cachelocation the result is null. The Android provider gets cachelocation or
	 * "cache.db", and any other driver gets null.
	 */
	public String getConnectionString() throws AttributeException {
		String driver = getDriver();
		String result = settings.getProperty("cacheconnection");

		if (StringUtil.isNullOrEmpty(result)) {
			String location = getCacheLocation();
			if (driver.toLowerCase().equals(getDefaultDriver().toLowerCase())) {
				if (!StringUtil.isNullOrEmpty(location)) {
					try {
						location = StringUtil.combinePath(location, cacheFolder);
					} catch (Exception ex) {
					}
					result = "jdbc:derby:" + location
							+ ";create=true;collation=TERRITORY_BASED:PRIMARY";
				}
			} else if (StringUtil.equalsIgnoreCase(driver, "cdata.android.sqlite")) {
				result = StringUtil.isNullOrEmpty(location) ? "cache.db" : location;
			}
		}

		return result;
	}

	private static String getDefaultDriver() {
		return "org.apache.derby.jdbc.EmbeddedDriver";
	}

	private String getCacheLocation() {
		String location = settings.getProperty("cachelocation");
		if (!StringUtil.isNullOrEmpty(location)) {
			location = StringUtil.expandPath(location);
		}

		return location;
	}

	private CacheConnectionFactory getConnectionFactory() {
		if (connectionFactory == null) {
			connectionFactory = new CacheConnectionFactory(settings);
		}

		return connectionFactory;
	}

	/**
	 * Hashtable rejects null values, so the connection id taken from settings must be non-null
	 * here.
	 */
	private DbConnection openConnection(String driver, String connection) {
		Hashtable<String, Object> parameters = new Hashtable<String, Object>();
		parameters.put("providername", driver);
		parameters.put("connectionstring", connection);
		parameters.put("userconnectionid", settings.getConnectionId());

		return getConnectionFactory().createConnection(driver, parameters);
	}

	private String getDiskCachePath() {
		String location = settings.getProperty("cachelocation");

		if (!StringUtil.isNullOrEmpty(location)) {
			return PathUtil.combine(StringUtil.expandPath(location), "cache.db");
		}

		// With no cache location the file is "cache.db", the default getConnectionString gives the
		// Android provider.
		return "cache.db";
	}
}
