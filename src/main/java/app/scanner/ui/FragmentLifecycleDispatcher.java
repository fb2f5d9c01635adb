/*
 * Fans fragment lifecycle events out to registered callbacks, first up a chain of enclosing
 * managers and then locally. Each dispatchOn… method takes the fragment returned by
 * fragmentManager.j0(). When that fragment is non-null, the method takes the dispatcher returned
 * by its J() manager and repeats the same event there with onlyRecursive set to true, so the step
 * continues until a manager yields a null j0(). Only after that forwarding returns are this
 * manager's own records walked, so outer callbacks fire before inner ones. registerCallback and
 * unregisterCallback edit the callbacks list that every dispatch iterates.
 */
package app.scanner.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentLifecycleDispatcher {

    /**
     * Registration records in insertion order. Being copy-on-write, each for-each loop below walks
     * a snapshot, so a callback that registers or unregisters during a dispatch does not change
     * the pass in progress. Duplicates are allowed: registering one callback twice yields two
     * records and two calls per event.
     */
    public final CopyOnWriteArrayList<CallbackRecord> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Passed as the first argument to every local callback; its j0() result decides whether an
     * event is forwarded upward.
     */
    public final FragmentManager fragmentManager;

    public FragmentLifecycleDispatcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Worked case: a fragment lives in manager C, whose j0() fragment belongs to manager P, and
     * P's j0() is null. C is called with onlyRecursive false and forwards to P's dispatcher with
     * true, where only P's recursive records get a(...), receiving P's manager but the original f.
     * Then C invokes a(...) on all its own records. Every dispatch method below has this same
     * shape.
     */
    public void dispatchOnFragmentPreCreated(
            Fragment f, Bundle savedInstanceState, boolean onlyRecursive) {
        // Forwarding comes before the local loop, so enclosing managers always see the event
        // before this one.
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentPreCreated(f, savedInstanceState, true);
        }
        for (CallbackRecord record : callbacks) {
            // A call forwarded from a nested manager (onlyRecursive true) skips records registered
            // with recursive false; a direct call with false reaches every record.
            if (!onlyRecursive || record.recursive) {
                record.callback.a(fragmentManager, f, savedInstanceState);
            }
        }
    }

    /**
     * The Context reaches every level unchanged; only the onlyRecursive flag differs between the
     * first call and the forwarded ones.
     */
    public void dispatchOnFragmentPreAttached(
            Fragment f, Context context, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentPreAttached(f, context, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.b(fragmentManager, f, context);
            }
        }
    }

    public void dispatchOnFragmentActivityCreated(
            Fragment f, Bundle savedInstanceState, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentActivityCreated(f, savedInstanceState, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.c(fragmentManager, f, savedInstanceState);
            }
        }
    }

    public void dispatchOnFragmentStarted(Fragment f, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentStarted(f, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.d(fragmentManager, f);
            }
        }
    }

    public void dispatchOnFragmentResumed(Fragment f, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentResumed(f, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.e(fragmentManager, f);
            }
        }
    }

    public void dispatchOnFragmentPaused(Fragment f, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentPaused(f, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.f(fragmentManager, f);
            }
        }
    }

    public void dispatchOnFragmentAttached(Fragment f, Context context, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentAttached(f, context, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.g(fragmentManager, f, context);
            }
        }
    }

    public void dispatchOnFragmentCreated(
            Fragment f, Bundle savedInstanceState, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentCreated(f, savedInstanceState, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.h(fragmentManager, f, savedInstanceState);
            }
        }
    }

    public void dispatchOnFragmentDestroyed(Fragment f, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentDestroyed(f, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.i(fragmentManager, f);
            }
        }
    }

    /**
     * The same outState Bundle object goes to every level, so anything an outer callback writes
     * into it is visible to inner callbacks invoked afterwards.
     */
    public void dispatchOnFragmentSaveInstanceState(
            Fragment f, Bundle outState, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentSaveInstanceState(f, outState, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.j(fragmentManager, f, outState);
            }
        }
    }

    public void dispatchOnFragmentStopped(Fragment f, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentStopped(f, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.k(fragmentManager, f);
            }
        }
    }

    public void dispatchOnFragmentViewDestroyed(Fragment f, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentViewDestroyed(f, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.l(fragmentManager, f);
            }
        }
    }

    /**
     * This is the only dispatch that carries the created View; the same View and Bundle are handed
     * to every level.
     */
    public void dispatchOnFragmentViewCreated(
            Fragment f, View v, Bundle savedInstanceState, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentViewCreated(f, v, savedInstanceState, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.onFragmentViewCreated(fragmentManager, f, v, savedInstanceState);
            }
        }
    }

    public void dispatchOnFragmentDetached(Fragment f, boolean onlyRecursive) {
        Fragment parent = fragmentManager.j0();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.J();
            FragmentLifecycleDispatcher lifecycleDispatcher =
                    parentFragmentManager.getLifecycleCallbacksDispatcher();
            lifecycleDispatcher.dispatchOnFragmentDetached(f, true);
        }
        for (CallbackRecord record : callbacks) {
            if (!onlyRecursive || record.recursive) {
                record.callback.n(fragmentManager, f);
            }
        }
    }

    /**
     * @param recursive true for callbacks added in this FragmentManager to receive
     *                  granular callbacks for child FragmentManagers.
     */
    public void registerCallback(FragmentManager.FragmentLifecycleCallbacks
                                         cb, boolean recursive) {
        // Appends without looking for an existing record of cb, so within one manager callbacks
        // run in registration order.
        callbacks.add(new CallbackRecord(cb, recursive));
    }

    /**
     * Removes at most one record: the first whose callback is the same instance as cb, compared by
     * identity rather than equals. An unknown cb changes nothing, and with duplicates each call
     * removes one more record.
     */
    public void unregisterCallback(FragmentManager.FragmentLifecycleCallbacks cb) {
        synchronized (callbacks) {
            // N is read once before the loop; the break right after the removal stops the loop
            // from indexing the now shorter list.
            for (int i = 0, N = callbacks.size(); i < N; i++) {
                if (callbacks.get(i).callback == cb) {
                    callbacks.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Immutable pairing of a callback with its recursive flag; only registerCallback creates
     * these.
     */
    public static final class CallbackRecord {
        public final FragmentManager.FragmentLifecycleCallbacks callback;
        public final boolean recursive;

        public CallbackRecord(FragmentManager.FragmentLifecycleCallbacks callback,
                       boolean recursive) {
            this.callback = callback;
            this.recursive = recursive;
        }
    }
}
