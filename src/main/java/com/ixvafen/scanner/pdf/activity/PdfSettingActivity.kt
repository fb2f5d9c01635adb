/*
 * Shows the PDF settings list for one PDF path and sends taps on its four rows to the password,
 * page-number or page-size screens, or to an in-place margin toggle. getItems builds the rows from
 * PdfSettings for pdfPath, and onItemSelected dispatches on the same ids, 1000 to 1003. The
 * password and page-number rows go through the VIP service first. While the activity exists it
 * listens to PdfSettings.preferences, so any saved change, including one made by the dialogs here,
 * rebuilds the whole list.
 */
package com.ixvafen.scanner.pdf.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ixvafen.scanner.router.interfaces.IVipService
import app.scanner.ui.DialogUtils
import app.scanner.ui.InputDialog
import app.scanner.ui.PasswordDialog
import app.scanner.ui.PdfSettings
import app.scanner.ui.SettingItem
import app.scanner.ui.SettingListActivity
import app.scanner.ui.StringRes
import app.scanner.ui.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter

class PdfSettingActivity : SettingListActivity(), View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context. The path travels
         * under KEY_PATH_FILE_NAME.
         */
        fun start(context: Context, dirPathFileName: String) {
            val intent = Intent(context, PdfSettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("KEY_PATH_FILE_NAME", dirPathFileName)
            context.startActivity(intent)
        }
    }

    /**
     * Resolved through ARouter on first use and cast to IVipService; the cast fails at that point
     * if the route returns null or another type.
     */
    private val vipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    override fun getPageTitle(): String = getString(StringRes.pdf_setting)

    /**
     * The ids here must match the branches of onItemSelected. Each call reads PdfSettings afresh,
     * so calling it again is how the list is refreshed. The password row shows only whether a
     * password is set.
     */
    override fun getItems(): MutableList<SettingItem> {
        return mutableListOf(
            SettingItem(
                1000,
                getString(StringRes.pdf_setting_password_title),
                "",
                getString(if (TextUtils.isEmpty(PdfSettings.getPassword(pdfPath))) StringRes.pdf_password_no_set else StringRes.pdf_password_set),
                1
            ),
            SettingItem(
                1001,
                getString(StringRes.pdf_page_num_title),
                "",
                SettingItem.Formatter.format(PdfSettings.getPageNumType(pdfPath)),
                1
            ),
            SettingItem(
                1002,
                getString(StringRes.pdf_rectangle_title),
                SettingItem.Formatter.format(PdfSettings.getRectangleSize(pdfPath)),
                SettingItem.Formatter.format(PdfSettings.getRectangleOrientation(pdfPath)),
                1
            ),
            SettingItem(
                1003,
                getString(StringRes.pdf_page_margin_title),
                getString(StringRes.pdf_page_margin_desc),
                "",
                2
            ).also { it.setChecked(PdfSettings.isPageMarginEnabled(pdfPath)) }
        )
    }

    override fun onItemSelected(item: SettingItem) {
        when (item.id) {
            1000 -> openPasswordSetting()
            1001 -> openPageNumSetting()
            1002 -> PdfRectangleActivity.Companion().start(this, pdfPath)
            1003 -> {
                // The new value comes from the stored flag, not the item's checked state. The item
                // and adapter are updated as well so the switch changes at once.
                val toValue = !PdfSettings.isPageMarginEnabled(pdfPath)
                PdfSettings.setPageMarginEnabled(pdfPath, toValue)
                item.setChecked(toValue)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun openPageNumSetting() {
        // Unlike the password row, there is no isVipValid check first; opening the page-number
        // screen is handed to showVipDialog as its callback.
        vipService.showVipDialog(this, "pdf_num") {
            PdfPageNumActivity.Companion().start(this, pdfPath)
        }

    }

    private fun openPasswordSetting() {
        if (!vipService.isVipValid()) {
            // The callback re-enters this method, so the VIP check runs again before any password
            // dialog appears.
            vipService.showVipDialog(this, "pdf_password") {
                openPasswordSetting()
            }
            return
        }
        if (!TextUtils.isEmpty(PdfSettings.getPassword(pdfPath))) {
            val itemList = arrayOf(
                getText(StringRes.pdf_password_change),
                getText(StringRes.pdf_password_delete)
            )
            DialogUtils.showListDialog(
                this,
                getString(StringRes.pdf_password_dialog_title),
                itemList,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, position: Int) {
                        // Position 0 is the change entry. Any other position removes the password
                        // by storing null.
                        if (position == 0) {
                            showSetPasswordDialog()
                        } else {
                            PdfSettings.setPassword(pdfPath, null)
                        }
                    }
                })
        } else {
            showSetPasswordDialog()
        }
    }

    private fun showSetPasswordDialog() {
        val pd = PasswordDialog(this)
        pd.setTitle(StringRes.pdf_setting_password_title)
        pd.setOnInputListener(object : InputDialog.OnInputListener {
            override fun onInput(text: String?) {
                // Null or empty input is ignored and leaves any existing password as it was.
                if (!TextUtils.isEmpty(text)) {
                    PdfSettings.setPassword(pdfPath, text)
                    ToastUtils.show(this@PdfSettingActivity, StringRes.pdf_password_set_success)
                }
            }
        })
        pd.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so changes reach this activity only while it
        // exists.
        PdfSettings.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PdfSettings.preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A null or empty key is ignored. Any other key rebuilds the rows from getItems and
        // replaces the adapter's contents, whichever PDF the change was for.
        if (!TextUtils.isEmpty(key)) {
            val items = getItems()
            adapter.clear()
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
        }
    }
}
