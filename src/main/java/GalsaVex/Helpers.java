/*
 * Static helpers for building small collections and for creating the project's exception values.
 * Each exception factory builds a DbError from its message and passes it to DbErrors.create, or to
 * DbErrors.wrap with an inner exception. The RuntimeException variants also pass the result
 * through DbErrors.toRuntime so callers can throw them without a throws clause.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Helpers {
    /**
     * Returns a growable ArrayList, so callers may add to or remove from the result.
     */
    public static List<Object> listOf(Object... args) {
        List<Object> list = new ArrayList<Object>();
        for (Object arg : args) {
            list.add(arg);
        }

        return list;
    }

    public static List<String> listOfStrings(String... args) {
        List<String> list = new ArrayList<String>();
        for (String arg : args) {
            list.add(arg);
        }

        return list;
    }

    /**
     * Returns a sorted map holding the one entry, so later keys are kept in natural string order.
     */
    public static <V> Map<String, V> singletonTreeMap(String str, V V) {
        TreeMap<String, V> result = new TreeMap<String, V>();
        result.put(str, V);
        return result;
    }

    public static <V> HashMap<String, V> singletonHashMap(String str, V V) {
        HashMap<String, V> result = new HashMap<String, V>();
        result.put(str, V);
        return result;
    }

    /**
     * The list must be sorted ascending; a missing value gives minus the insertion point minus
     * one, e.g. searching 4 in [1, 3, 5] gives -3.
     */
    public static <V> int indexOfValue(List<? extends Comparable<V>> list, V value) {
        return Collections.binarySearch(list, value);
    }

    public static List<Object[]> wrapRow(Object[] row) {
        List<Object[]> list = new ArrayList<Object[]>();
        list.add(row);
        return list;
    }

    /**
     * These factories return the exception rather than throwing it; the caller must throw the
     * result.
     */
    public static Exception unsupportedOperation() {
        return unsupportedMessage("Unsupported operation.");
    }

    public static Exception unsupportedMessage(String str) {
        return DbErrors.create(new DbError(str));
    }

    public static Exception readOnlyError(String str) {
        return DbErrors.create(new DbError("Read-only " + str));
    }

    /**
     * The argument text goes into the message; illegalArgumentNamed instead passes its text to the
     * inner NamedArgumentException.
     */
    public static Exception illegalArgumentError(String str) {
        return DbErrors.wrap(new WrongStateException(),
                new DbError("Illegal argument. " + str));
    }

    public static Exception illegalArgumentDefault() {
        return DbErrors.wrap(new WrongStateException(),
                new DbError("Illegal argument."));
    }

    public static Exception illegalArgumentNamed(String str) {
        return DbErrors.wrap(new NamedArgumentException(str),
                new DbError("Illegal argument."));
    }

    public static Exception scriptParseError(String str) {
        return DbErrors.wrap(new ScriptParseException(str),
                new DbError("Error parsing script."));
    }

    public static Exception scriptParseErrorCause(String str, Exception cause) {
        return DbErrors.wrap(new ScriptParseException(cause),
                new DbError("Error parsing script."));
    }

    /**
     * Out-of-range indexes are reported as an illegal state carrying this message.
     */
    public static Exception indexOutOfBoundsError() {
        return illegalStateMessage("Index out of bounds.");
    }

    public static Exception illegalStateError() {
        return DbErrors.wrap(new StateNoDetailException(),
                new DbError("Illegal state."));
    }

    public static Exception illegalStateDefault() {
        return DbErrors.wrap(new StateDefaultException(),
                new DbError("Illegal state."));
    }

    public static Exception illegalStateMessage(String str) {
        return DbErrors.wrap(new ObjectStateException(str),
                new DbError("Illegal state."));
    }

    /**
     * Returns an unchecked exception wrapping the given one, suitable for throwing where checked
     * exceptions are not declared.
     */
    public static RuntimeException initializationError(Exception e) {
        return wrapWithMessage(e, "Initialization error.");
    }

    public static RuntimeException runtimeMessage(String message) {
        return DbErrors.toRuntime(DbErrors.create(new DbError(message)));
    }

    public static RuntimeException wrapWithMessage(Exception e, String message) {
        return DbErrors.toRuntime(DbErrors.wrap(e, new DbError(message)));
    }

    public static RuntimeException runtimeWrap(Exception e) {
        return DbErrors.toRuntime(DbErrors.wrap(e, new DbError("Runtime error.")));
    }

    /**
     * Returns the cause of the given class found by StringUtil.findCause, cast to Exception.
     */
    public static Exception castException(Exception ex, Class cls) {
        return (Exception) StringUtil.findCause(ex, cls);
    }
}
