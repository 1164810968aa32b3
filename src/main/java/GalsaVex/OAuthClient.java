/*
 * Implements an OAuth 1.0 and 2.0 client that signs requests, builds authorization URLs and
 * headers, posts token requests and reads the tokens back from the response. Credentials, version,
 * grant type and flags are set first. The fetch methods then fill the shared `parameters` list,
 * build a form body or a signed OAuth 1.0 header from it, and send the request through
 * performRequest. handleResponse clears that same list and refills it with the values parsed from
 * the JSON, XML or form-encoded reply, setting accessToken and tokenSecret along the way.
 * requestToken ties these steps together for one HttpRequest and copies the results back into it.
 */
package GalsaVex;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OAuthClient 
	{

	/**
	 * Signature method codes. getSignatureMethodName maps each code to its OAuth name and throws
	 * for any other value.
	 */
	private static final int SIGNATUREMETHOD_HMACSHA1 = 0;
	private static final int SIGNATUREMETHOD_RSASHA1 = 1;
	private static final int SIGNATUREMETHOD_PLAINTEXT = 2;
	private static final int SIGNATUREMETHOD_HMACSHA256 = 3;
	/**
	 * Token location codes. authHeaderStyle reuses the same two values: 0 gives "Bearer", 1 gives
	 * no header text, and -1 (set by setAuthHeaderPrefix) gives the custom prefix.
	 */
	private static final int TOKEN_LOCATION_HEADER = 0;
	private static final int TOKEN_LOCATION_URL = 1;
	/**
	 * Grant codes chosen by setGrantType from strings. The "jwt" grant has no code here; it is
	 * driven by useJwtBearer instead.
	 */
	private static final int GRANTTYPE_AUTHORIZATIONCODE = 0;
	private static final int GRANTTYPE_PASSWORD = 1;
	private static final int GRANTTYPE_IMPLICIT = 2;
	private static final int GRANTTYPE_CLIENT = 3;
	private static final int GRANTTYPE_REFRESH = 4;
	private static final int GRANTTYPE_WEBSERVER = 5;
	private static final int GRANTTYPE_SAML1 = 6;
	private static final int GRANTTYPE_SAML2 = 7;
	/**
	 * A parameter with exactly this name tells getAuthorizationUrl which query name to use for the
	 * redirect URL; that parameter is removed before the URL is built.
	 */
	public static String CALLBACKURL_KEY = "CallbackUrlKey";

	/**
	 * Shared list of Parameter objects. It holds the outgoing request parameters until
	 * handleResponse clears it and refills it with response values, so its contents depend on
	 * which call ran last.
	 */
	private Vector parameters = new Vector();
	private String callbackUrl;
	private String clientId;
	private String clientSecret;
	private String accessToken;
	private String tokenSecret;
	/**
	 * 1 or 2 only; setVersion maps any string starting with "1" to 1 and everything else to 2.
	 */
	private int version = 1;
	private int tokenLocation = TOKEN_LOCATION_HEADER;
	private int grantType = GRANTTYPE_AUTHORIZATIONCODE;
	private int signatureMethodType = SIGNATUREMETHOD_HMACSHA1;
	/**
	 * Picks how buildAuthorizedUrl writes a version 2 header; compared against the TOKEN_LOCATION
	 * constants, with -1 meaning authHeaderPrefix is used.
	 */
	private int authHeaderStyle = TOKEN_LOCATION_HEADER;
	private String authHeaderPrefix;
	private boolean sendGrantType = true;
	/**
	 * RSA-SHA1 signature bytes. buildAuthorizationHeader signs only while this is null, so a value
	 * set here or left by an earlier call is reused. resetState leaves it untouched.
	 */
	private byte signature[];
	private String rsaPrivateKey;
	private String rsaPublicKey;
	private String rsaKeyPassword;
	private String rsaSigningFormat;
	private RequestSettings requestTemplate;
	/**
	 * Both parsers are replaced with fresh instances for each response in handleResponse.
	 */
	private JsonDocument jsonParser = new JsonDocument();
	private XmlReader xmlParser = new XmlReader();

        private DriverLogger logger;
        private ApiCallLimiter apiCallLimiter;
        private boolean debugEnabled;
        /**
         * Deadline used by pollForAccessToken, counted from the start of polling.
         */
        private int timeoutSeconds = 120;
        /**
         * Null when the object is built from RequestSettings or from a null PathItem; every setter
         * that writes into it then does nothing.
         */
        private JsonNode config;
        private String postBody;
        private String contentType;
        private String lastResponse;
        private String lastResponseInfo;
    /**
     * Only read on the jwt or custom-parameter path of fetchAccessToken, where it adds client_id
     * and client_secret to the form.
     */
    private boolean clientCredentialsInBody;
    private String customParamName;
    private boolean sendRedirectUri;
        private boolean useJwtBearer = false;
        private boolean sendCustomParams = false;
        private String customParamValue;
        private String codeVerifier;
        private String codeChallenge;
        /**
         * Sent as code_challenge_method next to code_challenge by getAuthorizationUrl; "S256"
         * unless changed.
         */
        private String codeChallengeMethod = "S256";
        private String scope;


        /**
         * A null PathItem is accepted and leaves config, logger and apiCallLimiter null.
         * resetState then gives the credential and mode fields their defaults.
         */
        public OAuthClient(PathItem pathItem) throws AttributeException {
          if (pathItem != null) {
            config = pathItem.getSettings();
            PathNormalizer.applyConnectionSettings(config, (Database) pathItem.getObject("connection"));
            logger = (DriverLogger) pathItem.getObject("logger");
            apiCallLimiter = (ApiCallLimiter) pathItem.getObject("apicalllimiter");
          }
          resetState();
        }

		/**
		 * The given request is kept as requestTemplate, and resolveRequest returns that same
		 * object for every later request. config stays null in this mode.
		 */
		public OAuthClient(RequestSettings clientRequest) throws AttributeException {
			requestTemplate = clientRequest;
			resetState();
			logger = clientRequest.getLog();
		}

        /**
         * Has no effect when the object was built without a PathItem.
         */
        public void setConfigProperty(String key, String value) throws AttributeException {
          if (config != null) {
            config.set(key, value);
          }
        }

	/**
	* Gets the client ID that is used when requesting an access token.
	* <p>
		When version is 1.0, client ID is the consumer key used when signing the OAuth request.<br/>
	* When version is 2.0, client ID is the client_id parameter of an access token request.<br/>
	*/
	public String getClientId() {
		return clientId;
	}

	/**
	* Sets the client ID that is used when requesting an access token.
	* <p>
		When version is 1.0, client ID is the consumer key used when signing the OAuth request.<br/>
	* When version is 2.0, client ID is the client_id parameter of an access token request.<br/>
	*/
	public void setClientId(String s) {
		clientId = s;
	}

	/**
	* Gets the client secret that is used when requesting an access token.
	* <p>
		When version is 1.0, client secret is the consumer secret used when signing the OAuth request.<br/>
	* When version is 2.0, client secret is the client_secret parameter of an access token request.<br/>
	*/
	public String getClientSecret() {
		return clientSecret;
	}

	/**
	* Sets the client secret that is used when requesting an access token.
	* <p>
		When version is 1.0, client secret is the consumer secret used when signing the OAuth request.<br/>
	* When version is 2.0, client secret is the client_secret parameter of an access token request.<br/>
	*/
	public void setClientSecret(String s) {
		clientSecret = s;
	}

	/**
	 * Returns the live list itself, not a copy, so changes made by the caller change what later
	 * requests send.
	 */
	public Vector getParameters() {
		return parameters;
	}

	public int getParameterCount() {
		return parameters.size();
	}

	/**
	 * Index-based access into the shared list. After a fetch it reads response values; before a
	 * fetch it reads outgoing ones.
	 */
	public String getParameterName(int index) {
		return ((Parameter) parameters.get(index)).getName();
	}

	public String getParameterValue(int index) {
		return ((Parameter) parameters.get(index)).getValue();
	}

	public String getLastResponse() {
		return lastResponse;
	}

	public String getLastResponseInfo() {
		return lastResponseInfo;
	}

	/**
	*Gets the name of the signature method.
	*/
	public String getSignatureMethodName() throws AttributeException {
		// Because setSignatureMethodType accepts any int, an unknown code only fails here, for
		// example while buildAuthorizationHeader adds oauth_signature_method.
		switch (signatureMethodType) {
			case SIGNATUREMETHOD_HMACSHA1:
				return "HMAC-SHA1";
			case SIGNATUREMETHOD_RSASHA1:
				return "RSA-SHA1";
			case SIGNATUREMETHOD_PLAINTEXT:
				return "PLAINTEXT";
			case SIGNATUREMETHOD_HMACSHA256:
				return "HMAC-SHA256";
		}
		throw ErrorFactory.create("Unknown signature method.");
	}

	/**
	*Sets the signature method type.
	*/
	public void setSignatureMethodType(int i) {
		// No range check; see getSignatureMethodName for how an unknown value fails.
		signatureMethodType = i;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte signatureBytes[]) {
		signature = signatureBytes;
	}

	/**
	* Gets the private key used to generate the RSA-SHA1 signature.
	*/
	public String getRsaPrivateKey() {
		return rsaPrivateKey;
	}

	/**
	* Sets the private key used to generate the RSA-SHA1 signature.
	*/
	public void setRsaPrivateKey(String s) {
		rsaPrivateKey = s;
	}

	/**
	* Gets the public key passed to the RSA-SHA1 signer.
	*/
	public String getRsaPublicKey() {
		return rsaPublicKey;
	}

	/**
	* Sets the public key passed to the RSA-SHA1 signer.
	*/
	public void setRsaPublicKey(String s) {
		rsaPublicKey = s;
	}

	/**
	*Gets the password for the Private Key
	*/
	public String getRsaKeyPassword() {
		return rsaKeyPassword;
	}

	/**
	*Sets the password for the Private Key
	*/
	public void setRsaKeyPassword(String s) {
		rsaKeyPassword = s;
	}

	/**
	*Gets the format for signing
	*/
	public String getRsaSigningFormat() {
		return rsaSigningFormat;
	}

	/**
	*Sets the format for signing
	*/
	public void setRsaSigningFormat(String s) {
		rsaSigningFormat = s;
	}

	/**
	*Gets the access token.
	*/
	public String getAccessToken() {
		return accessToken;
	}

	/**
	*Sets the access token.
	*/
	public void setAccessToken(String s) {
		accessToken = s;
	}

	/**
	*Gets the token secret that is used when signing an OAuth request.
	*/
	public String getTokenSecret() {
		return tokenSecret;
	}

	/**
	*Sets the token secret. This is only applicable when the version is 1.0.
	*/
	public void setTokenSecret(String s) {
		tokenSecret = s;
	}

	/**
	*Sets the authorization header prefix used when version is 2.0.  Without it the prefix is "Bearer".
	*/
	public void setAuthHeaderPrefix(String s) {
		// A null prefix is ignored and the current style is kept. A non-null one switches the
		// style to -1, so buildAuthorizedUrl writes "prefix token", e.g. "Token abc".
		if (s != null) {
			authHeaderPrefix = s;
			authHeaderStyle = -1;
		}
	}

	/**
	*Gets the version of OAuth to use.
	*<p>
	*Returned values are: 1.0 and 2.0.
	*/
	public String getVersion() {
		return version == 1 ? "1.0" : "2.0";
	}

	public void setVersion(String s) {
		// A null argument throws NullPointerException. For example, "1.0a" gives 1, while "2.0" or
		// "3" give 2.
		version = s.startsWith("1") ? 1 : 2;
	}


        public void setUseJwtBearer(boolean bearer) {
          useJwtBearer = bearer;
        }

        public void setSendCustomParams(boolean enabled)
        {
          sendCustomParams = enabled;
        }

        public void setCustomParamValue(String value)
        {
          customParamValue = value;
        }

        public void setCodeVerifier(String verifier)
        {
          codeVerifier = verifier;
        }

        public void setCodeChallenge(String challenge)
        {
          codeChallenge = challenge;
        }

        public void setCodeChallengeMethod(String method)
        {
          codeChallengeMethod = method;
        }

	public void setCallbackUrl(String s) {
		callbackUrl = s;
	}

	/**
	*Sets the type of grant used when requesting an access token.
	*<p>
	*	Accepted values are 'code', 'implicit', 'password', 'client', 'refresh', 'web_server', 'saml_1' and 'saml_2'.
	*/
	public void setGrantType(String s) {
		// Matching ignores case. A value not in the list, such as "jwt", leaves grantType
		// unchanged, and null throws NullPointerException.
		String s1 = s.toLowerCase();
		if (s1.equals("code"))
			grantType = GRANTTYPE_AUTHORIZATIONCODE;
		else
		if (s1.equals("implicit"))
			grantType = GRANTTYPE_IMPLICIT;
		else
		if (s1.equals("password"))
			grantType = GRANTTYPE_PASSWORD;
		else
		if (s1.equals("client"))
			grantType = GRANTTYPE_CLIENT;
		else
		if (s1.equals("refresh"))
			grantType = GRANTTYPE_REFRESH;
                else
                if (s1.equals("web_server"))
                        grantType = GRANTTYPE_WEBSERVER;
                else
                if (s1.equals("saml_1"))
                        grantType = GRANTTYPE_SAML1;
                else
                if (s1.equals("saml_2"))
                        grantType = GRANTTYPE_SAML2;
	}

	public void setScope(String s) {
		scope = s;
	}

	/**
	*Gets whether the grant type parameter is sent when requesting an access token.
	*/
	public boolean isSendGrantType() {
		return sendGrantType;
	}

	/**
	*Sets whether the grant type parameter is sent when requesting an access token.
	*/
	public void setSendGrantType(boolean sendgrant) {
		sendGrantType = sendgrant;
	}

	public void setLogFile(String file) {
            // Any exception from config.set is swallowed, so a rejected value is silently lost.
            if (config != null)
                {
                    try
                    {
                        config.set("logfile", file);
                    }
                    catch (Exception e)
                    {
                    }
                }
	}

	public void setVerbosity(String verbosity) {
            if (config != null)
                {
                    try
                    {
                        config.set("verbosity", verbosity);
                    }
                    catch (Exception e)
                    {
                    }
                }
	}

	public void setHideRequestFromLogFile(Boolean hide) {
            if (config != null)
                {
                    try
                    {
                        // A null Boolean fails while unboxing inside the try block, and that
                        // failure is swallowed like any other.
                        config.set("hiderequestfromlogfile", hide ? "true" : "false");
                    }
                    catch (Exception e)
                    {
                    }
                }
	}

	/**
	*Get the current timestamp in seconds.
	*/
	public long getTimestamp() {
		// Whole seconds since the epoch, as used for oauth_timestamp.
		return System.currentTimeMillis() / 1000L;
	}

	/**
	*Builds the OAuth 1.0 signature base string for the given HTTP method and URL.
	*/
	public String getBaseString(String method, String url) throws AttributeException {
		return buildBaseString(method, url);
	}

	/**
	 * Restores the credential and mode defaults and empties the parameter list. Fields not named
	 * here, such as signature, postBody and the PKCE values, keep their values.
	 */
	private void resetState() {
		callbackUrl = "";
		clientId = "";
		clientSecret = "";
		parameters.clear();
		signatureMethodType = SIGNATUREMETHOD_HMACSHA1;
		accessToken = "";
		tokenSecret = "";
		version = 1;
		tokenLocation = TOKEN_LOCATION_HEADER;
		grantType = GRANTTYPE_AUTHORIZATIONCODE;
		authHeaderStyle = TOKEN_LOCATION_HEADER;
	}

	private int indexOfParameter(String s, boolean flag) {
		// Only the search name is lowercased; stored names are compared exactly. A parameter
		// stored with uppercase letters is therefore not found, and the outgoing flag must match
		// too.
		s = s.toLowerCase();
		for (int i = 0; i < parameters.size(); i++) {
			Parameter parameter = (Parameter) parameters.get(i);
			if (parameter.isOutgoing() == flag && parameter.getName().equals(s))
				return i;
		}

		return -1;
	}

	private void addParameter(String s, String s1) {
		// The first value wins: an outgoing parameter that already exists is never overwritten,
		// and a null or empty value is dropped. This makes the order of calls in fetchAccessToken
		// decide precedence, and a value set earlier with setParameter overrides the built-in
		// default.
		if (indexOfParameter(s, true) >= 0)
			return;
		if (!StringUtil.isNullOrEmpty(s1))
			parameters.add(new Parameter(s, s1));
	}

	// Sorts name=value pairs by name, then by value; entries without '=' get one appended.
	private void sortParameters(Vector vector) {
		int i = vector.size();
		// Bubble sort that moves the smallest pair toward the front on each pass, comparing names
		// first and values only on equal names, both with String.compareTo. Example:
		// ["c=1","a=2","a=1"] becomes "c=1,a=1,a=2", then "a=1,c=1,a=2", and finally
		// "a=1,a=2,c=1".
		for (int j = 0; j < i; j++) {
			for (int k = i - 1; k > j; k--) {
				String s = (String) vector.get(k - 1);
				String s1 = (String) vector.get(k);
				int l = s.indexOf('=');
				String s2;
				String s3;
				if (l != -1) {
					s2 = s.substring(0, l);
					s3 = s.substring(l + 1);
				} else {
					s2 = s;
					s3 = "";
				}
				int i1 = s1.indexOf('=');
				String s4;
				String s5;
				if (i1 != -1) {
					s4 = s1.substring(0, i1);
					s5 = s1.substring(i1 + 1);
				} else {
					s4 = s1;
					s5 = "";
				}
				if (l == -1)
					vector.setElementAt(s + "=", k - 1);
				if (i1 == -1)
					vector.setElementAt(s1 + "=", k);
				if (!s2.equals(s4)) {
					if (s2.compareTo(s4) > 0) {
						vector.setElementAt(s1, k - 1);
						vector.setElementAt(s, k);
					}
					continue;
				}
				if (s3.compareTo(s5) > 0) {
					vector.setElementAt(s1, k - 1);
					vector.setElementAt(s, k);
				}
			}

		}

	}

	private void splitParameters(String s, String s1, Vector vector) {
            // Adds each piece to the given vector; a null split result adds nothing.
            String[] substrs = StringUtil.split(s, true, s1);
		if (substrs != null)
			for (int i = 0; i < substrs.length; i++)
				vector.add(substrs[i]);

	}

	private String buildBaseString(String s, String s1) throws AttributeException {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(s.toUpperCase());
		stringbuffer.append('&');
		int k = s1.indexOf("://");
		if (k < 0) {
			s1 = "http://" + s1;
			k = 4;
		}
		k += 3;
		String s2 = s1.substring(0, k).toLowerCase();
		if (!s2.equals("http://") && !s2.equals("https://"))
			throw ErrorFactory.create("Invalid URL.");
		stringbuffer.append(encodeValue(s2, version));
		s1 = s1.substring(k);
		// The host ends at the first '/', or at '?' when there is no path, or at the end of the
		// string. An empty host is rejected.
		int i = s1.indexOf('/');
		if (i < 0)
			i = s1.indexOf('?');
		if (i < 0)
			i = s1.length();
		String s3 = s1.substring(0, i).toLowerCase();
		if (s3.length() <= 0)
			throw ErrorFactory.create("Invalid URL.");
		String s4 = i >= s1.length() ? "" : s1.substring(i);
		int l = s3.indexOf(':');
		// The port is dropped only when it is exactly the scheme's default, 80 for http or 443 for
		// https; other ports stay in the host.
		if (l > 0)
			if (s2.equals("http://") && s3.substring(l + 1).equals("80") || s2.equals("https://") && s3.substring(l + 1).equals("443"))
				s3 = s3.substring(0, l);
		stringbuffer.append(encodeValue(s3, version));
		String s5 = "";
		// Only the path before '?' goes into the URL part; the query text is kept in s5 to be
		// merged with the parameters.
		if (s4.length() > 0) {
			int i1 = s4.indexOf('?');
			if (i1 < 0) {
				stringbuffer.append(encodeValue(s4, version));
			} else {
				stringbuffer.append(encodeValue(s4.substring(0, i1), version));
				s5 = s4.substring(i1 + 1);
			}
		}
		stringbuffer.append('&');
		Vector vector = new Vector();
		for (int j1 = 0; j1 < parameters.size(); j1++) {
			Parameter parameter = (Parameter) parameters.get(j1);
			// Outgoing parameters are encoded as name=value here. realm is left out of the signed
			// set even though the header still lists it.
			if (parameter.isOutgoing() && !parameter.getName().equals("realm"))
				vector.add(encodeValue(parameter.getName(), version) + "=" + encodeValue(parameter.getValue(), version));
		}

		// A form body is signed only when the content type is application/x-www-form-urlencoded,
		// compared without regard to case. Its pairs join the query pairs.
		if (!StringUtil.isNullOrEmpty(postBody) && !StringUtil.isNullOrEmpty(contentType) && contentType.toLowerCase().equals("application/x-www-form-urlencoded")) {
			if (s5.length() > 0)
				s5 = s5 + "&";
			s5 = s5 + postBody;
		}
		if (s5.length() > 0) {
			Vector vector1 = new Vector();
			splitParameters(s5, "&", vector1);
			Vector pairParts = new Vector();
			for (int k1 = 0; k1 < vector1.size(); k1++) {
				pairParts.clear();
				splitParameters((String) vector1.get(k1), "=", pairParts);
				// Query and body pairs are taken as they appear, without re-encoding. A piece with
				// no '=', such as "flag", becomes "flag=".
				if (pairParts.size() >= 1)
					vector.add((String) pairParts.get(0) + "=" + (pairParts.size() >= 2 ? (String) pairParts.get(1) : ""));
			}

		}
		if (vector.size() > 0) {
			StringBuffer stringbuffer1 = new StringBuffer();
			sortParameters(vector);
			for (int l1 = 0; l1 < vector.size(); l1++) {
				// Any '+' left in a pair is rewritten as %20 before the whole parameter string is
				// encoded once more. With no parameters at all, the string ends in the trailing
				// '&'.
				stringbuffer1.append(StringUtil.replace((String) vector.get(l1), "+", "%20"));
				if (l1 != vector.size() - 1)
					stringbuffer1.append('&');
			}

			stringbuffer.append(encodeValue(stringbuffer1.toString(), version));
		}
		return stringbuffer.toString();
	}

	/**
	 * Adds the oauth_* parameters and the signature to the shared list, then prints every outgoing
	 * parameter as a header or a query string. Because addParameter keeps existing entries,
	 * oauth_timestamp, oauth_nonce and oauth_signature from an earlier call stay in place. An
	 * empty accessToken leaves oauth_token out, as on a request-token call.
	 */
	private String buildAuthorizationHeader(String s1, String s2, int i) throws AttributeException {
		addParameter("oauth_token", accessToken);
		addParameter("oauth_version", getVersion());
		addParameter("oauth_signature_method", getSignatureMethodName());
		addParameter("oauth_consumer_key", getClientId());
		addParameter("oauth_timestamp", "" + getTimestamp());
		addParameter("oauth_nonce", StringUtil.randomId());
		// The token secret goes through StringUtil.decode, with each '+' first rewritten as %2B,
		// and is then percent-encoded. The result forms the second half of the signing key.
		String s3 = StringUtil.percentEncode(StringUtil.decode(getTokenSecret().replace("+", "%2B")));
		// PLAINTEXT needs no base string; the signature is the raw "clientSecret&tokenSecret"
		// text.
		if (signatureMethodType == SIGNATUREMETHOD_PLAINTEXT)
			addParameter("oauth_signature", getClientSecret() + "&" + s3);
		else {
			// The base string is built after the oauth_* parameters are added, so they are part of
			// what is signed. oauth_signature is not yet in the list at this point.
			byte baseStringBytes[] = StringUtil.toBytes(buildBaseString(s1, s2));
			if (signatureMethodType == SIGNATUREMETHOD_HMACSHA1) {
				// HMAC key is "clientSecret&tokenSecret". For example, secret "cs" with an empty
				// token secret gives "cs&". Any failure while hashing becomes an AuthException.
				byte hmacKey[] = StringUtil.toBytes(getClientSecret() + "&" + s3);
				try {
					addParameter("oauth_signature", StringUtil.encodeBytes(HmacUtil.hmac(MessageDigest.getInstance("SHA1"), HmacUtil.normalizeKey(MessageDigest.getInstance("SHA1"), hmacKey), baseStringBytes)));
				} catch (Exception exception) {
					throw new AuthException(0, null, "Cryptographic packages not available, unable to compute HMAC.", exception);
				}
			} else
			if (signatureMethodType == SIGNATUREMETHOD_HMACSHA256) {
				byte hmacKey[] = StringUtil.toBytes(getClientSecret() + "&" + s3);
				try {
					addParameter("oauth_signature", StringUtil.encodeBytes(HmacUtil.hmac(MessageDigest.getInstance("SHA-256"), HmacUtil.normalizeKey(MessageDigest.getInstance("SHA-256"), hmacKey), baseStringBytes)));
				} catch (Exception exception1) {
					throw new AuthException(0, null, "Cryptographic packages not available, unable to compute HMAC.", exception1);
				}
			} else
			if (signatureMethodType == SIGNATUREMETHOD_RSASHA1) {
				// Signs the same base string as getBaseString, but only when no signature is
				// stored yet. When no signing format is set, "*" is passed as the key type.
				if (getSignature() == null) {
					SignatureBuilder signaturebuilder = new SignatureBuilder();
					signaturebuilder.setData(getBaseString(s1, s2));
					signaturebuilder.setHashAlgorithm(0);
					signaturebuilder.reset();
					signaturebuilder.setPrivateKey(getRsaPrivateKey());
					signaturebuilder.setPublicKey(getRsaPublicKey());
					signaturebuilder.setKeyPassword(getRsaKeyPassword());
					signaturebuilder.setKeyType(StringUtil.coalesce(getRsaSigningFormat(), "*"));
					signaturebuilder.sign();
					setSignature(signaturebuilder.getSignature());
				}
				try {
					addParameter("oauth_signature", StringUtil.encodeBytes(getSignature()));
				} catch (Exception exception2) {
					throw new AuthException(0, null, "Unable to set the oauth signature.", exception2);
				}
			}
		}
		StringBuffer stringbuffer = new StringBuffer();
		// Header form writes name="value", joined by commas after "OAuth ", e.g. OAuth
		// oauth_version="1.0",oauth_signature_method="HMAC-SHA1". URL form writes name=value
		// joined by '&'.
		String s5 = "=\"";
		String s6 = "\",";
		if (i == TOKEN_LOCATION_HEADER)
			stringbuffer.append("OAuth ");
		else
                if (i == TOKEN_LOCATION_URL) {
			s5 = "=";
			s6 = "&";
		}
		for (int k = 0; k < parameters.size(); k++) {
			Parameter parameter = (Parameter) parameters.get(k);
			if (parameter.isOutgoing()) {
				stringbuffer.append(parameter.getName());
				stringbuffer.append(s5);
				stringbuffer.append(encodeValue(parameter.getValue(), version));
				stringbuffer.append(s6);
			}
		}

		// Removes the final ',' or '&' left by the loop.
		return stringbuffer.substring(0, stringbuffer.length() - 1);
	}

	/**
	 * Sends a POST to the token URL, first adding a signed OAuth header when the version is 1. The
	 * response text is captured even when the request throws, so handleResponse can read error
	 * details from it.
	 */
	private void performRequest(String s, RequestSettings clientrequest, HttpClientConnection httpclientconnection) throws AttributeException {
		AttributeException attributeexception = null;
		String s1 = null;
		ResponseBuffer bytesink = new ResponseBuffer();
		try {
			if (version == 1)
				clientrequest.setAuthorization(buildAuthorizationHeader("POST", s, TOKEN_LOCATION_HEADER));
			clientrequest.setUrl(s);
			httpclientconnection.setOutput(bytesink);
			httpclientconnection.execute("POST");
			// finally reads the buffer again only if the try block did not reach this line, so a
			// failed request still records whatever body arrived.
			s1 = bytesink.getText();
		} catch (AttributeException exception) {
			attributeexception = exception;
		} finally {
			if (s1 == null)
				s1 = bytesink.getText();
			lastResponse = s1;
		}
		java.util.Map vector = clientrequest.getHeaders();
		// True when the request carries no headers. Only then does handleResponse gather error
		// details from the response.
		boolean flag = vector == null || vector.size() == 0;
		handleResponse(attributeexception, httpclientconnection, s1, flag);
	}

	// Parses a JSON, XML or form-encoded token response into the parameter list and reports any request error with the details found in it.
	private void handleResponse(AttributeException attributeexception, HttpClientConnection httpclientconnection, String s, boolean flag) throws AttributeException {
		String nameattr = "";
		String descattr = "";
		String uriattr = "";

		// A failed request with no body rethrows the original exception unchanged.
		if ((attributeexception != null) && (StringUtil.isNullOrEmpty(s))) {
			throw attributeexception;
		}

		try {
			// Outgoing parameters are removed here too. After any response the list holds only the
			// values parsed from it.
			parameters.clear();

			// A null response with no request error fails here with a NullPointerException, which
			// the catch below wraps.
			String s1 = s.trim();

			// Only the top-level members of a JSON object are read, each through a seek to
			// "/json/" plus its name.
			if (s1.startsWith("{")) {
				jsonParser = new JsonDocument();
				// Strict parsing; escapes in string values are always decoded.
				jsonParser.setStrict(true);
				jsonParser.load(s1);
				jsonParser.parse();
				jsonParser.seek("/json");
				for (int i = 0; i < jsonParser.count(); i++) {
					String s2 = jsonParser.getChildName(i);
					jsonParser.seek("/json/" + s2);
					// JSON members whose value is null are skipped.
					if (jsonParser.getValue() != null) {
						String s4 = jsonParser.getValue();
						parameters.add(new Parameter(s2, s4, false));
					}
					jsonParser.seek("/json");
				}

			} else

			if (s1.startsWith("<")) {
				// XML responses give one entry per child of the root path "/".
				xmlParser = new XmlReader();
				xmlParser.setSource(s1);
				xmlParser.setPath("/");
				for (int i = 0; i < xmlParser.getChildCount(); i++) {
					String s2 = xmlParser.getChildName(i);
					String s5 = xmlParser.getChildValue(i);
					parameters.add(new Parameter(s2, s5, false));
				}

			} else {
				Vector vector = new Vector();
				Vector vector1 = new Vector();
				// Any other text is read as a form-encoded string of &-separated name=value pairs.
				StringUtil.parsePairs(s1, vector, vector1, 3, new String[] { "&", "=" }, true);
				for (int i = 0; i < vector.size(); i++) {
					parameters.add(new Parameter((String) vector.get(i), (String) vector1.get(i), false));
				}
			}
			// Token names are matched without regard to case. If several match, such as
			// access_token and oauth_token, the one appearing last sets the value.
			for (int i = 0; i < parameters.size(); i++) {
				Parameter parameter = (Parameter) parameters.get(i);
				if (!parameter.isOutgoing()) {
					String s4 = parameter.getName().toLowerCase();
					if (s4.equals("oauth_token") || s4.equals("access_token") || s4.equals("token"))
						setAccessToken(parameter.getValue());
					else if (s4.equals("oauth_token_secret")) {
						setTokenSecret(parameter.getValue());
					}
				}
			}

		} catch (Exception exception) {
			// When the request already failed, a parse error is dropped so the request error is
			// what gets reported.
			if (attributeexception == null) {
				throw ErrorFactory.wrap(exception);
			}
		}

		if (attributeexception != null) {

			if (flag) {

				// Each name goes to the first matching group. "error_description" counts as a
				// description even though it contains "error", and "error_uri" counts as a URI.
				for (int j = 0; j < parameters.size(); j++) {
					Parameter parameter1 = (Parameter) parameters.get(j);
					if (!parameter1.isOutgoing()) {
						String name = parameter1.getName().toLowerCase();
						String value = parameter1.getValue();
						if (!StringUtil.isNullOrEmpty(value)) {
							if (name.contains("description") || name.contains("message")) {
								descattr = descattr + (descattr.length() == 0 ? "" : " ") + value;
							} else if (name.contains("uri") || name.contains("url")) {
								uriattr = uriattr + (uriattr.length() == 0 ? "" : " ") + value;
							} else if (name.contains("error") || name.contains("code")) {
								nameattr = nameattr + (nameattr.length() == 0 ? "" : " ") + value;
							}
						}
					}
				}
			}
			// The error, description and URI the token endpoint returned make the message.
			String details = (nameattr + " " + descattr + " " + uriattr).trim();
			// Example: {"error":"invalid_grant","error_description":"Bad code"} with a failed
			// request gives the message "The OAuth request failed: invalid_grant Bad code". With
			// no details found, the original message is kept.
			throw new AuthException(0, null, details.isEmpty() ? attributeexception.getMessage() : "The OAuth request failed: " + details, attributeexception);
		}

	}

	/**
	*Sets or updates a parameter to be sent when making an OAuth request.
	*/
	public void setParameter(String s, String s1) {
		// Unlike addParameter, this overwrites an existing outgoing value and also accepts null or
		// empty values. The stored name keeps its original case.
		int i = indexOfParameter(s, true);
			Parameter parameter;
		if (i >= 0) {
			parameter = (Parameter) parameters.get(i);
			parameter.setValue(s1);
		} else {
			parameter = new Parameter(s, s1);
			parameters.add(parameter);
		}
	}

         // Lowercase hex SHA-256 digest of the UTF-8 bytes, or an empty string on failure.
         public static String sha256Hex(String data) {
           try {
             MessageDigest md = MessageDigest.getInstance("SHA-256");
             byte[] digest = md.digest(data.getBytes("UTF-8"));
             StringBuffer hex = new StringBuffer();
             for (int i = 0; i < digest.length; i++) {
               // Pads single-digit bytes, e.g. 0x0a gives "a" and is written "0a", so the result
               // is always 64 characters. A null argument fails inside the try block and yields
               // "".
               String h = Integer.toHexString(0xff & digest[i]);
               if (h.length() == 1) hex.append('0');
               hex.append(h);
             }
             return hex.toString();
           } catch (Exception ignore) {
             return "";
           }
         }

         /**
          * Posts a token request to url. For version 1 the request is signed in performRequest.
          * For version 2 a form body is built from the parameter list and formFields. formFields
          * must not be null on the version 2 path because containsKey is called on it. On success
          * the parameter list holds the response values.
          */
         public void fetchAccessToken(String url, String code, String refreshToken, boolean useAdp, boolean useBasicAuth, boolean addClientIdToUrl, Hashtable urlHeaders, Hashtable requestParams, Hashtable formFields) throws AttributeException {
            // With neither a template nor a config this yields null, and the next call then fails
            // on it.
            RequestSettings clientRequest = resolveRequest(config, requestTemplate);
            // The custom parameter name is redacted from logs along with the standard secret
            // names.
            configureRequestWithParam(clientRequest, customParamName);
            HttpClientConnection httpClientConnection = new HttpClientConnection(clientRequest);
            if (useBasicAuth) {
              // Credentials are sent as "Basic " with clientId and clientSecret joined by ':' and
              // encoded by StringUtil.encodeBytes.
              clientRequest.setAuthorization("Basic " + StringUtil.encodeBytes(StringUtil.toBytes(clientId + ":" + clientSecret)));
            }

            httpClientConnection.setChunkListener(new NoOpEventListener());
            // For version 2 this body is always replaced by the generated form below. postBody
            // therefore reaches the server only for version 1, where it is also signed when
            // form-encoded.
            if (!StringUtil.isNullOrEmpty(postBody)) {
              httpClientConnection.setBody(postBody);
              clientRequest.setContentType(contentType);
            }
            // Header values are converted with toString; Hashtable does not allow null keys or
            // values.
            if (urlHeaders != null) {
              Enumeration headerEnumerator = urlHeaders.keys();
              while (headerEnumerator.hasMoreElements()) {
                String paramName = headerEnumerator.nextElement().toString();
                clientRequest.addHeader(paramName, urlHeaders.get(paramName).toString());
              }
            }
            if (StringUtil.isNullOrEmpty(url)) {
              throw ErrorFactory.configurationError("No access token URL specified.");
            }
            // Version 1 sends no form; the verifier goes into the signed header through
            // oauth_verifier.
            if (version == 1) {
              if (!StringUtil.isNullOrEmpty(code))
                addParameter("oauth_verifier", code);
              if (StringUtil.isNullOrEmpty(clientId)) {
                throw ErrorFactory.configurationError("No client Id specified in ClientId property.");
              }
              if (StringUtil.isNullOrEmpty(clientSecret)) {
                throw ErrorFactory.configurationError("No client secret specified in ClientSecret property.");
              }
            }
            else if (version == 2) {
              StringBuffer fieldBuffer = new StringBuffer();

              // These are added first, so under the first-value rule they override any later
              // client_id or client_secret.
              if (useJwtBearer || (sendCustomParams)) {
                addParameter(customParamName, customParamValue);
                if (clientCredentialsInBody) {
                  addParameter("client_id", clientId);
                  addParameter("client_secret", clientSecret);
                }
              }

              // The JWT path skips every grant-type check below and sends only the custom
              // parameter, optional credentials and the jwt-bearer grant_type.
              if (useJwtBearer) {
                addParameter("grant_type", "urn:ietf:params:oauth:grant-type:jwt-bearer");
              }
              else {
                if (grantType == GRANTTYPE_IMPLICIT) {
                  throw ErrorFactory.create("Invalid authorization grant type.");
                }


                // For the code grant a missing code fails here, before anything is sent.
                if ((grantType == GRANTTYPE_AUTHORIZATIONCODE) && (StringUtil.isNullOrEmpty(code))) {
                  throw ErrorFactory.configurationError("No AuthorizationCode specified.");
                }

                // Credentials go into the form only when Basic auth is off. With useAdp, a hash of
                // "clientSecret|code" is sent instead of the secret; e.g. secret "s" and code "c"
                // give sha256Hex("s|c"). For refresh, the hash is built from the refresh token
                // below instead.
                if ((!useBasicAuth) && (addClientIdToUrl)) {
                  addParameter("client_id", clientId);
                  if (useAdp) {
                    if (grantType != GRANTTYPE_REFRESH) {
                      addParameter("hash", sha256Hex(clientSecret + "|" + code));
                    }
                  }
                  else if (!sendCustomParams) {
                    addParameter("client_secret", clientSecret);
                  }
                }

                if ((grantType == GRANTTYPE_REFRESH) || (grantType == GRANTTYPE_SAML1) || (grantType == GRANTTYPE_SAML2)) {
                  if (grantType == GRANTTYPE_REFRESH) {
                    if (StringUtil.isNullOrEmpty(refreshToken)) {
                      throw ErrorFactory.configurationError("RefreshToken is required to refresh the access token.");
                    }
                    addParameter("refresh_token", refreshToken);
                    if (useAdp) {
                      addParameter("hash", sha256Hex(clientSecret + "|" + refreshToken));
                    }
                  }
                }
                else {
                  // Used for the code, password, client and web_server grants. An empty code is
                  // dropped by addParameter, so a client grant normally sends none.
                  addParameter("code", code);
                  if (sendRedirectUri) {
                    // Without a callback URL, the out-of-band URN is sent as redirect_uri.
                    if (StringUtil.isNullOrEmpty(callbackUrl)) {
                      addParameter("redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
                    }
                    else {
                      addParameter("redirect_uri", callbackUrl);
                    }
                  }

                  if (!StringUtil.isNullOrEmpty(codeVerifier))
                  {
                    addParameter("code_verifier", codeVerifier);
                  }
                }

                // With sendGrantType off, no grant parameter is sent; the SAML assertion is not
                // sent either, because it is added inside this switch.
                if (isSendGrantType()) {
                  switch (grantType) {
                    case GRANTTYPE_AUTHORIZATIONCODE:
                      addParameter("grant_type", "authorization_code");
                      break;
                    case GRANTTYPE_PASSWORD:
                      addParameter("grant_type", "password");
                      break;
                    case GRANTTYPE_CLIENT:
                      addParameter("grant_type", "client_credentials");
                      break;
                    case GRANTTYPE_REFRESH:
                      addParameter("grant_type", "refresh_token");
                      break;
                    case GRANTTYPE_WEBSERVER:
                      // The web_server grant sends "type" rather than "grant_type".
                      addParameter("type", "web_server");
                      break;
                    case GRANTTYPE_SAML1:
                      addParameter("grant_type", "urn:ietf:params:oauth:grant-type:saml1_1-bearer");
                      // For SAML grants the assertion comes from code; the config "verifier" value
                      // is passed to StringUtil.coalesce along with it.
                      addParameter("assertion", StringUtil.coalesce(code, (this.config != null) ? this.config.get("verifier") : ""));
                      break;
                    case GRANTTYPE_SAML2:
                      addParameter("grant_type", "urn:ietf:params:oauth:grant-type:saml2-bearer");
                      addParameter("assertion", StringUtil.coalesce(code, (this.config != null) ? this.config.get("verifier") : ""));
                  }
                }
              }

              Vector processedKeys = new Vector();

              // Each outgoing parameter is written with its encoded name. A formFields entry keyed
              // by that encoded name replaces the value and is used verbatim, without encoding.
              // Matched keys are recorded so they are not written twice.
              for (int index = 0; index < parameters.size(); index++) {
                Parameter param = (Parameter)parameters.get(index);
                if (param.isOutgoing()) {
                  String key = encodeValue(param.getName(), version);
                  fieldBuffer.append(key);
                  fieldBuffer.append('=');
                  String value = formFields.containsKey(key) ? (String)formFields.get(key) : encodeValue(param.getValue(), version);
                  if (formFields.containsKey(key)) {
                    processedKeys.add(key);
                  }
                  fieldBuffer.append(value);
                  fieldBuffer.append('&');
                }
              }

              // The remaining formFields entries are appended raw, in Hashtable order, which is
              // not specified.
              Enumeration extraKeys = formFields.keys();
              while (extraKeys.hasMoreElements()) {
                String key = (String)extraKeys.nextElement();
                if (!processedKeys.contains(key)) {
                  fieldBuffer.append(key);
                  fieldBuffer.append('=');
                  fieldBuffer.append(formFields.get(key));
                  fieldBuffer.append('&');
                }
              }

              // Removes the trailing '&'; an empty form becomes an empty body.
              if (fieldBuffer.length() > 0) {
                httpClientConnection.setBody(fieldBuffer.substring(0, fieldBuffer.length() - 1));
              }
              else {
                httpClientConnection.setBody("");
              }
              // Always form-encoded here, replacing any contentType set above.
              clientRequest.setContentType("application/x-www-form-urlencoded");
            }

            try {
              performRequest(url, clientRequest, httpClientConnection);
            } finally {
              // Runs even when the request fails, so response info is kept and the connection is
              // always closed.
              lastResponseInfo = httpClientConnection.getResponseInfo();
              // For the client grant the Authorization value is cleared, because the request
              // object can be the shared template reused by later calls.
              if (grantType == GRANTTYPE_CLIENT)
                clientRequest.setAuthorization("");
              httpClientConnection.close();
            }
          }

          /**
           * Sends GET requests every 500 ms until a response yields an access token or the
           * deadline passes. Any failed GET ends polling, because handleResponse throws whenever
           * it is given an error. Only successful responses without a token keep the loop going.
           */
          public void pollForAccessToken(String url) throws AttributeException {
            if (StringUtil.isNullOrEmpty(url)) {
              throw ErrorFactory.configurationError("No access token URL specified.");
            }
            RequestSettings clientRequest = resolveRequest(config, requestTemplate);
            configureRequest(clientRequest);
            clientRequest.setUrl(url);
            HttpClientConnection httpClientConnection = new HttpClientConnection(clientRequest);
            // For example, timeoutSeconds 120 sets the deadline 120 000 ms from now.
            Date expiry = new Date(System.currentTimeMillis() + timeoutSeconds * 1000L);
            boolean timedOut = false;
            while (true) {
              AttributeException abort = null;
              ResponseBuffer responseReader = new ResponseBuffer();
              try {
                httpClientConnection.setOutput(responseReader);
                httpClientConnection.execute("GET");
                lastResponse = responseReader.getText();
              } catch (AttributeException ex) {
                abort = ex;
              }
              // Date.compareTo returns 1 only when the current time is after the deadline.
              timedOut = new Date().compareTo(expiry) == 1;
              java.util.Map defaultHeaders = clientRequest.getHeaders();
              boolean hasCustomHeaders = (defaultHeaders != null) && (defaultHeaders.size() != 0);
              handleResponse(abort, httpClientConnection, lastResponse, !hasCustomHeaders);
              // An access token already set before polling began ends the loop after the first
              // response.
              if ((!StringUtil.isNullOrEmpty(accessToken)) || (timedOut)) {
                break;
              }
              try {
                Thread.sleep(500L);
              } catch (Exception ignore) {
                ErrorLog.warn(ignore);
              }
            }
            // The timeout check wins, so a token that arrives after the deadline still ends in
            // this error.
            if (timedOut)
            {
              throw ErrorFactory.create(327681, "Timeout. Please try again.");
            }
          }

	/**
	*Builds the authorization for a request: the URL with the access token or OAuth parameters appended, or the authorization header value.
	*/
	public String buildAuthorizedUrl(String s1, String s2) throws AttributeException {
		StringBuffer stringbuffer = new StringBuffer();
		// In URL mode the given URL is copied first, followed by '?' or, when it already has a
		// query, '&'.
		if (tokenLocation == TOKEN_LOCATION_URL && !StringUtil.isNullOrEmpty(s2)) {
			stringbuffer.append(s2);
			stringbuffer.append(s2.indexOf('?') >= 0 ? '&' : '?');
		}
		if (version == 1) {
			// Version 1 appends either the signed query parameters or the full "OAuth ..." header,
			// depending on tokenLocation.
			stringbuffer.append(buildAuthorizationHeader(s1, s2, tokenLocation));
		} else
		if (version == 2)
			if (tokenLocation == TOKEN_LOCATION_URL) {
				stringbuffer.append("access_token=");
				stringbuffer.append(encodeValue(accessToken, version));
			} else
			if (tokenLocation == TOKEN_LOCATION_HEADER) {
				// In header mode the result is only the header value. Example: style 0 with token
				// "abc" gives "Bearer abc", and style 1 gives an empty string.
				stringbuffer = new StringBuffer();
				if (authHeaderStyle == TOKEN_LOCATION_HEADER)
					stringbuffer.append("Bearer ").append(accessToken);
				else
				if (authHeaderStyle != TOKEN_LOCATION_URL) {
					stringbuffer.append(authHeaderPrefix);
					stringbuffer.append(" ");
					stringbuffer.append(accessToken);
				}
			}
		return stringbuffer.toString();
	}

	/**
	*Requests a temporary token from the provided URL.
	*/
	public void fetchRequestToken(String s) throws AttributeException {
		if (StringUtil.isNullOrEmpty(clientId))
			throw ErrorFactory.configurationError("No client Id specified in ClientId property.");
		if (StringUtil.isNullOrEmpty(clientSecret))
			throw ErrorFactory.configurationError("No client secret specified in ClientSecret property.");
		if (StringUtil.isNullOrEmpty(s))
			throw ErrorFactory.configurationError("No request token URL specified.");
		// The callback defaults to "oob" when no callback URL is set.
		if (StringUtil.isNullOrEmpty(callbackUrl))
			addParameter("oauth_callback", "oob");
		else
			addParameter("oauth_callback", callbackUrl);
		RequestSettings clientrequest = resolveRequest(config, requestTemplate);
		clientrequest.setLog(logger);
		configureRequest(clientrequest);
		HttpClientConnection httpclientconnection = new HttpClientConnection(clientrequest);
		httpclientconnection.setChunkListener(new NoOpEventListener());
		try {
			performRequest(s, clientrequest, httpclientconnection);
		} finally {
			lastResponseInfo = httpclientconnection.getResponseInfo();
			httpclientconnection.close();
		}
	}

	/**
	 * Returns the authorization URL. A non-empty hashtable supplies every query parameter and
	 * bypasses all version checks. Otherwise version 1 adds oauth_token, and version 2 adds the
	 * client, response type, redirect, PKCE and other outgoing parameters.
	 */
	public String getAuthorizationUrl(HttpRequest httprequest, String s, Hashtable hashtable) throws AttributeException {
		if (StringUtil.isNullOrEmpty(s))
			throw ErrorFactory.configurationError("No authorization URL specified.");
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(s);
		stringbuffer.append(s.indexOf('?') >= 0 ? '&' : '?');
		if (hashtable.size() > 0) {
			Enumeration enumeration = hashtable.keys();
			do {
				if (!enumeration.hasMoreElements())
					break;
				Object obj = enumeration.nextElement();
				String s1 = (String) hashtable.get(obj);
				// The value "fromresponse" under token or oauth_token is replaced with the current
				// access token. Keys are appended unencoded; values are encoded.
				if ((obj.equals("token") || obj.equals("oauth_token")) && s1.equals("fromresponse"))
					s1 = accessToken;
				stringbuffer.append(obj + "=");
				stringbuffer.append(encodeValue(s1, version));
				stringbuffer.append('&');
			} while (true);
		} else
		if (version == 1) {
			if (StringUtil.isNullOrEmpty(accessToken))
				throw ErrorFactory.configurationError("No token specified in Token property.");
			stringbuffer.append("oauth_token=");
			stringbuffer.append(encodeValue(accessToken, version));
		} else
		if (version == 2) {
			if (StringUtil.isNullOrEmpty(clientId))
				throw ErrorFactory.configurationError("No client Id specified in ClientId property.");
			// Only the code, implicit and web_server grants are allowed. Code sends
			// response_type=code, and the other two send "token".
			if (grantType != GRANTTYPE_AUTHORIZATIONCODE && grantType != GRANTTYPE_IMPLICIT && grantType != GRANTTYPE_WEBSERVER)
				throw ErrorFactory.create("Invalid authorization grant type.");
			String redirectKey = "redirect_uri";
			addParameter("client_id", clientId);
			addParameter("response_type", grantType == GRANTTYPE_AUTHORIZATIONCODE ? "code" : "token");
			if (sendRedirectUri) {
				// Example: setParameter("CallbackUrlKey", "callback") makes the redirect go out as
				// callback=<url>. The CallbackUrlKey entry itself is removed, so it is not sent.
				for (int i = 0; i < parameters.size(); i++) {
					Parameter parameter = (Parameter) parameters.get(i);
					if (parameter.getName().equals(CALLBACKURL_KEY)) {
						redirectKey = parameter.getValue();
						parameters.remove(parameter);
						break;
					}
				}

				if (StringUtil.isNullOrEmpty(callbackUrl))
					addParameter(redirectKey, "urn:ietf:wg:oauth:2.0:oob");
				else
					addParameter(redirectKey, callbackUrl);
			}
			if (!StringUtil.isNullOrEmpty(codeChallenge)) {
				addParameter("code_challenge", codeChallenge);
				addParameter("code_challenge_method", codeChallengeMethod);
			}
			// Every outgoing parameter is appended, including ones set earlier such as scope.
			for (int j = 0; j < parameters.size(); j++) {
				Parameter parameter1 = (Parameter) parameters.get(j);
				if (parameter1.isOutgoing()) {
					stringbuffer.append(encodeValue(parameter1.getName(), version));
					stringbuffer.append('=');
					stringbuffer.append(encodeValue(parameter1.getValue(), version));
					stringbuffer.append('&');
				}
			}

		}
		// Removes the trailing '&' left by either branch.
		if (stringbuffer.toString().endsWith("&"))
			stringbuffer.setLength(stringbuffer.length() - 1);
		return stringbuffer.toString();
	}

	/**
	 * Sends a password-grant token request to s with user s1, password s2 and scope s3. The body
	 * is written directly rather than through the parameter list. The parsed reply replaces the
	 * list and sets the tokens.
	 */
	public void fetchAccessTokenByPassword(String s, String s1, String s2, String s3, Hashtable hashtable, boolean useBasicAuth) throws AttributeException {
		if (config != null) {
			// The user and password entries in config are cleared before a request is built from
			// it.
			config.set("password", null);
			config.set("user", null);
		}
		RequestSettings clientrequest = resolveRequest(config, requestTemplate);
		clientrequest.setLog(logger);
		clientrequest.getRedactedParams().add("client_id");
		clientrequest.getRedactedParams().add("client_secret");
		clientrequest.setRedactEnabled(true);
		if (!clientrequest.getRedactedFields().contains("access_token"))
			clientrequest.getRedactedFields().add("access_token");
		if (!clientrequest.getRedactedFields().contains("id_token"))
			clientrequest.getRedactedFields().add("id_token");
		if (!clientrequest.getRedactedFields().contains("refresh_token"))
			clientrequest.getRedactedFields().add("refresh_token");
		clientrequest.setMaskResponse(true);

		HttpClientConnection httpclientconnection = new HttpClientConnection(clientrequest);
		StringBuilder stringbuilder = new StringBuilder();
		Enumeration enumeration;
		// True when the table has no scope or an empty one. Only then is s3 written into the
		// caller's table, which changes that table.
		boolean scope = !hashtable.containsKey("scope") || StringUtil.isNullOrEmpty((String) hashtable.get("scope"));

		if (!StringUtil.isNullOrEmpty(s3) && scope) {
			hashtable.put("scope", s3);
		}

		// Username and password are encoded with StringUtil.urlEncode, the same encoder version 2 uses for
		// values.
		stringbuilder.append("grant_type=password&username=" + StringUtil.urlEncode(s1) + "&password=" + StringUtil.urlEncode(s2));

			// With Basic auth the credentials go in the Authorization header; otherwise non-empty
			// ones are appended to the body.
			if (useBasicAuth) {
				clientrequest.setAuthorization("Basic " + StringUtil.encodeBytes(StringUtil.toBytes(clientId + ":" + clientSecret)));

			} else {
				if (!StringUtil.isNullOrEmpty(clientId)) {
					stringbuilder.append("&client_id=").append(StringUtil.urlEncode(clientId));
				}

				if (!StringUtil.isNullOrEmpty(clientSecret)) {
					stringbuilder.append("&client_secret=").append(StringUtil.urlEncode(clientSecret));
				}

			}

		// Example body: grant_type=password&username=..&password=..&client_id=..&scope=.., with
		// table entries in Hashtable order.
		for (enumeration = hashtable.keys(); enumeration.hasMoreElements();) {
			String key = (String)enumeration.nextElement();

				// Table keys are written unencoded; only their values pass through StringUtil.urlEncode.
				stringbuilder.append("&" + key + "=" + StringUtil.urlEncode((String) hashtable.get(key)));

		}

		httpclientconnection.setBody(stringbuilder.toString());
		clientrequest.setContentType("application/x-www-form-urlencoded");
		try {
			performRequest(s, clientrequest, httpclientconnection);
		} finally {
			lastResponseInfo = httpclientconnection.getResponseInfo();
			httpclientconnection.close();
		}
	}

	/**
	 * Marks the standard secret names for redaction in logs and sets the logger, with no custom
	 * parameter name.
	 */
	public void configureRequest(RequestSettings request) {
                configureRequestWithParam(request, null);
	}

        public void configureRequestWithParam(RequestSettings request, String param) {
          request.getRedactedParams().add("client_secret");
          request.getRedactedParams().add("refresh_token");
          request.getRedactedParams().add("code");
          request.getRedactedParams().add("assertion");
          request.setRedactEnabled(true);
          request.setLog(logger);

          // A custom parameter name, such as "assertion" for jwt, is also hidden from logs.
          if (param != null) {
            request.getRedactedParams().add(param);
          }

          if (!request.getRedactedFields().contains("access_token")) {
            request.getRedactedFields().add("access_token");
          }
          if (!request.getRedactedFields().contains("token")) {
            request.getRedactedFields().add("token");
          }
          if (!request.getRedactedFields().contains("id_token")) {
            request.getRedactedFields().add("id_token");
          }
          if (!request.getRedactedFields().contains("refresh_token")) {
            request.getRedactedFields().add("refresh_token");
          }
          if (!request.getRedactedFields().contains("oauth_token")) {
            request.getRedactedFields().add("oauth_token");
          }
          if (!request.getRedactedFields().contains("oauth_token_secret")) {
            request.getRedactedFields().add("oauth_token_secret");
          }
          request.setMaskResponse(true);
        }

        /**
         * Sent as the body by fetchAccessToken and signed by buildBaseString when the content type
         * is form-encoded.
         */
        public void setPostBody(String postBody) throws AttributeException {
          this.postBody = postBody;
        }

        public void setContentType(String contentType) {
          this.contentType = contentType;
        }

        public void setClientCredentialsInBody(boolean clientCredentialsInBody) {
          this.clientCredentialsInBody = clientCredentialsInBody;
        }

        public void setCustomParamName(String customParamName) {
          this.customParamName = customParamName;
        }

        public void setSendRedirectUri(boolean sendRedirectUri) {
          this.sendRedirectUri = sendRedirectUri;
        }

        public void setDebugEnabled(boolean debugEnabled) {
          this.debugEnabled = debugEnabled;
        }

	public void setTimeoutSeconds(int seconds) {
            timeoutSeconds = seconds;
	}

        private RequestSettings resolveRequest(JsonNode config, RequestSettings template) throws AttributeException
        {
          // A template is returned as the same object every time, so settings applied to it, such
          // as Authorization, carry over to later calls.
          if (template != null) {
            return template;
          }

          if (config == null) {
            return null;
          }

          // Sets a default connection pool key only when config has none.
          if (config.getCount("connectionpoolkey") <= 0) {
            config.set("connectionpoolkey", "OAuthOputils");
          }
          // At this point template is always null, so the limiter comes from the apiCallLimiter
          // field set by the PathItem constructor.
          ApiCallLimiter limiter = template == null ? null : template.getApiCallLimiter();

          return new RequestSettings(config, logger, limiter != null ? limiter : apiCallLimiter);
        }
        
	/**
	 * Requests a token for the session's grant (code, password, client, refresh, jwt, saml_2) at
	 * its token URL and fills the session from the response: the access token, the token secret,
	 * the refresh token, expires_in and every other value. postClientCredentials sends client_id and
	 * client_secret in the form, else as a Basic login. OAuthParams (name=value,...) are added to
	 * the form.
	 */
	public static void requestToken(HttpRequest req, PathItem scope, boolean postClientCredentials) throws AttributeException {
		OAuthClient client = new OAuthClient(scope);
		// The version defaults to "2.0". Missing credentials and callback default to empty
		// strings.
		client.setVersion(StringUtil.coalesce(req.getOAuthVersion(), "2.0"));
		client.setClientId(StringUtil.coalesce(req.getClientId(), ""));
		client.setClientSecret(StringUtil.coalesce(req.getClientSecret(), ""));
		client.setCallbackUrl(StringUtil.coalesce(req.getCallbackUrl(), ""));
		// The callback URL is sent unless the OAuthIncludeCallbackURL setting turns it off.
		client.setSendRedirectUri(StringUtil.toBoolean(HttpRequest.setting(scope, "OAuthIncludeCallbackURL"), true));
		client.setCodeVerifier(req.getCodeVerifier());
		Hashtable form = new Hashtable();
		String extra = HttpRequest.setting(scope, "OAuthParams");
		// OAuthParams is split on ','. Pairs with no '=' or with '=' first are skipped. Example:
		// "audience=api, prompt = none" gives the keys audience and prompt.
		for (String pair : StringUtil.isNullOrEmpty(extra) ? new String[0] : StringUtil.split(extra, true, ",")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				// Password-grant values stay unencoded because fetchAccessTokenByPassword encodes
				// them. The other grants need them pre-encoded because fetchAccessToken uses
				// formFields values verbatim.
				form.put(StringUtil.urlEncode(pair.substring(0, at).trim()), "password".equals(req.getGrantType()) ? pair.substring(at + 1).trim() : StringUtil.urlEncode(pair.substring(at + 1).trim()));
			}
		}
		String grant = req.getGrantType();
		if ("password".equals(grant)) {
			// Basic auth is used unless postClientCredentials is set; the User and Password
			// settings supply the login.
			client.fetchAccessTokenByPassword(req.getTokenUrl(), HttpRequest.setting(scope, "User"), HttpRequest.setting(scope, "Password"), req.getScope(), form, !postClientCredentials);
		} else {
			// Scope is not sent on a refresh. setParameter stores it in the list so
			// fetchAccessToken sends it.
			if (!StringUtil.isNullOrEmpty(req.getScope()) && !"refresh".equals(grant)) {
				client.setParameter("scope", req.getScope());
			}
			if ("jwt".equals(grant)) {
				client.setUseJwtBearer(true);
				client.setCustomParamName("assertion");
				client.setCustomParamValue(req.getAuthorizationCode());
				client.setClientCredentialsInBody(postClientCredentials);
			} else {
				client.setGrantType(grant);
			}
			// The ADP hash is never used here. Credentials go either in Basic auth or in the form,
			// depending on postClientCredentials, and no extra headers are sent.
			client.fetchAccessToken(req.getTokenUrl(), req.getAuthorizationCode(), req.getRefreshToken(), false, !postClientCredentials, postClientCredentials, null, null, form);
		}
		// After the fetch the client's parameter list holds only response values, and all of them
		// are copied into the response parameters.
		req.setAccessToken(client.getAccessToken());
		req.setTokenSecret(client.getTokenSecret());
		for (int i = 0; i < client.getParameterCount(); i++) {
			String name = client.getParameterName(i);
			req.getResponseParams().put(name, client.getParameterValue(i));
			// Names are matched without regard to case. -1 is passed to StringUtil.toInt as the
			// fallback for expires_in.
			if (name.equalsIgnoreCase("refresh_token")) {
				req.setRefreshToken(client.getParameterValue(i));
			} else if (name.equalsIgnoreCase("expires_in")) {
				req.setExpiresIn(StringUtil.toInt(client.getParameterValue(i), -1));
			}
		}
	}

	/**
	 * Version 1 uses StringUtil.percentEncode for encoding and any other version uses StringUtil.urlEncode; the two
	 * can encode the same text differently.
	 */
	private static String encodeValue(String s, int i) throws AttributeException {
		if (i == 1)
			return StringUtil.percentEncode(s);
		else
			return StringUtil.urlEncode(s);
	}
          
	}
