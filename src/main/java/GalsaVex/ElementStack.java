/*
 * Collects stack elements in a private list; replaceWith folds them through ElementBuilder into
 * one node, pushes that node's element onto the base stack, then empties the list. isEmpty, add
 * and copy see only this list, while reset also pushes null onto the base.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.List;

public class ElementStack
	extends StackBase {
	private List<StackElement> elements = new ArrayList<StackElement>();

	public ElementStack() {
		super(null);
	}

	public void replaceWith(int level, ElementSource elementSource)
		throws Exception {
		ElementBuilder builder = new ElementBuilder(elementSource);
		StackElement node = builder.build(elements, level);

		elements.clear();
		super.add(node.getElement());
	}

	@Override
	protected StackBase copy() {
		ElementStack result = new ElementStack();

		for (StackElement element : elements)
			result.elements.add(element);
		return result;
	}

	@Override
	protected void reset() {
		elements.clear();
		super.add(null);
	}

	@Override
	public boolean isEmpty() {
		return elements.size() == 0;
	}

	@Override
	public void add(Object item) {
		elements.add((StackElement)item);
	}
}
