/*
 * Holds an asymmetric key pair and its size, which subclasses fill through the protected fields
 * along with a key type they report. It also gives subclasses one way to obtain a JCA KeyFactory,
 * where FIPS mode overrides any requested provider with BCFIPS.
 */
package GalsaVex;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Abstract class for holding asymmetric keys.
 */
abstract class AsymmetricKeyHolder
{	
	protected PrivateKey privateKey = null;
	protected PublicKey publicKey = null;
	protected int keySize = 0;
	
	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}
	
	public PublicKey getPublicKey()
	{
		return publicKey;
	}
	
	public int getKeySize()
	{
		return keySize;
	}
	
	public abstract int getKeyType();
	
	protected static KeyFactory getKeyFactory(final String keyProviderId, String jcaProvider) throws Exception
	{
		if (ByteConstants.fipsMode)
		{
			jcaProvider = "BCFIPS";
		}
		
		KeyFactory factory;
		// A null or empty provider name falls back to the default JCA lookup for the algorithm.
		if (jcaProvider != null && jcaProvider.length() > 0)
		{
			factory = KeyFactory.getInstance(keyProviderId, jcaProvider);
		}
		else
		{
			factory = KeyFactory.getInstance(keyProviderId);
		}
		
		return factory;
	}
}
