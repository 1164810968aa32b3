package GalsaVex;

class SessionHeader
{
    /** Remote node's system identification code. */
    private String remoteSsid;

    /** Remote node's protocol password. */
    private String remotePassword;

    /** User data. */
    private String userData;

    // Fields for control record parsing/generation
    private String dataFlag;
    private String compressionFlag;
    private String encryptionFlag;
    private String sendReceiveCode;
    private String extendedFlag;
    private int version;
    private int bufferSize;
    private int credit;
    private byte[] rawData;

    /**
     * Default constructor; sets all fields to their default values.
     */
    public SessionHeader()
    {
        // Every field gets its default here, so a new header writes valid defaults without any
        // setter calls.
        this.reset();
    }

    /** Resets all header fields to their default values. */
    public void reset()
    {
        remoteSsid = "";
        remotePassword = "";
        userData = "";
        dataFlag = "Y";
        compressionFlag = "N";
        encryptionFlag = "N";
        sendReceiveCode = "B";
        extendedFlag = "N";
        version = 1;
        bufferSize = 2048;
        credit = 99;
        rawData = ByteConstants.EMPTY_BYTES;
    }

    /**
     * Gets the remote node's system identification code.
     * 
     * @return Remote SSID code.
     */
    public String getRemoteSsid()
    {
        return remoteSsid;
    }

    /**
     * Gets remote node's protocol password.
     * 
     * @return Remote Password.
     */
    public String getRemotePassword()
    {
        return remotePassword;
    }

    /**
     * Gets the data flag.
     * 
     * @return Data Flag
     */
    public String getDataFlag()
    {
        return dataFlag;
    }

    /**
     * Gets the send/receive capability code: 0 for B, 1 for S, 2 for R.
     * 
     * @return Send/Receive Capability Code.
     */
    public int getSendReceiveCode()
    {
        // Unrecognized codes count as "B" (0), the same as the fallback in
        // setSendReceiveCapability.
        if(sendReceiveCode.equalsIgnoreCase("B"))
            return 0;
        else if(sendReceiveCode.equalsIgnoreCase("S"))
            return 1;
        else if(sendReceiveCode.equalsIgnoreCase("R"))
            return 2;
        else
            return 0;
    }

    /**
     * Gets the data exchange buffer size.
     * 
     * @return Data Exchange Buffer Size
     */
    public int getBufferSize()
    {
        return bufferSize;
    }

    /**
     * Gets the credit.
     * 
     * @return Credit
     */
    public int getCredit()
    {
        return credit;
    }

    /**
     * Gets version code for the current/used version.
     * 
     * @return Version
     */
    public int getVersionCode()
    {
        int retValue;

        // Maps the stored protocol version to a code: 1→0, 2→1, 4→2, 5→3; version 3 and anything
        // unknown give 3.
        switch(version)
        {
            case 1:
                retValue = 0;
                break;

            case 2:
                retValue = 1;
                break;

            case 4:
                retValue = 2;
                break;

            case 5:
                retValue = 3;
                break;

            default:
                retValue = 3;
        }

        return retValue;
    }

    /**
     * Returns true if the extended flag is set.
     * 
     * @return Extended Flag Value
     */
    public boolean isExtended()
    {
        return isYes(extendedFlag);
    }

    /**
     * Sets the remote node's system identification code.
     * 
     * @param remoteSsid
     *            Remote SSID code.
     */
    public void setRemoteSsid(String remoteSsid)
    {
        this.remoteSsid = remoteSsid;
    }

    /**
     * Sets remote node's protocol password.
     * 
     * @param remotePassword
     *            Remote Password.
     */
    public void setRemotePassword(String remotePassword)
    {
        this.remotePassword = remotePassword;
    }

    /**
     * Sets the data flag.
     * 
     * @param dataFlag
     *            Data Flag
     */
    public void setDataFlag(String dataFlag)
    {
        this.dataFlag = dataFlag;
    }

    /**
     * Sets the code responding to the send and receive capabilities for this node.
     * 
     * @param sendReceive
     *            Send/Receive code.
     */
    public void setSendReceiveCapability(int sendReceive)
    {
        if(sendReceive == 0)
            sendReceiveCode = "B";
        else if(sendReceive == 2)
            sendReceiveCode = "R";
        else if(sendReceive == 1)
            sendReceiveCode = "S";
        else
            sendReceiveCode = "B";
    }

    /**
     * Sets the data exchange buffer size.
     * 
     * @param bufferSize
     *            Data Exchange Buffer Size
     */
    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    /**
     * Sets the credit.
     * 
     * @param credit
     *            credit value
     */
    public void setCredit(int credit)
    {
        this.credit = credit;
    }

    /**
     * Sets the version from a version code (0 to 3); other codes select the highest version.
     * 
     * @param version
     *            Version code
     */
    public void setVersion(int version)
    {
        // Inverse of getVersionCode: 0→1, 1→2, 2→4, 3→5; any other code selects version 5.
        switch(version)
        {
            case 0:
                this.version = 1;
                break;
            case 1:
                this.version = 2;
                break;
            case 2:
                this.version = 4;
                break;
            case 3:
                this.version = 5;
                break;
            default:
                this.version = 5;
                break;
        }
    }

    /**
     * Sets the extended flag. The flag only takes effect for version 5 and higher.
     * 
     * @param extended
     *            Enable Extended Configuration.
     */
    public void setExtended(boolean extended)
    {
        extendedFlag = toFlag(extended);
    }

    private boolean isYes(String flag)
    {
        return flag.equalsIgnoreCase("Y");
    }

    private String toFlag(boolean isEnabled)
    {
        return isEnabled ? "Y" : "N";
    }

    public boolean isExtendedEnabled()
    {
        // The flag alone is not enough; versions below 5 report false even when it is "Y".
        return (version >= 5) && isYes(extendedFlag);
    }

    /*
     * Reads the header fields from the record that starts at the given offset.
     */
    public void parse(byte[] inbound, int bytesRead)
    {
        // Reset to defaults
        reset();

        // Fixed-width layout relative to bytesRead: one byte at bytesRead is skipped, then
        // version(1), SSID(25), password(8), buffer size(5), S/R(1), compression, data and
        // encryption flags(1 each), credit(3). For example, the SSID spans bytesRead+2 to
        // bytesRead+26.
        version = Integer.parseInt(MimeUtils.getString(inbound, bytesRead + 1, 1));
        remoteSsid = MimeUtils.getString(inbound, (bytesRead + 2), 25).trim();
        remotePassword = MimeUtils.getString(inbound, (bytesRead + 27), 8).trim();
        // Integer.parseInt throws NumberFormatException if the numeric fields hold non-digits or
        // padding spaces.
        bufferSize = Integer.parseInt(MimeUtils.getString(inbound, (bytesRead + 35), 5));

        sendReceiveCode = MimeUtils.getString(inbound, (bytesRead + 40), 1).trim();
        compressionFlag = MimeUtils.getString(inbound, (bytesRead + 41), 1).trim();
        dataFlag = MimeUtils.getString(inbound, (bytesRead + 42), 1).trim();
        encryptionFlag = MimeUtils.getString(inbound, (bytesRead + 43), 1).trim();
        credit = Integer.parseInt(MimeUtils.getString(inbound, (bytesRead + 44), 3));

        // The extended flag at bytesRead+47 is read only for version 5 and up; older versions keep
        // the "N" set by reset().
        if(version >= 5)
        {
            extendedFlag = MimeUtils.getString(inbound, (bytesRead + 47), 1).trim();
        }

        // Bytes 47 to 51 are skipped here (the extended flag plus reserved space), so user data
        // starts at bytesRead+52.
        userData = MimeUtils.getString(inbound, (bytesRead + 52), 8).trim();
        rawData = MimeUtils.getBytes(inbound, (bytesRead + 60), 1);
    }

    /**
     * Writes the header fields to the given record writer.
     * 
     * @param outStream
     *            outgoing stream to send this record to
     */
    public void write(RecordWriter outStream)
    {
        // Written in the same order and widths that parse() reads, starting with the literal "X"
        // at the offset parse() skips.
        outStream.writeString("X");
        outStream.writeString("" + version);
        outStream.writeFixedString(remoteSsid, 25, "Remote SSID code");
        outStream.writeFixedString(remotePassword, 8, "Remote Password");
        outStream.writeFixedNumber(bufferSize, 5, "Data Exchange Buffer Size");
        outStream.writeFixedString(sendReceiveCode, 1, "Send/Receive Capabilities");
        outStream.writeString(compressionFlag);
        outStream.writeString(dataFlag);
        outStream.writeString(encryptionFlag);
        outStream.writeFixedNumber(credit, 3, "Credit");

        // Both branches fill exactly 5 bytes: 5 reserved bytes, or the extended flag plus 4
        // reserved, so user data stays at the same offset.
        if(version < 5)
        {
            outStream.writeFixedString("", 5, "Reserved");
        }
        else
        {
            // Here version is at least 5, so this matches extendedFlag.
            outStream.writeString(isExtendedEnabled() ? "Y" : "N");
            outStream.writeFixedString("", 4, "Reserved");
        }
        outStream.writeFixedString(userData, 8, "User Data");
        outStream.write(rawData);
    }

    /** True if the send/receive code is B or R. */
    public boolean isBidirectional()
    {
        return (sendReceiveCode.equalsIgnoreCase("B") || sendReceiveCode.equalsIgnoreCase("R"));
    }
}
