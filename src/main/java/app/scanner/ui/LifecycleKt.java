/*
 * Returns the one coroutine scope stored on a Lifecycle, creating and registering it on first use.
 * A new scope combines a SupervisorJob with the main immediate dispatcher. compareAndSet lets only
 * one thread store and register its scope, and the others loop and return that stored scope.
 */
package app.scanner.ui;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

public final class LifecycleKt {
    public static final LifecycleCoroutineScope getCoroutineScope(Lifecycle $this$coroutineScope) {
        LifecycleCoroutineScopeImpl scope;
        Lifecycle lifecycle = $this$coroutineScope;

        while(true) {
            do {
                scope = (LifecycleCoroutineScopeImpl) lifecycle.mInternalScopeRef.get();
                if (scope != null) {
                    return scope;
                }

                var supervisorJob = SupervisorJobs.SupervisorJob$default(null, 1, null);
                var mainDispatcher = DispatcherSource.getMain();
                scope = new LifecycleCoroutineScopeImpl(lifecycle, supervisorJob.plus(mainDispatcher.getImmediate()));
            } while(!lifecycle.mInternalScopeRef.compareAndSet(null, scope));

            scope.register();
            return scope;
        }
    }
}
