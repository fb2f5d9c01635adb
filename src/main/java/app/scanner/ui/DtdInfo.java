package app.scanner.ui;

/** What a document's DTD declares. */
public interface DtdInfo {
    boolean isEntityUnparsed(String name);
}
