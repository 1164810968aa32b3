/*
 * Declares Source as an interface that adds nothing to SourceBase.
 */
package GalsaVex;

public abstract interface Source
  extends SourceBase
{}
