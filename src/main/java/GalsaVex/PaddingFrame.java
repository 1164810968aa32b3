package GalsaVex;

/**
 * QUIC PADDING frame. The QUIC transport is not part of this driver.
 */
abstract class PaddingFrame extends FrameBase {
}
