/*
 * Uploads a stream as an object to a cloud storage bucket over its XML API, either as one PUT or
 * as a multipart upload. upload reads the chunk size from the configuration: -1 sends the whole
 * stream in one request. Otherwise it starts a multipart upload and cuts the stream into parts
 * that a WorkerPool uploads in parallel, each job recording its ETag in a shared table. It then
 * completes the upload with the ETags in part order, or aborts it when any part failed. Every
 * request is built by createRequest, which authenticates and sets a bearer token.
 */
package GalsaVex;

import java.io.InputStream;
import java.util.Hashtable;

class StorageUploader
{
  private final ConnectRequest config;

  public StorageUploader(ConnectRequest config)
  {
    this.config = config;
  }

  public void upload(String bucket, String objectPath, InputStream input)
      throws AttributeException
  {
    int chunkSize = chunkSizeOf(this.config);
    String url = objectUrl(bucket, objectPath);
    if (chunkSize == -1)
    {
      putObject(this.config, url, input);
    }
    else
    {
      String uploadId = initiateUpload(this.config, url);
      // Shared with every part job and filled from worker threads; Hashtable's synchronized
      // methods serialize the concurrent puts, and keys are the 1-based part numbers.
      Hashtable<Integer, String> etags = new Hashtable();

      JobTracker tracker = JobTracker.create();
      // The thread count comes from MaxThreads, defaulting to 5.
      WorkerPool pool = new WorkerPool(tracker, StringUtil.toInt(this.config.getConnectionSetting("MaxThreads"), 5));
      pool.setBlocking(true);

      int partNumber = 0;
      try
      {
        byte[] buffer;
        while (true)
        {
          // A new array for each part, because a submitted job keeps a reference to its buffer
          // while the next chunk is read.
          buffer = new byte[chunkSize];

          int read = StringUtil.readFully(input, buffer);
          if (read <= 0) {
            if (partNumber > 0) {
              break;
            }
            // An empty input is still sent as one empty part, since completion needs at least one part.
            read = 0;
          }
          // A short final read is trimmed to its length. For example, 12 MiB with 5 MiB chunks
          // sends parts of 5242880, 5242880 and 2097152 bytes, and the next read of 0 ends the
          // loop.
          if (read != buffer.length) {
            byte[] chunk = new byte[read];
            System.arraycopy(buffer, 0, chunk, 0, read);
            buffer = chunk;
          }

          // Each job gets its own copy of the configuration, so parallel jobs don't share one
          // ConnectRequest.
          ConnectRequest jobConfig = new ConnectRequest(this.config);
          pool.submit(new UploadPartJob(++partNumber, url, uploadId, buffer, jobConfig, etags));
        }

        // Every part must have finished before the tracker is checked and the upload is completed
        // or aborted.
        pool.awaitIdle();
        if (tracker.hasFailure()) {
          AuthException error = tracker.getError();
          try
          {
            abortUpload(this.config, url, uploadId);
          }
          catch (Exception abortError)
          {
            // Reports both the part failure and the abort failure in a single error.
            throw ErrorFactory.create("{0} Aborting the upload failed too: {1}", StringUtil.describe(error), StringUtil.describe(abortError));
          }
          throw ErrorFactory.wrap((Throwable) error);
        }

        completeUpload(this.config, url, uploadId, etags);
      }
      finally
      {
        // Runs on success and on every failure, so the worker threads are stopped on every path.
        pool.shutdown();
      }
    }
  }

  private static int chunkSizeOf(ConnectRequest config)
      throws AttributeException
  {
    // ChunkSize is in MiB, and the request parameter wins over the connection setting, which
    // defaults to 5. That gives 5 * 1024 * 1024 = 5242880 bytes, while -1 turns multipart off.
    int size = StringUtil.toInt(config.getParam("ChunkSize"), StringUtil.toInt(config.getConnectionSetting("ChunkSize"), 5));
    int chunkSize;
    if (size == -1)
    {
      chunkSize = -1;
    }
    else
    {
      chunkSize = size * 1024 * 1024;
    }

    // A non-empty ChunkSizeB overrides the above with a byte count, and a value of -1 there also
    // selects the single PUT.
    if (!StringUtil.isEmpty(config.getParam("ChunkSizeB"))) {
      chunkSize = Integer.parseInt(config.getParam("ChunkSizeB"));
    }
    return chunkSize;
  }

  private static RequestSettings createRequest(ConnectRequest config)
      throws AttributeException
  {
    // authenticate runs before the token parameter is read into the Authorization header.
    config.authenticate();

    RequestSettings request = new RequestSettings(config.getSettings(), config.getConnectionContext());
    request.setErrorMessageXPath("/Error/Message");

    request.setAuthorization("Bearer " + config.getParam("token"));
    return request;
  }

  private static void putObject(ConnectRequest config, String url, InputStream input)
      throws AttributeException
  {
    RequestSettings request = createRequest(config);
    request.setUrl(url);
    request.setContentType("application/octet-stream");
    HttpClientConnection connection = new HttpClientConnection(request);
    connection.setBody(StringUtil.readBytes(input));

    GcsStore.executeRequest(connection, "PUT");
  }

  private static String initiateUpload(ConnectRequest config, String url)
      throws AttributeException
  {
    ByteSink buffer = new ByteSink();

    RetryRunner.runWithRetry(config.getConnection(), () -> {
      // Reset on each retry attempt, so a retried response doesn't append to a partial earlier
      // one.
      buffer.reset();

      RequestSettings request = createRequest(config);
      request.setUrl(url + "?uploads");

      HttpClientConnection connection = new HttpClientConnection(request);
      connection.setOutput(buffer);

      GcsStore.executeRequest(connection, "POST");
    }, new ExceptionTranslator.ErrorListener(config));

    XmlReader reader = new XmlReader();
    reader.setSource(buffer.toText());
    // The upload id comes from the initiate response's XML, and every later part, complete and
    // abort request needs it.
    reader.setPath("/InitiateMultipartUploadResult/UploadId");

    return reader.getValue();
  }

  private static void completeUpload(ConnectRequest config, String url, String uploadId, Hashtable<Integer, String> etags)
      throws AttributeException
  {
    XmlWriter writer = new XmlWriter();
    writer.startElement("CompleteMultipartUpload");

    // Parts are written in order 1..n by looking up etags at i + 1, so the table must hold every
    // number from 1 to its size.
    for (int i = 0; i < etags.size(); i++)
    {
      writer.startElement("CompleteMultipartUpload/Part[" + i + "]");
      writer.writeElement("CompleteMultipartUpload/Part[" + i + "]/PartNumber", String.valueOf(i + 1));
      writer.writeElement("CompleteMultipartUpload/Part[" + i + "]/ETag", (String)etags.get(Integer.valueOf(i + 1)));
    }

    String body = writer.toString();
    RetryRunner.runWithRetry(config.getConnection(), () -> {
      RequestSettings request = createRequest(config);
      request.setUrl(url + "?uploadId=" + uploadId);

      HttpClientConnection connection = new HttpClientConnection(request);
      connection.setBody(body);

      GcsStore.executeRequest(connection, "POST");
    }, new ExceptionTranslator.ErrorListener(config));
  }

  private static void abortUpload(ConnectRequest config, String url, String uploadId)
      throws AttributeException
  {
    RetryRunner.runWithRetry(config.getConnection(), () -> {
      RequestSettings request = createRequest(config);
      request.setUrl(url + "?uploadId=" + uploadId);

      GcsStore.executeRequest(new HttpClientConnection(request), "DELETE");
    }, new ExceptionTranslator.ErrorListener(config));
  }

  private static String objectUrl(String bucket, String objectPath)
  {
    // Bucket and object path are URL-encoded separately and joined with a "/".
    return "https://storage.googleapis.com/" + StringUtil.urlEncode(bucket) + "/" + StringUtil.urlEncode(objectPath);
  }

  static class UploadPartJob
      implements Executable
  {
    private final int partNumber;
    private final String objectPath;
    private final String uploadId;
    private final byte[] data;
    private final ConnectRequest config;
    private final Hashtable<Integer, String> etags;

    public UploadPartJob(int partNumber, String objectPath, String uploadId, byte[] data, ConnectRequest config, Hashtable<Integer, String> etags)
    {
      this.partNumber = partNumber;
      this.data = data;
      this.objectPath = objectPath;
      this.uploadId = uploadId;
      this.config = config;
      this.etags = etags;
    }

    @Override
    public void run(DatabaseMarker ctx)
        throws Exception
    {
      String url;
      // objectPath holds the full object URL here, as passed in from upload.
      url = this.objectPath + "?partNumber=" + this.partNumber + "&uploadId=" + this.uploadId;
      RetryRunner.runWithRetry(this.config.getConnection(), () -> {
        RequestSettings request = StorageUploader.createRequest(this.config);
        request.setUrl(url);
        request.setContentType("application/octet-stream");

        HttpClientConnection connection = new HttpClientConnection(request);
        connection.setBody(this.data);

        GcsStore.executeRequest(connection, "PUT");

        String etag = connection.getResponseHeaders().get("etag");
        // The ETag is recorded only after the PUT returns, so a part whose retries all fail leaves
        // its number absent.
        this.etags.put(Integer.valueOf(this.partNumber), etag);
      }, new ExceptionTranslator.ErrorListener(this.config));
    }

    @Override
    public String getName()
    {
      return "GCloudUploadPartJob-" + this.partNumber;
    }
  }
}
