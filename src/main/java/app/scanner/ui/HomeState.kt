package app.scanner.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** State of the home screen that its pages observe. */
object HomeState {
    private val state = MutableLiveData(0)

    @JvmStatic
    fun getState(): LiveData<Int> = state
}
