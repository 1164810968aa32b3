/*
 * Fetches remote content over HTTP for a storage connection, reading every request option from the
 * shared connection settings. getObject runs a status check with HEAD and falls back to GET,
 * download sends GET, delete sends DELETE, getMetadata builds a single entry without any network
 * call, and putObject always refuses. Every network path goes through sendRequest, which builds
 * the query, then the body, then the request settings, in that order. Each call replaces the
 * connection held in the request field. delete, clearAll and close act on whichever connection was
 * created last.
 */
package GalsaVex;

import java.io.InputStream;
import java.util.ArrayList;

public class HttpStorage implements ConnectionHandle
{
    /**
     * Replaced on every sendRequest call and null until the first one, so clearAll and close check
     * it before use.
     */
    private HttpClientConnection request;
    private final ConnectRequest settings;
    private final ErrorHolder listener;

    public HttpStorage(ConnectRequest connection, ErrorHolder handler) throws AttributeException {
        settings = connection;
        listener = handler;
    }

    @Override
    public InputFile getObject(PathEntry entry) throws AttributeException
    {
        // When the HttpStorageUseGetRequestForNodeStatusCheck setting is true, the HEAD attempt is
        // skipped entirely.
        if (useGetForStatusCheck())
        {
            download(entry);
            return InputFile.create();
        }
        try
        {
            // A "method" parameter overrides HEAD here and GET in download, so both checks send
            // the same verb when it is set.
            sendRequest(settings.getStringParamOr("method", "HEAD").toUpperCase(), entry.getPath());
            return InputFile.create();
        }
        catch (Exception ex)
        {
            if (ex instanceof AuthException)
            {
                // A 404 becomes a not-found error. The result is rethrown when it has an inner
                // error or matches the one error code checked here; otherwise control falls
                // through to the GET fallback.
                AuthException aex = translateNotFound(entry, (AuthException)ex);
                if (aex.getInnerError() != null || aex.getErrorCode() == 524290)
                    throw aex;

            }
            // Connection, timeout and cancel failures are rethrown, because a second request would
            // meet the same problem.
            if (DbErrors.isConnectionError(ex) || DbErrors.isTimeout(ex) || DbErrors.isCanceled(ex))
                throw ex;

            // Any other failure: retry the status check with a GET request.
            DriverLogger logger = settings.getConnectionContext();
            if (logger != null) logger.log(3, LogCategories.STORAGE, "Error checking node status using HEAD request. Fallback to GET. Node: [{0}]. Original exception: [{1}].", entry.getPath(),
                    StringUtil.describe(ex));
            // Any failure that reaches this point is only logged, and the outcome of the GET
            // decides the result.
            download(entry);
            return InputFile.create();
        }
    }

    @Override
    public void download(PathEntry entry) throws AttributeException
    {
        try
        {
            sendRequest(settings.getStringParamOr("method", "GET").toUpperCase(), entry.getPath());
        }
        catch (AuthException aex)
        {
            // Only AuthException is translated, so a 404 surfaces as not-found. Other failures
            // propagate unchanged.
            throw translateNotFound(entry, aex);
        }
    }

    @Override
    public FileList getMetadata(PathEntry dir) throws AttributeException
    {
        // No request is sent. The list always holds exactly one entry whose path is the normalized
        // input path.
        FileList list = EntryListFactory.create(settings);
        PathEntry entry = new PathEntry(settings.getAuthType(), PathNormalizer.normalize(dir.getPath()),
                "streamedtable", true);
        list.add(entry);
        return list;
    }

    @Override
    public FileInfo delete(PathEntry path) {
        try {
            sendRequest("DELETE", path.getPath());
            // The status is read from the connection that sendRequest just stored in the request
            // field.
            if (EntryListFactory.isSuccessStatus(request.getStatusCode())) return FileInfo.success();
            else return FileInfo.failure(ErrorFactory.create("HTTP DELETE failed with status code: " + request.getStatusCode()));
        }
        catch (Exception ex) {
            // Failures are logged and returned as a failure result, so delete itself never throws.
            EntryListFactory.logFailure(settings.getConnectionContext(), ex);
            return FileInfo.failure(ex);
        }
    }

    @Override
    public void clearAll()
    {
        if (listener != null)
            listener.clear();
        if (request != null)
            request.clear();
    }

    @Override
    public void putObject(PathEntry path, InputStream input) throws AttributeException
    {
        throw ErrorFactory.notSupported();
    }

    @Override
    public void close()
    {
        if (listener != null)
            listener.close();
        if (request != null)
            request.close();
    }

    /**
     * Compares the status code as the string "404"; any other status returns the same exception
     * object.
     */
    private static AuthException translateNotFound(PathEntry path, AuthException ex)
    {
        if ("404".equals(DbErrors.getStatusCode(ex)))
            return ErrorFactory.notFound(path.getPath(), ex);
        return ex;
    }

    /**
     * True when the test-file parameter, a response, request or log file, or a certificate store
     * or server certificate that is a local path, is configured. Certificate settings that point
     * elsewhere do not count.
     */
    private boolean readsLocalFile(RequestSettings builder) throws AttributeException
    {
        if (!StringUtil.isNullOrEmpty(settings.getParam("__genhttptestfile")))
            return true;
        if (!StringUtil.isNullOrEmpty(builder.getResponseFile()))
            return true;
        if (!StringUtil.isNullOrEmpty(builder.getRequestFile()))
            return true;
        if (!StringUtil.isNullOrEmpty(builder.getSslCertStore()) && StringUtil.isLocalFile(builder.getSslCertStore()))
            return true;
        if (!StringUtil.isNullOrEmpty(builder.getSslServerCert()) && StringUtil.isLocalFile(builder.getSslServerCert()))
            return true;
        if (!StringUtil.isNullOrEmpty(builder.getLogFile()))
            return true;
        return false;
    }

    private void sendRequest(String method, String url) throws AttributeException
    {
        String authScheme = settings.getStringParamOr("version", "Disabled");
        String bearerToken = settings.getParam("token");
        String data = settings.getParam("data");

        String contentType = null;
        // Unless omitcontenttype is true, POST, PUT and PATCH get a form-urlencoded default; other
        // methods keep the configured type, which may be null.
        if (!StringUtil.parseBoolean(settings.getParam("omitcontenttype"), false))
            contentType = resolveContentType(method, settings.getParam("contenttype"));

        // The query is built before the body because buildBody returns it as the POST body when no
        // data parameter is set.
        String query = buildQueryString(authScheme, data);
        String body = buildBody(method, data, contentType, authScheme, query);

        RequestSettings req = buildRequest(method, url, contentType, authScheme, bearerToken, query, body);

        request = new HttpClientConnection(req);
        request.setOutput(listener);
        if (listener != null)
            listener.start(req.describe(method));
        // A non-empty body takes precedence; form variables are added only when the body is empty
        // and the post encoding is multipartformdata.
        if (!StringUtil.isNullOrEmpty(body))
        {
            request.setBody(body);
        }
        else if (StringUtil.equalsIgnoreCase(req.getPostEncoding(), "multipartformdata") && settings.getParamCount("formvarname") > 0)
        {
            int nameCount = settings.getParamCount("formvarname");
            int valueCount = settings.getParamCount("formvarvalue");
            // Names and values pair by index, so unequal counts are rejected before anything is
            // added.
            if (nameCount != valueCount)
                throw ErrorFactory.create("Mismatch between formvarname and formvarvalue parameters.");
            for (int i = 0; i < nameCount; ++i)
            {
                String name = settings.getParam("formvarname", i);
                String value = settings.getParam("formvarvalue", i);
                request.addFormVariable(name, value);
            }
        }
        try
        {
            request.execute(method);
        }
        catch (AttributeException ex)
        {
            // A failure whose status code equals the IgnorePaginationStatusCode setting, ignoring
            // case, is swallowed and the call returns normally. With the setting empty, every
            // failure is rethrown.
            String cmp = settings.getConnectionSetting("IgnorePaginationStatusCode");
            if (StringUtil.isNullOrEmpty(cmp) || !StringUtil.equalsIgnoreCase(DbErrors.getStatusCode(ex), cmp))
                throw ex;
        }
    }

    public RequestSettings buildRequest(String method, String url, String contentType, String authScheme,
                                       String bearerToken, String query, String body) throws AttributeException {
        RequestSettings builder = new RequestSettings(settings.getSettings(), settings.getConnectionContext());
        // Caps the response size at 10000000 bytes.
        builder.setMaxResponseSize(10000000);
        builder.setUrl(url);
        builder.setAccept(settings.getStringParamOr("accept", ""));
        builder.setErrorMessageXPath(settings.getParam("errormsgxpath", 0));

        if (query.length() > 0)
        {
            if (url.indexOf('?') > 0)
                url += "&" + query;
            else
                url += "?" + query;
        }

        // Set a second time so the request carries the URL with the query appended; the signing
        // branches below also use this full URL.
        builder.setUrl(url);
        builder.setContentType(contentType);

        // Only one authorization branch applies. The order is OAuth (version "1.0" or "2.0", with
        // a token, and authscheme not None), then AccessKey/SecretKey signing, then Bearer with a
        // BearerToken.
        if (!StringUtil.isNullOrEmpty(authScheme) && (authScheme.equals("1.0") || authScheme.equals("2.0")) &&
                !StringUtil.isNullOrEmpty(bearerToken) &&
                !StringUtil.equalsIgnoreCase(settings.getParam("authscheme"), "None"))
        {
            HttpRequest oauthRequest = HttpRequest.create(settings.getSettings());
            oauthRequest.setContentType(contentType);
            oauthRequest.setSignatureMethod(StringUtil.coalesce(settings.getParam("sign_method"), "HMAC-SHA1"));
            oauthRequest.setContentType(contentType);
            oauthRequest.setTokenType(settings.getParam("custom_token_type"));
            if (!StringUtil.isNullOrEmpty(body))
            {
                oauthRequest.setPostData(body);
            }
            String authToken = OAuthUtil.buildAuthorization(oauthRequest, method, url);
            builder.setAuthorization(authToken);
        }
        else if (!StringUtil.isNullOrEmpty(settings.getParam("AccessKey")) && !StringUtil.isNullOrEmpty(settings.getParam("SecretKey")))
        {
            // A null body is signed as the empty string.
            if (body != null)
            { SignatureUtil.sign(builder, settings.getParam("AccessKey"), settings.getParam("SecretKey"), url, method, body); }
            else
            { SignatureUtil.sign(builder, settings.getParam("AccessKey"), settings.getParam("SecretKey"), url, method, ""); }
        }
        else if (StringUtil.equalsIgnoreCase(settings.getParam("authscheme"), "Bearer") &&
                !StringUtil.isNullOrEmpty(settings.getParam("BearerToken")))
        {
            builder.setAuthorization("Bearer " + settings.getParam("BearerToken"));
        }

        boolean readsLocalInput = !StringUtil.isNullOrEmpty(body) && body.startsWith("file://");
        if (readsLocalInput || readsLocalFile(builder))
            settings.getUsageTracker().record("diskio", "ReadFromLocalFile");

        // The API key header is added independently of the authorization branches above, and only
        // when both its name and its value are non-empty.
        if (StringUtil.equalsIgnoreCase(settings.getParam("authscheme"), "APIKey") && StringUtil.equalsIgnoreCase(settings.getParam("apikeytype"), "Header")) {
            String apiKeyName = settings.getParam("apikeyname");
            String apiKeyValue = settings.getParam("apikeyvalue");
            if (!StringUtil.isNullOrEmpty(apiKeyName) && !StringUtil.isNullOrEmpty(apiKeyValue)) {
                builder.addHeader(apiKeyName, apiKeyValue);
            }
        }
        return builder;
    }

    /**
     * Joins customurlparams, then the paramname/paramvalue pairs, then an API key query parameter,
     * separating non-empty parts with "&". For example, customurlparams "a=1" plus one pair yields
     * "a=1&" followed by the built pair.
     */
    public String buildQueryString(String authScheme, String data) throws AttributeException {
        StringBuilder queryParams = new StringBuilder();

        if (!StringUtil.isNullOrEmpty(settings.getParam("customurlparams")))
            queryParams.append(settings.getParam("customurlparams"));

        if (settings.getParamCount("paramname") > 0)
        {
            int nameCount = settings.getParamCount("paramname");
            int valueCount = settings.getParamCount("paramvalue");
            if (nameCount != valueCount)
                throw ErrorFactory.create("Mismatch between paramname and paramvalue parameters.");
            ArrayList<QueryParam> params = new ArrayList<QueryParam>();
            // The pair-encoding flag passed to buildQuery is on only when the version is "1.0".
            boolean encode = !StringUtil.isNullOrEmpty(authScheme) && authScheme.equals("1.0");
            for (int i = 0; i < nameCount; ++i)
            {
                String name = settings.getParam("paramname", i);
                String value = settings.getParam("paramvalue", i);
                params.add(new QueryParam(name, value));
            }
            String nonEscapedParams = ConfigParser.buildQuery(params, true, false, encode);
            if (!StringUtil.isNullOrEmpty(nonEscapedParams))
            {
                if (queryParams.length() > 0)
                    queryParams.append("&");
                queryParams.append(nonEscapedParams);
            }
        }

        if (StringUtil.equalsIgnoreCase(settings.getParam("authscheme"), "APIKey") && StringUtil.equalsIgnoreCase(settings.getParam("apikeytype"), "QueryParameter")) {
            if (queryParams.length() > 0)
                queryParams.append("&");

            // Name and value are URL-encoded first; the pair is appended only if both results are
            // non-empty, but the separator is appended before that check.
            String apiKeyName = StringUtil.urlEncode(settings.getParam("apikeyname"));
            String apiKeyValue = StringUtil.urlEncode(settings.getParam("apikeyvalue"));

            if (!StringUtil.isNullOrEmpty(apiKeyName) && !StringUtil.isNullOrEmpty(apiKeyValue)) {
                queryParams.append(apiKeyName).append("=").append(apiKeyValue);
            }
        }
        return queryParams.toString();
    }

    public String buildBody(String method, String data, String contentType, String authScheme, String query) throws AttributeException {
        // encodepostdata defaults to true when it is missing.
        boolean encodePostData = StringUtil.toBoolean(settings.getParam("encodepostdata"), true);
        // GET and DELETE send the data parameter as the body when it is present; otherwise they
        // fall through and return null. Method names are compared case-sensitively and in upper
        // case.
        if ((method.equals("GET") || method.equals("DELETE")) && !StringUtil.isNullOrEmpty(data))
            return data;
        if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH"))
        {
            StringBuilder postData = new StringBuilder();
            if (!StringUtil.isNullOrEmpty(data))
            {
                // Data is encoded only for form-urlencoded content: percent-encoding for version
                // "1.0", URL encoding otherwise. Other content types pass the data through
                // verbatim.
                if (encodePostData && contentType != null && contentType.equals("application/x-www-form-urlencoded"))
                {
                    if (!StringUtil.isNullOrEmpty(authScheme) && authScheme.equals("1.0"))
                        postData.append(StringUtil.percentEncode(data));
                    else
                        postData.append(StringUtil.urlEncode(data));
                }
                else
                {
                    postData.append(data);
                }
                return postData.toString();
            }
            else
            {
                // With no data, the query string also becomes the body, while buildRequest still
                // appends it to the URL.
                return query;
            }
        }
        // HEAD and any other method send no body.
        return null;
    }

    public String resolveContentType(String method, String contentType)
    {
        // The default applies only to the body-carrying methods, and only when the caller passes
        // null or an empty type.
        if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH"))
        {
            if (StringUtil.isNullOrEmpty(contentType))
            {
                return "application/x-www-form-urlencoded";
            }
        }
        return contentType;
    }

    private boolean useGetForStatusCheck() throws AttributeException
    {
        return settings.getBoolParamOr("HttpStorageUseGetRequestForNodeStatusCheck", false);
    }

}
