/*
 * Refreshes an OAuth 2.0 token for the connection held in a PathItem and writes the new tokens
 * back as its outputs. The realm URL and client credentials come from the Database stored under
 * "connection". The token endpoint is read from the realm's loaded configuration, or built from
 * the realm URL if loading fails. An HttpRequest built from the connection info is filled in and
 * passed to OAuthClient.requestToken, and the results are read back from that same request object.
 */
package GalsaVex;

public class KeycloakTokenRefresh implements Script
{
   public void execute( PathItem aConnectionInfo ) throws AttributeException
   {
      Database sc = (Database)aConnectionInfo.getObject( "connection" );

      String keycloakRealmUrl = sc.getProperty( "KeycloakRealmURL" );
      // Without a realm URL no token endpoint can be found or built, so this is fatal.
      if( StringUtil.isNullOrEmpty( keycloakRealmUrl ) )
         throw DbErrors.create( new DbError( ErrorCategory.OAUTH, 327683, "KeycloakRealmURL" ), null );

      // UseOidcFlow defaults to false; when true, the ID token is returned in place of the access
      // token.
      boolean isOidcFlow = StringUtil.parseBoolean( aConnectionInfo.getInput( "UseOidcFlow" ), false );

      if( sc.getLogger() != null ) sc.getLogger().log( 3, LogCategories.AUTH, "(RefreshOAuthAccessToken) Using OIDC Flow: " + StringUtil.formatBoolean( isOidcFlow ) );

      String login = sc.getProperty( "oauthclientid" );
      String password = sc.getProperty( "oauthclientsecret" );

      KeycloakClient kcVerifier = new KeycloakClient( sc, keycloakRealmUrl );
      String tokenEndpoint = keycloakRealmUrl;

      try
      {
         KeycloakJwks jwks = kcVerifier.loadConfiguration();
         tokenEndpoint = jwks.tokenEndpoint;
      }
      catch( AttributeException x )
      {
         // fall back to the standard Keycloak token path of the realm
         boolean endingSlash = StringUtil.endsWith( keycloakRealmUrl, "/", false );
         tokenEndpoint = keycloakRealmUrl + ( endingSlash ? "" : "/" ) + "protocol/openid-connect/token";
      }

      HttpRequest httpRequest = HttpRequest.fromConnection( aConnectionInfo );
      // A refresh token already on the request is kept; only when it is empty is one taken from
      // the input or the connection property.
      if( StringUtil.isNullOrEmpty( httpRequest.getRefreshToken() ) )
         httpRequest.setRefreshToken( StringUtil.coalesce( aConnectionInfo.getInput( "oauthrefreshtoken" ), sc.getProperty( "oauthrefreshtoken" ) ) );
      httpRequest.setOAuthVersion( "2.0" );
      httpRequest.setTokenUrl( tokenEndpoint );
      httpRequest.setClientId( login );
      httpRequest.setClientSecret( password );
      httpRequest.setGrantType( "refresh" );
      httpRequest.setConfig( sc.properties );

      OAuthClient.requestToken( httpRequest, aConnectionInfo, true );

      String accessToken = httpRequest.getAccessToken();
      String idToken = null;
      if( isOidcFlow && httpRequest.getResponseParams() != null )
         idToken = (String)httpRequest.getResponseParams().get( "id_token" );
      String refreshToken = httpRequest.getRefreshToken();
      // The expiry is turned into text because outputs are set as strings.
      String expiresIn = httpRequest.getExpiresIn() + "";

      // Fails when the access token is empty, and in OIDC flow also when the ID token is empty.
      if( isOidcFlow && StringUtil.isNullOrEmpty( idToken ) || StringUtil.isNullOrEmpty( accessToken ) )
         throw DbErrors.create( new DbError( ErrorCategory.OAUTH, 196612, "Failed to retrieve token." ), null );

      aConnectionInfo.setOutput( "OAuthAccessToken", isOidcFlow ? idToken : accessToken );
      aConnectionInfo.setOutput( "OAuthRefreshToken", refreshToken );
      aConnectionInfo.setOutput( "ExpiresIn", expiresIn );
      aConnectionInfo.complete();
   }

   public String getDescription()
   {
      return ( "" );
   }
}
