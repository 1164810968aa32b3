/*
 * Runs a local HTTP server that takes the browser redirect at the end of an OAuth authorization
 * and writes the returned code, token or error into the shared HttpRequest session. onDataReceived
 * buffers request parts until the last one arrives, then handles GET requests other than favicon:
 * every query parameter with a value goes to the session's return parameters, and either the
 * implicit-token parser or the authorization-code parser runs. A found value gets the success page
 * and clears the serving flag; a redirect or error request gets the redirect page; any other
 * request gets a script that resends the URL fragment as a query string.
 */
package GalsaVex;

import java.util.Vector;

class OAuthRedirectListener implements HttpListener {
    private HttpServer server = null;
    private HttpRequest session = null;
    /**
     * serving is set by start and cleared by stop, by a failed start, and by onDataReceived once a
     * result, the redirect page or a failure has been handled; callers can poll isServing to learn
     * when the exchange is over.
     */
    private boolean serving = false;
    /**
     * Becomes true only after the success page is sent; while it is true, later GET requests get
     * no response at all.
     */
    private boolean responseSent = false;

    /**
     * Both pages start empty, so until the setters are called a success or redirect reply carries
     * Content-Length 0 and no body.
     */
    private String successHtml = "";
    private String redirectHtml = "";

    // collects the parts of an incoming request until the last part arrives
    private StringBuilder requestBuffer = new StringBuilder();

    public OAuthRedirectListener(HttpRequest session) {
        // The listener passes itself to the server so that the server's callbacks, chiefly
        // onDataReceived, arrive at this object.
        server = new HttpServer(this);

        // The server is created with three threads, a 64 KiB buffer, and SSL only for an https
        // callback URL.
        server.setThreadCount(3);
        server.setBufferSize(65536);
        server.setUseSSL(StringUtil.startsWith(session.getCallbackUrl(), "https:", true));
        // Turns on the server option that isDetectThreadInterrupt later reports.
        server.config("DetectThreadInterrupt=true");

        this.session = session;
    }

    public HttpRequest getSession() {
        return session;
    }

    public void setServing(boolean serving) {
        this.serving = serving;
    }

    public boolean isServing() {
        return serving;
    }

    /**
     * serving is set before the server starts; if starting throws, the flag is cleared again and
     * the error is only logged, not rethrown.
     */
    public void start() {
        setServing(true);
        try {
            server.start();
        } catch (ServerException ex) {
            setServing(false);
            ErrorLog.warn(ex);
        }
    }

    public void stop() {
        setServing(false);
        try {
            server.stop();
        } catch (ServerException ex) {
            ErrorLog.warn(ex);
        }
    }

    /**
     * Unlike stop, this calls the server's shutdown and leaves the serving flag as it is.
     */
    public void halt() {
        try {
            server.shutdown();
        } catch (ServerException ex) {
            ErrorLog.warn(ex);
        }
    }

    /** The port the callback is served on. */
    public void setLocalPort(int port) {
        server.setLocalPort(port);
    }

    public void setTimeout(int timeout) {
        server.setTimeout(timeout);
    }

    public int getTimeout() {
        return server.getTimeout();
    }

    public void setDocumentRoot(String documentRoot) {
        server.setDocumentRoot(documentRoot);
    }

    public String getDocumentRoot() {
        return server.getDocumentRoot();
    }

    public boolean isResponseSent() {
        return responseSent;
    }

    public boolean isDetectThreadInterrupt() {
        return server.isDetectThreadInterrupt();
    }

    public void setThreadCount(int threadCount) {
        server.setThreadCount(threadCount);
    }

    /**
     * Decrypts the embedded certificate text with a key built from the byte array and installs the
     * result as the server's SSL certificate, passing 7, "test" and "*" as the other arguments;
     * any exception from either step is caught and not reported.
     */
    public void loadCertificate() {
        String data = "tG4WDTIdlQUMYxUzpgs4KZHM+9Bl/XYAwMgu69SP9F7k99OzcHPKGxIRmQJBUDgAZorJ0HXoKDmVZjDNeaVDOxDpoUwrHp9ywKGlBbo9ZLz1s68egxxMZwItJHOEftvzTA1qTrQPoIADYI3N6iL5EayldWI7cGYcG5UPSX3wJvPFwgxBvpq2OIoTSnsqEq4d42wn5oH5/GvB9+7yio8zPoWJFRhLC0o8TemoA2LrkempiRAUskWDpDM92WoiynLHfmBxj/hQW7bsyWC+5k3q79vQUGh/5icGLYo/MItzdY/McPQYjRgNJbYp++58Jph9USZ9NWwhczxCDNo8FTcwKUr3BCaFjysJgO1+BUGx1ReB8+v00//GBe4geq5kNwYXdZqKx1zpVAmN+hA9hMyOt5FNvmjPn01Rk0nRWGjN4hf+4HkieIRPoOTgIwsUuT2cxDTgwB+/TiY/9zlsszcDw192OTNB5Pra8jms0AXUwABPcleeJqJb6N0epfco+pexwS3I/pku6Kl97vVNjWmzaByc/LSDSD3jD4Adasq7xHhgFPJSFBsSKpzqXLC6V2rr7uR1o1WByhG9rJplaNmYuQK8DIWAriO7aImXdse7uhirk+a1qvaYV3egWKvXlUO9Zj7s+3jOy3H1Z/Mg4W93hHEl3qrmkBpBZdGhSsZIy4FCKLTPyrYFJKoLAra3BUIL873hBSpZr5jLa2A4L8MIZ4GghbfmjW+Xr/2xnteMQ4KHYcPxP699c8EliT1hBGcGFM+RYe/IGNczLTvoaHG/JEOFjTuAA0S2Qu85vb81iXtvVDVo+4l+0NFWOlO1GCdWY83NpYsbZ/0pAiAPLpxlWvmFHjS9FgbqKtw6kqnKAkqP/QPA8LoeIr87uIKc2+WOh3ZC2tnk2AZJhgjYbYQVUFrD2Qou8LRkBHuFDet8L0grJxehY5cWMB6nU78DFn7ZxFJ7Vr+5fFkRcPGSOc7SahsU98e02rzHgCjSQIWV+eIpN5HSOLJqh+Jv4kNV5UiCnxEC0Num7t4fADRB1emPn0RpdS24J25/IMhn1hqowZoX/4qS1IUPIA/q+v1W7+ZJJrQuXBw0O6dfon4FMFVkIBiN/BoQTjn4rU4KWV5+vjzkjyb8QFDBI+RyvSpzIf1+bOjmNrwD3tsariVTDAp+NvZWiAchhnEpkvTnh1vCKpWmgzsJvkT6+R6eazL/bpohBV3WVbrzXFMIr8iOGSWn25mv8MbUiJjgUsefMzP7/Its4IG7q+PIMjXCKKrq+mOTIEMuM1ICJ52uzOa6dW3C0wmlrcFd1l4TvgrYIrsvgEZo4IqFhDBOav2nTq++nPHe4EvgdBpkcZBY3tuNQzTc2+HIfj+1/YK9eAHk5TeBjF5UfyRQW4tLe4Xj8o2S9U23i9nyMbTQQW+v9YbsgccOGj9+/5B4ZLWLoKrChip0mrBrejmjzAa7BS30iFzliRqZpr7X/FB9a9mfGglfUjLF1CRlZU7KjMcTp6UuRBFTNpENvQFwyHm0ZdMaS+dYn4y1Z2omB5JTxU7KzJEMxsVvriACjEJuLH3tfc2wCFUW5SwSxghM5uxAmCqEoEej7D0wsMS6deoxZ5WFDrI64eX8sG9MB5UJen/OBAVuooAdTM7QJbL2B2U99EHzqZi9+TFARvSjNTEk9eFxz2qOXRj+RPOvmnzAuoskJ1W4qisRTEL+TJNIkYzWQUqRP1DdoaplmBQ30w0ZjszVREol7E54wAC0ffMU0kntczO0G0Ej4yZHiKkDVa374c5O5wZN8oMtThsBy8886UOk+mVw3IupH2O55xf+chnEvIVYdVVR0VYfktXJO0ASsfeWDHMn1EgSl8EK82VIb348CoINAZWmUtSWNMpp0RvbkRamhMCvNwts8p7vPEetm5LeP8UMc5uvm8VYcWfm3zWSp1kC7tFUnXiBCKj8ItwHtcTZO59h18F7f/e1sVQnQlw7fXJWixuZbmpn2Md1XOC+SfiQHRVKiA==";
        // placeholder key
        byte[] bytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        try {
            byte[] decrypt = CipherUtils.decrypt(StringUtil.asString(bytes), data);
            server.setSSLCert(7, decrypt, "test", "*");
        } catch (Exception ex) {
            // skip error
        }
    }

    public void setSuccessHtml(String html) {
        this.successHtml = html;
    }

    public void setRedirectHtml(String html) {
        this.redirectHtml = html;
    }

    public String getCanceledMessage() {
        return "error=canceled";
    }

    /**
     * Any auth scheme other than "none", compared case-insensitively, counts as requiring
     * authentication.
     */
    public boolean isAuthenticationRequired() {
        if (StringUtil.equalsIgnoreCase(server.getAuthScheme(), "none")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Scans the query string, which runs from after the '?' to the first space after it, pair by
     * pair; the first key equal to the session's code parameter is stored as the authorization
     * code and returned at once, while error, error_description and error_uri are copied to the
     * session as they pass. Returns an empty string when '?' is absent or at position 0, or no
     * code key appears. Example: "GET /cb?error=x&code=abc HTTP/1.1" sets the error to x, then
     * returns abc.
     */
    private String parseAuthorizationCode(String uri) {

        String accessCode = "";

        // find the query string of the request line
        int p = uri.indexOf('?');
        if (p > 0) {

            // values of rssbus requests are decoded a second time
            boolean hasRssbus = uri.contains("&rssbus=true");

            // extract the parameters of the HTTP request.
            String request = uri.substring(uri.indexOf('?') + 1,
                    uri.indexOf(' ', p));

            // map to hold the key-value pairs.
            Vector names = new Vector();
            Vector values = new Vector();

            // parse the query string
            try {
                StringUtil.parsePairs(request, names, values, 1,
                        new String[] { "&", "=" }, true);
            } catch (AttributeException e) {
                // skip this exception and use the pairs parsed so far
            }

            // fill in the parameters
            for (int idx = 0; idx < names.size(); idx++) {
                String key = (String) names.get(idx);
                String value = (String) values.get(idx);

                // Pairs with an empty key are skipped. If decoding throws, the value stays as
                // parsed; if only the second, rssbus unescape throws, it stays decoded once.
                if (!StringUtil.isEmpty(key)) {
                    try {
                        value = StringUtil.decode(value);

                        if (hasRssbus) {

                            // second decode for rssbus requests
                            value = StringUtil.unescape(value);
                        }
                    } catch (Exception ex) {
                    }

                    if (session.getCodeParameter().equals(key)) {
                        accessCode = value;
                        session.setAuthorizationCode(value);
                        return accessCode;
                    } else {
                        if (key.equals("error")) {
                            session.setError(value);
                        } else if (key.equals("error_description")) {
                            session.setErrorDescription(value);
                        } else if (key.equals("error_uri")) {
                            session.setErrorUri(value);
                        }
                    }
                }
            }
        }
        return accessCode;
    }

    /**
     * Unlike the code parser, this filters on the value rather than the key: each pair with a
     * non-empty value is decoded once, with no rssbus second pass, and put into the session's
     * return parameters; a value that fails to decode is stored as parsed.
     */
    private void storeRequestParams(String uri) {

        // find the query string of the request line
        int p = uri.indexOf('?');
        if (p > 0) {

            // extract the parameters of the HTTP request.
            String request = uri.substring(uri.indexOf('?') + 1,
                    uri.indexOf(' ', p));

            // map to hold the key-value pairs.
            Vector names = new Vector();
            Vector values = new Vector();

            // parse the query string
            try {
                StringUtil.parsePairs(request, names, values, 1,
                        new String[] { "&", "=" }, true);
            } catch (AttributeException e) {
                // skip this exception and use the pairs parsed so far
            }

            // fill in the parameters
            for (int idx = 0; idx < names.size(); idx++) {
                String key = (String) names.get(idx);
                String value = (String) values.get(idx);

                if (!StringUtil.isEmpty(value)) {
                    try {
                        value = StringUtil.decode(value);
                    } catch (AttributeException ex) {
                    }
                    session.getReturnParams().put(key, value);
                }
            }
        }
    }

    /**
     * Works only when the OAuth version is "2.0", a missing version counting as "1.0"; otherwise,
     * or with no '?' past position 0, it returns an empty string. Pairs that fail to decode are
     * skipped. access_token is returned decoded once but stored in the session unescaped a second
     * time for rssbus requests; refresh_token and expires_in, converted by toInt with a fallback
     * of -1, are stored too. The loop runs to the end, so a later access_token replaces an earlier
     * one.
     */
    private String parseImplicitToken(String uri) {

        String accessToken = "";

        // find the query string of the request line
        int p = uri.indexOf('?');
        if (StringUtil.coalesce(session.getOAuthVersion(), "1.0").equals("2.0") && p > 0) {
            boolean hasRssbus = uri.indexOf("&rssbus=true") > -1;

            // extract the parameters of the HTTP request.
            String request = uri.substring(uri.indexOf('?') + 1,
                    uri.indexOf(' ', p));

            // map to hold the key-value pairs.
            Vector names = new Vector();
            Vector values = new Vector();

            // parse the query string
            try {
                StringUtil.parsePairs(request, names, values, 1,
                        new String[] { "&", "=" }, true);
            } catch (AttributeException e) {
            }

            // fill in the parameters
            for (int idx = 0; idx < names.size(); idx++) {
                String key = (String) names.get(idx);
                String value = (String) values.get(idx);

                try {
                    value = StringUtil.decode(value);
                } catch (Exception ex) {
                    continue;
                }

                if (key.equals("access_token")) {
                    accessToken = value;
                    if (hasRssbus) {
                        try {
                            session.setAccessToken(StringUtil.unescape(value));
                        } catch (Exception ex) {
                        }
                    } else {
                        session.setAccessToken(value);
                    }
                }
                if (key.equals("refresh_token")) {
                    session.setRefreshToken(value);
                }
                if (key.equals("expires_in")) {
                    try {
                        session.setExpiresIn(StringUtil.toInt(value, -1));
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return accessToken;
    }

    /**
     * This and the other empty callbacks do nothing; only onDataReceived acts on server events.
     */
    @Override
    public void onResponseLine(String connectionId, int statusCode,
            String statusText) {
    }

    @Override
    public void onResponseFlags(String connectionId, int authenticationType,
            boolean[] supportedMethods) {
    }

    /**
     * Parts are decoded as UTF-8 and appended to requestBuffer; only the last part triggers
     * handling, and the buffer is emptied first so the next request starts fresh. An empty part
     * returns before isLastPart is checked, so an empty last part leaves the buffered text
     * unhandled.
     */
    @Override
    public void onDataReceived(String connectionId, byte[] data,
            boolean isLastPart) {
        try {
            // ignore empty data
            if (data.length <= 0) {
                return;
            }

            String tmp = StringUtil.decode(data, 0, data.length, "UTF-8");

            requestBuffer.append(tmp);
            if (isLastPart) {
                String ln = requestBuffer.toString();
                requestBuffer.setLength(0);

                // ignore GET requests for favicon.ico
                if (ln.startsWith("GET ")
                        && !StringUtil.contains(ln, "favicon.ico", true)) {
                    if (!responseSent) {
                        // set the header that will be sent with the response.
                        String ret = "HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n";

                        String errorMessage = "";

                        String authorizationResult = "";

                        // Return parameters are stored before either parser runs, for every
                        // handled request, including those that yield no code or token.
                        storeRequestParams(ln);

                        // The implicit branch needs version 2.0 and grant type implicit, both
                        // compared case-insensitively; every other combination uses the
                        // authorization-code parser.
                        if (StringUtil.equalsIgnoreCase(getSession().getOAuthVersion(), "2.0")
                                && StringUtil.equalsIgnoreCase(getSession().getGrantType(), "implicit")) {
                            authorizationResult = this.parseImplicitToken(ln);
                        } else {
                            authorizationResult = this.parseAuthorizationCode(ln);
                        }

                        // if a code or token was passed in
                        if (!StringUtil.isEmpty(authorizationResult)) {
                            String html = this.successHtml;
                            // The reply is built by hand: status line and content type from ret,
                            // then Content-Length, a blank line, and the page.
                            errorMessage = ret + "Content-Length: "
                                    + html.length() + "\r\n\r\n" + html;

                            responseSent = true;

                            server.sendResponse(connectionId, errorMessage);
                            setServing(false);
                            return;
                        } else {
                            // no code or token in the request
                            if (ln.contains("&redirect=1")
                                    || ln.contains("error=")) {

                                String html = this.redirectHtml;
                                errorMessage = ret + "Content-Length: "
                                        + html.length() + "\r\n\r\n" + html;

                                // send the page back and stop processing
                                responseSent = false;
                                server.sendResponse(connectionId, errorMessage);

                                setServing(false);
                            } else {
                                // let the browser send the URL fragment again
                                // as query string
                                String html = "<script lang='javascript'>var url = window.location.toString();if (url.indexOf(\"#\") > -1) {url = url + \"&redirect=1\";window.location=url.replace(/#/, \"?\");}</script>";
                                // A first visit may carry its values in a URL fragment, which
                                // browsers do not send to the server; this script appends
                                // "&redirect=1" and swaps '#' for '?', so the next request carries
                                // them as a query string. serving stays true here.
                                errorMessage = ret + "Content-Length: "
                                        + html.length() + "\r\n\r\n" + html;

                                server.sendResponse(connectionId, errorMessage);

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged, serving is cleared, and the connection gets "ERROR:" plus
            // the message instead of an HTTP reply.
            ErrorLog.error(e);
            setServing(false);
            server.sendResponse(connectionId, "ERROR:" + e.getMessage());
        }
    }

    @Override
    public void onHeaderValue(String connectionId, String headerLine) {
    }

    @Override
    public void onStatusLine(String connectionId, int fileSize,
            String commandLine) {
    }

    @Override
    public void onFileData(String connectionId, byte[] data, String filePath,
            String realFile, String contentType, boolean[] headerFields) {
    }

    @Override
    public void onCookie(String connectionId, int cookieIndex,
            String cookieName) {
    }

    @Override
    public void onConnectionClosed(String connectionId) {
    }

    @Override
    public void onDirectoryListing(String connectionId, String dirPath,
            String dirName, int[] modifier, String[] directoryNames,
            String[] directoryDates, String[] fileNames) {
    }

}
