/*
 * Mutable holder for one Chunk reference, which stays null until assigned.
 */
package GalsaVex;

class ChunkHolder
{
   public Chunk connection = null;
}
