/*
 * Shows a settings list for the float window with two rows, told apart by their localized names:
 * one turns the floating entry on or off, the other turns showing on other apps on or off. Taps go
 * to onItemClicked, which either flips the setting through FloatWindowViewModel or, when turning
 * on without the needed permission, shows a permission dialog. From that dialog the system
 * permission screen is requested and a guide animation is opened on top. The outcome comes back
 * through onActivityResult, where request code 85 or 86 picks which row to refresh. Switch changes
 * go to FloatWindowManager, and every step is logged through trackEvent.
 */
package com.ixvafen.scanner.floatwindow.general

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvafen.scanner.R
import com.ixvafen.scanner.databinding.ActivityGeneralBinding
import app.scanner.ui.BaseActivity
import app.scanner.ui.EventTracker
import app.scanner.ui.FloatWindowManager
import app.scanner.ui.FloatWindowViewModel
import app.scanner.ui.GeneralBean
import app.scanner.ui.GeneralListAdapter
import app.scanner.ui.GeneralListener
import app.scanner.ui.OverlayPermissionChecker
import app.scanner.ui.ToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/float_window/GeneralActivity")
class GeneralActivity : BaseActivity(), GeneralListener {
    private val viewModel by viewModels<FloatWindowViewModel>()
    /**
     * Assigned in onCreate before setupBinding runs; reading it any earlier throws.
     */
    private lateinit var dataBinding: ActivityGeneralBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_general)
        setupBinding()
        trackEvent("show")
    }

    /**
     * The page key and module name are passed with every trackEvent call.
     */
    override fun getPageKey() = "_ksm_suspend_ball_me"

    override fun getModuleName() = "suspend_ball"

    override fun onSwitchChanged(
        buttonView: CompoundButton,
        data: GeneralBean,
        isChecked: Boolean
    ) {
        // Rows are matched by their display string, so a row whose name matches neither resource
        // string is ignored here and in onItemClicked.
        when (data.name) {
            getString(R.string.sprite_name) -> {
                FloatWindowManager.instance.setShow(isChecked)
                ToastUtils.show(this, "桌面悬浮入口已" + if (isChecked) "开启" else "关闭")
                trackEvent(if (isChecked) "suspend_open_success" else "suspend_off_success")
            }

            getString(R.string.show_on_other_app) -> {
                FloatWindowManager.instance.setOnlyShowOnLauncher(isChecked)
                trackEvent(if (isChecked) "desk_open_success" else "desk_off_success")
            }
        }
    }

    override fun onItemClicked(data: GeneralBean) {
        when (data.name) {
            getString(R.string.sprite_name) -> {
                trackEvent("click", if (data.isOn) "suspend_off" else "suspend_open")
                // Turning off (isOn true) never needs a permission; turning on needs overlay
                // permission. For example, isOn false with no permission shows the dialog instead
                // of calling updateSprite.
                if (data.isOn || OverlayPermissionChecker.hasOverlayPermission(this)) {
                    viewModel.updateSprite(!data.isOn)
                } else {
                    // Only the first callback requests the permission; the other two only log
                    // "show" and "back".
                    FloatWindowManager.instance.showPermissionDialog(
                        this,
                        {
                            requestOverlay()
                            trackEvent("click", "power")
                        },
                        {
                            trackEvent("show", "power")
                        },
                        {
                            trackEvent("back", "power")
                        },
                    )
                }
            }

            getString(R.string.show_on_other_app) -> {
                trackEvent("click", if (data.isOn) "desk_off" else "desk_open")
                // Same rule as the sprite row, but the check is for usage-stats permission and the
                // request code is 85.
                if (data.isOn || OverlayPermissionChecker.hasUsageStatusPermission(this)) {
                    viewModel.updateShowOtherApp(!data.isOn)
                } else {
                    FloatWindowManager.instance.showPermissionDialog(
                        this,
                        {
                            requestUsageStatus()
                            trackEvent("click", "power")
                        },
                        {
                            trackEvent("show", "power")
                        },
                        {
                            trackEvent("back", "power")
                        },
                    )
                }
            }
        }
    }

    private fun setupBinding() {
        dataBinding.listener = this
        dataBinding.viewModel = viewModel
        dataBinding.lifecycleOwner = this
        // Items are LiveData objects, so rows count as the same item only when they are the same
        // LiveData instance.
        dataBinding.adapter =
            GeneralListAdapter(this, object : DiffUtil.ItemCallback<LiveData<GeneralBean>>() {
                override fun areItemsTheSame(
                    oldItem: LiveData<GeneralBean>,
                    newItem: LiveData<GeneralBean>
                ): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(
                    oldItem: LiveData<GeneralBean>,
                    newItem: LiveData<GeneralBean>
                ): Boolean {
                    // Contents are compared by their current values; two null values count as
                    // equal.
                    return oldItem.value == newItem.value
                }
            })
    }

    /**
     * extra defaults to null for events that have no sub-action.
     */
    private fun trackEvent(action: String, extra: String? = null) {
        EventTracker.track(getPageKey(), getModuleName(), getSource(), action, extra)
    }

    private fun requestOverlay() {
        // Runs in lifecycleScope, so if the activity is destroyed during the delay the guide is
        // never opened.
        lifecycleScope.launch {
            // Request code 86 is the one onActivityResult maps back to the sprite row.
            OverlayPermissionChecker.requestOverlayPermission(this@GeneralActivity, 86)
            // The guide activity is started 200 ms after the permission request call.
            delay(200)
            // The file name picks which animation PermissionGuideActivity plays from its
            // lottie/permission_guide folder.
            openPermissionGuide("data1.json")
        }
    }

    private fun requestUsageStatus() {
        lifecycleScope.launch {
            OverlayPermissionChecker.requestUsageStatusPermission(this@GeneralActivity, 85)
            delay(200)
            openPermissionGuide("data.json")
        }
    }

    private fun openPermissionGuide(animFile: String) {
        val intent = Intent(this, PermissionGuideActivity::class.java)
        intent.putExtra("ANIM_FILE", animFile)
        startActivity(intent)
        // Passing 0 and 0 suppresses the transition animation for opening the guide.
        overridePendingTransition(0, 0)
    }

    /**
     * resultCode is ignored; the grant state is read again from OverlayPermissionChecker instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            85 -> {
                viewModel.refreshShowOtherApp(true)
                val isGranted =
                    OverlayPermissionChecker.hasUsageStatusPermission(this@GeneralActivity)
                trackEvent(if (isGranted) "yylb_success" else "yylb_fail")
            }

            // For example, a return with code 86 refreshes the sprite row and logs success only if
            // overlay permission is now held.
            86 -> {
                viewModel.refreshSprite(true)
                val isGranted =
                    OverlayPermissionChecker.hasOverlayPermission(this@GeneralActivity)
                trackEvent(if (isGranted) "xfc_success" else "xfc_fail")
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
