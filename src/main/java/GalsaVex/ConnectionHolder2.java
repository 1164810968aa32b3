package GalsaVex;

/**
 * Mutable holder so a connection Chunk can be set from inside another scope; starts as null.
 */
class ConnectionHolder2
{
   public Chunk connection = null;
}
