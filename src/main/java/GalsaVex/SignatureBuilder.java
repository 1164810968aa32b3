package GalsaVex;

import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;

/**
 * Signs data with an RSA private key (RSA-SHA1 for OAuth 1.0, RSA-SHA256 for JWT assertions).
 * The key is PEM text (PKCS#8), a PEM file, or a PFX/JKS file opened with the key password.
 */
public class SignatureBuilder {

  public static final int SHA1 = 0;
  public static final int SHA256 = 1;

  private String data;
  private int hashAlgorithm = SHA1;
  private String privateKey;
  private String publicKey;
  private String keyPassword;
  private String keyType = "*";
  private byte[] signature;

  public void setData(String data) {
    this.data = data;
  }

  public void setHashAlgorithm(int hashAlgorithm) {
    this.hashAlgorithm = hashAlgorithm;
  }

  /** Forgets the last signature. */
  public void reset() {
    signature = null;
  }

  public void setPrivateKey(String privateKey) {
    this.privateKey = privateKey;
  }

  /** The public key of the signer (kept; signing needs only the private key). */
  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  public void setKeyPassword(String keyPassword) {
    this.keyPassword = keyPassword;
  }

  /** PEMKEY_BLOB, PEMKEY_FILE, PFXFILE, JKSFILE, or "*" to tell PEM text, PEM file and PFX file apart. */
  public void setKeyType(String keyType) {
    this.keyType = keyType == null ? "*" : keyType.toUpperCase();
  }

  public void sign() throws AttributeException {
    if (StringUtil.isNullOrEmpty(privateKey)) {
      throw ErrorFactory.configurationError("A private key (certificate) is required to sign the request.");
    }
    try {
      Signature signer = Signature.getInstance(hashAlgorithm == SHA256 ? "SHA256withRSA" : "SHA1withRSA");
      signer.initSign(loadKey());
      signer.update(StringUtil.toBytes(data));
      signature = signer.sign();
    } catch (AttributeException e) {
      throw e;
    } catch (Exception e) {
      throw new AuthException(0, null, "Cannot sign with the private key: " + e.getMessage(), e);
    }
  }

  public byte[] getSignature() {
    return signature;
  }

  private PrivateKey loadKey() throws Exception {
    boolean pemText = keyType.equals("PEMKEY_BLOB") || (keyType.equals("*") && privateKey.contains("-----BEGIN"));
    if (!pemText && (keyType.equals("PFXFILE") || keyType.equals("JKSFILE")
        || (keyType.equals("*") && !new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(privateKey)), "ISO-8859-1").contains("-----BEGIN")))) {
      KeyStore store = KeyStore.getInstance(keyType.equals("JKSFILE") ? "JKS" : "PKCS12");
      char[] password = StringUtil.coalesce(keyPassword, "").toCharArray();
      try (java.io.InputStream in = new java.io.FileInputStream(privateKey)) {
        store.load(in, password);
      }
      for (Enumeration<String> e = store.aliases(); e.hasMoreElements();) {
        String alias = e.nextElement();
        if (store.isKeyEntry(alias)) {
          return (PrivateKey) store.getKey(alias, password);
        }
      }
      throw ErrorFactory.configurationError("The key store '" + privateKey + "' holds no private key.");
    }
    String pem = pemText ? privateKey : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(privateKey)), "UTF-8");
    if (!pem.contains("-----BEGIN PRIVATE KEY-----")) {
      throw ErrorFactory.configurationError("The private key must be an unencrypted PKCS#8 PEM key (BEGIN PRIVATE KEY).");
    }
    String base64 = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END")).replaceAll("\\s", "");
    return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(base64)));
  }
}
