/*
 * Turns exceptions from connector calls into AttributeException. rethrowTranslated passes on,
 * wrapped, any exception that ErrorFactory.shouldRethrow flags. Otherwise it may merge an error
 * text that an ErrorConnector parses from the holder's scratch bytes, then reportAndThrow reports
 * it and throws. reportAndThrow prefers an HTTP-status error recognized from the message text.
 * lookupRetryError builds errors for status codes listed in the retrystatuscodes setting, and
 * ErrorListener hooks rethrowTranslated into RetryRunner.
 */
package GalsaVex;

public final class ExceptionTranslator
{
  public static void rethrowTranslated(Exception e, ConnectRequest connection, ErrorHolder err)
    throws AttributeException
  {
    if (ErrorFactory.shouldRethrow(e))
    {
      throw ErrorFactory.wrap(e);
    }
    // Message merging runs only with an ErrorHolder; ErrorListener passes null and skips it.
    if (err != null)
    {
      e = mapException(e, connection.getSettings(), err.getConnectorId(), err.getScratch().getBytes());
    }
    reportAndThrow(e, connection);
  }

  /**
   * Asks a connector built without settings for an error for the status code and falls back to
   * createRetryError; if any step throws, null is returned.
   */
  static AttributeException lookupRetryError(int statuscode, String message, DbError.Builder builder, JsonNode settings)
  {
    try
    {
      ErrorConnector connector = createConnector(null, null);
      if(builder != null)
      {
        connector.setBuilder(builder);
      }
      AttributeException e = connector.errorFor(statuscode, null);
      if(e == null)
      {
        e = createRetryError(statuscode, message, builder, settings);
      }
      return e;
    }
    catch(Exception ex)
    {
      //Ignore
    }
    return null;
  }

  private static AttributeException createRetryError(int statuscode, String message, DbError.Builder builder, JsonNode settings)
  {
    try
    {
      if (!StringUtil.isEmpty(settings.get("retrystatuscodes")))
      {
        // The code is matched as text against the split setting, so status 503 matches an entry
        // "503"; codes not listed give null.
        if (StringUtil.containsValue(StringUtil.splitList(settings.get("retrystatuscodes"), true), 
          String.valueOf(statuscode), true))
        {
          return ErrorFactory.fromError(builder.category(ErrorReport.categoryFor(statuscode, 0)).attribute("http.status_code", "" + statuscode).attribute("exception.code", "" + statuscode).message(message).build());
        }
      } 
    } catch(AttributeException e)
    {
      //Ignore
    }
    
    return null;
  }
  
  /**
   * Checks run in order. A parsed error detail wins. An empty connector message, or one the
   * original message already contains, keeps e. A connector message that contains the original
   * replaces it, and otherwise the two are joined with a space: "Bad request" and "List not found"
   * give "Bad request List not found". Any failure returns e unchanged.
   */
  private static Exception mapException(Exception e, JsonNode settings, String connectorId, byte[] scratch) {
    try
    {
      String originalmessage = StringUtil.describe(e);
      
      ErrorConnector connector = createConnector(settings, connectorId);
      ErrorDetail dberror = connector.parseError(scratch);
      
      String connectormessage = StringUtil.nvl(connector.getMessage(), "");

      String exccode = connector.getCode();
      
      if(dberror != null)
      {
        DbError ex = new DbError.Builder().message(connectormessage).attribute("exception.code",exccode).build();
        AuthException ex2 = ErrorFactory.fromError(ex);
        
        ErrorFactory.attachDetail(ex2, dberror);
        
        return ex2;
      }
      if (StringUtil.isEmpty(connectormessage))
      {
        return e;
      }
      if (StringUtil.contains(originalmessage, connectormessage, true))
      {
        return e;
      }
      
      
      String message = null;
      
      if(!StringUtil.areEqual(connectormessage, originalmessage))
      {
        if(StringUtil.contains(connectormessage, originalmessage, true))
        {
          message = connectormessage;
        }
        else if (!StringUtil.isEmpty(originalmessage))
        {
          message = originalmessage + " " + connectormessage;
        }
      }
      
      if (message != null) {
        Exception ex = ErrorFactory.wrap(e, new DbError.Builder().message(message).attribute("exception.code",exccode).build());

        return ex;
      }
      
      // Reached when no combined message was built, as when the original message is empty, so the
      // connector message stands alone.
      DbError ex = new DbError.Builder().message(connectormessage).attribute("exception.code",exccode).build();
      Exception ex2 = ErrorFactory.fromError(ex);
      return ex2;

    } catch (Exception ex)
    {
      // fall back to the original exception
    }
    return e;
  }
  
  private static void reportAndThrow(Exception e, ConnectRequest connection)
    throws AttributeException
  {
    String[] ignore = {"Cannot conclude ssl handshake" , "Socket is closed"};
    // The error is reported before anything is thrown, with the two socket messages passed to
    // ignoring.
    new ErrorReport(e, connection.getResolvedUri(), 500).withLevel("ERROR")
            .withDetails(  true).ignoring(ignore).send();
    
    // An HTTP status match is thrown before the AWSEC2Roles ExpiredToken check is reached.
    AttributeException httpex = httpStatusError(e);
    if (httpex != null)
    {
      throw httpex;
    }
    if (StringUtil.areEqual(connection.getConnectionSetting("AuthScheme"), "AWSEC2Roles") &&
      StringUtil.contains(StringUtil.describe(e), "ExpiredToken", false))
    {
      throw ErrorFactory.wrap(e, DbError.fromException(e).build());
    }
    throw ErrorFactory.wrap(e);
  }
  
  /**
   * The first matching text sets exception.code, so "HTTP protocol error. 503" gives code 503 in
   * the HTTP category. The internal-error text maps to 500, and unmatched messages return null.
   */
  private static AttributeException httpStatusError(Exception e)
  {
    String message = StringUtil.describe(e);
    String code = null;
    if (StringUtil.contains(message, "HTTP protocol error. 429", true))
    {
      code = "429";
    }
    else if(StringUtil.contains(message, "HTTP protocol error. 502", true))
    {
      code = "502";
    }
    else if(StringUtil.contains(message, "HTTP protocol error. 503", true))
    {
      code = "503";
    }
    else if(StringUtil.contains(message, "HTTP protocol error. 504", true))
    {
      code = "504";
    }
    else if (StringUtil.contains(message, "HTTP protocol error. 524", true))
    {
      code = "524";
    }
    else if(StringUtil.contains(message, "We encountered an internal error.  Please retry the operation again later." , true))
    {
      code = "500";
    }
    if (code != null)
    {
      return ErrorFactory.fromError(new DbError.Builder().message(message).category(ErrorCategory.HTTP).attribute("exception.code", code).build());
    }
    
    return null;
  }
  
  private static ErrorConnector createConnector(JsonNode settings, String id) throws AttributeException
  {
    ConnectionSettings config = new ConnectionSettings();
    
    if(settings != null)
    {
      config.load(settings);
    }
    
    return new ErrorConnector(StringUtil.nvl(id, ""), config);
  }
  
  static boolean isInterrupted(Exception e)
  {
    // Matches on the lowercased description, so "Operation Aborted" counts.
    String msg= StringUtil.toLower(StringUtil.describe(e));
    if(msg.contains("interrupted") || msg.contains("aborted"))
    {
      return true;
    }
    return false;
  }


  static AttributeException wrapError(Exception e)
  {
    // An AttributeException is wrapped as is, without the HTTP status check.
    if(e instanceof AttributeException)
    {
      return ErrorFactory.wrap(e);
    }
    
    AttributeException httpex = httpStatusError(e);
    if (httpex != null)
    {
      return httpex;
    }
    
    return ErrorFactory.wrap(e);
  }

  public static class ErrorListener implements RetryRunner.Listener
  {
    private final ConnectRequest connection;

    public ErrorListener(ConnectRequest conn) {
      this.connection = conn;
    }

    @Override
    public void onError(Exception e) throws Exception
    {
      // No ErrorHolder is passed, so no connector message merging happens.
      ExceptionTranslator.rethrowTranslated(e, this.connection, null);
    }

    @Override
    public void onComplete()
    {
    }
  }
}
