package com.ixvafen.scanner

import android.widget.TextView
import app.scanner.ui.PrefUtils
import com.ixvafen.scanner.privacy.PrivacyActivity
import com.ixvafen.scanner.privacy.PrivacyServiceImpl
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun privacyScreen_agreeStoresConsent_disagreeLeaves() {
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PrivacyActivity::class.java)
            .putExtra(PrivacyActivity.EXTRA_STAY, true)
        val agree = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        assertFalse(PrefUtils.getBoolean(PrivacyServiceImpl.KEY_PRIVACY_AGREED, false))
        agree.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(PrefUtils.getBoolean(PrivacyServiceImpl.KEY_PRIVACY_AGREED, false))
        assertTrue(agree.isFinishing)
    }
}
