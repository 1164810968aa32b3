/*
 * A list of boxed int values kept in ObjectList's items, with an unboxing get and a linear
 * contains.
 */
package GalsaVex;

class IntList extends ObjectList
{
	public int get(int i)
	{
		return (int) items.get(i);
	}
	
	public boolean contains(int i)
	{
		for (int j = 0; j < size(); j++)
		{
			if (get(j) == i)
			{
				return true;
			}
		}

		return false;
	}
}
