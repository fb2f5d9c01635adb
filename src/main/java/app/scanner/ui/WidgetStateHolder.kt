package app.scanner.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Whether the home "limited-time offer" widget is showing (e = value, g = observe, l = set). */
class WidgetStateHolder private constructor() {
    private val showing = MutableLiveData(true)

    fun e(): Boolean? = showing.value

    fun g(owner: LifecycleOwner, observer: Observer<Boolean>) = showing.observe(owner, observer)

    fun l(value: Boolean) = showing.setValue(value)

    companion object {
        private val instance = WidgetStateHolder()

        @JvmStatic
        fun getInstance(): WidgetStateHolder = instance
    }
}
