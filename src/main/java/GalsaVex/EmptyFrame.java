/*
 * Frame subclass that declares no members of its own.
 */
package GalsaVex;

class EmptyFrame extends Frame {}
