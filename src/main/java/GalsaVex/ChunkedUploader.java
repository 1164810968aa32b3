/*
 * Uploads a stream to a Dropbox path in fixed-size chunks that are sent in parallel through a
 * concurrent upload session. upload starts the session, reads the stream chunk by chunk and hands
 * each chunk, with its byte offset, to a WorkerPool as an AppendSessionJob. It then waits for all
 * jobs and finishes the session with the total size. The session start and finish requests run
 * through RetryRunner.
 */
package GalsaVex;

import java.io.InputStream;

class ChunkedUploader {
   private final ConnectRequest config;

   public ChunkedUploader(ConnectRequest config) {
      this.config = config;
   }

   public void upload(String remotePath, InputStream dataToUpload) throws AttributeException {
      // ChunkSize is in megabytes, taken from the parameter, then from the connection setting,
      // then 4.
      int paramValue = StringUtil.toInt(this.config.getParam("ChunkSize"), StringUtil.toInt(this.config.getConnectionSetting("ChunkSize"), 4));
      // Only non-zero multiples of 4 are accepted: 8 gives 8 * 1024 * 1024 = 8388608 bytes per
      // chunk, while 6 fails with a configuration error.
      if (paramValue != 0 && paramValue % 4 == 0) {
         int chunkSize = paramValue * 1024 * 1024;
         String sessionId = startUploadSession(this.config);
         long offset = 0L;
         int chunkId = 0;
         JobTracker tracker = JobTracker.create();
         // MaxThreads sizes the pool and defaults to 5; blocking mode is set before any job is
         // submitted.
         WorkerPool jobPool = new WorkerPool(tracker, StringUtil.toInt(this.config.getConnectionSetting("MaxThreads"), 5));
         jobPool.setBlocking(true);

         try {
            while(true) {
               // Each chunk gets a new buffer because a submitted job keeps its buffer while later
               // chunks are read.
               byte[] buffer = new byte[chunkSize];
               int numBytesRead = StringUtil.readFully(dataToUpload, buffer);
               // At end of stream the code waits for every chunk job, rethrows the recorded
               // failure if there is one, and only then commits the session with the total byte
               // count.
               if (numBytesRead <= 0) {
                  jobPool.awaitIdle();
                  if (tracker.hasFailure()) {
                     throw ErrorFactory.wrap((Throwable)tracker.getError());
                  }

                  finishUploadSession(this.config, remotePath, sessionId, offset);
                  return;
               }

               // A short read marks the last chunk: its buffer is trimmed to the bytes read and
               // the job is flagged as final. With 4 MB chunks and a 10 MB stream, chunks start at
               // offsets 0, 4194304 and 8388608, the last one holds 2097152 bytes, and finish gets
               // 10485760.
               if (numBytesRead != chunkSize) {
                  byte[] bufferWithCorrectSize = new byte[numBytesRead];
                  System.arraycopy(buffer, 0, bufferWithCorrectSize, 0, numBytesRead);
                  buffer = bufferWithCorrectSize;
               }

               // Each job gets its own copy of the request, and chunk ids start at 1.
               ConnectRequest jobContext = new ConnectRequest(this.config);
               jobPool.submit(new AppendSessionJob(++chunkId, sessionId, buffer, offset, numBytesRead != chunkSize, jobContext));
               offset += (long)numBytesRead;
            }
         } finally {
            // The pool is shut down on every exit, including failures.
            jobPool.shutdown();
         }
      } else {
         throw ErrorFactory.configurationError("The specified chunk size is not a multiple of 4. The data uploaded with concurrent sessions must be multiple of 4194304bytes.");
      }
   }

   private static String startUploadSession(ConnectRequest context) throws AttributeException {
      final ByteSink sessionStartResponse = new ByteSink();
      RetryRunner.runWithRetry(context.getConnection(), () -> {
         // The sink is cleared at the start of each attempt so that a retried call does not append
         // to a partial earlier response.
         sessionStartResponse.reset();
         RequestSettings httpContext = DropboxRequests.createRequest(context, false);
         httpContext.setUrl("https://content.dropboxapi.com/2/files/upload_session/start");
         httpContext.setContentType("application/octet-stream");
         httpContext.addHeader("Dropbox-API-Arg", "{\"session_type\":\"concurrent\"}");
         HttpClientConnection httpClient = new HttpClientConnection(httpContext);
         httpClient.setOutput(sessionStartResponse);
         HttpExecutor.execute(httpClient, "POST");
      }, new ExceptionTranslator.ErrorListener(context));
      // The session id is read from session_id in the JSON response, with its quotes removed.
      String json = sessionStartResponse.toText();
      JsonDocument parser = new JsonDocument();
      parser.setStrict(false);
      parser.load(json);
      parser.parse();
      parser.seek("/json/session_id");
      return StringUtil.unquote(parser.getValue());
   }

   private static void finishUploadSession(final ConnectRequest context, String filePath, String sessionId, long totalDataUploaded) throws AttributeException {
      JsonBuilder json = new JsonBuilder();
      json.setPretty(false);
      json.put("/json/cursor/session_id", sessionId, JsonType.STRING);
      json.put("/json/cursor/offset", String.valueOf(totalDataUploaded), JsonType.NUMBER);
      json.put("/json/commit/path", filePath, JsonType.STRING);
      json.put("/json/commit/mode", "overwrite", JsonType.STRING);
      // The argument is built once, so every retry sends the same session id, offset, path and
      // overwrite mode.
      final String apiArg = json.toString();
      RetryRunner.runWithRetry(context.getConnection(), () -> {
         RequestSettings httpContext = DropboxRequests.createRequest(context, false);
         httpContext.setUrl("https://content.dropboxapi.com/2/files/upload_session/finish");
         httpContext.setContentType("application/octet-stream");
         httpContext.addHeader("Dropbox-API-Arg", apiArg);
         HttpClientConnection httpClient = new HttpClientConnection(httpContext);
         HttpExecutor.execute(httpClient, "POST");
      }, new ExceptionTranslator.ErrorListener(context));
   }
}
