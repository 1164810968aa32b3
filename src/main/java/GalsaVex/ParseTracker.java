/*
 * Script handler that keeps a copy of each added result in a pending list. When a context is
 * bound, it records the root item once, then takes the current operation from the innermost
 * call-stack block, or from the context's stored operation name if the call stack is empty.
 */
package GalsaVex;

import java.util.Hashtable;
import java.util.Vector;

class ParseTracker implements ScriptHandler {
    private Vector pending = new Vector();
    private StringBuffer text = new StringBuffer();
    private NamespaceParser nodeStack = new NamespaceParser();
    private Hashtable symbols = new Hashtable();
    private OperationInfo currentOp = null;
    
    public Item context = null;    

    @Override
    public void addResult(ExecContext ctxt, Item item) throws AttributeException {
        Item copy = Item.copy(item, false);
        pending.add(copy);
    }

    @Override
    public void bindContext(ExecContext ctxt) throws AttributeException {
        // The root item is taken only on the first bind; later binds keep it even when a different
        // context is passed.
        if (context == null) {
            context = ctxt.getRootItem();
        }

        if (ctxt.options.callStack.size() > 0) {
            // take the operation of the innermost block in progress
            OperationBlock qb = (OperationBlock)
                    ctxt.options.callStack.peek();
            if (qb != null)
                currentOp = qb.getInfo();
        }
        else {
            // otherwise look the operation up by the name stored in the context
            String opName = context.getValue("_opname", false);
            if (opName != null) {
                currentOp = (OperationInfo)ctxt.options.infos.get(opName);
            }
        }
    }
}
