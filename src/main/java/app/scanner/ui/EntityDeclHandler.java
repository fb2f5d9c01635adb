package app.scanner.ui;

/** Checks an entity name against what the document's DTD declares. */
public interface EntityDeclHandler {
    void validateEntity(String name, DtdInfo info) throws XmlParseException;
}
