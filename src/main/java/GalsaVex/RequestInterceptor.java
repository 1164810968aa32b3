/*
 * Hook handed a ServiceRequest together with its ServiceResponse; it may fail with
 * AttributeException.
 */
package GalsaVex;

public interface RequestInterceptor {
    public void intercept(ServiceRequest request, ServiceResponse response) throws AttributeException;
}
