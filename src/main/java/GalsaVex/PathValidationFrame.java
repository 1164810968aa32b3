package GalsaVex;

/**
 * QUIC PATH_CHALLENGE / PATH_RESPONSE frame. The QUIC transport is not part of this driver.
 */
abstract class PathValidationFrame extends FrameBase {
}
