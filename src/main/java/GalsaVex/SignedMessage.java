package GalsaVex;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * Parses a message disposition notification, which may be a message with
 * Content-Type "multipart/signed".
 */
public class SignedMessage extends BaseAddress {

  private String              content                = "";
  private String              textBody               = "";
  private String              receivedContentMic     = "";
  private String              originalMessageId      = "";
  private String              dispositionNotification = "";
  private byte[]              contentBytes           = DEFAULT_BODY;
  private String              micAlgorithm           = "";
  private boolean             signed                 = false;
  private String              protocol               = "";
  private Vector              parts                  = new Vector();
  private int                 index                  = 0;

  /**
   * Default constructor.
   */
  public SignedMessage()
  {
  }

  /**
   * Creates a new SignedMessage instance.
   *
   * @param unparsedHeader The mail headers for the mail message.
   * @param buf The mail body for the mail message.
   * @param decode Whether a Content-Encoding should be removed first.
   */
  SignedMessage(String unparsedHeader, byte[] buf, boolean decode)
  {
    //Pre-process and de-compress the headers and file.
    if ( (decode == true) && !MimeUtils.isEmpty(unparsedHeader)) {
      // This runs only when decode is set and the headers are non-empty. Otherwise buf and the
      // headers are used unchanged.
      Vector hdrVector = new Vector();
      HeaderUtils.addHeaders(hdrVector, unparsedHeader);

      // Removing compression
      MimeHeader h = HeaderUtils.findHeader(hdrVector, "Content-Encoding");
      if (h != null) {
        ByteArrayOutputStream compressOut = new
            ByteArrayOutputStream();

        // If decoding fails, buf and the headers stay as received.
        if (ContentDecoder.decode(buf, h.getValue(), compressOut)) {
          buf = compressOut.toByteArray(); // decompress already

          // Remove the Content-Encoding header, and adjust the
          // content-length
          hdrVector.removeElement(h);
          h = HeaderUtils.findHeader(hdrVector, "Content-Length");
          if (h != null) {
            // Content-Length must match the decompressed body. For example, 12 compressed bytes
            // expanding to 40 give "40".
            h.setValue("" + buf.length);
          }

          // Re-write the headers without Content-Encoding.
          unparsedHeader = HeaderUtils.joinHeaders(hdrVector);
        }
      }
    }

    dispositionNotification = unparsedHeader;
    contentBytes = buf;

    MimeParser parser = new MimeParser(null, new Object());

    parser.setHeaderText(dispositionNotification);

    parser.setBody(contentBytes);
    parser.parse();

    dispositionNotification = parser.getHeaderText();

    parts.clear();
    parts.addAll(parser.getParts());

    // This is a case-insensitive search over the whole header text, so the string appearing in any
    // header sets signed.
    signed = (dispositionNotification.
                                    toLowerCase().
                                    indexOf("multipart/signed") != -1);

    if (signed == true) {

      protocol = "";

      Vector hdrVector = new Vector();

      HeaderUtils.addHeaders(hdrVector, dispositionNotification);

      String contentType = HeaderValues.getHeaderValue(hdrVector,
        "Content-Type");
      // With no ';', indexOf gives -1, so the whole value is parsed as parameters.
      String contentNoType = contentType.substring(contentType.indexOf(";") + 1);
      Vector params = ParameterEntry.parseParams(contentNoType);

      for (int pCount = 0; pCount < params.size(); pCount++) {
        ParameterEntry param = (ParameterEntry) params.elementAt(pCount);
        // If protocol appears more than once, the last value wins.
        if (param.hasName("protocol")) {
          protocol = param.getValue();
        }
      }

      // Continue with the content of the first part.
      parser.parseEntity(0);
      // From here on the parser holds only the first part. The loops below therefore search inside
      // the signed content and never see the signature part.
      MimeEntity md = parser.getEntity(0);
      parser.setHeaderText(md.getHeaderText());
      parser.setBody(md.getBody());

      parser.parse();
    }


    // Every entity is parsed before the lookups below read content types.
    for (int partCount = 0;
         (partCount < parser.getEntities().size()) == true;
         partCount++) {

      parser.parseEntity(partCount);
    }

    for (int partCount = 0;
         (partCount < parser.getEntities().size()) == true;
         partCount++) {

      if (parser.getEntity(partCount).getContentType().toLowerCase().
          startsWith("text/")) {

        textBody = MimeUtils.decodeBody(parser.getEntity(partCount).
                                        getBody());
        break;
      }

    }

    for (int partCount = 0;
         partCount < parser.getEntities().size();
         partCount++) {

      // The first message/disposition-notification part supplies content. Without one, content
      // stays "", and the MIC and message ID are read from an empty header set.
      if (parser.getEntity(partCount).getContentType().toLowerCase().equals(
        "message/disposition-notification")) {

        content = MimeUtils.decodeBody(parser.getEntity(partCount).getBody());
        break;
      }

    }

    // Now parse the disposition message to get the mic etc.
    Vector hdrVector = new Vector();

    HeaderUtils.addHeaders(hdrVector, content);

    receivedContentMic = HeaderValues.getHeaderValue(hdrVector,
      "Received-Content-MIC");
    String origMsgId = HeaderValues.getHeaderValue(hdrVector,"Original-Message-ID");

    // Angle brackets are stripped, but the last character is dropped only when the value starts
    // with "<". For example, "<a1@host>" becomes "a1@host".
    int from = 0;
    int to = origMsgId.length();

    if (origMsgId.startsWith("<")) {
      from++;
    }

    if (origMsgId.startsWith("<")) {
      to--;
    }

    originalMessageId = origMsgId.substring(from, to);
  }

  /**
   * Gets the parsed header text of the message.
   *
   * @return The header text.
   */
  public String getContent()
  {
    return this.dispositionNotification;
  }

  /**
     * Gets the body of the message.
     *
     * @return The body bytes.
     */
    public byte[] getContentBytes()
    {
        return contentBytes;

    }


  /**
   * Gets the decoded body of the message/disposition-notification part.
   *
   * @return The decoded disposition-notification body.
   */
  public String getTextBody()
  {
    // Returns the disposition-notification body, not the first text part kept in textBody.
    return this.content;
  }

  /**
   * Gets the MessageId of the original message transmitted and reported
   * on in the disposition-notification.
   *
   * @return MessageId of the original message transmitted and reported
   * on in the disposition-notification.
   */
  public String getOriginalMessageId()
  {
     return originalMessageId;
  }

  /**
   * Returns true if the multipart is of type "multipart/signed".
   *
   * @return true if the multipart is of type "multipart/signed".
   */
  public boolean isSigned()
  {
    return this.signed;
  }

  /**
   * Returns the value of the protocol parameter of a signed message.
   *
   * @return the value of the protocol type.
   */
  public String getProtocol()
  {
    return this.protocol;
  }



  /**
   * Sets the MIC algorithm.
   *
   * @param  micAlgorithm  The new micAlgorithm value
   */
  public void setMicAlgorithm(String micAlgorithm)
  {
    this.micAlgorithm = micAlgorithm;
  }

  /**
   * Gets the MIC algorithm.
   *
   * @return    The micAlgorithm value
   */
  public String getMicAlgorithm()
  {
    return this.micAlgorithm;
  }
}
