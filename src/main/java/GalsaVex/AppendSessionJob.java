/*
 * Appends one chunk of bytes to a Dropbox upload session by posting it to the
 * upload_session/append_v2 endpoint. The session id, byte offset and optional close flag travel as
 * compact JSON in the Dropbox-API-Arg header, and the chunk itself is the raw octet-stream body.
 * The request is sent through RetryRunner, and failures are reported to an error listener bound to
 * the same client.
 */
package GalsaVex;

class AppendSessionJob implements Executable {

    private final int index;
    private final String sessionId;
    private final long offset;
    private final byte[] data;
    private final boolean close;
    private final ConnectRequest client;

    public AppendSessionJob(int index, String sessionId, byte[] data, long offset, boolean close, ConnectRequest client) {
        this.index = index;
        this.sessionId = sessionId;
        this.offset = offset;
        this.data = data;
        this.close = close;
        this.client = client;
    }

    @Override
    public void run(DatabaseMarker marker) throws Exception {
        JsonBuilder json = new JsonBuilder();
        json.setPretty(false);
        json.put("/json/cursor/session_id", sessionId, JsonType.STRING);
        json.put("/json/cursor/offset", String.valueOf(offset), JsonType.NUMBER);
        if (close) {
            json.put("/json/close", "true", JsonType.BOOLEAN);
        }
        // Built once, outside the retried lambda, so every attempt sends the same cursor and close
        // flag.
        final String dropboxArg = json.toString();

        // The lambda may run more than once, so it builds a fresh request and connection on each
        // attempt while reusing the same data array.
        RetryRunner.runWithRetry(client.getConnection(), () -> {
            final RequestSettings request = DropboxRequests.createRequest(client, false);

            request.setUrl("https://content.dropboxapi.com/2/files/upload_session/append_v2");
            request.setContentType("application/octet-stream");
            request.addHeader("Dropbox-API-Arg", dropboxArg);

            final HttpClientConnection httpClientConnection = new HttpClientConnection(request);
            httpClientConnection.setBody(data);
            HttpExecutor.execute(httpClientConnection, "POST");
        }, new ExceptionTranslator.ErrorListener(client));
    }

    @Override
    public String getName() {
        // The index keeps job names distinct when several append jobs are queued for one session.
        return "DropboxAppendSessionJob-" + index;
    }
}
