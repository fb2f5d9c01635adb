/*
 * Rejects entity references whose names do not denote unparsed entities.
 */
package app.scanner.ui;

public class UnparsedEntityHandler implements EntityDeclHandler {
    @Override
    public void validateEntity(String name, DtdInfo info) throws XmlParseException {
        // Throws with the entity name as the message argument.
        if (!info.isEntityUnparsed(name)) {
            throw new XmlParseException("ENTITYNotUnparsed", new Object[]{name});
        }
    }
}
