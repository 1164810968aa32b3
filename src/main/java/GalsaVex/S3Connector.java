/*
 * Reads S3 objects as byte arrays through a lazily configured client and also acts as that
 * client's event listener. The first download builds the client, sets AWS credentials from the
 * runtime environment, then applies firewall, proxy and timeout settings from the database
 * configuration. The logger is only assigned during configuration with a configuration present, so
 * until then every callback that logs skips logging. Error callbacks log at level 0, log and text
 * callbacks at level 5, and the rest ignore their events.
 */
package GalsaVex;

/**
 * Provides a connection adapter for connecting to AWS S3
 */
class S3Connector implements DataListener {
	private Database config;
	private S3Client client;
	private DriverLogger logger;

	/**
	 * Creates a new instance of {@link S3Connector}
	 * 
	 * @param p Configuration mapping
	 */
	public S3Connector(Database p) {
		config = p;
	}

	/**
	 * Downloads data from the specified resource
	 * 
	 * @param p Resource path
	 * @return Downloaded resource data
	 * @throws AttributeException An error occurred when downloading the resource
	 */
	public byte[] download(java.lang.String p) throws AttributeException {
		try {
			// The client is built on first use and reused by later downloads.
			if (client == null)
				configure();
			S3Uri s3Uri = S3Uri.parse(p);
			client.setUri(s3Uri.getUri());
			String response;
			try {
				response = client.readResponse();
			} catch (Exception e) {
				// Fallback to IMDSv1
				client.applyOption("IMDSVersion=1");
				response = client.readResponse();
			}
			// The credential response, then the object path, are set on the client before execute
			// returns the object bytes; any failure is logged and rethrown wrapped.
			client.setResponse(response);
			client.setPath(s3Uri.getPath());
			return client.execute();
		} catch (Exception e) {
			ErrorLog.log(e);
			if (logger != null)
				logger.log(0, LogCategories.STORAGE, e);
			throw ErrorFactory.wrap(e);
		}
	}

	/**
	 * Checks if the given path matches S3 URI scheme
	 * 
	 * @param p Path to check
	 * @return true if path matches the scheme, otherwise false
	 */
	public boolean matches(java.lang.String p) {
		// Null or empty paths never match, so the pattern check only sees non-empty strings.
		if (StringUtil.isEmpty(p))
			return false;
		return S3Uri.matches(p, S3Uri.PATTERN);
	}

	private void configure() throws AttributeException {
		client = new S3Client(this);
		client.setEnabled(true);
		configureAwsEnvironment();
		// The retry count is set to 1 unless the UseManagedSecurityAPI option reads as true.
		if (!StringUtil.toBoolean(client.applyOption("UseManagedSecurityAPI"), false))
			client.setRetryCount(1);
		client.applyOption("DetectThreadInterrupt=" + String.valueOf(true));
		// Without a configuration only the credential and interrupt options are applied, and the
		// logger stays null.
		if (config == null)
			return;
		logger = config.getLogger();
		String str = config.getSetting("FirewallServer");
		if (str != null && str.length() > 0)
			client.setFirewallServer(str);
		str = config.getSetting("FirewallType");
		// A FirewallType of "NONE" is treated like an absent value and leaves the client's
		// firewall type unset.
		if (str != null && str.length() > 0 && !str.equals("NONE"))
			client.setFirewallType(str);
		str = config.getSetting("FirewallUser");
		if (str != null && str.length() > 0)
			client.setFirewallUser(str);
		str = config.getSetting("FirewallPassword");
		if (str != null && str.length() > 0)
			client.setFirewallPassword(str);
		str = config.getSetting("FirewallPort");
		if (str != null && str.length() > 0) {
			try {
				// A port that fails to parse is logged and skipped, so configuration goes on with
				// the remaining settings.
				client.setFirewallPort(StringUtil.toInt(str, 0));
			} catch (AttributeException e) {
				if (logger != null)
					logger.log(0, LogCategories.STORAGE, e);
			}
		}
		str = config.getSetting("ProxyAutoDetect");
		if (str != null && str.length() > 0) {
			try {
				client.setProxyAutoDetect(StringUtil.toBoolean(str, false));
			} catch (AttributeException e) {
				if (logger != null)
					logger.log(0, LogCategories.STORAGE, e);
			}
		}
		str = config.getSetting("ProxyAuthScheme");
		if (str != null && str.length() > 0)
			client.setProxyAuthScheme(str);
		str = config.getSetting("ProxySSLType");
		if (str != null && str.length() > 0) {
			// "AUTO" is renamed to "AUTOMATIC" for the client; other values pass through
			// unchanged.
			if (str.equals("AUTO"))
				client.setProxySslType("AUTOMATIC");
			else
				client.setProxySslType(str);
		}
		str = config.getSetting("ProxyServer");
		if (str != null && str.length() > 0)
			client.setProxyServer(str);
		str = config.getSetting("ProxyUser");
		if (str != null && str.length() > 0)
			client.setProxyUser(str);
		str = config.getSetting("ProxyPassword");
		if (str != null && str.length() > 0)
			client.setProxyPassword(str);
		str = config.getSetting("ProxyPort");
		if (str != null && str.length() > 0) {
			try {
				client.setProxyPort(StringUtil.toInt(str, 0));
			} catch (AttributeException e) {
				if (logger != null)
					logger.log(0, LogCategories.STORAGE, e);
			}
		}
		str = config.getSetting("Timeout");
		if (str != null && str.length() > 0) {
			try {
				// Timeout is read in seconds and given to the client in milliseconds, e.g. "30"
				// becomes 30000.
				client.setTimeout(StringUtil.toInt(str, 0) * 1000);
			} catch (AttributeException e) {
				if (logger != null)
					logger.log(0, LogCategories.STORAGE, e);
			}
		}
	}

	private void configureAwsEnvironment() {
		client.setService("AMAZON_S3");
		// This runs before the logger is assigned, so the environment lookups get a null logger on
		// the first configuration.
		String execEnv = ConfigParser.getEnvironmentValue("AWS_EXECUTION_ENV", null, logger);
		// Inside AWS Lambda, credentials come from the function's environment variables and EC2
		// role credentials are turned off.
		if (!StringUtil.isEmpty(execEnv) && StringUtil.contains(execEnv, "AWS_Lambda", true)) {
			client.applyOption("UseEC2RoleCreds=false");
			String accessKey = ConfigParser.getEnvironmentValue("AWS_ACCESS_KEY_ID", null, logger);
			String secretKey = ConfigParser.getEnvironmentValue("AWS_SECRET_ACCESS_KEY", null, logger);
			String sessionToken = ConfigParser.getEnvironmentValue("AWS_SESSION_TOKEN", null, logger);
			client.setAccessKey(accessKey);
			client.setSecretKey(secretKey);
			client.applyOption("SessionToken=" + sessionToken);
		} else
			client.applyOption("UseEC2RoleCreds=" + String.valueOf(true));
	}

	@Override
	public void onStatus(int pCode) {
	}

	@Override
	public void onError(int pCode, String pMessage) {
		if (logger != null)
			logger.log(0, LogCategories.STORAGE, pMessage);
	}

	@Override
	public void onFlags(int pStart, int pEnd, boolean[] pFlags) {
	}

	@Override
	public void onPair(String pVar, String pVal) {
	}

	@Override
	public void onLog(int pType, String pMessage, String pTime) {
		if (logger != null)
			logger.log(5, LogCategories.STORAGE, pMessage);
	}

	@Override
	public void onAttribute(String pAttr, String pValue) {
	}

	@Override
	public void onRecord(String pId, String pTitle, String pUrlProto, long pSize, String pType, String pModify, String pRef, 
			String pOrigUrl, String pUrl, boolean pBatched, boolean pRedirect) {
	}

	@Override
	public void onEntry(int pType, String pId, String pName, long pSize, String pTime, String pRid, String pPath) {
	}

	@Override
	public void onNotice(String pId, String pLink) {
	}

	@Override
	public void onCounter(int pType, long pCount, long pPrice, int pUnit) {
	}

	@Override
	public void onBlock(byte[] pData, String pUrlProto, String pHref, String pName, boolean[] pFlags) {
	}

	@Override
	public void onText(String pData) {
		if (logger != null)
			logger.log(5, LogCategories.STORAGE, pData);
	}

	@Override
	public void onCode(int pCode) {
	}

	@Override
	public void onData(int pStart, long pContentLength, int pChunkSize, byte[] pData) {
	}
}
