/*
 * Creates an access token for the path item with a new TokenGenerator and stores the access token,
 * the refresh token and an expiry on the item's result before completing it. A short-lived writer
 * always stores "300" as the expiry, whatever the generator reports.
 */
package GalsaVex;

public class OAuthTokenWriter implements Script {

    private final boolean shortLived;

    public OAuthTokenWriter(boolean shortLived) {
        this.shortLived = shortLived;
    }

    @Override
    public void execute(PathItem pathItem) throws AttributeException {
        TokenGenerator generate = new TokenGenerator();
        String at = generate.createAccessToken(pathItem);
        pathItem.getResult().setValue("oauthaccesstoken", at);
        pathItem.getResult().setValue("oauthrefreshtoken", generate.getRefreshToken());
        String timeout = generate.getExpiresIn();
        if (shortLived) {
            timeout = "300";
        }
        pathItem.getResult().setValue("expiresin", timeout);
        pathItem.complete();
    }

    @Override
    public String describe() {
        return null;
    }
}
