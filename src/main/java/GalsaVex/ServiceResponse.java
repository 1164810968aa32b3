package GalsaVex;

/** A response of a REST service endpoint (RequestInterceptor); not part of this driver. */
public interface ServiceResponse {
}
