package GalsaVex;

/**
 * Interface for a service endpoint invocation.
 */
public interface ServiceEndpoint
{
  /**
   * Returns the active state of the endpoint.
   *
   * @return active state of endpoint.
   */
  boolean isActive();


  /**
   * Returns the public name of the service endpoint.
   *
   * @return name of service endpoint.
   */
  String getName();


  /**
   * Invokes the service and returns the result value.
   *
   * @param request the service request.
   * @param args the invocation arguments.
   *
   * @return invocation result.
   */
  Value invoke(ServiceRequest request, Value... args)
  throws Exception;
}
