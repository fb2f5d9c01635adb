/*
 * Shows a small transparent dialog-style window, 320 by 200 dp and centered, that loops a Lottie
 * animation chosen by the ANIM_FILE extra. Tapping the animation or anywhere outside the window
 * closes it. finish is overridden so the window closes without an exit animation.
 */
package com.ixvafen.scanner.floatwindow.general

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvafen.scanner.R
import app.scanner.ui.BaseDialogActivity
import app.scanner.ui.DensityUtils
import app.scanner.ui.StatusBarUtils as WindowUtils

@Route(path = "/float_window/PermissionGuideActivity")
class PermissionGuideActivity : BaseDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the two transparent background calls below, this leaves only the animation
        // visible.
        WindowUtils.setStatusBarColor(this, Color.TRANSPARENT)
        window.decorView.setBackgroundColor(resources.getColor(R.color.transparent))
        window.setBackgroundDrawableResource(R.color.transparent)
        window.setLayout(
            DensityUtils.dp(this, 320f),
            DensityUtils.dp(this, 200f)
        )
        val animFile = intent.getStringExtra("ANIM_FILE")
        val lottie = LottieAnimationView(this)
        // The animation's image assets are loaded from this shared folder, whichever animation
        // file is chosen.
        lottie.setImageAssetsFolder("lottie/permission_guide/images")
        lottie.setAnimation("lottie/permission_guide/$animFile")
        // The animation loops until the activity finishes.
        lottie.repeatCount = LottieDrawable.INFINITE
        lottie.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lottie.setOnClickListener {
            finish()
        }
        window.setGravity(Gravity.CENTER)
        setContentView(lottie)
        setFinishOnTouchOutside(true)
        // Playback is started from a block that runs once the lifecycle is at least CREATED.
        lifecycleScope.launchWhenCreated {
            lottie.playAnimation()
        }
    }

    override fun finish() {
        super.finish()
        // Suppresses the exit animation, matching the zero transition used when GeneralActivity
        // opens this screen.
        overridePendingTransition(0, 0)
    }
}
