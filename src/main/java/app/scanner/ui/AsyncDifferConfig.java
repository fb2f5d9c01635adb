/*
 * An immutable bundle of two executors and a DiffUtil item callback, built through the nested
 * Builder. The builder keeps only what the caller set. build() supplies a background executor when
 * none was given and passes the main-thread executor through unchanged.
 */
package app.scanner.ui;

import androidx.recyclerview.widget.DiffUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AsyncDifferConfig<T> {
    public final Executor mainThreadExecutor;
    public final Executor backgroundExecutor;
    public final DiffUtil.ItemCallback<T> diffCallback;

    public AsyncDifferConfig(Executor main, Executor background, DiffUtil.ItemCallback<T> callback) {
        this.mainThreadExecutor = main;
        this.backgroundExecutor = background;
        this.diffCallback = callback;
    }

    public Executor getBackgroundThreadExecutor() {
        return this.backgroundExecutor;
    }

    public DiffUtil.ItemCallback<T> getDiffCallback() {
        return this.diffCallback;
    }

    public Executor getMainThreadExecutor() {
        return this.mainThreadExecutor;
    }

    public static final class Builder<T> {
        public static final Object sExecutorLock = new Object();
        /**
         * Shared by every Builder in the process. It is created once, the first time any build()
         * runs without its own background executor.
         */
        public static Executor sDefaultExecutor;
        public final DiffUtil.ItemCallback<T> diffCallback;
        public Executor mainThreadExecutor;
        public Executor backgroundExecutor;

        public Builder(DiffUtil.ItemCallback<T> callback) {
            this.diffCallback = callback;
        }

        /**
         * Example: two builders built without a background executor both receive the same
         * two-thread pool. The lock keeps two concurrent first builds from each creating a pool.
         */
        public AsyncDifferConfig<T> build() {
            if (backgroundExecutor == null) {
                synchronized (sExecutorLock) {
                    if (sDefaultExecutor == null) {
                        sDefaultExecutor = Executors.newFixedThreadPool(2);
                    }
                }
                backgroundExecutor = sDefaultExecutor;
            }
            return new AsyncDifferConfig<>(mainThreadExecutor, backgroundExecutor, diffCallback);
        }

    }
}
