/*
 * Holds the fields of one fixed-width "H" header record describing a virtual file. parseHeader and
 * writeHeader read and write the same column layout, which depends on the record version.
 * expandTokens builds file names from the fields, and getFormattedDate caches one reformatted
 * date. Hashing needs initCrypto first, then any number of encryptBlock calls, then finishCrypto,
 * which stores the hash in payload. A static lock and last timestamp are shared by all instances
 * so that %CurrentTime% expansions never repeat.
 */
package GalsaVex;

class VirtualFileHeader
{
    public VirtualFileHeader()
    {
        // Runs reset so that the string and byte fields start non-null before any getter or
        // expandTokens call.
        reset();
    }


    public void reset()
    {
        // reset does not touch virtualFileDescription or the numeric fields other than
        // cipherSuite, so these keep earlier values. The description stays null until set or read
        // from a version 3 header. A reset header reports format code 0 and an empty hash
        // algorithm.
        virtualFileName = "";
        fileDate = "";
        fileTime = "";
        formattedDate = "";
        dateFormat = "MM/dd/yyyy HH:mm:ss";
        userData = "";
        originator = "";
        destination = "";
        fileFormat = "U";
        payload = new byte[]{};
        cryptoEngine = null;
        signedEerpFlag = "";
        cipherSuite = 0;
    }

    /**
     * Getters
     */

    public String getVirtualFileName()
    {
        return virtualFileName;
    }

    public String getFileDate()
    {
        return fileDate;
    }

    public String getFileTime()
    {
        return fileTime;
    }

    public String getUserData()
    {
        return userData;
    }

    public String getOriginator()
    {
        return originator;
    }

    public String getDestination()
    {
        return destination;
    }

    public String getVirtualFileDescription()
    {
        return virtualFileDescription;
    }

    public String getSignedEerpFlag()
    {
        return signedEerpFlag;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    /**
     * An empty payload returns "" without calling the text converter.
     */
    public String getPayloadText()
    {
        if (payload.length == 0)
            return "";

        return ByteStrings.toText(payload);
    }

    /**
     * Maps format letters to codes: U is 0, T is 1, F is 2, V is 3. Any other letter, such as one
     * read by parseHeader, also yields 0.
     */
    public int getFileFormatCode()
    {
        if (fileFormat.equals("U"))
            return 0;
        else if (fileFormat.equals("T"))
            return 1;
        else if (fileFormat.equals("V"))
            return 3;
        else if (fileFormat.equals("F"))
            return 2;

        return 0;
    }

    public int getMaxRecordSize()
    {
        return maxRecordSize;
    }

    public int getRestartPosition()
    {
        return restartPosition;
    }

    public int getSecurityLevel()
    {
        return securityLevel;
    }

    public int getCipherSuite()
    {
        return cipherSuite;
    }

    /**
     * Suites pair up by hash: 1 and 2 give sha1, 3 and 4 sha256, 5 and 6 sha512; any other value,
     * such as 0 after reset, gives an empty name, which initCrypto passes on unchanged.
     */
    public String getHashAlgorithm()
    {
        if (cipherSuite == 1 ||
                cipherSuite == 2)
            return "sha1";

        if (cipherSuite == 3 ||
                cipherSuite == 4)
            return "sha256";

        if (cipherSuite == 5 ||
                cipherSuite == 6)
            return "sha512";

        return "";
    }

    public int getCompressionAlgorithm()
    {
        return compressionAlgorithm;
    }

    /**
     * Setters
     */

    public void setVirtualFileName(String virtualFileName)
    {
        this.virtualFileName = virtualFileName;
    }

    public void setOriginator(String originator)
    {
        this.originator = originator;
    }

    public void setDestination(String destination)
    {
        this.destination = destination;
    }

    public void setVirtualFileDescription(String virtualFileDescription)
    {
        this.virtualFileDescription = virtualFileDescription;
    }

    public void setSignedEerpFlag(String signedEerpFlag)
    {
        this.signedEerpFlag = signedEerpFlag;
    }

    /**
     * The inverse of getFileFormatCode; codes outside 0 to 3 leave the current letter unchanged.
     */
    public void setFileFormat(int formatCode)
    {
        switch (formatCode)
        {
            case 0: fileFormat = "U"; break;
            case 1: fileFormat = "T"; break;
            case 2: fileFormat = "F"; break;
            case 3: fileFormat = "V"; break;
        }
    }

    public void setMaxRecordSize(int maxRecordSize)
    {
        this.maxRecordSize = maxRecordSize;
    }

    public void setFileSize(int fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setOriginalFileSize(int originalFileSize)
    {
        this.originalFileSize = originalFileSize;
    }

    public void setRestartPosition(int restartPosition)
    {
        this.restartPosition = restartPosition;
    }

    public void setSecurityLevel(int securityLevel)
    {
        this.securityLevel = securityLevel;
    }

    public void setCipherSuite(int cipherSuite)
    {
        this.cipherSuite = cipherSuite;
    }

    public void setCompressionAlgorithm(int compressionAlgorithm)
    {
        this.compressionAlgorithm = compressionAlgorithm;
    }

    public void setEnvelopingFormat(int envelopingFormat)
    {
        this.envelopingFormat = envelopingFormat;
    }


    /**
     * Get the virtual file date in any format
     * @param newFormat Date/Time format
     * @return Formatted date string
     */

    public String getFormattedDate(String newFormat)
    {
        // Invalidate formatted date if format changed

        if (    !newFormat.equals(dateFormat))
        {
            // The cache holds one result for one format, so switching formats discards it. The
            // setFileDates methods also clear it, so a date change is never served stale.
            formattedDate = "";
            dateFormat = newFormat;
        }

        // An empty cache is recomputed; if formatTimestamp itself returns "", the work is repeated
        // on every call.
        if (formattedDate.length() == 0)
            formattedDate = formatTimestamp(fileDate, fileTime, newFormat);

        return formattedDate;
    }


    /**
     * Get a normalized file name: alphanum with only certain punctuation allowed
     * @return Normalized file name
     */

    public String getNormalizedFileName()
    {
        // Keeps letters and digits in Unicode's sense plus the listed punctuation and drops
        // everything else, so "a/b:c*.txt" becomes "abc.txt".
        String normName = "";

        for (int i = 0; i < virtualFileName.length(); i++)
        {
            char ch = virtualFileName.charAt(i);

            if (ch == '.' || ch == '_' || ch == '-' || ch == '%' ||
                ch == '$' || ch == '#' || ch == '@' || ch == ',' ||
                ch == ';' || ch == ' ' || ch == '!' || ch == '^' ||
                ch == '&' || ch == '(' || ch == ')' || ch == '+' ||
                ch == '=' || ch == '`' || ch == '~' || ch == '[' ||
                ch == ']' || ch == '{' || ch == '}' || ch == 0x27)   // '
            {
                normName += ch;
            }
            else if (Character.isLetterOrDigit(ch))
            {
                normName += ch;
            }
        }

        return normName;
    }


    /**
     * Expand file tokens (VirtualFileName, VirtualFileDate, Originator, Destination, User Data,
     * CurrentTime, GUID). Token matching is not case sensitive.
     * @param name File name to expand
     * @return Expanded file name
     */

    public String expandTokens(String name)
    {
        // The plain tokens are replaced first. "%VirtualFileDate%" does not match the
        // "%VirtualFileDate:" prefix, so a format token survives until its own step at the end.
        name = replaceIgnoreCase(name, "%VirtualFileName%", getNormalizedFileName());
        name = replaceIgnoreCase(name, "%VirtualFileDate%", fileDate + fileTime);
        name = replaceIgnoreCase(name, "%Originator%", originator);
        name = replaceIgnoreCase(name, "%Destination%", destination);
        name = replaceIgnoreCase(name, "%UserData%", userData);

        if (containsIgnoreCase(name, "%CurrentTime%"))
        {
            String currentDate = "";

            // The lock and lastTimestamp are static, so the check covers every header in the
            // process. A second expansion within the same timestamp unit busy-waits until the
            // formatter yields a new 18-character value.
            synchronized (LOCK)
            {
                // Never issue the same timestamp twice: wait until the current
                // timestamp differs from the last one used in a file name.

                do
                {
                    currentDate = currentTimestamp();
                }
                while (currentDate.equals(lastTimestamp));

                lastTimestamp = currentDate;
            }

            name = replaceIgnoreCase(name, "%CurrentTime%", currentDate);
        }

        // The GUID is uppercased with dashes removed; each call generates a new one, and every
        // occurrence in the name gets that same value.
        if (containsIgnoreCase(name, "%GUID%"))
            name = replaceIgnoreCase(name, "%GUID%", ByteStrings.newGuid().replace("-", "").toUpperCase());

        // Expand %VirtualFileDate:<format>% with a caller supplied date/time format

        String tokenRoot = "%VirtualFileDate:";

        if (containsIgnoreCase(name, tokenRoot))
        {
            // Only the first %VirtualFileDate:<format>% is expanded. An empty format, as in
            // "%VirtualFileDate:%", or a missing closing percent sign leaves the name unchanged.
            int rootStart = name.toLowerCase().indexOf(tokenRoot.toLowerCase());
            int formatStart = rootStart + tokenRoot.length();

            int formatEnd = name.indexOf("%", formatStart);

            if (formatEnd > formatStart &&
                    rootStart >= 0)
            {
                String dateFormat = name.substring(formatStart, formatEnd);
                String dateTimeString = formatTimestamp(fileDate, fileTime, dateFormat);

                // Drops the whole token including both percent signs:
                // "f_%VirtualFileDate:yyyyMMdd%.dat" becomes "f_" plus the eight formatted digits
                // plus ".dat".
                name = name.substring(0, rootStart) + dateTimeString + name.substring(formatEnd+1);
            }
        }

        return name;
    }

    private static String currentTimestamp()
    {
        TimestampFormatter formatter = new TimestampFormatter();
        // Same 18-character layout that setFileDates writes for version 2 and later.
        return formatter.format("yyyyMMddHHmmssSSSS");
    }


    private static boolean containsIgnoreCase(String string, String substring)
    {
        if (string == null ||
            substring == null)
        {
            return false;
        }

        string = string.toLowerCase();
        substring = substring.toLowerCase();

        return string.contains(substring);
    }


    /**
     * A null, empty or absent token, or a null replacement, returns the input unchanged instead of
     * failing.
     */
    private static String replaceIgnoreCase(String string, String searchToken, String newToken)
    {
        // Nothing to do!
        // Also make sure we don't fail when searching for nonexistent token

        if (string == null ||
                string.length() == 0 ||
                searchToken == null ||
                searchToken.length() == 0 ||
                newToken == null)
        {
            return string;
        }

        String lowerString = string.toLowerCase();
        String lowerSearchToken = searchToken.toLowerCase();

        // Matching runs on the lowercased copy while text is copied from the original, so the case
        // of everything outside the matches is kept.
        int beginIndex = lowerString.indexOf(lowerSearchToken);

        // Nothing to do!

        if (beginIndex < 0)
            return string;

        // Replace tokens, ignoring case of search token

        StringBuilder sb = new StringBuilder();
        int lastEndIndex = 0;

        // Trace with "A%x%B%X%", token "%x%", replacement "1": a match at 1 appends "A1", the next
        // at 5 appends "B1", and lastEndIndex 8 equals the length, so no tail is added and the
        // result is "A1B1".
        while (beginIndex >= 0)
        {
            if (beginIndex > lastEndIndex)
                sb.append(string.substring(lastEndIndex, beginIndex));

            sb.append(newToken);

            lastEndIndex = beginIndex + searchToken.length();
            beginIndex = lowerString.indexOf(lowerSearchToken, lastEndIndex);
        }

        if (lastEndIndex > 0 &&
            lastEndIndex < string.length())
        {
            sb.append(string.substring(lastEndIndex));
        }

        return sb.toString();
    }


    /**
     * Set the file dates in the file header from Java timestamp, given record version
     * @param javaTimestamp Java timestamp object
     * @param recordVersion Header record version (1, 2, 3, etc.)
     */

    public void setFileDates(TimestampFormatter javaTimestamp, int recordVersion)
    {
        formattedDate = "";

        if (recordVersion >= 2)
        {
            // Version 2 and later store an 8-digit date and a 10-digit time (seconds plus four
            // fraction digits); version 1 stores 6 and 6.
            String timestamp = javaTimestamp.format("yyyyMMddHHmmssSSSS");

            fileDate = timestamp.substring(0, 8);
            fileTime = timestamp.substring(8);
        }
        else
        {
            String timestamp = javaTimestamp.format("yyMMddHHmmss");

            fileDate = timestamp.substring(0, 6);
            fileTime = timestamp.substring(6);
        }
    }


    /**
     * Set the file dates in the file header from timestamp
     * @param timestamp Timestamp string
     * @param recordVersion Header record version (1, 2, 3, etc.)
     */

    public void setFileDates(String timestamp, int recordVersion)
    {
        // The string is split without validation; a string shorter than 8 characters (or 6 for
        // version 1) throws StringIndexOutOfBoundsException.
        formattedDate = "";

        if (recordVersion >= 2)
        {
            fileDate = timestamp.substring(0, 8);
            fileTime = timestamp.substring(8);
        }
        else
        {
            fileDate = timestamp.substring(0, 6);
            fileTime = timestamp.substring(6);
        }
    }

    /**
     * Initialize the crypto engine with the hash algorithm of the cipher suite
     * @throws FileException Thrown if any error occurs
     */

    public void initCrypto() throws FileException
    {
        try
        {
            // Every failure here, including an unsupported hash name, surfaces as FileException
            // 10220. cryptoEngine is null until this runs, so encryptBlock and finishCrypto must
            // come after it.
            cryptoEngine = new CryptoEngine();
            cryptoEngine.init(getHashAlgorithm());
        }
        catch (Exception e)
        {
            throw new FileException(10220, "Unknown crypto error: " + AccessException.describe(e));
        }

    }


    /**
     * Pass a chunk of data to the crypto engine.
     */

    public void encryptBlock(byte[] data) throws FileException
    {
        try
        {
            // The false flag marks a non-final block; data is fed in call order.
            cryptoEngine.update(data, false);
        }
        catch (CryptoException cex)
        {
            throw new FileException(cex);
        }
    }

    /**
     * Finish crypto processing and copy the result to the payload buffer
     */

    public void finishCrypto() throws FileException
    {
        try
        {
            // An empty final update closes the hash before it is read.
            cryptoEngine.update(new byte[]{}, true);
        }
        catch (CryptoException cex)
        {
            throw new FileException(cex);
        }

        payload = cryptoEngine.getHash();

        // A null hash is stored as an empty array, so getPayload and getPayloadText never see
        // null.
        if (payload == null)
            payload = new byte[]{};
    }


    public boolean hasKnownFileName()
    {
        // A lookup result of -1 means the name is not a known file name.
        return (FileNameLookup.lookup(virtualFileName) != -1);
    }

    public int getFileNameCode()
    {
        return FileNameLookup.lookup(virtualFileName);
    }

    public static String formatTimestamp(String fileDate, String fileTime, String newFormat)
    {
        try
        {
            // A version 1 date and time of 6 plus 6 digits becomes 18 digits: "20" + yyMMdd +
            // HHmmss + "0000", which assumes the 2000s century.
            String dateTime = fileDate + fileTime;

            // Adjust for V1 dates

            if (dateTime.length() == 12)
                dateTime = "20" + dateTime + "0000";

            // The full 18-digit pattern returns the joined digits unparsed, so even invalid digits
            // pass through here.
            if ( isFullTimestampPattern(newFormat))
                return dateTime;

            TimestampFormatter jt = new TimestampFormatter(TimestampFormatter.parse(dateTime, false));
            return jt.format(newFormat);
        }
        catch (Exception e)
        {
            // Any parsing or formatting failure, whatever its cause, is reported as FileException
            // 680.
            throw new FileException(680, "Invalid date timestamp.");
        }
    }

    /**
     * True when the 18-digit string survives a parse-and-reformat round trip, that is, when the
     * digits form a valid timestamp. Wrong length or non-digits return false.
     */
    public static boolean isEighteenDigitTimestamp(String raw)
    {
        String s = raw.trim();
        if (s.length() != 18)
        {
            return false; // Timestamp invalid length
        }

        for (int i = 0; i < s.length(); i++)
        {
            if (!Character.isDigit(s.charAt(i)))
            {
                return false; // Timestamp contains invalid character
            }
        }

        // Parsing accepts the digits, and the exact comparison then rejects values that do not
        // come back the same.
        TimestampFormatter jt = new TimestampFormatter(TimestampFormatter.parse(s, false));
        String reformatted = jt.format("yyyyMMddHHmmssSSSS");

        return reformatted.equals(s);
    }

    public static boolean isFullTimestampPattern(String pattern)
    {
        String trimmed = pattern.trim();
        // Both spellings of the fraction field count as the unmodified 18-digit layout.
        return (trimmed.equals("yyyyMMddHHmmssSSSS") ||
                trimmed.equals("yyyyMMddHHmmssffff"));
    }

    /**
     * Set the file dates from fully formatted date-time string
     * @param dateTime Timestamp string
     * @param recordVersion Header record version (1, 2, 3, etc.)
     */

    public void setFileDatesFromStamp(String dateTime, int recordVersion)
    {
        formattedDate = "";

        if (recordVersion >= 2)
        {
            fileDate = dateTime.substring(0, 8);
            fileTime = dateTime.substring(8);
        }
        else
        {
            // Version 1 keeps only the first 12 characters, split as 6 date and 6 time.
            dateTime = dateTime.substring(0, 12);

            fileDate = dateTime.substring(0, 6);
            fileTime = dateTime.substring(6);
        }
    }


    public void parseHeader(final byte[] headerBuf, int headerOffset, final int recordVersion)
    {
        // Field offsets are 1-based

        reset();
        // Adding 1 skips the record type character, so pos points at the first byte of the file
        // name. The version 1 and version 2+ layouts differ in reserved width and date and time
        // sizes (9+6+6 versus 3+8+10), but both reach user data at offset 47.
        int pos = headerOffset + 1;

        virtualFileName = ByteStrings.readField(headerBuf, pos, 26).trim();

        if (recordVersion < 2)
        {
            fileDate = ByteStrings.readField(headerBuf, pos + 35, 6);
            fileTime = ByteStrings.readField(headerBuf, pos + 41, 6);
        }
        else
        {
            fileDate = ByteStrings.readField(headerBuf, pos + 29, 8);
            fileTime = ByteStrings.readField(headerBuf, pos + 37, 10);
        }

        userData = ByteStrings.readField(headerBuf, pos + 47, 8).trim();
        destination = ByteStrings.readField(headerBuf, pos + 55, 25).trim();
        originator = ByteStrings.readField(headerBuf, pos + 80, 25).trim();
        fileFormat = ByteStrings.readField(headerBuf, pos + 105, 1);
        // Numeric fields go through Integer.parseInt, which throws NumberFormatException on
        // non-numeric text or a value above 2147483647.
        maxRecordSize = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 106, 5));

        // Newer Formats

        if (recordVersion == 3)
        {
            // Only version 3 exactly takes the extended layout; every other version, including any
            // above 3, reads the short fileSize and restartPosition fields.
            fileSize = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 111, 13));
            originalFileSize = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 124, 13));
            restartPosition = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 137, 17));
            securityLevel = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 154, 2));
            cipherSuite = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 156, 2));
            compressionAlgorithm = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 158, 1));
            envelopingFormat = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 159, 1));
            signedEerpFlag = ByteStrings.readField(headerBuf, pos + 160, 1);
            int descLength = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 161, 3));
            // The description is variable length, read after its 3-digit length; a length of 0
            // gives "".
            virtualFileDescription = (descLength > 0 ? ByteStrings.readText(headerBuf, pos + 164, descLength) : "");
        }
        else
        {
            fileSize = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 111, 7));
            restartPosition = Integer.parseInt(ByteStrings.readField(headerBuf, pos + 118, 9));
        }
    }

    public void writeHeader(final RecordWriter recordWriter, final int recordVersion)
    {
        // The leading "H" is the character that parseHeader skips with its +1 offset.
        recordWriter.writeString("H");

        // Write 26-character file name

        recordWriter.writeFixedString(virtualFileName, 26, "Virtual Filename");

        if (recordVersion >= 2)
        {
            // 3 reserved characters

            recordWriter.writeFixedString("", 3, "Reserved");

            recordWriter.writeFixedString(fileDate, 8, "Viatual File Date");
            recordWriter.writeFixedString(fileTime, 10, "Viatual File Time");
        }
        else
        {
            recordWriter.writeFixedString("", 9, "Reserved");

            recordWriter.writeFixedString(fileDate, 6, "Viatual File Date");
            recordWriter.writeFixedString(fileTime, 6, "Viatual File Time");
        }

        recordWriter.writeFixedString(userData, 8, "User Data");
        recordWriter.writeFixedString(destination, 25, "Destination");
        recordWriter.writeFixedString(originator, 25, "Originator");
        recordWriter.writeFixedString(fileFormat, 1, "File Format");

        // 5-digit maximum record size

        recordWriter.writeFixedNumber(maxRecordSize, 5, "Maximum Record Size");

        // Versions below 3 write the short size fields; every version from 3 up writes the
        // extended fields and the description.
        if (recordVersion < 3)
        {
            recordWriter.writeFixedNumber(fileSize, 7, "File Size, 1K blocks");
            recordWriter.writeFixedNumber(restartPosition, 9, "Restart Position");
        }
        else
        {
            recordWriter.writeFixedNumber(fileSize, 13, "File Size, 1K blocks");
            recordWriter.writeFixedNumber(originalFileSize, 13, "Original File Size, 1K blocks");
            recordWriter.writeFixedNumber(restartPosition, 17, "Restart Position");
            recordWriter.writeFixedNumber(securityLevel, 2, "Security Level");
            recordWriter.writeFixedNumber(cipherSuite, 2, "Cipher Suite Selection");
            recordWriter.writeFixedNumber(compressionAlgorithm, 1, "File compression algorithm");
            recordWriter.writeFixedNumber(envelopingFormat, 1, "File enveloping format.");
            recordWriter.writeFixedString(signedEerpFlag, 1, "Signed EERP request.");

            byte[] desc = ByteStrings.toBytes(virtualFileDescription);
            // The length is the encoded byte count, written in 3 digits ahead of the raw bytes,
            // matching what parseHeader reads back.
            recordWriter.writeFixedNumber(desc.length, 3, "Virtual File Description Length");
            recordWriter.write(desc);
        }
    }

    /** Lock object for current time generator */

    private static Object LOCK = new Object();

    /** Last timestamp to be expanded */

    private static String lastTimestamp = "";

    private String virtualFileName;
    private String fileDate;
    private String fileTime;
    /**
     * Cache for getFormattedDate, valid only for the pattern in dateFormat.
     */
    private String formattedDate;
    private String dateFormat;
    private String userData;
    private String originator;
    private String destination;
    private String fileFormat;
    private String virtualFileDescription;
    /**
     * Holds the hash after finishCrypto; otherwise an empty array.
     */
    private byte[] payload;
    private String signedEerpFlag;

    private int maxRecordSize;
    private int fileSize;
    private int originalFileSize;
    private int restartPosition;
    private int securityLevel;
    private int cipherSuite;
    private int compressionAlgorithm;
    private int envelopingFormat;

    private CryptoEngine cryptoEngine;
}
