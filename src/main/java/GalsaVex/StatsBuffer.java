package GalsaVex;

import java.util.ArrayList;

/** The recent samples of a statistic. */
public class StatsBuffer extends ArrayList<Long> {
}
