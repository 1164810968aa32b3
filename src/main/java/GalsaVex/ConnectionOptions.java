/*
 * Holds connection settings as public mutable fields, and resolves the port from an optional
 * override that falls back to a default.
 */
package GalsaVex;

public class ConnectionOptions
{
    public String name;
    public String user;
    public String password;
    public String database;
    public String schema;
    public String host;
    public String[] hosts;
    public int portOverride;
    public int defaultPort;
    public boolean useSsl = true;
    public boolean verifyCertificate = true;
    public String path;
    public String token;
    public int timeout;
    public int retryCount = 0;

    public ConnectionOptions() { this.portOverride = 65535; }

    /**
     * 65535 means no override, so with defaultPort 443 this returns 443 until portOverride is set
     * to another value.
     */
    public int getPort() { return (portOverride == 65535 ? defaultPort : portOverride); }
}
