/*
 * Adapts an AttributeStore to the Item interface. Reads go through the store's value vectors and
 * writes through its setValue, while some operations do nothing or are unsupported. Callers use
 * 1-based value indexes, which become 0-based inside getValueAt.
 */
package GalsaVex;

import java.util.HashMap;
import java.util.Vector;

public class SessionAttributes extends Item {

	public SessionAttributes(AttributeStore attrStore) {
		attributeStore = attrStore;
		dynamicTempName = attrStore.getName();
	}

	/**
	 * A negative index means no index was given: it throws when several values exist and otherwise
	 * reads the first. An out-of-range index returns null instead of failing.
	 */
	private Object getValueAt(String name, int desiredIndex) throws AttributeException {
		Vector<Object> values = toVector(attributeStore.getValues(name));
		if (values == null)
			return null;
		if (values.size() > 1 && desiredIndex < 0)
			throw new AttributeException("rsb:item", "More than one value is available for the attribute '" + name
					+ "'. Please be explicit by using a name of the form attrname#1.");
		if (desiredIndex < 0)
			desiredIndex = 0;
		return (desiredIndex < values.size()) ? values.get(desiredIndex) : null;
	}

	@Override
	public String getAttributeValue(String name, boolean isGlobal, int n) throws AttributeException {
		if (n <= 0)
			throw new AttributeException("rsb:item",
					"Attribute value index cannot be 0. Attribute value index start from 1.");
		// Converts to a 0-based index, so n = 2 reads the value at index 1.
		n--;
		Object val = getValueAt(name, n);
		return (val == null) ? null : val.toString();
	}

	@Override
	public int getValueCount(String name, boolean isGlobal) throws AttributeException {
		Vector<Object> values = attributeStore.getValues(name);
		// A null vector from the store counts as 0 values.
		return (values == null) ? 0 : values.size();
	}

	@Override
	public String getValue(String name, boolean isGlobal) throws AttributeException {
		return getAttributeValue(name, isGlobal, 1);
	}

	@Override
	public Vector getValues(String attrname, boolean isGlobal) {
		try {
			return toVector(attributeStore.getValues(attrname));
		} catch (AttributeException ex) {
			return null;
		}
	}

	@Override
	public void setValues(String attrName, Vector values) {
		// Only the first element is stored, cast to String, and failures are swallowed.
		if (values != null && values.size() > 0)
			try {
				attributeStore.setValue(attrName, (String) values.elementAt(0));
			} catch (AttributeException exception) {}
	}

	@Override
	public void setValueQuietly(String attrName, String value) {
		try {
			attributeStore.setValue(attrName, value);
		} catch (AttributeException exception) {}
	}

	@Override
	public Vector listAttributeNames(String pattern, boolean isGlobal) {
		// A null pattern becomes "*", which is passed to the matcher for every name.
		if (pattern == null)
			pattern = "*";
		String[] names = attributeStore.getNames();
		Vector<Object> result = new Vector();
		for (int i = 0; names != null && i < names.length; i++) {
			String n = names[i];
			if (NameUtil.matchesPattern(n, pattern))
				result.add(n);
		}
		return result;
	}

	@Override
	public void assignValue(String varName, String value) {}

	@Override
	public void assignValueIgnored(String varName, String value) {}

	@Override
	public boolean trySetValue(String attrName, String value) {
		try {
			attributeStore.setValue(attrName, value);
			return true;
		} catch (AttributeException exception) {
			// Reports a store failure as false instead of throwing.
			return false;
		}
	}

	@Override
	public void setValue(String attrname, String value) throws AttributeException {
		attributeStore.setValue(attrname, value);
	}

	@Override
	public void addValue(String varName, String value) throws AttributeException {
		// The message names the store, using the name captured in the constructor.
		throw new AttributeException("rsb:item", "appendAttr operation is not supported by " + dynamicTempName);
	}

	@Override
	public String getNamespace(String prefix) {
		return null;
	}

	@Override
	public void removeAttribute(String attrname) throws AttributeException {
		// Removal writes null through the store's setValue.
		attributeStore.setValue(attrname, null);
	}

	@Override
	public HashMap getAttributes() {
		// Returns a new empty map on each call.
		return new HashMap<>();
	}

	private static Vector toVector(Vector vec) {
		return vec;
	}

	AttributeStore attributeStore = null;

	public String dynamicTempName = "_dyntemp";
}
