/*
 * Builds the validation flags for one HTTP test from a comma-separated flag string, and turns them
 * back into such a string. parse() reads the test file, when it exists, only to choose the line
 * separator. It then records the path and name, and either applies the defaults or sets a boolean
 * or string field for each entry it recognises. toString() writes the set flags in a fixed order,
 * then the line separator, the file path and the prefixed values, all separated by commas.
 */
package GalsaVex;

import java.io.File;

/**
 * Parses and stores the validation flags of an HTTP test.
 */

public class ValidationFlags {


    public Boolean ignoreStatus = null;
    public Boolean ignoreMessage = null;
        
    /**
     * Primitive flags start false, and parse only ever sets them to true, except caseSensitive,
     * which it only ever sets to false.
     */
    public boolean checkStatusCode;
	public boolean checkStatusMessage;
	public boolean checkResponseHeaders;
	public boolean checkRequestHeaders;
	public boolean checkResponseLines;
	public boolean checkRequestLines;
	public boolean validateUrl;
	public boolean validateHttpMethod;
	public boolean caseSensitive;
    public boolean ignoreOrder;
    public boolean validateRequestHeaders;
    public boolean encodeRequest;
    public boolean encodeResponse;
    public boolean resetConnection;
    public boolean interrupted;

    /**
     * These strings stay null unless parse finds the matching entry, whereas parse always sets
     * lineSeparator, testFile and testName.
     */
    public String skipHeaders;
    public String skipUrlParameters;
    public String skipRequestElements;
    public String lineSeparator;
    public String testFile;
    public String testName;
    public String auxValue;
    public String extraValue;
    public String spareValue;
	
    public ResultMap resultMap = new ResultMap();
    
	/**
	 * Starts as an empty string, while the other string fields start as null.
	 */
	public String tokenMask = "";
	
	public static ValidationFlags parse ( String testPath, String testName, String oracleState ) throws AttributeException 
	{
		ValidationFlags vf = new ValidationFlags();
		String testData = "";
		
		// The file's contents are used only for the line-separator check; a missing file skips the
		// read and leaves testData empty.
		boolean fileExists = StringUtil.fileExists(new File(testPath));
		
		if (fileExists)
			testData = StringUtil.readFile(testPath, "utf-8");
		
		vf.lineSeparator = "\r\n";
		
		if (fileExists)
		{
			// CRLF is kept unless the file has a bare LF and no CRLF anywhere: "a\nb" switches to
			// "\n", but "a\r\nb\n" stays "\r\n" because a single CRLF is enough.
			if (!testData.contains("\r\n") && testData.contains("\n"))
				vf.lineSeparator = "\n";
		}
			
		vf.testFile = testPath;
		vf.testName = testName;
		
		//no flags given: use the defaults
		if (StringUtil.isEmpty(oracleState))
		{
			//set the defaults
			vf.checkRequestLines = true;
			// An empty flag string turns on only the request-line and response-line checks, and
			// every other flag keeps its default.
			vf.checkResponseLines = true;
		}
		else
		{
	        // Entries that match no name are ignored, and when a valued entry appears twice, the
	        // later one overwrites the earlier.
	        String[] flags = StringUtil.split(oracleState,",");
	        
	        for (String flag : flags) {        	
	            if (StringUtil.equalsIgnoreCase(flag, "StatusCode")) 
	                vf.checkStatusCode = true; 

	            // Valued entries are found by prefix, and each substring offset equals that
	            // prefix's length, so "TokenMask=ab" (a 10-character prefix) leaves "ab" and
	            // "SkipHeaders=x" (12 characters) leaves "x".
	            if (StringUtil.equalsIgnoreCase(flag, "StatusMessage")) 
	                vf.checkStatusMessage = true;   
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "RequestHeaders")) 
	                vf.checkRequestHeaders = true;   
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "ResponseHeaders")) 
	                vf.checkResponseHeaders = true;    
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "RequestLines")) 
	                vf.checkRequestLines = true;    
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "ResponseLines")) 
	                vf.checkResponseLines = true;  
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "ValidateUrl")) 
	                vf.validateUrl = true;
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "ValidateHttpMethod")) 
	                vf.validateHttpMethod = true;
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "ValidateRequestHeaders")) 
	                vf.validateRequestHeaders = true;
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "IgnoreOrder")) 
	                vf.ignoreOrder = true;
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "CaseInsensitive")) 
	            	vf.caseSensitive = false;
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "EncodeRequest")) 
		            vf.encodeRequest = true;
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "EncodeResponse")) 
		            vf.encodeResponse = true;
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "ResetConnection")) 
		            vf.resetConnection = true;
	            
	            else if (StringUtil.equalsIgnoreCase(flag, "Interrupted")) 
		            vf.interrupted = true;
	            
	            else if (StringUtil.startsWith(flag, "TokenMask=",true)) 
	            {
	            	// Load token mask values
	            	
	            	vf.tokenMask = flag.substring(10);
	            }
	            
	            else if (StringUtil.startsWith(flag, "SkipURLParameters=",true)) 
	            {
	            	// Load skip url param values
	            	
	            	vf.skipUrlParameters = flag.substring(18);
	            }	      
	            
	            else if (StringUtil.startsWith(flag, "SkipRequestElements=",true)) 
	            {
	            	// Load skip request elements values
	            	
	            	vf.skipRequestElements = flag.substring(20);
	            }	
	            
	            else if (StringUtil.startsWith(flag, "SkipHeaders=",true)) 
	            {
	            	// Load skip http headers values
	            	
	            	vf.skipHeaders = flag.substring(12);
	            }
	        }
		}
		
		return vf;
	}
	
	@Override
	public String toString()
	{
		// Names come out in this fixed order, whatever order they had in the parsed string.
		StringBuilder sb = new StringBuilder();
		
		if (checkStatusCode) 
			sb.append("StatusCode");
		
		if (checkStatusMessage) 
		{
			appendSeparator(sb);
			sb.append("StatusMessage");
		}
		
		if (checkRequestHeaders) 
		{
			appendSeparator(sb);
			sb.append("RequestHeaders");
		}
		
		if (checkResponseHeaders) 
		{
			appendSeparator(sb);
			sb.append("ResponseHeaders");
		}		
		
		if (checkRequestLines) 
		{
			appendSeparator(sb);
			sb.append("RequestLines");
		}
		
		if (checkResponseLines) 
		{
			appendSeparator(sb);
			sb.append("ResponseLines");
		}
		
		if (validateUrl) 
		{
			appendSeparator(sb);
			sb.append("ValidateUrl");
		}
		
		if (validateHttpMethod)
		{
			appendSeparator(sb);
			sb.append("ValidateHttpMethod");
		}
		
	    if (ignoreOrder) 
	    {
			appendSeparator(sb);
	    	sb.append("IgnoreOrder");
	    }
	            
	    if (validateRequestHeaders) 
	    {
			appendSeparator(sb);
	    	sb.append("ValidateRequestHeaders");
	    }
	    
	    if (caseSensitive) 
	    {
			appendSeparator(sb);
	    	sb.append("CaseSensitive");
	    }
	    
	    if (encodeRequest) {
			appendSeparator(sb);
	    	sb.append("EncodeRequest");
	    }
	  
	    if (encodeResponse) {
			appendSeparator(sb);
	    	sb.append("EncodeResponse");
	    }
	
	    if (resetConnection) {
			appendSeparator(sb);
	    	sb.append("ResetConnection");
	    }
	    
	    if (interrupted) {
			appendSeparator(sb);
	    	sb.append("Interrupted");
	    }
	    
		// A parsed instance always has a line separator, so its raw characters follow
		// "LineSeparator=" in the output.
		if (!StringUtil.isEmpty(lineSeparator)) 
		{
			appendSeparator(sb);
			sb.append("LineSeparator=").append(lineSeparator);
		}	
		
		// The file path is written under the key HttpTestFile, which parse does not read back.
		if (!StringUtil.isEmpty(testFile)) 
		{
			appendSeparator(sb);
			sb.append("HttpTestFile=").append(testFile);
		}
		
		if (!StringUtil.isEmpty(skipHeaders)) 
		{
			appendSeparator(sb);
			sb.append("SkipHeaders=").append(skipHeaders);
		}
		
		if (!StringUtil.isEmpty(tokenMask)) 
		{
			appendSeparator(sb);
			sb.append("TokenMask=").append(tokenMask);
		}
		
		if (!StringUtil.isEmpty(skipUrlParameters)) 
		{
			appendSeparator(sb);
			sb.append("SkipURLParameters=").append(skipUrlParameters);
		}
		
		if (!StringUtil.isEmpty(skipRequestElements)) 
		{
			appendSeparator(sb);
			sb.append("SkipRequestElements=").append(skipRequestElements);
		}
	
		return sb.toString();
	}
	
	/**
	 * Adds a comma only once something has been written, so the first item has none: StatusCode
	 * plus IgnoreOrder gives "StatusCode,IgnoreOrder".
	 */
	private void appendSeparator(StringBuilder sb)
	{
		if (sb.length() > 0) sb.append(",");
	}
}
