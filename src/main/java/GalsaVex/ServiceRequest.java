package GalsaVex;

/** A request to a REST service endpoint (ServiceEndpoint, RequestInterceptor); not part of this driver. */
public interface ServiceRequest {
}
