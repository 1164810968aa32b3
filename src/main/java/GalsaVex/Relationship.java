/*
 * Parses "|"-separated relationship entries, each an optional "*", an optional "@", a name and a
 * bracketed table.column. toString writes an entry back in the same form, as in
 * "*@owner(users.id)".
 */
package GalsaVex;

import java.util.Vector;

public class Relationship {
	public String name = "";
	/**
	 * 0 when the entry began with "*", 1 otherwise.
	 */
	public int starred = 0;
	public boolean prefixed = false;
	public String alias = "";
	public String table = "";
	public String column = "";

	public String toString() {
		StringBuilder buff = new StringBuilder();
		if (starred == 0) {
			buff.append("*");
		}
		if (prefixed) {
			buff.append("@");
		}

		buff.append(name).append("(");
		buff.append(table).append(".").append(column);
		buff.append(")");
		return buff.toString();
	}

	public static Vector<Relationship> parseRelationships(String exval)
			throws AttributeException {

		// Empty input throws, while a null or empty split result returns null.
		if (StringUtil.isEmpty(exval))
			throw new AttributeException("Parse",
					"The relationship can not be empty");

		String[] splits = StringUtil.split(exval, true, '|');
		if (splits == null || splits.length <= 0)
			return null;
		Vector<Relationship> v = new Vector();
		for (String split : splits) {
			int bracket_left = split.indexOf("(");
			int bracket_right = split.indexOf(")");
			// Entries without "(" after the first character, or without a later ")", are skipped.
			// A bracket value that does not split into exactly two dot-separated parts, as in
			// "tag(x)", leaves table and column empty.
			if (bracket_left > 0 && bracket_right > bracket_left) {
				Relationship rel = new Relationship();
				String name = null;
				int starred = 1;
				if (split.startsWith("*")) {
					name = split.substring(1, bracket_left);
					starred = 0;
				} else {
					name = split.substring(0, bracket_left);
				}
				if (name.startsWith("@")) {
					rel.prefixed = true;
					name = name.substring(1);
				}
				rel.name = name;
				rel.starred = starred;

				exval = split.substring(bracket_left + 1, bracket_right);
				if (!StringUtil.isEmpty(exval)) {
					String[] exs = StringUtil.split(exval, true, '.');
					if (exs.length == 2) {
						rel.table = exs[0];
						rel.column = exs[1];
					}
				}
				v.add(rel);
			}
		}
		return v;
	}
}
