/*
 * Keeps two on/off rows, one for the sprite and one for showing over other apps, as
 * LiveData-wrapped GeneralBean values for the UI. The starting state of each row comes from a
 * float window service resolved through an ARouter path. The update methods change a row's bean in
 * place and then reassign it so that observers are notified. The refresh methods apply a change
 * only when the overlay permission checks pass, and a sprite change is passed on to the
 * show-over-other-apps row.
 */
package app.scanner.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel as BaseViewModel
import androidx.lifecycle.MutableLiveData as LiveValue
import com.alibaba.android.arouter.launcher.ARouter as RouteNavigator
import com.ixvafen.scanner.router.interfaces.IFloatWindowService

class FloatWindowViewModel(app: Application) : BaseViewModel(app) {

    @get:JvmName("floatWindowServiceLazy")
    private val floatWindowService by lazy {
        // Resolved on first use; the cast requires this route to yield an IFloatWindowService.
        RouteNavigator.getInstance().build("/float_window/FloatWindowService")
            .navigation() as IFloatWindowService
    }

    @get:JvmName("spriteStateLazy")
    private val spriteState by lazy {
        // The service state is read once, when the row is first accessed; later service changes
        // show up only through the update methods.
        LiveValue(
            GeneralBean(
                app.getString(R.string.sprite_name), null, 1,
                floatWindowService.showValue
            )
        )
    }
    @get:JvmName("showOtherAppStateLazy")
    private val showOtherAppState by lazy {
        LiveValue(
            GeneralBean(
                app.getString(R.string.show_on_other_app),
                app.getString(R.string.show_on_other_app_description), 1,
                floatWindowService.isFloatWindowShowing
            )
        )
    }

    @get:JvmName("stateListLazy")
    private val stateList by lazy {
        // Sprite row first, then the other-app row; reading this list creates both rows.
        listOf(spriteState, showOtherAppState)
    }

    fun getFloatWindowService() = floatWindowService

    fun getStateList() = stateList

    fun getShowOtherAppState() = showOtherAppState

    fun getSpriteState() = spriteState

    fun updateShowOtherApp(isShow: Boolean) {
        // The same bean is mutated and set again so observers fire; a null value stays null.
        getShowOtherAppState().value = getShowOtherAppState().value?.apply { on = isShow }
    }

    fun updateSprite(value: Boolean) {
        getSpriteState().value = getSpriteState().value?.apply { on = value }
        // The sprite state is passed to the other-app row, which changes only if background
        // permission is granted.
        refreshShowOtherApp(value)
    }

    fun refreshSprite(value: Boolean) {
        // With overlay permission the sprite row is switched on, which also goes through
        // updateSprite's propagation.
        if (OverlayPermissionChecker.hasPermissions(getApplication())) {
            updateSprite(true)
        }
    }

    fun refreshShowOtherApp(value: Boolean) {
        if (OverlayPermissionChecker.hasBackgroundPermission(getApplication())) {
            updateShowOtherApp(value)
        }
    }
}
