/*
 * Runs a TCP server socket for subclasses that supply the connection handling. setListening(true)
 * creates, configures and binds the socket, walking a port range if one is set. It then starts a
 * thread in acceptConnections, which passes each accepted client to handleConnection when
 * hasConnectionSlot allows. The fields listening, serverSocket and listenerThread are shared
 * between the caller and that thread and are coordinated through the inherited lock. Host and port
 * must be set before listening starts, since their setters refuse changes once it is on. Stopping
 * closes the socket to end the accept loop.
 */
package GalsaVex;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

abstract class SocketListener extends NetComponent {
  /**
   * Set by setListening when the accept thread starts and cleared by acceptConnections on exit;
   * stopListening with join waits until it is null.
   */
  public Thread listenerThread = null;
  private ServerSocket serverSocket = null;
  protected boolean bindExclusively = true;
  protected int backlog = 0;
  protected boolean listening = false;
  protected boolean defaultToLocalHost = false;
  /**
   * When true, setListening makes a second ServerSocket attempt if the first construction failed
   * and no local host is set.
   */
  protected boolean retrySocketCreation = false;
  private String portRange = "";
  /**
   * The port that the last bind or range search settled on. The value -1 means no search has run,
   * so findAvailablePort starts from the first range.
   */
  private int boundPort = -1;

  SocketListener(Object _component, Object _container) {
    super(_component, _container);
  }

  SocketListener(Object _container) {
    this(null, _container);
  }


  /**
   * ShareLocalPort is the inverted view of BindExclusively: getting it negates the flag, and
   * setting it true turns exclusive binding off. Setters return an empty string, and other names
   * go to the parent.
   */
  @Override
  protected String config(ConfigRequest property) {
    String r = "";
    if (property.isNamed("BindExclusively")) {
      if (property.isGet()) return isBindExclusively() + "";
      else setBindExclusively(property.getBoolean());
    }
    else if (property.isNamed("ShareLocalPort")) {
      if (property.isGet()) return isBindExclusively()? "false" : "true";
      else setBindExclusively(!property.getBoolean());
    }
    else {
      r = super.config(property);
    }
    return r;
  }

  @Override
  public void setLocalPort(int localPort) throws FileException {
    synchronized (lock) {
      if (listening) {
        throw new FileException(106, "Cannot change LocalPort when Listening is true.");
      }
      super.setLocalPort(localPort);
    }
  }

  @Override
  public void setLocalHost(String localHost) throws FileException {
    synchronized (lock) {
      if (listening) {
        throw new FileException(107, "Cannot change LocalHost when Listening is true.");
      }
      this.localHost = localHost;
      localHostAddress.set(ByteStrings.toBytes(localHost));
    }
  }

  /**
   * While listening, the port is read from the open server socket, so callers see a port that was
   * chosen from PortRange.
   */
  @Override
  public int getLocalPort() {
    synchronized (lock) {
      return listening? NetUtils.localPortOf(serverSocket) : super.getLocalPort();
    }
  }

  @Override
  public String getLocalHost() {
    // Falls back from the live socket to the configured host, then to getDefaultLocalHost only
    // when defaultToLocalHost is set, and otherwise to an empty string, which binding treats as
    // every address.
    synchronized (lock) {
      return listening? NetUtils.localHostOf(serverSocket) :
        ((localHost != null) && (localHost.length() > 0))? localHost :
        (defaultToLocalHost? getDefaultLocalHost() : "");
    }
  }

  protected String getDefaultLocalHost() {
    return NetUtils.defaultLocalHost();
  }


  /**
   * Zero or negative values store 0, and with 0 bind is called without a backlog argument.
   */
  public void setBacklog(int backlog) throws FileException {
    this.backlog = (int) ((backlog > 0)? backlog : 0);
  }

  public int getBacklog() {
    return backlog;
  }

  public void setBindExclusively(boolean value) throws FileException {
    bindExclusively = value;
  }

  public boolean isBindExclusively() {
    return bindExclusively;
  }

  public String getPortRange() {
    return portRange;
  }
  public void setPortRange(String value) {
    // Resetting boundPort makes the next search start again from the first range.
    boundPort = -1;
    portRange = ((value != null)? value : "");
  }

  public int getBoundPort() {
    return boundPort;
  }
  public void setBoundPort(int value) {
    boundPort = value;
  }

  public boolean isListening() {
    return listening;
  }

  /**
   * Turning on restarts an active listener, checks readiness and SSL, builds and binds a
   * ServerSocket, then starts the accept thread. It returns only once that thread has set
   * listening. Turning off just stops an active listener.
   */
  public void setListening(boolean listen) throws FileException {
    if (listen) {
      int initialPort = -1;
      if (listening) stop();
      checkReady();
      // SSL start modes 0 and 1 need a certificate before any socket is created.
      if((getSslStartMode() == 1) ||
         (getSslStartMode() == 0)) {
        if(getSslCert() == null)
          throw new FileException(282, "A valid certificate is required before the server can be activated.");
        prepareSsl();
        configureSsl(getSslParameters(), getSslProvider());
      }
      String localHost = getLocalHost();
      int localPort = getLocalPort();
      Exception exception = null;
      try {
        serverSocket = new ServerSocket();
      }
      catch (Exception e) {
        serverSocket = null;
        exception = e;
      }
      try {
        if ((serverSocket == null) && ((localHost == null) || (localHost.length() == 0)) && retrySocketCreation) {
          serverSocket = new ServerSocket();
        }
      }
      catch (Exception e) {
        serverSocket = null;
        exception = e;
      }
      if(serverSocket == null) {
        String message = "Could not create server socket";
        if (exception != null) message += ": " + AccessException.describe(exception);
        else message += ".";
        throw new FileException(0, message);
      }
      try {
        // Address reuse is the inverse of exclusive binding. A timeout of 0 makes accept block
        // until a client arrives or the socket closes.
        serverSocket.setReuseAddress(!bindExclusively);
        serverSocket.setSoTimeout(0);
      }
      catch (Exception e) {
        serverSocket = null;
        String message = "Could not configure server socket: " + AccessException.describe(e);
        throw new FileException(0, message);
      }
      // With a range, the first try uses the next port after boundPort; when boundPort is -1, that
      // is the start of the first range.
      if ((portRange != null) && (portRange.length() > 0)) {
        boundPort = findAvailablePort(portRange, boundPort);
        localPort = boundPort;
      }
      // Kept so the loop can tell when the range search has wrapped back to where it began.
      initialPort = boundPort;
      // try each port in the range until one binds or the range wraps around
      while (true) {
        try {
          InetSocketAddress socketAddress = null;
          // An empty host binds to every address: the IPv6 wildcard :: when useIPv6 is true,
          // otherwise the wildcard from InetSocketAddress(port).
          if ((localHost == null) || (localHost.length() == 0)) {
            if (useIPv6()) socketAddress = new InetSocketAddress(InetAddress.getByName("::"), localPort);
            else socketAddress = new InetSocketAddress(localPort);
          }
          else {
            if (useIPv6()) socketAddress = new InetSocketAddress(NetUtils.resolveAddress(localHost, true), localPort);
            else socketAddress = new InetSocketAddress(localHost, localPort);
          }
          if (backlog > 0) serverSocket.bind(socketAddress, backlog);
          else serverSocket.bind(socketAddress);
          boundPort = localPort;
          break;
        }
        catch (Exception e) {
          // Without a range, or when the search returns -1 because no entry parses, the first
          // failure is thrown. Within a range, each failure is reported through fireError and the
          // next port is tried, until the search comes back to initialPort.
          int errorType = FileException.codeOf(e);
          String message = "Could not bind server socket: " + AccessException.describe(e);
          if ((portRange != null) && (portRange.length() > 0)) {
            boundPort = findAvailablePort(portRange, boundPort);
          }
          if ((portRange != null) && (portRange.length() != 0) && (boundPort != -1)) {
            if (boundPort == initialPort) {
              serverSocket = null;
              throw new FileException(errorType, message);
            }
            else {
              localPort = boundPort;
              fireError(errorType, message);
            }
          }
          else {
            serverSocket = null;
            throw new FileException(errorType, message);
          }
        }
      }
      try {
        listenerThread = Threads.newThread(new Runnable() {
          @Override
          public void run() {
            acceptConnections();
          }
        });
        listenerThread.setDaemon(daemonThreads);
        listenerThread.start();
        // Listening is set by acceptConnections on the new thread, so this loop pumps events until
        // it is set. A FileException here tears the listener down before it is rethrown.
        while (!listening) {
          doEvents(1);
        }
      }
      catch (FileException e) {
        stop();
        throw e;
      }
    }
    else {
      if (listening) stop();
    }
  }

  /**
   * Returns the next port after currentPort within a comma list of ranges, or the start of the
   * first range when none follows. For 8000-8002,9000: -1 gives 8000, 8000 gives 8001, 8002 skips
   * to 9000, and 9000 wraps to 8000. A trailing dash as in 7000- runs to 65535, and empty or
   * unparsable entries are skipped.
   */
  public static int findAvailablePort(String portRange, int currentPort) {
    int minLess = -1;
    String[] ranges = ByteStrings.split(portRange, ",", true);
    for (int i = 0; i < ranges.length; i++) {
      if (ranges[i].length() == 0) continue;
      if (ranges[i].trim().endsWith("-")) ranges[i] += "65535";
      String[] range = ByteStrings.split(ranges[i], "-", true);
      int minRange = 0;
      int maxRange = 0;
      try {
        if (range.length > 0) {
          minRange = Integer.parseInt(range[0]);
          if (minLess < 0) minLess = minRange;
          if (minRange > currentPort) return minRange;
        }
        if ((range.length > 1) && (currentPort < Integer.parseInt(range[1]))) return currentPort + 1;
      }
      catch (Exception e) {
        // skip malformed ranges
      }
    }
    return minLess;
  }

  protected void stop() {
    stopListening(true);
  }

  /**
   * Closing the server socket makes a blocked accept throw, and acceptConnections ignores that
   * error before it sees listening is false. With join, the caller polls every 20 ms until that
   * thread has cleared listenerThread; without join, it returns at once.
   */
  protected void stopListening(boolean join) {
    synchronized (lock) {
      if (listening || (listenerThread != null)) {
        listening = false;
        if (serverSocket != null) {
          try {
            serverSocket.close();
          }
          catch (IOException ex) {
          }
        }
        NetUtils.wakeUp(lock);
        if(join) {
          while (listenerThread != null) {
            NetUtils.waitFor(lock, 20);
          }
        }
      }
    }
  }

  protected void acceptConnections() {
    // Setting this here is what releases the wait loop in setListening.
    listening = true;
    while (listening) {
      synchronized (lock) {
        if (!listening) break;
      }
      try {
        // Blocks outside lock until a client connects or stopListening closes the socket.
        Socket s = serverSocket.accept();
        synchronized (lock) {
          if (hasConnectionSlot()) {
            try {
              // A false return means the handler did not keep the socket, so it is closed here.
              if (!handleConnection(s)) {
                try {
                  s.close();
                }
                catch (Exception ex) {
                }
              }
              // If the handler turned listening off, this thread clears its own state and returns
              // at once instead of calling accept again.
              if (!listening) {
                serverSocket = null;
                listenerThread = null;
                NetUtils.wakeUp(lock);
                return;
              }
            }
            catch (Exception e) {
              try {
                s.close();
              }
              catch (Exception ex) {
              }
              fireError(0, "Listening error: " + AccessException.describe(e));
              reportException(e);
            }
          }
          else {
            fireError(0, "Out of connection slots.");
            try {
              s.close();
            }
            catch (Exception ex) {
            }
          }
        }
      }
      catch (SocketTimeoutException e) {
      }
      catch (IOException e) {
      }
      catch (Exception e) {
        fireError(0, AccessException.describe(e));
      }
    }
    // Clearing serverSocket and waking lock lets a joining stopListening see the shutdown.
    // Clearing listenerThread last ends its wait.
    synchronized (lock) {
      serverSocket = null;
      NetUtils.wakeUp(lock);
    }
    listenerThread = null;
  }

  /**
   * Called under lock for each accepted socket before handleConnection; false rejects the client
   * with an out-of-slots error.
   */
  protected abstract boolean hasConnectionSlot();
  /**
   * Returns true when the subclass keeps the socket; false or an exception closes it.
   */
  protected abstract boolean handleConnection(Socket s);
}
