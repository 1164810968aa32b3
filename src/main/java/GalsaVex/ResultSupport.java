package GalsaVex;

/** Results of a procedure call: several result sets in turn, output parameters and return value. */
interface ResultSupport {
  boolean moveToNextResult() throws Exception;

  boolean isRowSet();

  ParameterInfo[] getParameters();

  Object getOutputValue(String parameter, int columnType) throws Exception;

  Object getReturnValue(int columnType) throws Exception;
}
