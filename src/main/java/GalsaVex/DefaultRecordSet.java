/*
 * A concrete subclass of RecordSetBase with no members of its own; all behavior is inherited.
 */
package GalsaVex;

public class DefaultRecordSet extends RecordSetBase
{
}
