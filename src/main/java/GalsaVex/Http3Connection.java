package GalsaVex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
   Http3Connection is a QUIC Client Connection Implementation for HTTP/3
*/
public class Http3Connection 
  extends QuicConnection {

    // CONNECTION PARAMETERS
  private QuicContext context      = null;

    // CONNECTION COMPONENTS
  private QpackCodec       transport    = null;

    // STREAMS
  private long         ourControlStreamId   = -1;
  /**
   * All stream ids start at -1, which no real stream id equals, so streamName never matches a
   * stream that is not open yet.
   */
  private long         peerControlStreamId  = -1;

  private long         ourEncoderStreamId   = -1;
  private long         peerEncoderStreamId  = -1;

  private long         ourDecoderStreamId  = -1;
  private long         peerDecoderStreamId = -1;

  /**
   * pushStreams maps a peer push stream id to its push id. requestStreams maps each request stream
   * id to itself and is only used as a set.
   */
  private Hashtable    pushStreams = new Hashtable();
  private Hashtable    requestStreams = new Hashtable();


    // SETTINGS

    // Settings for us
  private long         maxHeaderListSize   = 2147483647;

    // open control stream method parameters
  private long         qpackMaxTableCapacity = 1048576;
  private long         qpackMaxBlockedStreams = 10;

  private long         lastPeerSetting = -1;



    // LOGGING PARAMETERS
  private boolean      logEnabled     = false;

    // PUSH PROMISE HEADERS
  private Vector       pushHeaders    = new Vector();

    // USED TO SAVE PARTIAL FRAMES BETWEEN QUIC CALLBACCKS
  private Hashtable    partialFrames  = new Hashtable();
  /**
   * There is one value for the whole connection, not one per stream. -1 means no Content-Length
   * has been seen since the last reset().
   */
  private long         contentLength  = -1L;


    // QUIC defaults
  private long         initialWindow      = 1;


  /**
     Constructor
  */

  public Http3Connection(QuicContext context)
  {
    super(null, context.getRuntime());

    this.context = context;

    // reset() reads this.context, so context must be assigned before this call.
    this.initialize();
  }



  public long getMaxHeaderListSize()
  {
    return this.maxHeaderListSize;
  }

    /**
     Returns information about whether debugging information will be put to the debugging log,
     or not.

  @return - boolean

  */

  public boolean isLogEnabled()
  {
    return this.logEnabled;
  }


  /**
     Controls whether debugging information will be put to the debugging log, or not
  */ 

  public void setLogEnabled(boolean value)
  {
    this.logEnabled = value;
  }

    /**
     Opens or closes the HTTP/3 connection.
  */

  @Override
  public void setConnected(boolean isOpen)
  {
    if (isOpen)
      this.openControlStreams();
    else
      this.closeConnection();
  }


    /**
      Opens connection to an HTTP/3 server
  */

  public void openControlStreams()
  {

    // This gives a fresh QPACK codec and clears stream ids and tables, so nothing from an earlier
    // connection carries over.
    this.reset();  

        // Set connection timeout
    this.config("ConnectionTimeout=" + this.context.getTimeout());

    this.transportParameters =  this.context.getTransportParameters();

    this.applySecurity(this.context.getSecuritySettings(), this.context.getSecurityOptions());



  
      // create our control stream
    this.ourControlStreamId = this.openUniStream();



      // send SETTINGS frame for control stream
    Vector framesToSend = new Vector();

    // SETTINGS must be the first frame on the control stream. sendFrames is called with streamType
    // 0, so that type byte goes out before any frame.
    SettingsFrame
        stn = new SettingsFrame() ;

    stn.setMaxTableCapacity(this.qpackMaxTableCapacity);

    stn.setMaxBlockedStreams(this.qpackMaxBlockedStreams);

    framesToSend.add(stn);


    // A zero or negative limit leaves the header list size setting out.
    if(this.getMaxHeaderListSize() > 0)
       {
            // Max header list size setting frame
           MaxHeaderListSizeFrame hsf = new MaxHeaderListSizeFrame();
           hsf.setValue(this.getMaxHeaderListSize());
    
           framesToSend.add(hsf);

       }

        // Send the frame on our control stream
    this.sendFrames(this.ourControlStreamId, framesToSend, 0, false);


       // Create QPACK streams

    this.ourEncoderStreamId = this.openUniStream();
    // The first byte on a QPACK unidirectional stream is its type: 2 marks the encoder stream and
    // 3 marks the decoder stream.
    byte[] streamType = new byte[1];
    streamType[0] = 2;
    this.writeStream(this.ourEncoderStreamId,  streamType, (int)0, 1);

    this.ourDecoderStreamId = this.openUniStream();
    streamType = new byte[1];
    streamType[0] = 3;
    this.writeStream(this.ourDecoderStreamId,  streamType, (int)0, 1);

    this.log(3, "Open Our Encoder Stream(id=" + this.ourEncoderStreamId + ")", "Info");
    this.log(3, "Open Our Decoder Stream(id=" + this.ourDecoderStreamId + ")", "Info");


    // Our own limits are applied only after they have been advertised to the peer.
    this.transport.applySettings(true, this.qpackMaxTableCapacity, this.qpackMaxBlockedStreams); 
 
  }


  public void closeConnection()
  {
    this.disconnect();
  }


    /**
       Builds the request header list
    */
  public Vector buildRequestHeaders(String scheme, String method, String path)
  {            
    // The result is a flat name, value, name, value list. Pseudo-headers are added first because
    // they must come before regular fields.
    Vector framesToSend = new Vector();
    framesToSend.add(":method");
    framesToSend.add(method.toUpperCase());

    framesToSend.add(":scheme");
    framesToSend.add(scheme);

    framesToSend.add(":path");
    framesToSend.add(path);
 
    framesToSend.add(":authority");
    int port;
    // The default port is left out of :authority. For example, https on port 443 gives "host", and
    // https on port 8443 gives "host:8443".
    if (scheme.toLowerCase().equals("https")) {
        port = 443;
    }
    else {
        port = 80;
    }
    framesToSend.add(this.context.getHost() + (this.context.getPort()
            == port ? "" : ":" + this.context.getPort()));


    // Lines that have no colon are dropped.
    String[] headers = MimeUtils.split(
                                 this.context.buildHeaders(method, false), "\r\n");

        // remove the Host and Connection headers
    for (int i = 0; i < headers.length; i++)
    {
      String h = headers[i];
      int c = h.indexOf(":");
      if (c >= 0)
      {
        String name = h.substring(0, c).trim();
        String value = h.substring(c + 1).trim();

        // Host is replaced by :authority, and Connection is a connection-specific header that
        // HTTP/3 does not carry.
        if (!name.equalsIgnoreCase("Host") &&
            !name.equalsIgnoreCase("Connection"))
        {
          framesToSend.add(name);
          framesToSend.add(value);
        }
      }
    }

    return framesToSend; 
  }  

    /**
       Opens request stream for HTTP/3 communication
    */
  public long openRequestStream()
  {
    long requestStreamId = this.openBidiStream();

    // onStreamData only parses frames on streams listed here or in pushStreams, so a stream must
    // be registered before its response arrives.
    this.requestStreams.put(Long.valueOf(requestStreamId), Long.valueOf(requestStreamId));

    return requestStreamId;
  }


    /**
       Sends headers Frames
    */
  public void sendHeaders(long streamId, Vector framesToSend, boolean stop)
  {
    PacketBuffer encoderInstructionsResult = new PacketBuffer();
    PacketBuffer content = new PacketBuffer();

    // Encoder instructions are written to the encoder stream before the HEADERS frame, so the peer
    // can receive the table entries the field section refers to.
    this.transport.encode(framesToSend, encoderInstructionsResult, content);  
                           
        // we can write the data generated by the encoder to the encoder stream
    if (encoderInstructionsResult.length() > 0)
    {
      this.writeStream(this.ourEncoderStreamId,  encoderInstructionsResult.toByteArray(), 0, encoderInstructionsResult.length());
    }


        // encoded field section generates a header frame
    HeadersFrame headerFrame = new HeadersFrame();
    headerFrame.setFieldSection(content.toByteArray());
    this.log(3, "==> stream id: " + streamId + ", frame: " + headerFrame.toString(), "Frame");
        
        // serialize the frame into a buffer
    PacketBuffer buffer = new PacketBuffer();
    headerFrame.writeTo(buffer);
    // When stop is true, the stream is finished after this frame.
    this.writeStreamData(streamId, buffer.toByteArray(), 0, buffer.length(), stop);
  }


  /**
    Sends the request body
   */

  public void sendBody(long streamId, InputStream src, boolean closeAfter)
  {
        // Send the request data

    try
    {
      this.context.logInfo("Sending Body", "Info");

      int amount = 0;

      byte[] buf = null;
      // The buffer is 5 MiB (5 * 1024 * 1024 = 5242880), and each read becomes one DATA frame.
      buf = new byte[5242880];

            // send data frames
      while ((amount = src.read(buf, 0, buf.length)) > 0)
      {

        if (this.context.getLogLevel() >= 3)
        {
          this.context.logData(ByteStrings.toText(
                                                       MimeUtils.encode(8, buf, 0, amount, true)), "RequestBody");
        }

                // Add data frame 
        DataFrame dataFrame = new DataFrame();

        // A read shorter than the buffer gives a frame of exactly amount bytes. A read returning
        // 0 or -1 ends the loop, and FIN is sent after it.
        if (amount == buf.length)
        {
          dataFrame.setData(buf);
        }
        else
        {
          dataFrame.setData(ByteUtil.copyRange(buf, 0, amount));
        }

                // Send the frame; the stream is finished once the pump stream is exhausted
        this.sendFrame(streamId, dataFrame, -1, false);
      }

      this.writeStreamData(streamId, new byte[0], 0, 0, true);
    }
    catch (Exception e)
    {
      String msg = "Failed to send body: " + AccessException.describe(e);
      
      // Any failure, I/O or otherwise, is rethrown as AccessException code 151. The source is
      // still closed in finally.
      throw new AccessException(e, 151, msg);
    }
    finally
    {
      if (closeAfter)
      {
        try
        {
          src.close();
        }
        catch (IOException ignore)
        {
              // Ignore
        }
      }

      this.context.logInfo("Finished sending body", "Info");
    }
  }


  public void closeRequestStream(long requestStreamId)
  {
    // 256 is also the code onError does not report as an error.
    this.closeStream(requestStreamId, 256L);

    this.requestStreams.remove(Long.valueOf(requestStreamId));
  }



    /**
     Initializes internal state for HTTP/3 connection
    */

  public void initialize() 
  {
        // Keep the connection alive
    this.config("KeepAlive=true");

        // Set the protocol to use
    this.setAlpn("h3");
      
        // Set the close delay to zero
    this.config("MaxCloseDelay=0");

        // Do rest of initialization
    this.reset();
  }


    /**
     Releases the context reference
    */

  public void release()
  {
    // Most methods dereference context, so after release they throw NullPointerException.
    this.context = null;
  }


    /**
     Resets internal state for HTTP/3 connection
    */

  private void reset()
  {
    this.transport      = new QpackCodec(this);

    // When logging is disabled, the QUIC log level is forced to 0.
    this.setLogLevel(this.logEnabled ? this.context.getLogLevel() : 0);

        // Set the initial window size
   super.setInitialWindow((int)initialWindow);

    this.ourControlStreamId  = -1;
    this.peerControlStreamId = -1;

    this.ourEncoderStreamId  = -1;
    this.peerEncoderStreamId = -1;
      
    this.ourDecoderStreamId = -1;
    this.peerDecoderStreamId = -1;

    this.pushStreams.clear();
    this.partialFrames.clear();
    this.requestStreams.clear();
    this.contentLength  = -1;
  }


  /**
    Sends frames as a single message
   */

  private void sendFrames(long streamId, Vector framesToSend, int streamType, boolean stop)
  {
    PacketBuffer buffer = new PacketBuffer();

    // A negative streamType means no stream type prefix is written. sendBody passes -1.
    if(streamType >= 0)
    {
      buffer.writeVarInt(streamType);
    }

    StringBuilder log = new StringBuilder();

    for (int i = 0; i < framesToSend.size(); i++)
    {
      Http3Frame frame = (Http3Frame)framesToSend.get(i);

      frame.writeTo(buffer);

      if(i>0)
      {
          log.append("\r\n");
      }
      
      log.append("Sending (" + "StreamId:" + streamId + ", StreamName:" + this.streamName(streamId) + ")" + "\r\n==> " + frame.toString());
    }

    this.writeStreamData(streamId, buffer.toByteArray(), 0, buffer.length(), stop);
    this.log(3, log.toString(), "Info");
  }


    /**
     Sends frame
    */

  private void sendFrame(long streamId, Http3Frame frameToSend, int streamType, boolean stop)
  {
    PacketBuffer buffer = new PacketBuffer();

    if(streamType >= 0)
    {
      buffer.writeVarInt(streamType);
    }

    frameToSend.writeTo(buffer);
    this.writeStreamData(streamId, buffer.toByteArray(), 0, buffer.length(), stop);

    this.log(3, "Sending (" + "StreamId:" + streamId + ", StreamName:" + this.streamName(streamId) + ")", "Info");
    this.log(3, "==> " + frameToSend.toString(), "Frame");

  }


    /**
     Parses the received frames on already opened streams
    */

  private void handleFrame(long streamId, Http3Frame frame)
  {
    this.log(3, "Receiving (" + "StreamId:" + streamId + ", StreamName:" + this.streamName(streamId) + ")", "Info");
    this.log(3, "<== " + frame.toString(), "Frame");
                    
    // Frame types not listed below are read and then ignored.
    switch((int)frame.getType())
    {
                // DATA FRAME
                case 0:
                        // Emit the body onto the stream

                        // Get the data frame
                    DataFrame dataFrame = (DataFrame)frame;

                    this.context.fireEvent(2, (Object) dataFrame.getData());
                    
                    // Event 3 can fire after either a HEADERS or a DATA frame, whenever
                    // shouldAcknowledge judges the response complete.
                    if(this.shouldAcknowledge(streamId))
                    {
                      this.context.fireEvent(3, (Object) "");
                    }
                   break;

                // HEADERS FRAME
                case 1:

                        // Get the headers frame
                    HeadersFrame headersFrame = (HeadersFrame)frame;

                        // Decoded response headers
                    Vector vFrameResponseHeaders = new Vector();

                        // Decoder instructions produced while decoding
                    PacketBuffer decoderOutput = new PacketBuffer();

                        //  decode them and parse the result into response      
                    this.transport.decode(headersFrame.getFieldSection(), vFrameResponseHeaders, streamId, decoderOutput);

                     // Write the decoder instructions to decoder stream
                     if (decoderOutput.length() > 0)
                        { this.writeStreamData(this.ourDecoderStreamId,  decoderOutput.toByteArray(), 0, decoderOutput.length(), false); } 

                      // Reorder the headers so the status header is the first one
                    this.moveStatusFirst(vFrameResponseHeaders);

                      // Send the headers
                    Vector singleHeader = new Vector();
                    // Each pair is fired separately. The same singleHeader vector is reused, so a
                    // listener that keeps it must copy it. An odd-length list would throw here.
                    for(int i = 0; i < vFrameResponseHeaders.size(); i+=2)
                     {
                              singleHeader.clear();
                              singleHeader.add(vFrameResponseHeaders.get(i));
                              singleHeader.add(vFrameResponseHeaders.get(i+1));  
                              this.context.fireEvent(0, singleHeader);
                     }

                      // Pick up the content-length (if present)
                    this.parseContentLength(vFrameResponseHeaders);

                    // This fires once, after every header pair has been fired.
                    this.context.fireEvent(1, (Object) "");

                    if(this.shouldAcknowledge(streamId))
                    {
                      this.context.fireEvent(3, (Object) "");
                    }
                    
                    break;

                // SETTINGS FRAME
                case 4:
                        // Cast to SETTINGS frame
                    SettingsFrame currSettings = (SettingsFrame)frame;

                        // set up lastPeerSetting..
                    lastPeerSetting = currSettings.getLastSetting();

                        // Apply the peer's QPACK settings
                    this.transport.applySettings(false, currSettings.getMaxTableCapacity(), currSettings.getMaxBlockedStreams());
                    break;

                // PUSH PROMISE
                case 5:
                        //  Get the push promise frame
                    PushPromiseFrame pushPromise = (PushPromiseFrame)frame;

                    // Only the most recent push promise's headers are kept.
                    this.pushHeaders.clear();
                        
                  //prepare a buffer for the decoder instructions
                    PacketBuffer decoderOutput1 = new PacketBuffer();

                  //decode them and parse the result into response
                    this.transport.decode( pushPromise.getFieldSection(), this.pushHeaders, streamId, decoderOutput1); 

                    // Write the decoder instructions for push to decoder stream
                    if (decoderOutput1.length() > 0)
                      { this.writeStreamData(this.ourDecoderStreamId,  decoderOutput1.toByteArray(), 0, decoderOutput1.length(), false); } 

                    break;

                default:
                    break;
    }
  }

   /**
     Returns a human readable name for a stream
    */
  private String streamName(long streamId)
  {
    if (streamId == this.ourControlStreamId) return "Our Control Stream";
    if (streamId == this.peerControlStreamId) return "Peer Control Stream";
    if (streamId == this.ourEncoderStreamId) return "Our Encoder Stream";
    if (streamId == this.peerEncoderStreamId) return "Peer Encoder Stream";
    if (streamId == this.ourDecoderStreamId) return "Our Decoder Stream";
    if (streamId == this.peerDecoderStreamId) return "Peer Decoder Stream";
    if (this.requestStreams.containsKey(streamId)) return "Request/Response Stream";
    if (this.pushStreams.containsKey(streamId)) return "Push Stream";

    return "Unknown stream";
  }


    /**
    Reorders the headers so the status header is the first one
    */
  private void moveStatusFirst(Vector response)
  {
    // The pair is moved only when ":status" is not already first. For example, [a, 1, :status,
    // 200] becomes [:status, 200, a, 1].
    int i = response.indexOf(":status");

    if (i > 0)
    {
      String code = (String)response.get(i + 1);

      response.removeElementAt(i + 1);
      response.removeElementAt(i);
      response.insertElementAt(":status", 0);
      response.insertElementAt(code, 1);
    }
  }


    /**
     Extracts the CONTENT-LENGTH header value(if present)
    */
  private void parseContentLength(Vector headers)
  {
    // If the header is repeated, the last value wins.
    for(int i = 0; i < headers.size(); i+=2)
    {
        String key = (String)headers.get(i);

        if(StringUtil.equalsIgnoreCase(key, "content-length"))
        {
            this.contentLength = Long.parseLong((String)headers.get(i+1));
        }
    }
  }


  /**
   * Order matters. An unknown stream counts as complete. Unparsed buffered bytes mean the response
   * is not complete. After that, FIN or a reached Content-Length decides. getBytesReceived comes
   * from the context, not from this stream.
   */
  private boolean shouldAcknowledge(long streamId)
  {
    QuicStream stream = super.getStream(streamId);

    if(stream == null)
    {
      return true;
    }
    
    PacketBuffer bufferedFrame = (PacketBuffer)this.partialFrames.get(Long.valueOf(streamId));

    if((bufferedFrame != null) && (bufferedFrame.available() > 0))
    {
      return false;    
    }           
               
    if (stream.isFinished())
    {
      return true;     // Server end is closing this stream
    }
    else if (this.contentLength > 0 && this.context.getBytesReceived() >= this.contentLength) 
    {
      return true;     // We have received the entire response body
    }
  
    return false;
  }


  /**
    Forwards logging information to the debugging log
   */     

  public void log(int level, String text, String location)
  {
    this.context.log(level, text, location);      
  }



    //**********
    // QUIC Callback methods
    //**********


  @Override
  public void onStreamInit(long streamId)
  {

  }



  /**
    Handles data received on a stream; since the transport is byte oriented,
    frame boundaries are handled in this method.
  */

  @Override
  public void onStreamData(long streamId, byte[] b, int off, int len)
  {



    try
    {
          // Make sure we have a place to store partial frames
      PacketBuffer bufferedFrame = (PacketBuffer)this.partialFrames.get(Long.valueOf(streamId));

      // The stream type is read only on the first data for a stream, because a buffer is stored
      // right after. Type 3 streams carry a leading type byte.
      if (bufferedFrame == null)
      {
            // Check for unidirectional streams
        if (super.getStream(streamId).getType() == 3)
        {
          byte typeId = b[0];

          if(typeId == 0)
          {
            this.log(3, "Peer Control Stream opened(id=" + streamId + ")", "Info");
            this.peerControlStreamId = streamId;
          }
          else if(typeId == 1)
          {
            // The push id varint follows the type byte. Together with off++ below, the offset
            // skips both. For example, a one-byte push id moves off by 2.
            PacketBuffer temp = new PacketBuffer(ByteUtil.copyRange(b, 1, b.length - 1));
            long pushId = temp.readVarInt();

            this.pushStreams.put(Long.valueOf(streamId), Long.valueOf(pushId));  
            this.log(3, "Peer Push Stream opened(id=" + streamId + ", push id=" + pushId + ")", "Info");
            off += temp.position();
            len -= temp.position();
          }
          else if(typeId == 2)
          {
            this.log(3, "Peer Encoder Stream opened(id=" + streamId + ")", "Info");
            this.peerEncoderStreamId = streamId;
          }
          else if(typeId == 3)
          {
            this.log(3, "Peer Decoder Stream opened(id=" + streamId + ")", "Info");
            this.peerDecoderStreamId = streamId;
          }
          else   // Unknown stream type
          {
            // No buffer is stored on this path, so later data on the stream is classified again.
            this.onLog(202, "Unknown Server Initiated Unidirectional Stream: " + streamId + ", ignore the data: " + MimeUtils.toHexString(b));
            return;  // Ignore the data
          }
          off++;
          len--;
        }

        bufferedFrame = new PacketBuffer();
        this.partialFrames.put(Long.valueOf(streamId), bufferedFrame);
      }

        // Append new data to partial frame buffer

        // Buffer the data
      bufferedFrame.seek(bufferedFrame.length());
      bufferedFrame.write(b, off, len);

      if (bufferedFrame.length() == 0)
      {
        return; // Nothing buffered yet
      }
      
        // Reset the buffer position
      bufferedFrame.rewind();



          // Parse and process the data        
      if (streamId == this.peerEncoderStreamId)
      {
          // Parse instructions

        PacketBuffer decoderOutput = new PacketBuffer();

        // Processing peer encoder instructions can produce acknowledgements, and these must go
        // back on our decoder stream.
        this.transport.processEncoderStream(bufferedFrame, decoderOutput);


          // Write the decoder instructions to decoder stream
        if (decoderOutput.length() > 0)

          { this.writeStreamData(this.ourDecoderStreamId,  decoderOutput.toByteArray(), 0, decoderOutput.length(), false); } 
          }

      else if (streamId == this.peerDecoderStreamId)
      {
          // Parse instructions

        this.transport.processDecoderStream(bufferedFrame);
      }
      else if (streamId == this.peerControlStreamId  || this.pushStreams.containsKey(streamId) 
	|| this.requestStreams.containsKey(streamId))
      {
          // Parse and process the frames

        while (bufferedFrame.available() > 0)  
        {
          Http3Frame frame;
          int start = bufferedFrame.position();

          // A null result means the buffered bytes do not yet hold a whole frame, so they are kept
          // until more data arrives.
          frame = Http3Frame.parse(bufferedFrame);
          if(frame == null)
          {
            this.keepUnparsed(streamId, bufferedFrame, start);
            return; // No complete frames, wait for more data
          }
              // Handle the frames
          this.handleFrame(streamId, frame); 
        }
        this.keepUnparsed(streamId, bufferedFrame, bufferedFrame.position());
      } 
      else
      {
	this.log(3, "Unknown stream(id=" + streamId + "), ignore the data", "Info");
      }
    }
    catch (Exception e)
    {
      // Exceptions are reported through the context instead of being thrown back into the QUIC
      // callback.
      this.log(1, "Error: " + AccessException.describe(e), "Info");
      this.context.reportError(e);
    }
  }




  private void keepUnparsed(long streamId, PacketBuffer buffer, int consumed)
  {
    PacketBuffer rest = new PacketBuffer();
    rest.write(buffer.toByteArray(), consumed, buffer.length() - consumed);
    rest.rewind();
    this.partialFrames.put(Long.valueOf(streamId), rest);
  }


  /**
    QUIC onClose Method
  */

  @Override
  public void onStreamClosed(long streamId)
  {
    // containsKey autoboxes the long to Long, so it matches the Long keys stored by
    // put.
    this.log(3, streamName(streamId) + " is close(id=" + streamId + ")", "Info");

    if(this.requestStreams.containsKey(streamId))
    {
        this.requestStreams.remove(Long.valueOf(streamId));
    }
    
    if(this.partialFrames.containsKey(streamId))
    {
        this.partialFrames.remove(Long.valueOf(streamId));
    }
    
    if(this.pushStreams.containsKey(streamId))
    {
        this.pushStreams.remove(Long.valueOf(streamId));
    }
  }


  /**
    Forwards connection status methods
  */
 
  @Override
  public void onConnectionStatus(String msg)
  {
      this.context.fireConnectionStatus(msg);
  }
    
  
  @Override
  public void onResponse(int resCode, String reason)
  {
    this.context.fireResponse(resCode, reason);
  }


  
  /**
    QUIC onError method
  */

  @Override
  public void onError(int errorCode, String errorReason)
  {
    // Codes of 0 or less, and 256, are not reported as errors, but every code still reaches
    // fireError.
    if (errorCode > 0 && errorCode != 256)
    {
      this.context.reportError((Exception) new AccessException(errorCode, errorReason));
    }

    this.context.fireError(errorCode, errorReason);
  }




/**
     QUIC Logger method
    */
  @Override
  public void onLog(int severity, String message)
  {
      this.context.log(severity, message);
  }




  @Override
  public void onQuicLog(int severity, String message, String category)
  {
    this.context.log(severity, "[QUIC]" + message, category);
  }



  @Override
  public void onStreamCanceled(long streamId)
  {

  }




  /**
    QUIC onPushPromise method
  */

  @Override
  public void onPushPromise(byte[] request, String scheme, String authority, String path, boolean[] abort)
  {
    this.context.firePushPromise(request, scheme, authority, path, abort);    
  }




    
}
