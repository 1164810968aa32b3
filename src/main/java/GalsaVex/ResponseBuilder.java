/*
 * Acts as a capture listener: beginCapture opens a window when a line starts with startMarker, or
 * at once when none is set, and endCapture passes each key/value pair to recordLine until the line
 * that opened the window is seen again. recordLine sorts values into texts, codes, ignored codes
 * and named groups by matching the key against configured exact and substring lists; it can also
 * pick a Connection and keep header values. build() turns this state into one error: a connection
 * error when a connection was picked, otherwise a message joined from texts and codes, or null
 * when nothing was captured.
 */
package GalsaVex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds service response from raw response text.
 * 
 */
public class ResponseBuilder implements CaptureListener {

    private String url;
    private AttributeException response;
    private Connection connection;
    private Vector<String> texts = new Vector<String>();
    private Vector<String> codes = new Vector<String>();
    private Vector<String> ignoredCodes = new Vector<String>();
    private Hashtable<String, Vector<String>> groupsByKey = new Hashtable<String, Vector<String>>();
    private String startMarker;
    private String endMarker;
    private boolean capturing;
    private boolean encoded;
    protected Vector<String> ignoreValues;
    protected Vector<String> ignoreMarkers;
    protected Vector<String> codeValues;
    protected Vector<String> codeMarkers;
    private Hashtable<String, Vector<String>> groupValues = new Hashtable<String, Vector<String>>();
    private Hashtable<String, Vector<String>> groupKeys = new Hashtable<String, Vector<String>>();
    protected Vector<String> textValues;
    protected Vector<String> textMarkers;
    protected Vector<Connection> connectionList;
    private Hashtable<String, String> headerValues = new Hashtable<String, String>();
    protected Vector<String> headerKeys;
    protected Vector<String> connectionKeys;

    private void recordLine(String key, String value) {
        // Header values are kept even when the value is empty, because this check runs before the
        // length test below.
        if ((headerKeys != null) && headerKeys.contains(key)) {
            headerValues.put(key, value);
        }
        if ((connectionKeys != null) && connectionKeys.contains(key)) {
            // connectionKeys and connectionList are parallel lists, and a key may repeat; each
            // index holding the key is tried in turn until that Connection accepts the value. For
            // key "loc" at indexes 1 and 4, connectionList[1] is tried, then [4].
            int idx = connectionKeys.indexOf(key);
            while ((idx < connectionKeys.size()) && (idx != -1)) {
                Connection candidate = (Connection) connectionList
                        .get(idx);
                if (candidate.matches(value)) {
                    connection = candidate;
                    url = value;
                    break;
                }
                idx = connectionKeys.indexOf(key, idx + 1);
            }
        }
        // An empty value skips classification, so only the header and connection handling above
        // applies to it.
        if (value.length() > 0) {
            if (!StringUtil
                    .isBlank(findMatch(key, codeMarkers, codeValues))) {
                if (encoded) {
                    codes.add(StringUtil.decode(value));
                } else {
                    codes.add(StringUtil.normalize(value));
                }
            }
            if (!StringUtil.isBlank(findMatch(key, ignoreMarkers,
                    ignoreValues))) {
                if (encoded) {
                    ignoredCodes.add(StringUtil.decode(value));
                } else {
                    ignoredCodes.add(StringUtil.normalize(value));
                }
            }
            if (!StringUtil
                    .isBlank(findMatch(key, textMarkers, textValues))) {
                if (encoded) {
                    texts.add(StringUtil.decode(value));
                } else {
                    texts.add(StringUtil.normalize(value));
                }
            }

            // Each group name has its own exact list in groupKeys and substring list in
            // groupValues; matches build up per group in groupsByKey, whose list is created on the
            // group's first match.
            if (groupKeys.size() > 0) {
                Enumeration enumeration = groupKeys.keys();
                while (enumeration.hasMoreElements()) {
                    String group = (String) enumeration.nextElement();
                    if (!StringUtil.isBlank(findMatch(key, groupKeys
                            .get(group), groupValues.get(group)))) {
                        if (!groupsByKey.containsKey(group)) {
                            groupsByKey.put(group, new Vector());
                        }
                        if (encoded) {
                            groupsByKey.get(group).add(
                                    StringUtil.decode(value));
                        } else {
                            groupsByKey.get(group).add(StringUtil.normalize(value));
                        }
                    }
                }
            }
        }
    }

    /**
     * Build service response.
     */
    public AttributeException build() {
        return (AttributeException) run(new ObjectResponseSink());
    }

    /**
     * connect() runs first so that a connection error is set on the sink before any text, and the
     * sink returns that error ahead of any text.
     */
    private Object run(ResponseSink sink) {
        connect();
        if (response != null) {
            sink.setError(response);
        }

        if (texts.size() == 0) {
            return sink.build();
        }

        // Used as the code whenever no codes were captured.
        String code = "500";
        String message;
        if (codes.size() > 0) {
            // Texts beyond the number of codes are dropped. When there are exactly twice as many
            // codes as texts, text i pairs with code 2i: 2 texts and 4 codes use codes 0 and 2.
            // Code "404" with text "Not found" gives "[404] Not found. "; a text already ending in
            // "." gets only a trailing space.
            int count = Math.min(codes.size(), texts.size());
            for (int i = 0; i < count; i++) {
                if ((texts.size() * 2) == codes.size()) {
                    code = (String) codes.get(2 * i);
                } else {
                    code = (String) codes.get(i);
                }
                message = (String) texts.get(i);
                message = "[" + code + "] " + message
                        + (message.endsWith(".") ? " " : ". ");
                boolean ignore = false;
                Enumeration enumeration = ignoredCodes.elements();
                while (enumeration.hasMoreElements()) {
                    if (StringUtil.equalsIgnoreCase(code, (String) enumeration
                            .nextElement())) {
                        ignore = true;
                        break;
                    }
                }
                // A message whose code matches any ignored code (by equalsIgnoreCase) is dropped, but
                // later messages keep their original index.
                if (!ignore) {
                    sink.append(message, code, i);
                }
            }
        } else {
            for (int i = 0; i < texts.size(); i++) {
                message = (String) texts.get(i);
                // Without codes, an ObjectResponseSink gets plain sentences, while any other sink
                // gets a "[500]" prefix.
                if (sink instanceof ObjectResponseSink) {
                    message += message.endsWith(".") ? " " : ". ";
                } else {
                    message = "[" + code + "] " + message
                            + (message.endsWith(".") ? " " : ". ");
                }
                sink.append(message, code, i);
            }
        }
        return sink.build();
    }


    /**
     * Runs only while no response is set, so at most one connection error is made. The header
     * named by connection.key() is read as seconds with 0 as the fallback and turned into
     * milliseconds: "30" becomes 30000.
     */
    private void connect() {
        if ((connection != null) && (response == null)) {
            String resource = connection.key();
            if (!StringUtil.isBlank(resource)) {
                String value = (String) headerValues.get(resource);
                if (!StringUtil.isBlank(value)) {
                    int seconds = StringUtil.toInt(value, 0);
                    connection.setTimeout(seconds * 1000);
                }
            }
            response = DbErrors.create(new DbError.Builder().message(url).category(
                    ErrorCategory.HTTP).code(262149)
                    .build(), connection);
        }
    }

    @Override
    public void beginCapture(StringBuilder buffer) {
        String line = buffer.toString();
        // A new window opens only when none is open; the opening line is kept as endMarker, so the
        // window closes when endCapture sees that same line text again.
        if (!capturing
                && ((startMarker == null) || line.startsWith(startMarker))) {
            capturing = true;
            endMarker = line;
        }
    }

    @Override
    public void endCapture(StringBuilder buffer, String value) {
        if (capturing) {
            String line = buffer.toString();
            if (value != null) {
                // The line text is the key; a null value is skipped, yet the line can still close
                // the window.
                recordLine(line, value);
            }
            // The close check comes after recording, so the closing line's own value is still
            // recorded.
            if (line.equals(endMarker)) {
                capturing = false;
            }
        }
    }

    /**
     * Exact case-insensitive matches are tried before substring matches, and the matching pattern
     * is returned rather than a flag; callers treat a blank pattern the same as no match.
     */
    private static String findMatch(String text, Vector<String> equalValues,
            Vector<String> containValues) {
        Enumeration enumeration = equalValues.elements();
        while (enumeration.hasMoreElements()) {
            String expected = (String) enumeration.nextElement();
            if (StringUtil.equalsIgnoreCase(expected, text)) {
                return expected;
            }
        }
        Enumeration containValue = containValues.elements();
        while (containValue.hasMoreElements()) {
            String expected = (String) containValue.nextElement();
            if (StringUtil.containsText(expected, text)) {
                return expected;
            }
        }
        return null;
    }

    interface ResponseSink {

        void setError(AttributeException error);

        void append(String text, String code, int index);

        Object build();
    }

    class ObjectResponseSink implements ResponseSink {
        private AttributeException error;
        private final StringBuilder buffer = new StringBuilder();
        private String code = "500";

        private ObjectResponseSink() {
        }

        @Override
        public void setError(AttributeException value) {
            error = value;
        }

        @Override
        public void append(String message, String responseCode, int index) {
            // The first appended message's code becomes the status attributes; later codes show
            // only inside the message text.
            if (buffer.length() == 0) {
                code = responseCode;
            }
            buffer.append(message);
        }

        @Override
        public Object build() {
            // An error set before building wins over collected text; with neither, null is
            // returned.
            if (error != null) {
                return error;
            }
            if (buffer.length() == 0) {
                return null;
            }
            return DbErrors.create(new DbError.Builder().category(
                    ErrorCategory.HTTP).code(262149)
                    .message(buffer.toString()).attribute(
                            "http.status_code", code).attribute(
                            "exception.code", code).endAttributes()
                    .build());
        }
    }

}
