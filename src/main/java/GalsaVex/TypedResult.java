/*
 * Value wrapper whose constructor always sets type 1.
 */
package GalsaVex;

public class TypedResult extends BaseValue
{
	
	public TypedResult(Object value, Object accessor)
	{
		super(value, accessor);
		
		setType(1);
	}
	
}
