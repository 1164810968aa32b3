/*
 * Turns a script element into a delete step. The constructor reads the element's item, attr and ns
 * attributes into expressions, and execute wraps applyDelete in the context's event callbacks. At
 * run time the target item comes from the item expression or from the context's current output
 * item. An attr value removes one attribute, while an item expression alone removes the whole
 * item; an ns value first sets a namespace on the chosen item.
 */
package GalsaVex;

import java.util.Enumeration;

public class DeleteOperation implements ScriptEvent {
	static final NameMap UNSET = new NameMap("unset", "rsb:unset",
			"api:unset", "arc:unset");
	private TagExpression itemPath;
	private TagExpression attrPath;
	private TagExpression nsPath;
	private String name = null;
	private XmlElement node;

	/**
	 * Any attribute other than item, attr or ns, matched without regard to case, fails
	 * construction with a SetException carrying this operation's name.
	 */
	public DeleteOperation(XmlElement node) throws SetException {
		this.node = node;
		name = UNSET.nameOf(node);

		int i = 0;
		for (Enumeration e = this.node.attributes.elements(); e.hasMoreElements();) {
			XmlAttribute xa = (XmlAttribute) e.nextElement();
			String name = xa.getLocalName();
			String path = xa.getValue();
			if (name.equalsIgnoreCase("item")) {
				itemPath = new TagExpression(path, this.node);
			} else if (name.equalsIgnoreCase("attr")) {
				attrPath = new TagExpression(path, this.node);
			} else if (name.equalsIgnoreCase("ns")) {
				nsPath = new TagExpression(path, this.node);
			} else {
				throw new SetException(this.getName(),
						"Unknown attribute \"" + name + "\".", this.node);
			}
			++i;
		}
	}

	@Override
	public void execute(ExecContext c) throws AttributeException {
		c.openResource(this.node.location);
		c.onEvent(this);
		try {
			// onEventDone runs in the finally whether applyDelete succeeds or throws; an
			// AttributeException is reported to onEventError and then rethrown.
			applyDelete(this, c);
		} catch (AttributeException e) {
			c.onEventError(this, e);
			throw e;
		} finally {
			c.onEventDone(this);
		}
	}

	public static void applyDelete(DeleteOperation op, ExecContext c)
			throws AttributeException {
		Item item = null;
		String path = null;
		if (op.itemPath != null) {
			item = c.findItemQuiet(op.itemPath.evaluate(c));
		} else {
			item = c.currentOutputItem();
		}
		if (op.attrPath != null) {
			String xv = op.attrPath.evaluate(c);
			// For example, "order.total" switches to item "order" and removes its "total"
			// attribute; without a dot, the whole value names an attribute on the item chosen
			// above.
			int idx = xv.indexOf('.');
			path = xv;
			if (idx != -1) {
				String itemName = xv.substring(0, idx);
				item = c.findItemQuiet(itemName);
				path = xv.substring(idx + 1);
			}
		}
		if (op.nsPath != null) {
			NamespaceParser parser = new NamespaceParser(op.nsPath.evaluate(c));
			if (parser == null) {
				throw new SetException(op.getName(),
						"Invalid namespace declaration: "
								+ op.nsPath.evaluate(c), op.node);
			}
			if (item != null) {
				item.setNamespace(parser.prefix, parser.uri);
			}
		}

		// If no item was found, through the quiet lookup or the current output item, nothing is
		// removed and no error is raised.
		if (item != null) {
			if (path != null) {
				item.removeAttribute(path);
			} else if (op.itemPath != null) {
				// Items whose evaluated name starts with "_" are never removed.
				if (op.itemPath.evaluate(c).startsWith("_")) {
					throw new SetException(
							op.getName(),
							"You cannot delete an item whose name start with _ :"
									+ op.itemPath.evaluate(c), op.node);
				}

				c.removeItem(op.itemPath.evaluate(c));
			}
		}
	}

	public String getName() {
		return this.name;
	}
}
