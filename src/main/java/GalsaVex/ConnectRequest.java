/*
 * Gathers what one storage connection request needs: a configuration scope that merges base
 * settings with per-call input, the Database connection, a storage provider chosen from the URI,
 * and the URI parameters that provider parses. The constructor must fill these in order: config,
 * then the values read from it, then provider, then parsed parameters, and finally the Azure
 * adjustments that read all of them. execute passes the request to the provider's open method. Get
 * and set calls on params read and write the merged settings, while getProperty reads the parsed
 * URI parameters. The copy constructor shares most references but rebuilds the scope and parameter
 * map and opens its own usage tracker.
 */
package GalsaVex;

import java.util.Enumeration;
import java.util.HashMap;

public class ConnectRequest {
	/**
	 * One static switch for debugLog across every request.
	 */
	public static boolean debugEnabled = false;
	private final StorageProvider authType;
	private final JsonNode settings;
	private final PathItem config;
	private final String resolvedUri;
	private final String internalPath;
	/**
	 * Filled by the provider's parseUri, then amended by applyAzureSettings.
	 */
	private final HashMap<String, String> urlParams;
	private final Database connection;

	private CancellationToken cancellation;
	private int maxThreads;
	private QueryRecord queryRecord;
	private QueryStatistics queryStat;
	private Tracer tracer;

	private final String charset;
	private final boolean overrideCharset;
	private final UsageTracker handle;
	private TempFileHandle tempFile;

	public ConnectRequest(PathItem connConfig, JsonNode input) throws AttributeException {
		// The original URI is taken from the input's "URI" value.
		this(connConfig, input, input.get("URI"));
	}

	public ConnectRequest(PathItem connConfig, JsonNode input, String originalUri) throws AttributeException {
		//merge-in input arguments
		config = buildConfig(connConfig, input);
		settings = config.getSettings();
		
		cancellation = (CancellationToken) config.getObject("cancellation");
		
		connection = (Database) config.getObject("connection");
		
		// Comes from the connection's MaxThreads property, falling back to 5.
		maxThreads = StringUtil.toInt(connection.getProperty("MaxThreads"), 5);
		handle = openHandle(settings, connection.getLogger());
		// Falls back to "utf-8" when the charset setting is unset.
		charset = StringUtil.coalesce(settings.get("charset"), "utf-8");
		overrideCharset = StringUtil.toBoolean(settings.get("OverrideCharset"), false);

		// The provider must be resolved before parsing, because the parse is the provider's own.
		authType = StorageResolver.resolve(originalUri, connection);//calculate connect type
		urlParams = authType.parseUri(originalUri);//parse the URI
		internalPath = StringUtil.coalesce(urlParams.get("cdata_internal_absolute_path"), "");
		// Internal storage uses the parsed internal path, which is empty when that parameter is
		// absent; every other provider keeps the original URI.
		resolvedUri = authType == StorageRegistry.INTERNAL ? internalPath : originalUri;

		// Runs last, because it reads authType, urlParams and settings, all assigned above.
		applyAzureSettings();
	}

	/**
	 * Copies another request; its configuration is rebuilt from the copied one.
	 */
	public ConnectRequest(ConnectRequest connRequest) throws AttributeException {
		this.resolvedUri = connRequest.resolvedUri;
		this.internalPath = connRequest.internalPath;
		this.authType = connRequest.authType;
		this.charset = connRequest.charset;
		this.overrideCharset = connRequest.overrideCharset;

		this.maxThreads = connRequest.maxThreads;
		this.cancellation = connRequest.cancellation;
		this.connection = connRequest.connection;
		this.queryRecord = connRequest.queryRecord;
		this.queryStat = connRequest.queryStat;
		this.tracer = connRequest.tracer;
		this.tempFile = connRequest.tempFile;

		// A null input makes addParams return at once, so the new scope holds only the copied
		// request's settings.
		config = buildConfig(connRequest.config, null);
		settings = config.getSettings();
		// A separate map, so later puts on either request's parameters don't reach the other.
		urlParams = new HashMap<>();
		for(String key : connRequest.getParamNames()){
			urlParams.put(key, connRequest.urlParams.get(key));
		}

		// A new tracker is opened from the rebuilt settings instead of sharing the source's.
		handle = openHandle(settings, connection.getLogger());
	}
	
	private static PathItem buildConfig(PathItem connConfig, JsonNode input) throws AttributeException {
		if (connConfig instanceof ConnectionScope) {
			// A connection's own scope has no script context: the merged settings become the input
			// of a new scope over the same session.
			Item map = new Item();
			// Settings go in first and input after, so when a name appears in both, the input's
			// value is set last.
			addParams(map, connConfig.getSettings());
			addParams(map, input);
			return ((ConnectionScope) connConfig).withInput(map);
		}
		ExecContext uc = ((FunctionScope) connConfig).getScriptContext();//get current userConfig
		// A clean context on the current callback, with the other three arguments null, so the
		// merged values pushed next are not mixed with the caller's pushed values.
		ExecContext newuc = uc.newCleanContext(uc.currentCallback(), null, null, null);
				
		Item map = new Item();//now stuff that onto the clone userConfig
		addParams(map, connConfig.getSettings());//add the settings JsonNode first
		addParams(map, input);// and the input params after them
				
		newuc.pushValueItem(map);
				
		// This scope's settings are locked before it is returned, a step the ConnectionScope
		// branch does not take.
		FunctionScope conf = new FunctionScope(newuc);
				
		((RowWrapper)conf.getSettings()).setLocked(true);
		return conf;
	}

	/**
	 * Copies the given parameters into the map.
	 * @param map
	 * @param params
	 * @throws AttributeException
	 */
	private static void addParams(Item map, JsonNode params) throws AttributeException {
		if (params == null)
			return;

		if (params.isGrid()) {
			//Use multi-line grid format if parameters are set from grid.
			Enumeration<String> paramNames = StringUtil.enumerateKeys(params.getGrid());
			while (paramNames.hasMoreElements()) {
				String name = paramNames.nextElement();
				map.setValue(name, params.get(name));
			}
		} else {
			//Repeated values of a key get a "#n" suffix from the second one on.
			for (String key : params.getNames()) {
				int length = params.getCount(key);

				for (int i = 0; i < length; i++) {
					// For a key with three values this gives "key", "key#2" and "key#3": i=1
					// yields "#" + 2.
					String index = i == 0 ? "" : "#" + (i + 1);
					String name = key + index;
					String value = params.getIndexed(key, i);
					map.setValue(name, value);
				}
			}
		}
	}

	private static UsageTracker openHandle(JsonNode settings, DriverLogger ctx) throws AttributeException {
		try {
			UsageTracker cn = UsageTracker.open(settings);
			return cn;
		} catch (Exception coex) {
			//report the failure on the session before rethrowing
			UsageTracker.report(ctx, coex);
			throw ErrorFactory.wrap(coex);
		}
	}

	private void applyAzureSettings() throws AttributeException {
		if (authType == StorageRegistry.ADLS_GEN2_HTTP || authType == StorageRegistry.ADLS_GEN2_HTTPS) {
			// The ADLGen2Domain is constructed from the account name and the environment's suffix.
			String account = urlParams.get("ADLGen2Account");

			if (StringUtil.isEmpty(account)) {
				// When the URI has no account, it is taken from "account", then
				// "AzureStorageAccount", and written back so later readers of urlParams see it.
				account = StringUtil.coalesce(settings.get("account"), settings.get("AzureStorageAccount"));
				urlParams.put("ADLGen2Account", account);
			}

			if (StringUtil.isEmpty(account)) {
				throw ErrorFactory.configurationError("The AzureAccount connection property is required for connecting to Azure Data Lake Gen2 storage.");
			}

			String env = settings.get("AzureEnvironment");
			String proto = authType == StorageRegistry.ADLS_GEN2_HTTP ? "http" : "https";
			// The host is the account plus ".dfs" plus the suffix for the environment setting; StorageBaseURL, when set, replaces it.
			String domain = account + ".dfs" + AzureEndpoints.suffixFor(env);
			AddressBuilder uri = new AddressBuilder().scheme(proto).host(domain).build();

			urlParams.put("ADLGen2Domain", UrlUtils.rebase(uri.toString(), settings.get("StorageBaseURL")));
		}

		// a shared access signature marks the "sig" url parameter as sensitive
		if ((authType == StorageRegistry.AZURE_BLOB
				|| authType == StorageRegistry.AZURE_FILE
				|| authType == StorageRegistry.ADLS_GEN2_HTTP
				|| authType == StorageRegistry.ADLS_GEN2_HTTPS)
				&& !StringUtil.isEmpty(StringUtil.coalesce(getParam("AzureSharedAccessSignature"), getConnectionSetting("AzureSharedAccessSignature")))) {
			String sensitive = getParam("sensitiveurlparams");
			// An empty list becomes "sig", and "token" becomes "token,sig".
			setParam("sensitiveurlparams", StringUtil.isEmpty(sensitive) ? "sig" : sensitive + ",sig");
		}
	}

	public ConnectionHandle execute() throws AttributeException {
		// Each call creates a new ErrorHolder for this request.
		ErrorHolder context = new ErrorHolder(this);
		return executeWith(context);
	}

	public ConnectionHandle executeWith(ErrorHolder context) throws AttributeException {
		return authType.open(this, context);//open a connection
	}

	public void authenticate() throws AttributeException {
		// Validation uses the provider, settings, connection and scope together; failures come out
		// as exceptions.
		PathNormalizer.validate(authType, settings, connection, config);//may throw exec exceptions
	}

	public void setParam(String name, String value) throws AttributeException {
		settings.set(name, value);
	}

	public String getParam(String name) throws AttributeException {
		return settings.get(name);
	}
	
	public String getParam(String name, int defaultval) throws AttributeException {
		// The int argument is passed to getIndexed as the index of a repeated value.
		return settings.getIndexed(name, defaultval);
	}

	public String getStringParamOr(String name, String defaultval) throws AttributeException {
		return StringUtil.coalesce(getParam(name), defaultval);
	}
	
	public int getParamCount(String name) throws AttributeException {
		return settings.getCount(name);
	}

	public int getIntParamOr(String name, int defaultval) throws AttributeException {
		return StringUtil.toInt(settings.get(name), defaultval);
	}

	public boolean getBoolParamOr(String key, boolean defaultValue) throws AttributeException {
		return StringUtil.toBoolean(settings.get(key), defaultValue);
	}
	
	public String getProperty(String key) {
		// Reads the parsed URI parameters, not the merged settings.
		return urlParams.get(key);
	}
	
	public String getPropertyOr(String key, String defaultval) {
		return StringUtil.coalesce(urlParams.get(key), defaultval);
	}

	public String getConnectionSetting(String a) {
		return connection.getProperty(a);
	}
	
	public Database getConnection() {
		return this.connection;
	}

	public String[] getParamNames() {
		// Names of the URI parameters; the copy constructor uses these to rebuild its own map.
		return StringUtil.keyArray(this.urlParams);
	}

	public String getResolvedUri() {
		return resolvedUri;
	}

	public String getCharset() {
		return charset;
	}

	public boolean isOverrideCharset() {
		return overrideCharset;
	}

	public StorageProvider getAuthType() {
		return authType;
	}
	
	public String getInternalPath() {
		return internalPath;
	}
	
	public QueryRecord getQueryRecord() {
		return queryRecord;
	}

	public QueryStatistics getQueryStat() {
		return queryStat;
	}

	public Tracer getTracer() {
		return tracer;
	}
	
	public void setTracer(Tracer tracer) {
		this.tracer = tracer; 
	}

	public PathItem getConfig() {
		return config;
	}

	public CancellationToken getCancellation() {
		return cancellation;
	}

	public JsonNode getSettings() {
		return settings;
	}

	public DriverLogger getConnectionContext() {
		return connection.getLogger();
	}

	public UsageTracker getUsageTracker() {
		return handle;
	}

	/** The local file a download is written to (through the ErrorHolder). */
	public void setTempFile(TempFileHandle tempFile) {
		this.tempFile = tempFile;
	}

	public TempFileHandle getTempFile() {
		return tempFile;
	}
	public int getMaxThreads() {
		return maxThreads;
	}

	public static void debugLog(String text) {
		if (!debugEnabled)
			return;

		String tm = ColorData.current().format("HH:mm:ss.SSS");
		// Index 2 skips getStackTrace and debugLog itself, so the frame named is debugLog's
		// caller.
		StackTraceElement el = Thread.currentThread().getStackTrace()[2];
		String method = el.getClassName() + "#" + el.getMethodName();
		System.out.println(StringUtil.format("{0} [{1}]\r\n\t>> {2}\n", new String[] {tm, method, text}));
	}
}
