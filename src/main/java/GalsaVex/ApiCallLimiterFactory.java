package GalsaVex;

public class ApiCallLimiterFactory {

	/**
	 * Pick up the connection option to set the query limiter or use the no-op
	 * instance
	 * 
	 * @param context session context
	 * @return processor
	 * @throws AttributeException
	 */
	public static ApiCallLimiter create(Database context) throws AttributeException {
		// An absent setting, a limit of zero or below, or a setting not enabled for this context
		// all fall back to the no-op processor.
		ApiCallLimitSetting apiCallLimit = (ApiCallLimitSetting) context.getProperty(ConnectionProperty.APICallLimit);
		ApiCallLimiter processor = null;
		if (null == apiCallLimit) {
			// no limit configured; use the no-op limiter
			processor = new UnlimitedApiCallLimiter();
		} else {
			int callLimit = apiCallLimit.getLimit();
			if (callLimit > 0) {
				if (apiCallLimit.isEnabledFor(context)) {
					// The limiter is only built when a positive limit applies to this context.
					processor = new QueryLimiter(context.getRequestResource(), apiCallLimit.getLimit(), apiCallLimit.getPeriod());
				} else {
					processor = new UnlimitedApiCallLimiter();
				}
			} else {
				processor = new UnlimitedApiCallLimiter();
			}
		}
		return processor;
	}
}
