/*
 * JNDI ObjectFactory that rebuilds a data source from the Reference written by
 * AccessDataSource.getReference. It requires a non-null class entry and a non-empty URL entry. It
 * then creates AccessDataSource or AccessConnectionPoolDataSource by class name, and every other
 * case throws.
 */
package cdata.jdbc.access;

import GalsaVex.DriverSupport;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class AccessDataSourceObjectFactory implements ObjectFactory {
  @Override
  public Object getObjectInstance(Object obj, Name name, Context ctx, Hashtable env) throws Exception {
    // obj is cast without a check, so a non-Reference object throws ClassCastException; name, ctx
    // and env are not used.
    Reference ref = (Reference) obj;
    RefAddr tmp = ref.get(AccessDataSource.REF_NAME_CLASS);
    if (null != tmp && null != tmp.getContent()) {
      tmp = ref.get(AccessDataSource.REF_NAME_URL);

      if (null != tmp && null != tmp.getContent() && ((String) tmp.getContent()).length() != 0) {
        String className = (String) ref.get(AccessDataSource.REF_NAME_CLASS).getContent();
        
        // Only exact matches of the two fully qualified class names are accepted; any other name,
        // including a further subclass, takes the error branch.
        if (DATA_SOURCE.equals(className)) {
          return new AccessDataSource( (String) tmp.getContent());
        } else if (POOLED_DATA_SOURCE.equals(className)) {
          return new AccessConnectionPoolDataSource((String) tmp.getContent());
        } else {
          throw DriverSupport.createException(
              "Invalid AccessDataSource Reference.");
        }
      }
      throw DriverSupport.createException(
          "Invalid url connection string of DataSource Reference.");
    }
    throw DriverSupport.createException(
        "Invalid class name of the DataSource Reference.");
  }

  public static final String DATA_SOURCE = AccessDataSource.class.getName();
  public static final String POOLED_DATA_SOURCE = AccessConnectionPoolDataSource.class.getName();
}
