/*
 * Presents a fixed set of read-only system values as the context item "_about": node id, serial
 * number, application paths, an environment name and cloud instance ids. getValue matches names
 * case-insensitively and reads each value from the ExecContext options or from static helpers.
 * Most null sources become empty text, and unknown names give null. setValue ignores writes.
 */
package GalsaVex;

import java.util.Vector;

class SystemPropertyContext extends ContextItem
{
   private ExecContext context = null;
   public String filter = "*";

   Vector names = new Vector();

   public SystemPropertyContext( ExecContext aContext )
   {
      this.itemName = "_about";

      context = aContext;

      // getNames reports the names in this order.
      names.add( "nodeid" );
      names.add( "ec2nodeid" );
      names.add( "ec2instanceid" );
      names.add( "sno" );
      names.add( "approot" );
      names.add( "appbin" );
      names.add( "env" );
   }

   public Item select( String pFilter, boolean acceptPattern )
   {
      // select returns a new context that shares the same ExecContext and only records the given
      // filter.
      SystemPropertyContext propertyContext = new SystemPropertyContext( context );
      propertyContext.filter = pFilter;
      return propertyContext;
   }

   public String getValue( String aName, boolean changeCurrent )
   {
      if( aName.equalsIgnoreCase( "nodeid" ) )
         return NodeIdentity.getNodeId() == null ? "" : NodeIdentity.getNodeId();
      if( aName.equalsIgnoreCase( "sno" ) )
         return context.options.serialNumber == null ? "" : context.options.serialNumber;
      if( aName.equalsIgnoreCase( "approot" ) )
         return context.options.appRoot == null ? "" : context.options.appRoot;
      if( aName.equalsIgnoreCase( "appbin" ) )
         return context.options.appBin == null ? "" : context.options.appBin;
      if( aName.equalsIgnoreCase( "env" ) )
         return "jdbc" == null ? "" : "jdbc";
      if( aName.equalsIgnoreCase( "ec2nodeid" ) )
      {
         // The node id is derived from the instance id, or is empty when there is none.
         String instanceId = Ec2Metadata.getInstanceId();
         return NameUtil.isEmpty( instanceId ) ? "" : NodeIdentity.fromInstanceId( instanceId );
      }
      if( aName.equalsIgnoreCase( "ec2instanceid" ) )
         return Ec2Metadata.getInstanceId();

      return null;
   }

   public Vector getNames( String pFilter, boolean acceptPattern )
   {
      if( pFilter == null )
         pFilter = "*";

      // The same names list is returned whatever the filter.
      return names;
   }

   public void setValue( String aName, String aValue )
   {
   }
}
