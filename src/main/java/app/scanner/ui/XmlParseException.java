package app.scanner.ui;

/** A parse error, told by a message key and its arguments. */
public class XmlParseException extends Exception {
    public XmlParseException(String key, Object[] args) {
        super(key + " " + java.util.Arrays.toString(args));
    }
}
