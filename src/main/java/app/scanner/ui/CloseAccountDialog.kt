/*
 * Shows a confirmation dialog for closing the user's account; it builds and shows itself from its
 * constructor. Cancel and the close icon only dismiss it. Delete calls the listener, then records
 * an account-closed event for a logged-in user or a user holding a valid VIP, logs the user off,
 * and dismisses.
 */
package app.scanner.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IVipService
import com.usercenter.UserAccountManager

/**
 * 关闭账号弹窗
 */
class CloseAccountDialog(context: Context, private val listener: OnConfirmListener) :
    Dialog(context) {

    init {
        initWindow()
        setContentView(R.layout.dialog_close_account)
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        val tvDelete = findViewById<TextView>(R.id.tv_delete)
        val dialogClose = findViewById<ImageView>(R.id.close_dialog)
        // Resolved once at construction and reused by the delete handler.
        val iVipService = ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
        tvCancel.setOnClickListener {
            dismiss()
        }
        dialogClose.setOnClickListener {
            dismiss()
        }
        tvDelete.setOnClickListener {
            // The listener runs before the tracking check and logOff, so it still sees the
            // logged-in state.
            listener.onConfirm()
            if (com.usercenter.UserAccountManager.isLogin() ||
                (com.usercenter.UserAccountManager.getUser() != null && iVipService.isVipValid())) {
                EventTracker.onAccountClosed()
            }
            UserAccountManager.logOff()
            dismiss()
        }
        show()
    }

    private fun initWindow() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val decorView = window.decorView
            // A transparent decor with zero padding, plus the MATCH_PARENT width set below, leaves
            // only the layout's own drawing visible across the full window width.
            decorView.setBackgroundColor(0)
            decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
