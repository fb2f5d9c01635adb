/*
 * Contract for pooling instances of T: acquire one, and release them back singly or in bulk.
 */
package app.scanner.ui;

public interface ObjectPool<T> {

    T acquire();

    boolean release(T t);

    void releaseAll(T[] items, int count);
}
