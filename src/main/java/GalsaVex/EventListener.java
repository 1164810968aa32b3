package GalsaVex;

/** Is told when script statements start, end or fail. */
public interface EventListener {

  void onEvent(ExecContext context, ScriptEvent event) throws AttributeException;

  void onEventDone(ExecContext context, ScriptEvent event) throws AttributeException;

  void onEventError(ExecContext context, ScriptEvent event, AttributeException error) throws AttributeException;
}
