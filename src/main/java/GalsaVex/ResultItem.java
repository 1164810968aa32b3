package GalsaVex;

/** One item of a result. */
public class ResultItem {
}
