package GalsaVex;

/** The endpoints a Keycloak realm publishes in its OpenID configuration. */
public class KeycloakJwks {

  public String tokenEndpoint;
  public String authorizationEndpoint;
}
