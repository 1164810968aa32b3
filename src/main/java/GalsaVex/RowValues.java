package GalsaVex;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Facade that will collate token values and their indexes 
 */

public class RowValues {

	private HashMap nameIndex;
	private Vector values;
	private Vector prefixes;
	private boolean caseSensitive;
	Vector<Integer> pendingIndexes = null;
	boolean hasPending = false;
		
	/**
	 * Copy the references of the specified RowValues object.
	 * 
	 * @param rvSource
	 */
	public static RowValues shallowCopy(RowValues rvSource)
	{
		// The new object shares the name index, value list and prefix list with the source, so a
		// change made through either one is seen by both.
		RowValues rv = new RowValues(rvSource.isCaseSensitive(), rvSource.nameIndex,
				rvSource.values, rvSource.getPrefixes());
		
		return rv;
	}
		
	/**
	 * Create a copy of the RowValues object that was passed-in, with its own name index
	 * and value list.  The prefixes are not copied.
	 * 
	 * @param rvSource
	 * @throws AttributeException 
	 */
	public static RowValues deepCopy(RowValues rvSource) throws AttributeException 
	{
		RowValues rv;
		
		if (rvSource == null) return null;

		rv = new RowValues(rvSource.isCaseSensitive());

		HashMap rvTarget = rv.getNameIndex();
		// Keys are copied one by one into the copy's own map; the Integer indexes are put in as
		// they are, and they cannot be changed.
		for (Enumeration e = NameUtil.keys(rvSource.nameIndex); e.hasMoreElements();)
		{
			String strKey = (String) e.nextElement();
			
			rvTarget.put(strKey, (Integer) rvSource.nameIndex.get(strKey));
		}
		
		Vector vector = rv.getValues();
		// The size is set first so that setElementAt can place each value at its own index; the
		// elements are shared with the source, not copied.
		vector.setSize(rvSource.values.size());
		for (int i = 0; i < rvSource.values.size(); i++)
		{
			vector.setElementAt(rvSource.values.elementAt(i), i);
		}
		
		return rv;		
	}
	
	public void mergeFrom(RowValues rvSource) throws AttributeException 
	{
		if (rvSource == null) return;
		if (rvSource.nameIndex == null || rvSource.nameIndex.size() <= 0) return;
		
		// With names already present, each source name goes through putValue, so it keeps this
		// row's case rules and either replaces the value of a matching name or is added at the end
		// of the index.
		if (nameIndex != null && nameIndex.size() > 0) {
			// This row already has names, so put the source values in
			// the order of their indexes
			
			int outer_names_length = rvSource.nameIndex.size();
			// The array must span the larger of the name count and the value count, because a
			// source index can be as high as the last value slot.
			if (rvSource.values != null && rvSource.values.size() > outer_names_length) {
				outer_names_length = rvSource.values.size();
			}
			Vector unique_outer_names = null;
			
			// outer_names holds the source names by their index
			String[] outer_names = new String[ outer_names_length ];
			for (Enumeration e = NameUtil.keys(rvSource.nameIndex); e.hasMoreElements();)
			{
				String strKey = (String) e.nextElement();
				if (strKey == null) {
					continue;
				}
				
				int rvIndex = (Integer) rvSource.nameIndex.get(strKey);
				// A name whose index lies at or beyond the array length still gets added, but
				// after every placed name and with a null value.
				if (rvIndex >= outer_names_length) {
					// Names whose index lies beyond the values are added at the end
					// without a value
					if (unique_outer_names == null) {
						unique_outer_names = new Vector();
					}
					unique_outer_names.add(strKey);
				} else {
					outer_names[rvIndex]=strKey;
				}
			}

			int outer_size = (rvSource.values==null)?0:rvSource.values.size();
			
			// Walking by index keeps the source's order, so names added here get new indexes in
			// that same order.
			for (int i=0; i<outer_names.length; i++) {
				String outer_name = outer_names[i];
				if (outer_name==null) {
					continue;
				}
				
				// A name whose index is past the last source value gets null rather than failing.
				Object value = (i < outer_size ? rvSource.values.elementAt(i) : null);
		
				putValue(outer_name, value);
			}
			
			if (unique_outer_names != null) {
				for (int i=0; i<unique_outer_names.size(); i++) {
					putValue( (String)unique_outer_names.get(i), null );
				}
			}
			
			return;
		} else {
			// This row has no names yet, so just copy the source over
			if (nameIndex == null) {
				nameIndex = new HashMap();
			} else {
				// The map is cleared in place rather than replaced, because a shallow copy may
				// share it.
				nameIndex.clear();
			}
			for (Enumeration e = NameUtil.keys(rvSource.nameIndex); e.hasMoreElements();) { 
				Object key = (Object) e.nextElement();
				Object object = (Object) rvSource.nameIndex.get(key);
				nameIndex.put(key, object);
			}
			
			// When the source has no value list, the values here are left as they were, even
			// though the names were replaced.
			if (rvSource.values != null) {
				if (values == null) {
					values = new Vector();
				} else {
					values.clear();
				}
				
				for (Object value : rvSource.values){
					values.add(value);
				}
			}
		
			if (rvSource.prefixes != null) {
				if (prefixes == null) {
					prefixes = new Vector();
				} else {
					prefixes.clear();
				}
				
				for (Object prefix : rvSource.prefixes){
					prefixes.add(prefix);
				}
			}
		}
	}
	
	public RowValues()
	{
		caseSensitive = false;
		prefixes = new Vector();
		nameIndex = new HashMap();
		values = new Vector();
	}
	
	public RowValues(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
		prefixes = new Vector();
		nameIndex = new HashMap();
		values = new Vector();
	}

	public RowValues(boolean caseSensitive, HashMap nameIndex, 
			Vector values, Vector prefixes)
	{
		this.caseSensitive = caseSensitive;
		this.prefixes = prefixes;
		this.nameIndex = nameIndex;
		this.values = values;
	}
	
	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}
	
	public void setCaseSensitive(boolean caseSensitive) throws AttributeException
	{
		// Going back to case-insensitive is refused once names exist, because keys stored in their
		// raw case would no longer be found through their normalized form.
		if (!caseSensitive && this.nameIndex.size()>0)
		{
			throw new AttributeException("RSBItem", "An item that already has attributes cannot be changed from case-sensitive to case-insensitive.");
		}
		
		this.caseSensitive = caseSensitive;
	}
	
	public HashMap getNameIndex()
	{
		return nameIndex;
	}
	
	public void setNameIndex(HashMap nameIndex)
	{
		this.nameIndex = nameIndex;
	}

	public Vector getValues() {
		return values;
	}
	
	public void setValueAt(Object value, int counter)
	{
		// Indexes outside 0 to 4096 are dropped with no error, which limits how far the list can
		// grow; for example a counter of 5000 changes nothing.
		if (counter < 0 || counter > 4096) return;
		// The list grows to counter+1 entries, with the gap filled by nulls; a counter of 3 on an
		// empty list gives four slots.
		if (values.size()<counter+1) values.setSize(counter+1);
		values.setElementAt(value, counter);
	}
	
	public Object getValue(String key) {
		Object ret = null;
		
		int counter = indexOf(key);
		ret = getValueAt(counter);
		
		return ret;
	}

	public Object getValueAt(int counter) 
	{
		Object ret = null;
		
		// An index of -1 from a failed lookup gives null here, so getValue on an unknown key
		// returns null.
		if (counter < 0 || counter+1 > values.size()) return null;
		
		ret = values.get(counter);
		
		return ret;
	}

	/**
	 * Same as getValue() except in the case where an earlier call to addIndexed()
	 * has been made with a non-negative index.  In that case there will be
	 * an array of values associated with this key, and the complete array is returned.
	 * @param key
	 * @return a Vector containing all the values of the specified key, if an array
	 * of values exists, a Vector with 1 entry if the key has a single String value,
	 * otherwise null
	 */
	public Vector getAllValues(String key)
	{
		Vector all_values = null;
		Object value = getValue(key);
		// Any value that is neither a String nor a Vector, including null, gives a null result.
		if (value instanceof String) {
			all_values = new Vector();
			all_values.add(value);
		} else if (value instanceof Vector) {
			all_values = (Vector)value;
		}
		return all_values;
	}

	public Object getValueIndexed(String key, int index) throws AttributeException {
		Object value = getValue(key);
		if (value instanceof Vector) {
			Vector values = (Vector) value;
			// A negative index on a list with more than one value is ambiguous and throws; on a
			// list with one value it reads the first entry.
			if (values.size() > 1 && index < 0) {
				throw new AttributeException("rsb:item", "More than one value is available for the attribute '"
					+key+"'. Please be explicit by using a name of the form attrname#1.");
			}
			if (index < 0) {
				index = 0;
			}
			value = (index < values.size() ? values.get(index) : null); 
		} else {
			// This is not an array of values for this attr
			if (index > 0) {
				value = null;
			}
		}
		return value;
	}
	
	public void setValues(Vector values)
	{
		this.values = values;
	}

	public Vector getPrefixes() {
		return prefixes;
	}
	
	public void setPrefixes(Vector prefixes)
	{
		this.prefixes = prefixes;
	}

	public void collectMatches(ItemFilter template, HashMap htResults, boolean bCaseSensitive)
	{
		Enumeration attributes = NameUtil.keys(nameIndex);
		
		while (attributes.hasMoreElements())
		{
			boolean bTokenMatch = false;
			boolean bNamespaceMatch = false;
			boolean bPrefixMatch = false;
			String strTokenPrefix = "";
			String strTokenName = "";
			
			String strKey = (String)attributes.nextElement();
			
			//Translate the nsname to prefix:name format.
			//  Note: "@" is an attribute indicator char in outer keys some times.
			int index = strKey.indexOf(':');
			if (index!=-1) {
				int index2 = strKey.indexOf('@');
				if (index2>=0 && index>index2) {
					index = -1;
				}
			}
			if (index != -1)
			{
				strTokenPrefix = strKey.substring(0, index);
				strTokenName = strKey.substring(index+1);
			}
			else
			{
				strTokenName = strKey;
			}
			
			if (template.namespace != null)
			{
				bTokenMatch = Wildcard.matches(strTokenPrefix, template.namespace);
			}
			else
			{
				if (strTokenPrefix.equals("")) bTokenMatch = true;
				// Without a prefix pattern, only keys that have no prefix match, unless feature 5
				// is on and the name pattern is "*".
				if (OutputOptions.isEnabled(5)
					&& "*".equals(template.attrName)) bTokenMatch = true; // Wildcard name matches any prefix
			}
			
			if (template.attrName != null)
			{
				if (template.wildcard)
				{
					bPrefixMatch = Wildcard.matches(strTokenName, template.attrName);
				}
				else
				{
					bPrefixMatch = strTokenName.equals(template.attrName);
				}
			}
				
			// A null name pattern leaves bPrefixMatch false, so nothing matches.
			if (bTokenMatch && (bPrefixMatch) && !template.excluded)
			{
				//it's a match -- add it to the results
				String value = "";
				// Only the key is collected; the stored value is always an empty string.
				htResults.put(strKey, value);				
			}
		}
	}
	
	/**
	 * This method returns the index where a name/value pair or namespace prefix appears
	 * in the list of values.
	 * 
	 * @param strKey
	 */
	public int indexOf(String strKey)
	{
		return findIndex(strKey, false);
	}

	/**
	 * This method returns the index where a name/value pair or namespace prefix appears
	 * in the list of values.
	 * 
	 * @param strKey
	 * @param bHashed true if the key has already been normalized
	 */
	public int findIndex(String strKey, boolean bHashed)
	{
		int ret = -1;
		
		// An empty index, or a null or empty key, gives -1 without a lookup.
		if (this.nameIndex.size()<=0 ||
		        strKey == null || strKey.length()<=0) {
			return ret;
		}

		String strTestItem;
		
		ret = findIndexInPrefixes(strKey);
		
		// The normalized form is tried only when the raw key missed, the row is case-insensitive,
		// and the caller has not normalized the key already.
		if (ret == -1 && !caseSensitive && !bHashed)	//try the normalized key
		{
			strTestItem = NameUtil.normalize(strKey);

			if (!strKey.equals(strTestItem))
				ret = findIndexInPrefixes(strTestItem);
		}
		
		return ret;
	}
	
	private int findIndexInPrefixes(String strKey)
	{
		Object v_index = nameIndex.get(strKey);
		
		// A key that has no colon is tried with each prefix in list order, and the first hit is
		// used; for example "id" with prefixes [a, b] tries "a:id", then "b:id".
		if (v_index == null &&
				strKey.indexOf(':') == -1 &&
				prefixes!= null) {
			// The key has no prefix of its own, so try it
			// with each known prefix in front of it.
			
			for (int i=0; i<prefixes.size(); i++) {
				String strPrefix = (String) prefixes.elementAt(i);
				String strSearch = strPrefix + ":" + strKey;
				v_index = nameIndex.get(strSearch);
				if (v_index != null) break;
			}
		}
		
		int index = v_index==null? -1 : ((Integer)v_index).intValue();
		return index;
	}
	
	public boolean addIndexed(String key, String value, int index, boolean before) throws AttributeException {
		setIndexedValue(key, value, index);
		
		return true;
	}
	
	public void addValue(String key, String value) throws AttributeException {
		
		// pendingIndexes records the slots first given a null value, so that a second value for
		// the same name keeps that null as entry 0 of a list.
		if (pendingIndexes == null)
		{
			pendingIndexes = new Vector<Integer>();
		}
		
		//prepare the strings
		if (!caseSensitive)	{
			// The key is normalized here, so findIndex below is told not to normalize it again.
			key = NameUtil.normalize(key);
		}

		//determine position
		int index = findIndex(key, !caseSensitive);
		int nameIndex;
		
		if (index == -1)
		{
			//new element
			nameIndex = this.nameIndex.size();
			// The new index equals the current map size, so indexes stay dense only as long as
			// names are never removed.
			this.nameIndex.put(key, nameIndex);
			setValueAt((Object)value, nameIndex);
			if (value==null) {
				pendingIndexes.add(Integer.valueOf(nameIndex));
				hasPending = true;
			}
		}
		else
		{
			//target already exists...
			Object objExisting = null;
			
			if (values.size()>index) objExisting = values.get(index);
			
			if (objExisting == null)
			{
				//first time
				int i = (hasPending? pendingIndexes.indexOf(Integer.valueOf(index)) : -1);
				// The slot's first value was null, so the list keeps that null as entry 0 and puts
				// the new value after it.
				if (i>=0) {
					Vector tmpVector = new Vector();
					tmpVector.add(null);
					tmpVector.add(value);
					setValueAt((Object)tmpVector, index);
					pendingIndexes.remove(i);
					if (pendingIndexes.size()==0) {
						hasPending = false;
					}
				} else {
					setValueAt((Object)value, index);
					if (value==null) {
						pendingIndexes.add(Integer.valueOf(index));
						hasPending = true;
					}
				}
			}
			else if (objExisting instanceof String)
			{
				//running string.. need to change to vector
				Vector tmpVector = new Vector();
				tmpVector.add(objExisting);
				tmpVector.add(value);
				setValueAt((Object)tmpVector, index);
			}
			else if (objExisting instanceof Vector)
			{
				//already a vector -- just add another element
				Vector tmpVector = (Vector)objExisting;
				tmpVector.add(value);
			}
		}
	}

	/**
	 * This is like putValue() but allows for an array of duplicated tokens to exist
	 * with multiple values.  If index is:
	 *   -1  equivalent to putValue()
	 *    0  names a single token (possibly with a name collision)
	 *    >0 names the index into an array
	 *    
	 * If the token name already exists then it is converted into an array.
	 * 
	 * @param key
	 * @param value
	 * @param idx to add a value at
	 */
	public void setIndexedValue(String key, String value, int idx) {
		if (idx==-1) {
			// Process this just like putValue()
			putValue(key, value);
			return;
		}

		// Find any existing value for this token
		Object objExisting = null;

		int index = indexOf(key);
		// Index 0 for a name not yet known is stored as a plain single value.
		if (index==-1 && idx==0) {
			// Single instance
			putValue(key, value);
			return;
		} else if (index!=-1 && values.size()>index) {
			objExisting = values.get(index);
		}

		// A positive idx forces list form even for a name not yet known, whose first entry then
		// starts out as null.
		if (objExisting instanceof Vector || idx>0) {
			// A duplicate name is already being managed
			Vector tmpVector = null;
			if (objExisting instanceof Vector) {
				tmpVector = (Vector)objExisting;
			} else {
				tmpVector = new Vector();
				tmpVector.add(objExisting);
				// The new list replaces the single value in its slot before being filled, so later
				// calls find the list.
				putValue(key, tmpVector);
			}

			// Insert the value at the indexed position
			if (idx>=tmpVector.size()) {
				// Grow the list so that set() cannot throw; the gap fills with nulls.
				tmpVector.setSize(idx+1);
			}
			tmpVector.set(idx, value);
		} else {
			// New element or single instance of value of this token
			putValue(key, value);
			return;
		}
	}

	/**
	 * Adds a raw key value pair to the list of values in the RowValues instance,
	 * or replaces the value of an existing key.
	 * 
	 * @param strKey
	 * @param objValue
	 */
	public void putValue(String strKey, Object objValue)
	{
		if (!caseSensitive)
		{
			strKey = NameUtil.normalize(strKey);
		}
		
		int counter = indexOf(strKey);
		
		if (counter == -1)
		{
			//new pair -- add key to the hashset
			counter = nameIndex.size();
			// A key not yet known gets the next index, equal to the count of names before it.
			nameIndex.put(strKey, counter);
		}
		
		setValueAt(objValue, counter);
	}
	
	public void clearValues(Vector vKeyList) throws AttributeException 
	{
		if (vKeyList == null)
		{
			// A null key list replaces the value list but keeps the name index, so every name then
			// reads as null.
			values = new Vector();
		}
		else
		{
			for (int i=0; i<vKeyList.size(); i++)
			{
				String strKey = (String)vKeyList.elementAt(i);
				//prepare the strings
				if (!caseSensitive)
				{
					strKey = NameUtil.normalize(strKey);
				}
				
				int index = findIndex(strKey, !caseSensitive);
				
				if (index != -1 && values.size()>index)
				{
					// Only the value is cleared; the name keeps its index, so a later put reuses
					// the same slot.
					values.setElementAt(null, index);
				}
			}
		}
	}
	
	@Override
	public String toString()
	{
		StringBuffer sbt = new StringBuffer();
		
		//list each value with its index
		for (int i = 0; i<values.size(); i++)
		{
			Object objValue = values.elementAt(i);
				
			sbt.append("[").append(i).append("]");
			sbt.append("=");
			sbt.append(objValue);
			sbt.append("\r\n");
		}
		
		return sbt.toString();
	}	
}
