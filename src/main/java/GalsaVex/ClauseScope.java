package GalsaVex;

import java.util.Hashtable;
import java.util.List;

/** The clauses of a bound query, by kind. */
public interface ClauseScope {

  List<Object> getResultClauses();

  List<Object> getClauses(ClauseType type);

  Hashtable getJoinConditions();
}
