/*
 * Signals a wrong object state, carrying a default message, a subclass-supplied message or a
 * wrapped exception.
 */
package GalsaVex;

public class ObjectStateException extends CoreException
{
    public ObjectStateException()
    {
        this("Wrong object state.");
    }

    protected ObjectStateException(String message_)
    {
        super(message_);
    }

    public ObjectStateException(Exception ex_)
    {
        super(ex_);
    }
}
