package GalsaVex;

/** Writes a whole blob in one request (a block blob) through the connection's client. */
public class BlobWriter {

  private final AzureBlobClient client;

  public BlobWriter(AzureBlobClient client, ConnectRequest props) {
    this.client = client;
  }

  /** Uploads the content as the blob; uploadResult[0] tells whether it was stored. */
  public void write(byte[] content, String blobName, String contentType, String md5Checksum, boolean[] uploadResult) {
    client.putBlob(blobName, content, contentType, md5Checksum);
    uploadResult[0] = true;
  }
}
