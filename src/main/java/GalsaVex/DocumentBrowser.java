/*
 * Adapts the storage client base class to the DocumentSupport folder-browsing, transfer, proxy,
 * firewall and server interfaces. A path given to setFolder is split by resolvePath into a root
 * folder, which is passed to setContainer, and a remainder. Listing uses the path as a Subfolder
 * setting, while upload and delete use the remainder as a prefix on the file name. Listing results
 * are read back by index through named settings in getSetting. Received data and log messages go
 * to an attached ErrorListener when one is set, and otherwise to FileSaver and
 * DocumentSupport.log.
 */
package GalsaVex;

import java.util.ArrayList;

class DocumentBrowser extends StorageClientBase implements DocumentSupport.FolderBrowser, DocumentSupport.FileTransfer, DocumentSupport.ProxyOptions, DocumentSupport.FirewallOptions, DocumentSupport.ServerOptions {
	/**
	 * Folder list taken from the connection settings; it is used only when passing log messages to
	 * DocumentSupport.log.
	 */
	private final ArrayList<String> folders;
	/**
	 * Certificate handed to FileSaver, chosen by StringUtil.coalesce from the SSLServerCert and
	 * SSLCert parameters in that order.
	 */
	private final String sslCert;
	private final DriverLogger logger;
	private ErrorListener listener;
	private final ConnectRequest settings;
	/**
	 * Set by setFolder and rewritten in place by resolvePath, so every operation needs it set
	 * first; a null value makes resolvePath throw NullPointerException.
	 */
	private String currentPath;
	private String rootFolder;
	private String fileName;
	
	/**
	 * The config from settings is installed before its properties are applied, and only then are
	 * folders, certificate and logger read from the same settings.
	 */
	public DocumentBrowser(ConnectRequest settings) throws AttributeException {
		super(null);
		super.setConfig(settings.getConfig());
		super.applyConfigProperties(super.getConfigProperties());
		this.settings = settings;
		folders = DocumentSupport.getFolders(this.settings);
		sslCert = StringUtil.coalesce(settings.getParam("SSLServerCert"), settings.getParam("SSLCert"));
		logger = settings.getConnectionContext();
	}
	
	@Override
	public void setListener(Object obj) {
		// Only an ErrorListener is kept; any other object, null included, is ignored and the
		// previous listener stays in place.
		if (obj instanceof ErrorListener) {
			listener = (ErrorListener)obj;
			super.setEventListener(listener);
		}
	}
	
	@Override
	public void openFolder() throws AttributeException {
		// The root is not consumed here, so for '/docs/reports' the root becomes 'docs' and
		// Subfolder is set to 'docs/reports'; a single name such as 'docs' sets no Subfolder.
		// Subfolder is reset to empty after listing, so later calls on this client do not inherit
		// it.
		resolvePath(this, false);
		if (currentPath.length() > 1 && currentPath.contains("/")) getSetting("Subfolder=" + currentPath);
		super.setContainer(rootFolder);
		super.listDocuments();
		getSetting("Subfolder=");
	}
	
	@Override
	public int getDocumentCount() throws AttributeException {
		// Parses the DocumentCount setting as an int; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(getSetting("DocumentCount"));
	}
	
	@Override
	public boolean isDocumentFolder(int index) throws AttributeException {
		// Any text other than 'true', in any letter case, yields false under Boolean.parseBoolean.
		return Boolean.parseBoolean(getSetting("DocumentIsFolder[" + index + "]"));
	}
	
	@Override
	public String getDocumentFileName(int index) throws AttributeException {
		return getSetting("DocumentFileName[" + index + "]");
	}
	
	@Override
	public String getDocumentModified(int index) throws AttributeException {
		// The stored timestamp gets a ' GMT' suffix naming its zone and is otherwise returned as
		// is; an empty setting gives just ' GMT'.
		return getSetting("DocumentModified[" + index + "]") + " GMT";
	}
	
	@Override
	public String getDocumentCreated(int index) throws AttributeException {
		return getSetting("DocumentCreated[" + index + "]") + " GMT";
	}
	
	@Override
	public void setFolder(String val) {
		currentPath = val;
	}
	
	@Override
	public void setFileName(String val) {
		fileName = val;
	}

	@Override
	public void upload() throws AttributeException {
		// The root is consumed here: for '/docs/in' and file 'a.txt' the container is 'docs' and
		// the uploaded name is 'in/a.txt', while for '/docs' the name is just 'a.txt'. A second
		// call without setFolder splits the remainder again, so 'a/b/c' first gives root 'a' and
		// path 'b/c', then root 'b' and path 'c'.
		resolvePath(this, true);
		super.setContainer(rootFolder);
		super.uploadFile((StringUtil.isNullOrEmpty(currentPath) ? fileName : currentPath + "/" + fileName));
	}
	
	@Override
	public void deleteFile(String val) throws AttributeException {
		// Splits the path the same way as upload, so the given name is made relative to the root
		// folder.
		resolvePath(this, true);
		super.setContainer(rootFolder);
		super.deleteFile(StringUtil.isNullOrEmpty(currentPath) ? val : currentPath + "/" + val);
	}
	
	@Override
	public void receiveData(byte[] fileData, String strParentServerFileID, String strName, String strUri, boolean[] saveFile) {
		// When a listener is set, it gets the data and decides saveFile itself. Otherwise the data
		// is saved through FileSaver only if saveFile[0] is still false, and the result is written
		// back into saveFile[0]. An AttributeException from saving leaves saveFile[0] false.
		if (listener != null) listener.receiveData(fileData, strParentServerFileID, strName, strUri, saveFile);
		else if (!saveFile[0]) {
			try {
				saveFile[0] = FileSaver.save(sslCert, logger, strUri, fileData, false);
			} catch (AttributeException ex) {}
		}
	}
	
	@Override
	public void logMessage(int lvl, String logType, String message) {
		if (listener != null) listener.logMessage(lvl, logType, message);
		else DocumentSupport.log(settings, folders, logger, lvl, logType, message);
	}
	
	@Override
	public void onCompleted() {}

    @Override
    public void setProxyHost(String proxyHost) {
        client.setProxyHost(proxyHost);
    }

    @Override
    public void setProxyPort(int proxyPort) {
        client.setProxyPort(proxyPort);
    }

    @Override
    public void setProxyUser(String proxyUser) {
        client.setProxyUser(proxyUser);
    }

    @Override
    public void setProxyPassword(String proxyPassword) {
        client.setProxyPassword(proxyPassword);
    }
    
    @Override
    public void setProxyType(int proxyType) {
    	// Maps 0 to none, 1 to tunnel, 2 to socks4 and 3 to socks5; any other value also selects
    	// none.
    	if(0 == proxyType) client.setProxyType("none");
    	else if(1 == proxyType) client.setProxyType("tunnel");
    	else if(2 == proxyType) client.setProxyType("socks4");
    	else if(3 == proxyType) client.setProxyType("socks5");
    	else client.setProxyType("none");
    }
    
    @Override
    public void setFirewall(int firewallType, String firewallHost, String firewallUser, String firewallCredential) {
        client.setFirewallType(firewallType);
        client.setFirewallHost(firewallHost);
        client.setFirewallUser(firewallUser);
        client.setFirewallCredential(firewallCredential);
    }
    
    @Override
    public void setFirewallPassword(String firewallPassword) {
        client.setFirewallPassword(firewallPassword);
    }
    
    @Override
    public void unsupported(int agentType, String agentUrl, String agentUser, String agentPassword) throws AttributeException {
        throw ErrorFactory.create("Operation not supported!");
    }

    @Override
    public void setServer(String host, int port) throws AttributeException {
    	client.setHost(host);
    	client.setPort(port);
    }
    
    @Override
    public void setUser(String username) {
        client.setUser(username);
    }
    
    @Override
    public void setPassword(String password) {
    	client.setPassword(password);
    }
    
    @Override
    public void setSshKey(String key) {
    	client.setSshKey(key);
    }
    
    @Override
    public void setSslMode(int sslMode) {
    	// Maps 0 to auto, 1 to always, 2 to never and 3 to tunnel; any other value leaves the
    	// client's current mode unchanged.
    	if (0 == sslMode) client.setSslMode("auto");
    	else if (1 == sslMode) client.setSslMode("always");
    	else if (2 == sslMode) client.setSslMode("never");
    	else if (3 == sslMode) client.setSslMode("tunnel");
    }

    @Override
    public String getSetting(String name) throws AttributeException {
        // Both reads such as 'DocumentCount' and writes such as 'Subfolder=value' pass through
        // config. Any exception is rethrown through ErrorFactory.wrap.
        try {
        	return super.config(name);
        } catch (Exception ex) {
           throw ErrorFactory.wrap((Throwable) ex);
        }
    }
    
	/**
	 * Strips one leading slash and takes the text before the first '/' as rootFolder. When
	 * resolvePath is true, currentPath keeps only the text after that slash, or '' if there is
	 * none; when false, it keeps the whole stripped path. For 'a/b' this gives root 'a' and path
	 * 'b' when true, or 'a/b' when false.
	 */
	private static void resolvePath(DocumentBrowser docBrowser, boolean resolvePath) {
		String folderPath = docBrowser.currentPath;
		
		if (folderPath.startsWith("/")) folderPath = folderPath.substring(1);
		String folder = folderPath;
		if (folderPath.contains("/")) {
			int index = folderPath.indexOf("/");
			
			if (index != -1) folder = folderPath.substring(0, index);
			if (resolvePath) folderPath = folderPath.substring(index+1);
		} else {
			if (resolvePath) folderPath = "";
		}
		
		docBrowser.currentPath = folderPath;
		docBrowser.rootFolder = folder;
	}
}
