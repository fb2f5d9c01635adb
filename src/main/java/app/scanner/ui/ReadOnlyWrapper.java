/*
 * Presents a Host that shares the entries of another Host while refusing writes. Each setter,
 * setAll and clear overridden here throws UnsupportedOperationException and does nothing else.
 * Reads go through the inherited Host methods.
 */
package app.scanner.ui;

public final class ReadOnlyWrapper extends Host {
    public ReadOnlyWrapper(Host host) {
        // The reference is shared, not copied, so this wrapper and the source host point at the
        // same entries object.
        this.entries = host.entries;
    }

    @Override
    public void setObject(NameKey key, BaseObject value) {
        // The exception is thrown before entries is touched, so a refused call leaves the shared
        // data exactly as it was.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setProperty(NameKey key, ObjectProvider value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNamedProperty(String key, ObjectProvider value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLong(NameKey key, long value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setString(NameKey key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAll(Host host) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStringEntry(String key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNullableString(NameKey key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNull(NameKey key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBoolean(NameKey key, boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNamedBoolean(String key, boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFloat(NameKey key, float value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInt(NameKey key, int value) {
        throw new UnsupportedOperationException();
    }
}
