/*
 * The routed privacy service keeps the consent flag under one preference key that reads false
 * until it is set. showPrivacyDialog opens PrivacyActivity with EXTRA_STAY, so agreeing there
 * returns to the caller instead of going home.
 */
package com.ixvafen.scanner.privacy

import android.content.Context
import android.content.Intent
import app.scanner.ui.PrefUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvafen.scanner.router.interfaces.IPrivacyService

/** Privacy consent: the flag is kept in the app's preferences; the dialog is the consent screen. */
@Route(path = "/privacy/PrivacyService")
class PrivacyServiceImpl : IPrivacyService {
    /**
     * Nothing to set up; PrefUtils is used directly.
     */
    override fun init(context: Context?) {}

    override fun isPrivacyAgreed(): Boolean = PrefUtils.getBoolean(KEY_PRIVACY_AGREED, false)

    override fun setPrivacyAgreed(agreed: Boolean) = PrefUtils.putBoolean(KEY_PRIVACY_AGREED, agreed)

    override fun showPrivacyDialog(context: Context, alreadyAgreed: Boolean) {
        // Nothing opens when the caller says consent was already given.
        if (alreadyAgreed) return
        val intent = Intent(context, PrivacyActivity::class.java).putExtra(PrivacyActivity.EXTRA_STAY, true)
        // A context that is not an activity needs a new task to start one.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        const val KEY_PRIVACY_AGREED = "privacy_agreed"
    }
}
