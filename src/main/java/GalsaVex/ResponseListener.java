/*
 * Callbacks a listener receives for an authorization URL with its csrf value, for errors and
 * warnings, and for each fetched record.
 */
package GalsaVex;

interface ResponseListener extends BaseListener {
    void onAuthorizationUrl(String url, String csrf);
    void onError(int status, String err, String iid, long np,
                 String location, String cid, String cidstr);
    void onWarning(String err, String iid);
    void onRecordFetched(String oid,
            String cid,
            String did,
            long rid,
            String eid,
            String lid,
            String oidstr,
            String name, String label, boolean fgid, boolean armr);
}
