/*
 * Configures an SSH session for SFTP from connection settings in its constructor, then serves as
 * the settings target and event handler that SshConfigurator works with. Host, port, user,
 * credentials and timeout are set first, and several fixed options are passed through getProperty.
 * Finally SshConfigurator.apply runs for the session settings and then the transport settings. Log
 * messages go to the connection's DriverLogger under the SSH category when a logger exists.
 */
package GalsaVex;

import java.io.InputStream;

class SftpConnection extends SshSessionBase implements SshConfigurator.SessionSettings,
		SshConfigurator.TransportSettings, SshConfigurator.EventHandler {
	private final DriverLogger log;

	public SftpConnection(ConnectRequest connection)
			throws AttributeException {
		this.log = connection.getConnectionContext();
		this.setAutoAccept(true);
		this.setHost(connection.getPropertyOr("host", ""));
		// Port defaults to 22. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		this.setPort(Integer.parseInt(connection
				.getPropertyOr("port", "22")));

		// user takes precedence over SSHUser, and with neither set the user is anonymous.
		String user = StringUtil.coalesce(
				connection.getConnectionSetting("user"),
				connection.getConnectionSetting("SSHUser"));
		this.setUser(StringUtil.coalesce(user, "anonymous"));

		String authMode = connection
				.getConnectionSetting("SSHAuthMode");
		// With SSHAuthMode None (in any case) no credentials are set. Otherwise a password is
		// always set, and a client certificate is also added, but only for Public_Key with a
		// non-empty SSHClientCert.
		if (!StringUtil.equalsIgnoreCase(authMode, "None")) {
			if (StringUtil
					.equalsIgnoreCase(authMode, "Public_Key")
					&& !StringUtil.isEmpty(connection
							.getConnectionSetting("SSHClientCert"))) {
				int certType = StringUtil
						.parseCertType(connection
								.getConnectionSetting("SSHClientCertType"));
				// A result of -1 from parseCertType aborts construction with an error naming
				// SSHClientCertType and the given value.
				if (certType == -1) {
					throw ErrorFactory.create("The {0} value '{1}' is invalid.",
							"SSHClientCertType",
							connection
									.getConnectionSetting("SSHClientCertType"));
				}

				String cert = connection
						.getConnectionSetting("SSHClientCert");
				// A certificate read from a local file is recorded as disk I/O usage.
				if (StringUtil.isLocalFile(cert)) {
					connection.getUsageTracker().record("diskio",
							"ReadFromLocalFile");
				}

				this.setClientCert(certType, cert,
						StringUtil.coalesce(connection
								.getConnectionSetting("SSHClientCertPassword"),
								""), "*");
			}

			// password takes precedence over SSHPassword, with anonymous as the last fallback.
			String pwd = StringUtil.coalesce(
					connection.getConnectionSetting("password"),
					connection.getConnectionSetting("SSHPassword"));
			this.setPassword(StringUtil.coalesce(pwd, "anonymous"));
		}

		this.setTimeout(StringUtil.toInt(
				connection.getConnectionSetting("Timeout"), 60));
		// These name=value strings go through getProperty to lookupProperty, and their results are
		// discarded. Any failure surfaces as an AttributeException.
		this.getProperty("IgnoreEntries=.,..");
		this.getProperty("FileTimeFormat=yyyy-MM-dd'T'HH:mm:ssZ");
		this.getProperty("LogSFTPFileData=true");
		this.getProperty("MaskSensitive=true");

		// The casts select the apply overload for each interface, and both calls run after every
		// setter above.
		SshConfigurator.apply((SshConfigurator.SessionSettings) this, connection);
		SshConfigurator.apply((SshConfigurator.TransportSettings) this, connection);
	}

	@Override
	public void setHandle(Object value) {
		// The value must be a TraceListener, or the cast throws ClassCastException.
		super.setListener((TraceListener) value);
	}

	@Override
	public String getFieldValue(int idx) {
		return super.getFieldValueAt(idx);
	}

	@Override
	public String getFieldName(int idx) {
		// No field names are reported: every index yields null.
		return null;
	}

	@Override
	public String getProperty(String name) throws AttributeException {
		try {
			return super.lookupProperty(name);
		} catch (Exception e) {
			throw ErrorFactory.wrap(e);
		}
	}

	@Override
	public void loadStream(InputStream reader) {
		super.loadStream(reader);
	}

	@Override
	public void logMessage(int level, String message, String detail) {
		// Messages are dropped when the connection supplied no logger; the level is mapped through
		// SshConfigurator.toLogLevel and the detail is not logged.
		if (this.log != null) {
			this.log.log(SshConfigurator.toLogLevel(level), LogCategories.SSH, message);
		}
	}

	@Override
	public void acceptHostKey(byte[] key, String type, String fingerprint,
			String publicKeyType, String comment, String dupMsg,
			boolean[] acceptedFlag) {
		acceptedFlag[0] = true;
	}
}
