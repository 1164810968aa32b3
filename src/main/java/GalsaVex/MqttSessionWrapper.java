/*
 * Adapts a StreamSession so that a MqttConnection receives its status, error, notice, command and
 * data callbacks and its outgoing packets, and handles connect and close. A flushing flag, set
 * only around the base flush, stops sendPacket from forwarding while that flush runs.
 */
package GalsaVex;

/**
 * Wraps a stream session and forwards its callbacks to an MQTT connection.
 */
class MqttSessionWrapper extends StreamSession
{
  private MqttConnection delegate = null;
  /**
   * True only while flush runs; sendPacket reads it.
   */
  private boolean flushing = false;

  public MqttSessionWrapper(MqttConnection delegate)
  {
    // delegate.settings is read before the field is assigned, so a null delegate throws here.
    super(null, delegate.settings);

    this.delegate = delegate;
    // Runs after super returns, so the protocol settings are applied to the fully built base
    // session.
    configure();
  }

  @Override
  public void flush() {
    flushing = true;
    
    // The finally block clears the flag even when the base flush throws, so later packets are
    // forwarded again.
    try {
      super.flush();
    } finally {
      flushing = false;
    }
  }

  @Override
  public void onStatus(int fieldCount, String doAs) {
    delegate.onStatus(fieldCount, doAs);
  }

  @Override
  public void onError(int nativeSock, String connectTimeoutStr) {
    // The base session handles the error first, and then the connection is told.
    super.onError(nativeSock, connectTimeoutStr);
    
    delegate.onError(nativeSock, connectTimeoutStr);
  }

  @Override
  public void onNotice(int paramsLen, String typeIds) {
    delegate.onNotice(paramsLen, typeIds);
  }
  
  @Override
  public void close() {    
    // Only the connection is closed; the base close is not called.
    delegate.close();    
  }
  @Override
  public void onCommand(String arg) {
    delegate.onCommand(arg);
  }
  
  @Override
  protected void sendPacket(int arg, byte[] b, boolean flush, boolean check) {
    // Packets are forwarded to the delegate, except while this session is flushing.
    if(!flushing) {
      // Only the bytes and the flush hint reach the connection; arg and check are not passed on.
      delegate.writePacket(b, flush);
    }
  }

  @Override
  public void connect(String arg0, int arg1, String arg2, String arg3) {
    delegate.connect(arg0, arg1, arg2, arg3);
  }

  @Override
  public void onData(byte[] arg0, String arg1, String arg2, String arg3, boolean[] arg4) {
    delegate.onData(arg0, arg1, arg2, arg3, arg4);    
  }
  
  private void configure() {
    // Sets the protocol name mqtt, version 2 and strict mode off on the base session.
    setProtocol("mqtt");

    setVersion(2);
    setStrictMode(false);
  }
}
