/*
 * Routes connection requests: local specs get one lazily opened connection from the factory
 * registered as ProviderBase, while every other spec goes to a static pool shared by all routers.
 * SQL functions queued with addJob are registered on the local connection when it opens and passed
 * to the pool on each remote open.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.List;

final class ConnectionRouter extends ConnectionProvider {
   /**
    * Static, so providers registered here and shutdown act across every router instance.
    */
   private static final ConnectionPool sharedPool = new ConnectionPool();
   private ConnectionFactory provider;
   private RoutedConnection connection;
   private List<SqlFunction> pendingJobs;

   @Override
   public void addJob(SqlFunction function) {
      // The list is created lazily; with no jobs it stays null, and null is what the pool then
      // receives.
      if (this.pendingJobs == null) {
         this.pendingJobs = new ArrayList<>();
      }

      this.pendingJobs.add(function);
   }

   @Override
   public RoutedConnection getConnection(ConnectionSpec spec) throws Exception {
      if (spec instanceof LocalConnectionSpec) {
         // The local connection opens once per router, so jobs added after this point never reach
         // it.
         if (this.connection == null && this.provider != null) {
            this.connection = this.provider.open(spec.getLocation(), spec.getUser(), spec.getPassword(), "");
            this.connection.initialize();
            if (this.pendingJobs != null) {
               for (SqlFunction function : this.pendingJobs) {
                  this.connection.register(function);
               }
            }
         } else if (spec.getExistingConnection() != null) {
            // Reached when the connection is already open or no base provider exists; an existing
            // connection carried by the spec then wins over this.connection.
            return spec.getExistingConnection();
         }

         // Can be null when no provider was registered and the spec carries no connection.
         return this.connection;
      } else {
         // Any non-local spec defaults to MySQL unless it is a RemoteConnectionSpec asking for
         // PgSQL or TDS.
         String protocolName = "MySQL";
         if (spec instanceof RemoteConnectionSpec) {
            WireProtocol protocol = ((RemoteConnectionSpec)spec).getProtocol();
            if (protocol == WireProtocol.PgSQL) {
               protocolName = "PgSQL";
            } else if (protocol == WireProtocol.TDS) {
               protocolName = "TDS";
            }
         }

         return sharedPool.open(spec.getLocation(), spec.getUser(), spec.getPassword(), protocolName, this.pendingJobs);
      }
   }

   @Override
   public void registerProvider(String name, ConnectionFactory factory) {
      // Names are matched case-insensitively, and any other name goes to the shared pool.
      if (StringUtil.equalsIgnoreCase("ProviderBase", name)) {
         this.provider = factory;
      } else {
         sharedPool.registerProvider(name, factory);
      }

   }

   @Override
   public void shutdown() throws Exception {
      // Acts only on the shared pool; the local connection is left open.
      sharedPool.shutdown();
   }
}
