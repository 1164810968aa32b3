package GalsaVex;

/**
 * Implements a subset of the HTTP Digest-type Authorization Mechanism.
 */
class DigestAuth
{
  private String realm = "";
  private String qop = "";
  private String nonce = "";
  private String opaque = "";
  private String algorithm = "";
  private String cnonce = "";
  private int nonceCount = 0;

  private String username = "";
  private String password = "";
  private String uri = "";
  private String method = "";
  private byte[] entityBody = new byte[0];

  // methods

  public void reset() {
    this.realm = "";
    this.qop = "";
    this.nonce = "";
    this.opaque = "";
    this.algorithm = "MD5";
    this.cnonce = "";
    this.nonceCount = 0;
  }

  public void clear() {
    reset();
    this.username = "";
    this.password = "";

    this.uri = "";
    this.method = "";
    this.entityBody = new byte[0];
  }

  public DigestAuth() {
    clear();
  }

  public void setCredentials(String username, String password) {
    this.username = username;
    this.password = password;
  }

  public void setRequest(String method, String uri, byte[] entityBody) {
    this.method = method;
    this.uri = uri;
    this.entityBody = entityBody;
    if (this.entityBody == null)
      this.entityBody = new byte[0];
  }

  /**
   * Keeps only the first offered qop that is auth or auth-int; any other qop leaves it empty,
   * which selects the form without qop. A cnonce starting with * is kept fixed across challenges.
   */
  public void parseChallenge(String challenge) {
    reset();

    this.qop = parseParam(challenge, "qop");
    this.algorithm = parseParam(challenge, "algorithm");
    if (this.algorithm.length() == 0)
      this.algorithm = "MD5";
    this.realm = parseParam(challenge, "realm");
    this.nonce = parseParam(challenge, "nonce");
    this.opaque = parseParam(challenge, "opaque");

    // Parse 'qop' value, keep 'auth' and/or 'auth-int' if present
    if (this.qop.length() > 0) {
      String[] qops = ByteStrings.split(this.qop, ",", true);
      this.qop = "";
      for (int i = 0; i < qops.length; i++) {
        if (qops[i].equals("auth") || qops[i].equals("auth-int")) {
          this.qop = qops[i];
          break;
        }
      }
    }
    if (this.qop.length() > 0) {
      if (!this.cnonce.startsWith("*")) {
        // Generate a new 'cnonce' value
        this.cnonce = this.qop + this.algorithm + this.realm + this.nonce +
            this.opaque + System.currentTimeMillis();
        this.cnonce = hashHex(6, this.cnonce);
        this.nonceCount = 0;
      }
    }
  }

  /**
   * When the algorithm does not start with MD5, hash stays -1 and ha1 stays empty.
   */
  public String computeResponse() {
    int hash = -1;
    String cnonce = this.cnonce;
    if (cnonce.startsWith("*"))
      cnonce = cnonce.substring(1);

    // HA1

    String ha1 = "";
    if (this.algorithm.startsWith("MD5")) {
      hash = 6;
      ha1 = this.username + ":" + this.realm + ":" + this.password;
      // For MD5-sess, HA1 becomes H(user:realm:pass):nonce:cnonce and is hashed once more below.
      if (this.algorithm.equals("MD5-sess"))
        ha1 = hashHex(hash, ha1) + ":" + this.nonce + ":" + cnonce;
    }

    // HA2

    String ha2 = this.method + ":" + this.uri;
    if (this.qop.equalsIgnoreCase("auth-int"))
      ha2 += ":" + ByteStrings.toHex(ByteStrings.apply(
          8, ByteStrings.apply(hash, this.entityBody)));

    // Response

    String response = this.nonce + ":";
    if (this.qop.length() > 0) {
      String nc = ByteStrings.toHex(ByteStrings.apply(
          8, ByteStrings.intToBytes(this.nonceCount, 4)));
      response += nc + ":" + cnonce + ":" + this.qop + ":";
    }
    response += hashHex(hash, ha2);
    return hashJoined(hash, hashHex(hash, ha1), response);
  }

  /**
   * Returns an empty string until credentials and a nonce are present. nonceCount is incremented
   * before computeResponse, so the response hash and nc use the same count.
   */
  public String toHeaderValue() {
    if (this.username.length() == 0 || this.nonce.length() == 0)
      return "";

    // Request header value

    StringBuffer header = new StringBuffer(
        "Digest username=\"" + this.username + "\"");
    header.append(", realm=\"" + this.realm + "\"");
    if (this.qop.length() > 0)
      header.append(", qop=\"" + this.qop + "\"");
    header.append(", algorithm=\"" + this.algorithm + "\"");
    header.append(", uri=\"" + this.uri + "\"");

    header.append(", nonce=\"" + this.nonce + "\"");
    byte[] nc = ByteStrings.apply(
        8, ByteStrings.intToBytes(++this.nonceCount, 4));
    header.append(", nc=" + ByteStrings.toHex(nc));

    String cnonce = this.cnonce;
    if (cnonce.startsWith("*"))
      cnonce = cnonce.substring(1);
    header.append(", cnonce=\"" + cnonce + "\"");
    header.append(", response=\"" + computeResponse() + "\"");

    if (this.opaque.length() > 0)
      header.append(", opaque=\"" + this.opaque + "\"");

    return header.toString();
  }

  /**
   * Parses the value of the specified parameter from a quoted value list.
   *
   * @param list the comma-delimited list of parameter values
   * @param param the parameter name to be parsed
   *
   * @return the parsed parameter value
   */
  private static String parseParam(String list, String param) {
    // Assumes quoted values contain no commas. A parameter whose name ends with the searched name
    // (for example cnonce= when looking for nonce=) can match first.
    String value;
    int start = list.indexOf(param + "=");
    if (start == -1)
      return "";
    start = start + param.length() + 1;

    // skip over single optional leading quote
    int quoteCount = 0;
    // An unquoted value starts right after '=', and quoteCount stays 0.
    if (list.charAt(start) == '\"')
      start += ++quoteCount;

    // find end (first comma not in quotes or within trailing quotes)
    // note that simple "quoted-string" format is assumed so that a
    // quoted string will not have an internal comma

    int end = -1;
    for (int i = start; end == -1 && i < list.length(); i++) {
      switch (list.charAt(i)) {
        case '\"':
          --quoteCount; // only found in "qdtext"-s
          break;
        case ',':
          if (quoteCount == 0)
            end = i;
        // don't break here - drop through to check for trailing quotes
        default:
          if (end == -1)
            break;
          // we only get to this check if we have found end of param
          if (list.charAt(end - 1) == '\"')
            end--; // strip trailing (unpaired) quotes
          break;
      }
    }
    // copy rest of string to end (i.e. last param), dropping a trailing quote
    if (end == -1) {
      end = list.length();
      if (end > start && list.charAt(end - 1) == '\"')
        end--;
    }
    value = list.substring(start, end);

    return value;
  }

  private static String hashHex(int hash, String data) {
    return ByteStrings.toHex(ByteStrings.apply(
        8, ByteStrings.apply(hash, ByteStrings.toBytes(data))));
  }

  private static String hashJoined(int hash, String data, String append) {
    return hashHex(hash, data + ":" + append);
  }

}
