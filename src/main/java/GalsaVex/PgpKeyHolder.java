/*
 * Holds one PGP public key and, when available, its secret key, taken from a keyring by user id.
 * Loading always builds a new keyring, fills it from ring locations or byte arrays, looks up a
 * matching holder and copies its keys and passphrase state into this one. Read accessors return
 * defaults when neither key exists and otherwise go through selectKey. The signing, encryption,
 * verification and decryption methods refresh both keys first and, after their null checks, throw
 * AccessException 114 when the key they need is missing. The secret key may be decrypted lazily
 * from the public key the first time getSecretKey runs after a passphrase is set.
 */
package GalsaVex;

import java.util.Vector;

public class PgpKeyHolder 
extends BaseAddress
{
	private PgpKey publicKey;
	private PgpKey secretKey;
	private PgpKeyring keyring;
	/**
	 * Read by writeSignature and offered to the signer; only setKeyId changes it.
	 */
	private Buffer keyId = new Buffer();  
	private Buffer userId = new Buffer();  
	/**
	 * Scratch buffer reused by describe and cleared on each call.
	 */
	private Buffer outputBuffer = new Buffer();
	/**
	 * Copied along with the keys by copyFrom and used by loadSecretKey to decrypt the secret key.
	 */
	private Buffer passphrase = new Buffer();
	/**
	 * Receives load errors and, when set, user id changes in place of a keyring lookup; it is also
	 * attached to each keyring created by resetKeyring.
	 */
	private PgpEventHandler errorHandler;
	/**
	 * When set, writeSignature asks it for the key id to select.
	 */
	private PgpSigner signer;
	// 0: no passphrase, 1: encrypted, 2: decrypted, 4: wrong passphrase, 8: load error
	private int keyState;
	
	/**
	 * Leaves keyring null, so findKey and both keyring loaders throw 508 and findSubkey returns
	 * null until resetKeyring runs.
	 */
	public PgpKeyHolder()		
	{
		publicKey = null;
		secretKey = null;
		keyring = null;
		errorHandler = null;
		signer = null;
		keyState = 0;
	}
	public PgpKeyHolder(String pubURL)
	{
		this(pubURL, "*");
	}
	public PgpKeyHolder(String pubURL, String userId)
	{
		// Runs loadKey with only a public ring location; a lookup miss throws out of the
		// constructor.
		loadKey(pubURL, null, null, userId);
	}
	
	public PgpKeyHolder(byte[] pubring, byte[] secretring, String userid)
	{
		// A null ring is passed with length 0.
		this.loadKeyFromBytes(
				pubring, pubring==null ? 0 : pubring.length,  
				secretring, secretring==null ? 0 : secretring.length, 
				userid);
	}
	
    /**
     * Order matters: userId is recorded, a fresh keyring replaces any old one and picks up the
     * current error handler, the rings are loaded, and then the match is copied in. No match
     * throws 114 and leaves the keys as they were.
     */
    public void loadKey(String pubring, String secretring, String pubropt, String userid) {
		this.userId.set(userid);
		this.resetKeyring();
		this.loadKeyring(pubring, secretring, pubropt);
		PgpKeyHolder subkey = this.findKey(userid);
		if (subkey==null) throw new AccessException(114, PgpUtil.getErrorMessage(114));
		this.copyFrom(subkey);
	}

	/**
	 * Same sequence as loadKey, but the rings come from in-memory arrays, each passed with its
	 * length.
	 */
	public void loadKeyFromBytes(byte[] pubring, int pubringLen, byte[] secretring, int secStorageLen, String userid) 
	{
		this.userId.set(userid);
		this.resetKeyring();
		this.loadKeyringBytes(pubring, pubringLen, secretring, secStorageLen);
		PgpKeyHolder subkey = this.findKey(userid);
		if (subkey==null) throw new AccessException(114, PgpUtil.getErrorMessage(114));

		this.copyFrom(subkey);
	}
	
	public String getUserId()
	{
		return userId.get();
	}

	public Vector getSubkeys()
	{
		// isEmpty calls getSecretKey, which may decrypt the secret key first, so selectKey below
		// sees a freshly loaded secretKey field.
		if (isEmpty()) return new Vector();

		PgpKey key = selectKey(true);
		return key.getSubkeys();
	}

	public void writeKeyPackets(Buffer buffer)
	{
		if (isEmpty()) return ;
		selectKey(true).writeKeyPackets(buffer);
	}

	public void writeKeyData(Buffer buffer)
	{
		if (isEmpty()) return;

		// Key data and the algorithm are built in a scratch buffer and appended to the caller's
		// buffer as one string.
		Buffer temp = new Buffer();

		PgpKey key = selectKey(true);
		key.writeKeyData(temp, true);
		PgpUtil.appendAlgorithm(temp, key.getAlgorithm());
		buffer.append(temp.get());
	}

	public String getKeyId() {
		return keyId.get();
	}
	public void setKeyId(final String id) {
		keyId.set(id);
	}
	public String getFingerprint()
	{
		if (isEmpty()) return "";

		PgpKey key = selectKey(true);

		return key.getFingerprint();
	}

	public int getKeyLength()
	{
		if (isEmpty()) return 0;
		PgpKey key = selectKey(true);

		return key.getKeyLength();
	}
	public boolean hasSecretKey() {
        return this.getSecretKey() != null;
	}
	public boolean hasPublicKey() {
        return publicKey != null;
	}
	
	public int getAlgorithm()
	{
		if (isEmpty()) return 4;
		PgpKey key = selectKey(true);

		//アルゴリズムを取得する
		return key.getAlgorithm();
	}

	public int getCapabilities()
	{
		if (isEmpty()) return 0;

		PgpKey key = selectKey(true);

		// Capabilities come from the secret key whenever one is present.
		return key.getCapabilities(false);
	}
	
	public int getKeyType() {
		if (isEmpty()) return 0;

		// Key type, description, packet count and key info prefer the public key, unlike the other
		// accessors, which prefer the secret key.
		PgpKey key = selectKey(false);

		return key.getKeyType();
	}

	public void writeSecretKey(Buffer buffer)
	{
		if (isEmpty()) return;
		selectKey(true).writeSecretKey(buffer);
	}
	/**
	 * With an error handler set, this only notifies the handler; see setUserId.
	 */
	public void selectUser(String uid2)
	{
		setUserId(uid2);
	}
	/**
	 * Neither this nor the three writers below checks isEmpty, so with no key they throw
	 * AccessException 508 from selectKey.
	 */
	public void writeUserId(Buffer buffer) {
		selectKey(true).writeUserId(buffer);
	}
	
	public void writeComment(Buffer buffer) {
		selectKey(true).writeComment(buffer);
	}
	public void writeTrustPacket(Buffer buffer) {
		selectKey(true).writeTrustPacket(buffer);
	}
	public void writeSignatures(Buffer buffer) {
		selectKey(true).writeSignatures(buffer);
	}

	public String getPacketText()
	{
		Buffer temp = new Buffer();
		writeKeyDescription(temp);
		return temp.get();
	}

	public void writeKeyDescription(Buffer buf)
	{
		if (isEmpty()) return;
		PgpKey sk = selectKey(false);

		sk.writeDescription(buf);
	}

	public int getPacketCount()
	{
		if (isEmpty()) return 0;
		PgpKey key = selectKey(false);
		return key.getPacketCount();
	}

	public String getKeyInfo()
	{
		Buffer temp = new Buffer();
		writeKeyInfo(temp);
		return temp.get();
	}

	public void writeKeyInfo(Buffer buf) {
		if (isEmpty()) return;

		PgpKey sk = selectKey(false);
		sk.writeKeyInfo(buf);
	}

	public boolean isEmpty()
	{
		// Calls getSecretKey rather than reading the field, so this check can trigger the lazy
		// secret-key load and change keyState.
		return (this.getSecretKey() == null && publicKey == null);
	}
	
	
	
	/////ここから以降は、実際の暗号化、復号化に使うメソッドを定義
    public void sign(byte type, PgpSignature sig, int optid, PgpParameters vars)
	{
		// optid 99 signs with the user id as the key pattern; any other value uses "*".
		refreshKeys();
		if (!this.hasSecretKey())
			throw new AccessException(
					114,
					"The secret key is not available in the current key.");
		this.getSecretKey().sign(type, sig, this.keyIdPattern(optid), optid, vars);
	}

	public void encrypt(CryptoEngine cry, byte cipher, PgpParameters vars, 
                        PgpDataStream out, int optid, boolean os) 
    {
		refreshKeys();
		if (cry == null)
			return;
		if (!this.hasSecretKey())
			throw new AccessException(
					114,
					"The secret key is not available in the current key.");
		// writeSignature fills temp with the key id, possibly one chosen by the signer, and that
		// id is passed on to the secret key's encrypt.
		Buffer temp = new Buffer();
		this.writeSignature(temp);
		this.getSecretKey().encrypt(cry, cipher, vars, temp.get(), out, this.keyIdPattern(optid), optid, os);
	}

	public boolean verify(PgpDataStream in, String sigFile, CryptoEngine cry) 
    {
		refreshKeys();
		if (in == null || cry == null)
			return false;
		if (!this.hasPublicKey() && !this.hasSecretKey())
			throw new AccessException(
					114,
					"The public key is not available in the current key.");
		// getPublicKey derives and caches a public key from the secret key when only the secret
		// key is loaded, which is why either key satisfies the check above.
		return this.getPublicKey().verify(in, sigFile, cry);
	}

	PgpKeyHolder findSubkey(String keyId)
	{
		// Returns null rather than throwing when no keyring was loaded.
		if (this.keyring == null)
			return null;
		PgpKeyHolder sub = this.findKey(keyId);
		return sub;
	}

	void decrypt(PgpSessionData dc) {
		refreshKeys();
		if (dc == null)
			return;
		if (!this.hasSecretKey())
			throw new AccessException(
					114,
					"The secret key is not available in the current key.");
		Buffer b = new Buffer();
		// decrypt receives the key id string produced by writeSignature.
		writeSignature(b);
		getSecretKey().decrypt(dc, b.get());
	}

	void encryptData(PgpSessionData ed, int optionId, int cipher2)  
    {
		refreshKeys();
		if (ed == null)
			return ;
		if (!this.hasPublicKey() && !this.hasSecretKey())
			throw new AccessException(
					114,
					"The public key is not available in the current key.");
		getPublicKey().encryptData(ed, this.keyIdPattern(optionId), optionId, cipher2);
	}
	void writeSignature(Buffer support) throws AccessException 
    {
		this.refreshKeys();
		// Without a signer, the stored keyId is selected on the secret key as is. With one, the
		// signer gets the secret key, key data and key packets, plus a one-element array holding
		// keyId, and may replace that entry. E.g. keyId "A" may come back as s[0] = "B", and "B"
		// is then selected and written to support.
		if (this.signer == null) {
			this.getSecretKey().selectKeyId(this.getKeyId());
			support.set(this.getKeyId());
		}
		else {
			support.set(this.getKeyId());
			String[] s = { support.get() };
			Buffer arg1 = new Buffer();
			Buffer arg2 = new Buffer();
			Buffer arg3 = new Buffer();
			this.writeKeyPackets(arg3);
			this.writeSecretKey(arg1);
			this.writeKeyData(arg2);
			this.signer.sign(arg1.get(), arg2.get(), arg3.get(), s);
			this.getSecretKey().selectKeyId(s[0]);
			support.set(s[0]);
		}
	}
	PgpKey getPublicKey() 
    {
		// The derived key is cached, so later calls return the same object until setPublicKey
		// replaces it.
		if (publicKey == null && hasSecretKey())
        {
			publicKey = new PgpKey();
			this.getSecretKey().exportPublicKey(publicKey);
		}
		return publicKey;
	}
	void setPublicKey(PgpKey key) {
		publicKey = key;
	}
	void setPassphrase(String pp)
	{
		this.passphrase.set(pp);
		// Any non-empty passphrase marks the secret key for decryption on the next getSecretKey;
		// an empty one sets state 0, and no decryption is attempted.
		if (this.passphrase.length() > 0) this.keyState = 1;
		else this.keyState = 0;
	}
	PgpKey getSecretKey() 
    {
		this.loadSecretKey();
		return secretKey;
	}
	void setSecretKey(PgpKey key) {
		secretKey = key;
	}
	void setErrorHandler(PgpEventHandler errorHandler) 
    {
		this.errorHandler = errorHandler;
	}
	void setSigner(PgpSigner signer) {
		this.signer = signer;
	}
	
	boolean hasSubkeyId(String key) {
        // Checks the fields directly, so a secret key that has not been decrypted yet is not
        // consulted.
        if(secretKey != null && secretKey.hasKeyId(key))
            return true;
        else if(publicKey != null && publicKey.hasKeyId(key))
            return true;
        else
            return false;
	}
	boolean hasSubkeyFingerprint(String key) {
        if(secretKey != null && secretKey.hasFingerprint(key))
            return true;
        else if(publicKey != null && publicKey.hasFingerprint(key))
            return true;
        else
            return false;
	}
	
	// private setters | getters.
    private PgpKey selectKey(boolean preferSecret) throws AccessException
    {
        // preferSecret only decides the order; with just one key present, that key is returned
        // either way, e.g. selectKey(false) with no public key returns the secret key.
        if(preferSecret && secretKey != null)
            return secretKey;
        if(publicKey != null)
            return publicKey;
        if(secretKey != null)
            return secretKey;
        else
            throw new AccessException(508, "No PGPKey.");
    }

    private String keyIdPattern(int optid)
    {
        // Only optid 99 switches the pattern to the user id.
        String pattern = "*";
        if(optid==99)
            pattern = this.getUserId();
        return pattern;
    }

    /**
     * Key objects are shared with the source holder, not copied. keyState comes along too, so a
     * source in state 1 makes this holder attempt decryption itself.
     */
    private void copyFrom(PgpKeyHolder key) 
    {
    	this.setSecretKey(key.secretKey);
    	this.setPublicKey(key.publicKey);
    	this.keyState = key.keyState;
        this.passphrase.assign(key.passphrase);
    }

    private void refreshKeys()
    {
    	if (publicKey!=null) publicKey.refresh();
    	if (secretKey!=null) secretKey.refresh();
    }

    private void setUserId(String uid) 
    {
		// An error handler takes precedence: it is notified and the keys are not reloaded. Without
		// a handler and without a keyring, nothing happens.
		if (errorHandler != null) errorHandler.onUserIdChanged(uid);
		else if (keyring != null) {
			userId.set(uid);
			PgpKeyHolder subkey = this.findKey(uid);
			if (subkey==null) throw new AccessException(114, PgpUtil.getErrorMessage(114));
			this.copyFrom(subkey);
		}
	}
    
    private void loadSecretKey() 
    {
    	// Runs only in state 1, so each passphrase is tried once: success gives state 2, an
    	// invalid result 4 and an AccessException 8. Later calls return at once until
    	// setPassphrase sets state 1 again.
    	if(this.keyState!=1) return;
		Buffer key = new Buffer();
		try
        {
			publicKey.decryptSecretKey(this.passphrase.get(), key);
            if (PgpUtil.isValidKey(key.get()))
            {
    			this.secretKey = new PgpKey();
    			// The new secret key is built from the public key, the decrypted bytes and the
    			// passphrase.
    			secretKey.loadSecretKey(this.publicKey, key.get(), this.passphrase.get());
    			this.keyState = 2;            	
            }
            else 
            {
            	this.keyState = 4;
            }
		} 
        catch (AccessException e) 
        {
			// Without an error handler, the only sign of failure is keyState 8.
			if (this.errorHandler != null)
            {
				Buffer buffer = new Buffer();
				buffer.set("Failed to load GPG2 private key \"");
				buffer.append(this.getUserId());
				buffer.append("\". Error: ");
				buffer.append(AccessException.describe(e));
				this.errorHandler.onError(117, buffer.get());
			}
			this.keyState = 8;
		}
	}


	void resetKeyring()
	{
		// The current error handler is attached at creation; a handler set later is not passed to
		// this keyring.
		keyring = new PgpKeyring();
		keyring.setErrorHandler(errorHandler);
	}
	void loadKeyring(String pubring, String secretring, String pubProvider) 
	{
		if (keyring==null) throw new AccessException(508, "keyring is null.");
		keyring.load(pubring, secretring, pubProvider);
	}

	void loadKeyringBytes(
			byte[] pubring, int pubringLen, 
			byte[] secretring, int secStorageLen) 
	{
		if (keyring==null) throw new AccessException(508, "keyring is null.");
		keyring.loadBytes(pubring, pubringLen, secretring, secStorageLen);
	}
        
    PgpKeyHolder findKey(String userId)
    {
        if (this.keyring == null)
           throw new AccessException(508, "keyring is null.");

        // May return null; each caller decides whether that is an error.
        PgpKeyHolder key = this.keyring.findKey(userId);
        return key;
    }
        
    public String describe(boolean support, boolean pub, boolean sec) {
        // The header is "[KeyId: " plus writeKeyData output, which is empty for an empty holder;
        // every line ends with CRLF.
        outputBuffer.clear();
        outputBuffer.append("[KeyId: ");
        this.writeKeyData(outputBuffer);
        outputBuffer.append("]\r\n");
        if (sec) {
            if (this.secretKey != null) {
                outputBuffer.append(">Secret Key:\r\n");
                Vector temp = new Vector();
                PgpKey.collectPackets(this.secretKey, false, temp);
                PacketPrinter.print(outputBuffer, temp, support);
            } else {
                outputBuffer.append(">No Secret Key\r\n");
            }
        }
        if (pub) {
            if (this.publicKey != null && pub) {
                outputBuffer.append(">Public Key:\r\n");
                Vector temp = new Vector();
                PgpKey.collectPackets(this.publicKey, false, temp);
                PacketPrinter.print(outputBuffer, temp, support);
            } else {
                outputBuffer.append(">No Public Key\r\n");
            }
        }
        return outputBuffer.get();
    }
    
    @Override
    public String toString() {
        // Includes both key sections, with support passed as true.
        return describe(true, true, true);
    }
}
