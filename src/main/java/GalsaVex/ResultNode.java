package GalsaVex;

/** A node that stands for the result of a subquery. */
public interface ResultNode extends QueryNode {

  TableName getResultTable();
}
