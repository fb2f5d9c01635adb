/*
 * Keeps up to a fixed number of reusable instances in an array used as a stack. release pushes
 * onto the top, acquire pops the most recently released instance, and size counts the occupied
 * slots from index 0.
 */
package app.scanner.ui;

public class SimplePool<T> implements ObjectPool<T> {
    public final Object[] pool;
    public int size;

    public SimplePool(int maxPoolSize) {
        // Zero or negative sizes throw, and the array never grows afterwards.
        if (maxPoolSize > 0) {
            this.pool = new Object[maxPoolSize];
            return;
        }
        throw new IllegalArgumentException("The max pool size must be > 0");
    }

    @Override
    public T acquire() {
        int count = this.size;
        if (count <= 0) {
            // An empty pool returns null, so callers need another way to get an instance.
            return null;
        }
        int last = count - 1;
        Object[] items = this.pool;
        T instance = (T) items[last];
        // The slot is nulled, so the pool no longer holds a reference to the handed-out object.
        items[last] = null;
        this.size = count - 1;
        return instance;
    }

    @Override
    public boolean release(T instance) {
        int count = this.size;
        Object[] items = this.pool;
        if (count >= items.length) {
            return false;
        }
        // There is no check for an instance already in the pool, so releasing one twice stores it
        // twice.
        items[count] = instance;
        this.size = count + 1;
        return true;
    }

    @Override
    public void releaseAll(T[] instances, int length) {
        // Example: with capacity 2 and one instance held, releaseAll with three instances stores
        // only the first, and the other two are dropped without any signal. A negative length
        // stores nothing.
        if (length > instances.length) {
            length = instances.length;
        }
        for (int index = 0; index < length; index++) {
            T instance = instances[index];
            int count = this.size;
            Object[] items = this.pool;
            if (count < items.length) {
                items[count] = instance;
                this.size = count + 1;
            }
        }
    }
}
