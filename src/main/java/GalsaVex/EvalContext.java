package GalsaVex;

/** The context functions are evaluated in: clock, random numbers. */
public interface EvalContext extends Key {

  long getCurrentTimeMillis();

  /** VBA Rnd: a negative seed repeats, 0 repeats the last number, else the next number. */
  Double nextRandom(Integer seed);

  Object getOptions();
}
