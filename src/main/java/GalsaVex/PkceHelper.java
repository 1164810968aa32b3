package GalsaVex;

/**
 * Builds PKCE values from the verifier and challenge method held by an HttpRequest.
 */
public class PkceHelper
{
   /**
    * When bUseFixed is false, the verifier joins five random tokens; if a token cannot be
    * generated, an IllegalStateException is thrown.
    */
   public static String randomVerifier( boolean bUseFixed )
   {
      if( bUseFixed )
         return "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
      
      StringBuilder verifierBuilder = new StringBuilder();
      for( int i = 0; i < 5; i++ )
      {
         try
         {
            verifierBuilder.append( StringUtil.randomToken() );
         }
         catch( AttributeException e )
         {
            throw new IllegalStateException( "Could not generate verifier token", e );
         }
      }
      
      return verifierBuilder.toString(); 
   }

   public static String codeChallengeMethod( HttpRequest req )
   {
      // Method code 1 means S256; any other value falls back to plain.
      if( req.getCodeChallengeMethod() == 1 )
         return "S256";
      else
         return "plain";
   }

   public static String codeChallenge( HttpRequest req ) throws AttributeException
   {
      // With the plain method the challenge is the verifier itself.
      String challenge = req.getCodeVerifier();
      if( req.getCodeChallengeMethod() == 1 )
      {
         // S256: encoded SHA-256 hash of the verifier
         String encodedHash = StringUtil.base64UrlEncode( CipherUtils.digest( "SHA-256", StringUtil.toBytes( challenge ) ) );
         challenge = encodedHash;
      }
      return challenge;
   }
}
