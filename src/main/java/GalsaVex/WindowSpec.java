package GalsaVex;

import java.util.List;

/** OVER (PARTITION BY ... ORDER BY ...). */
public interface WindowSpec {

  List<OrderItem> getOrderBy();

  List<Expression> getPartitionBy();
}
