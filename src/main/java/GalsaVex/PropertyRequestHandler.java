/*
 * Builds request settings through the base handler, then adds token parameters depending on
 * grant_type. A refresh grant must carry a refresh token, and any other grant asks for a SAML2
 * token type. prepareRequest must run before getResource, which reads the item stored here.
 */
package GalsaVex;

public class PropertyRequestHandler extends BaseRequestHandler {
    private RequestItem item;

    @Override
    public RequestSettings prepareRequest(RequestItem requestItem) throws AttributeException {
        this.item = requestItem;
        RequestSettings request = super.prepareRequest(requestItem);
        // Matched case-insensitively, so refresh_token, REFRESH and Refresh all take this branch.
        if (StringUtil.equalsIgnoreCase(request.get("grant_type"), "refresh_token")
                || StringUtil.equalsIgnoreCase(request.get("grant_type"), "REFRESH")) {
            String refreshToken = StringUtil.coalesce(request.get("refresh_token"), request.get("oauthrefreshtoken"));
            if (StringUtil.isNullOrEmpty(refreshToken)) {
                throw new AttributeException("Core", "Refresh token is required when grant_type is refresh_token.");
            }
            request.set("param:refresh_token", refreshToken);
        } else {
            request.set("param:requested_token_type", "urn:ietf:params:oauth:token-type:saml2");
        }
        return request;
    }

    @Override
    public String getResource() {
        try {
            return this.item.getSetting("Resource");
        } catch (AttributeException e) {
            return null;
        }
    }
}
