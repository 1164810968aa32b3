/*
 * DataSource that holds only a URL and a log writer and opens each connection with a new
 * AccessDriver. Credentials given to getConnection become the user and password properties.
 * getReference stores the class and URL in a JNDI Reference under the names
 * AccessDataSourceObjectFactory reads back. getUrl/setUrl and getURL/setURL read and write the
 * same field.
 */
package cdata.jdbc.access;

import GalsaVex.AccessDriver;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

public class AccessDataSource implements Referenceable, DataSource {
  private static final String OBJECT_FACTORY_CLASS = AccessDataSourceObjectFactory.class.getName();

  public AccessDataSource() {
    this(null);
  }

  public AccessDataSource(String url) {
    this.url = url;
  }

  @Override
  public Connection getConnection() throws SQLException {
    return getConnection(null, null);
  }

  @Override
  public Connection getConnection(String user, String password) throws SQLException {
    Properties props = new Properties();
    
    // A null user or password is left out, so getConnection() with no arguments passes an empty
    // Properties.
    if (password != null) {
      props.setProperty(PROPERTY_NAME_PWD, password);
    }
    
    if (user != null) {
      props.setProperty(PROPERTY_NAME_USER, user);
    }
    
    // Returns whatever connect returns, including null, which the pooled subclass checks for.
    return new AccessDriver().connect(url, props);
  }
  
  public void setRTK(String rtk) {
    // Calls a static AccessDriver method, so the value is not tied to this data source instance.
    AccessDriver.setRTK(rtk);
  }

  @Override
  public PrintWriter getLogWriter() throws SQLException {
    return logWriter;
  }

  @Override
  public void setLogWriter(PrintWriter out) throws SQLException {
    logWriter = out;
  }

  @Override
  public void setLoginTimeout(int arg0) throws SQLException {}

  @Override
  public int getLoginTimeout() throws SQLException {
    return 0;
  }
  
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return null;
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Succeeds only when iface is this class or one of its supertypes, such as DataSource or
    // Referenceable; otherwise it throws.
    if (iface.isAssignableFrom(getClass())) {
      return iface.cast(this);
    }
    throw new SQLException("Cannot unwrap to " + iface.getName());
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  @Override
  public Reference getReference() {
    // The runtime class name is recorded, so a pooled subclass is rebuilt as the pooled type. A
    // null URL is added as null content, which the factory rejects.
    Reference ref = new Reference(getClass().getName(), OBJECT_FACTORY_CLASS, null);
    ref.add(new StringRefAddr(REF_NAME_CLASS, getClass().getName()));
    ref.add(new StringRefAddr(REF_NAME_URL, url));
    return ref;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getURL() {
    return url;
  }

  public void setURL(String url) {
    this.url = url;
  }

  /**
   * Address names the factory looks up; both sides must use these exact strings.
   */
  public static final String REF_NAME_CLASS = "class";
  public static final String REF_NAME_URL = "_url";
  public static final String PROPERTY_NAME_USER = "user";
  public static final String PROPERTY_NAME_PWD = "password";



  private String url;
  private PrintWriter logWriter;


}
