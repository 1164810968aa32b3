/*
 * JDBC connection built on JdbcConnectionBase over a ConnectionCore for one Database settings
 * object. It adds session validation, installs a schema source from a typed definition or from any
 * object reached by reflection, and sets raw connection properties. As a
 * PrivilegedExceptionAction, its run method obtains a Kerberos token through GSS-API and stores it
 * encoded in the kerberostoken property. Static helpers register user functions and clear
 * connection pools by pool key.
 */
package cdata.jdbc.access;

import GalsaVex.ConnectionCore;
import GalsaVex.ConnectionInitializer;
import GalsaVex.ConnectionRegistry;
import GalsaVex.DriverSupport;
import GalsaVex.ErrorLog;
import GalsaVex.ExceptionMessages;
import GalsaVex.FunctionRegistry;
import GalsaVex.JdbcConnectionBase;
import GalsaVex.LogCategories;
import GalsaVex.SchemaDefinitionAdapter;
import GalsaVex.SchemaProxy;
import GalsaVex.SchemaSource;
import GalsaVex.Database;
import GalsaVex.StringUtil;
import GalsaVex.UserFunction;

import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class AccessConnection extends JdbcConnectionBase implements PrivilegedExceptionAction<Boolean>, Connection {


  public AccessConnection(Database settings) {
    super(new ConnectionCore(settings));
    sessionContext = settings;
  }
  
  public void testConnection() throws Exception {
    try (ErrorLog log = ErrorLog.begin()) {
      // Runs validation inside an ErrorLog scope that is closed even when validation throws.
      sessionContext.validate();
    }
  }
  
  public void setSchemaDefinition(ISchemaDefinition schemaDefinition) {
    if(schemaDefinition == null) {
      sessionContext.setSchemaSource((SchemaSource)null);
    } else {
      sessionContext.setSchemaSource(new SchemaDefinitionAdapter(schemaDefinition));
    }
  }
  
  @Override
  public Boolean run() throws Exception {
    try (ErrorLog log = ErrorLog.begin()) {
      Database settings = ((ConnectionInitializer)getImpl()).getSettings();
      
      try {
        // initSecContext is called once with this empty input, so only the first token is produced
        // and no server reply is processed.
        byte[] token = new byte[0]; 
        // A missing kerberosspn yields an empty SPN, which makes the service name just 'HTTP@'.
        String spn = StringUtil.coalesce(settings.getProperty("kerberosspn"), "");
        
        // The same OID is given as the mechanism to both createName and createContext.
        GSSName serverName = GSSManager.getInstance().createName(
          ("HTTP@" + spn), 
          GSSName.NT_HOSTBASED_SERVICE,
          new Oid("1.3.6.1.5.5.2")                 
        );
          
        GSSContext context = GSSManager.getInstance().createContext(
          serverName, 
          (new Oid("1.3.6.1.5.5.2")), 
          null, 
          GSSContext.DEFAULT_LIFETIME
        );
        
        context.requestMutualAuth(true);
        context.requestConf(true);
        context.requestInteg(true);
        context.requestReplayDet(true);
        context.requestSequenceDet(true);
        token = context.initSecContext(token, 0, 0);
        
        // The token bytes are encoded to text by StringUtil.encodeBytes so they can be stored as a
        // string property.
        settings.setProperty("kerberostoken", StringUtil.encodeBytes(token));
        
        if (settings.getLogger() != null) {
          settings.getLogger().log(3, LogCategories.AUTH, "Successfully obtained Kerberos Token. KerberosSPN={0}", spn);
        }
      } catch (Exception ex) {
        // The failure is logged when a logger exists and then rethrown, so the caller of run sees
        // the original exception.
        if (settings.getLogger() != null) {
          settings.getLogger().log(3, LogCategories.AUTH, ex);
        }
        throw ex;
      }
      
      // Returns true only on success, because every failure path throws.
      return true;
    }
  }
  
  public void setConnectionProperty(String key, Object value) {
    // getImpl() must return a ConnectionInitializer, or the cast throws ClassCastException.
    ConnectionInitializer driverAccess = (ConnectionInitializer)getImpl();
    driverAccess.getSettings().setProperty(key, value);
  }
  
  /**
   * Takes any object and reaches its listSchemas and getSchema methods by reflection through
   * SchemaProxy; null clears the schema source. A literal null argument selects the
   * ISchemaDefinition overload above, since it is the more specific type.
   */
  public void setSchemaDefinition(Object schemaDefinition) {
    ConnectionInitializer driverAccess = (ConnectionInitializer)getImpl();
    
    if(schemaDefinition == null) {
      driverAccess.getSettings().setSchemaSource((SchemaSource)null);
    } else {
      driverAccess.getSettings().setSchemaSource(new SchemaProxy(schemaDefinition));
    }
  }
  
  public static void registerFunction(UserFunction function) throws SQLException {
    try {
      FunctionRegistry.register(function);
    } catch (Exception e) {
      // Any registration failure becomes an SQLException built from its message.
      throw DriverSupport.createException(ExceptionMessages.getMessage(e));
    }
  }
  
  public static void clearPool(ConnectionInitializer poolManager) throws SQLException {
    try {
      // A null manager or null settings does nothing; otherwise only the pool for these settings'
      // pool key is cleared.
      if (poolManager != null && poolManager.getSettings() != null) {
        ConnectionRegistry.getInstance().clear(poolManager.getSettings().getPoolKey());
      }
    } catch (Exception ex) {
      throw DriverSupport.wrap(ex);
    }
  }
  
  public static void clearPool(Connection connection) throws SQLException {
    // Unwraps the JDBC connection to its implementation, which must be a ConnectionInitializer for
    // the cast to work.
    clearPool((ConnectionInitializer)DriverSupport.unwrapImpl(connection));
  }
  
  public static void clearAllPools() throws SQLException {
    try {
      ConnectionRegistry.getInstance().clearAll();
    } catch (Exception ex) {
      throw DriverSupport.wrap(ex);
    }
  }
  
  /**
   * The same Database passed to ConnectionCore, used by testConnection and the typed
   * setSchemaDefinition without going through getImpl().
   */
  private Database sessionContext;

}
