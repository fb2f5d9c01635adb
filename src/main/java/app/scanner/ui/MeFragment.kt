/*
 * Renders the personal page: a fixed menu list, a user header and a VIP banner. onViewCreated
 * binds the views, registers the fragment as a login callback, observes VIP status on the view
 * lifecycle and then fills the header from the current user. Later login changes arrive through
 * onUserDataChanged, and VIP changes arrive through updateVipState. Menu taps dispatch on the
 * tapped item's title resource. Banner taps open VIP purchase, and header taps open the user
 * detail page or start login.
 */
package app.scanner.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixvafen.scanner.R
import com.ixvafen.scanner.home.me.SettingsActivity
import com.ixvafen.scanner.home.me.XmbUserDetailActivity
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.router.interfaces.IWebViewService
import com.usercenter.UserAccountManager
import com.usercenter.common.i.LoginCallBack
import com.usercenter.common.model.User
import com.usercenter.phonesign.activity.WebViewActivity

class MeFragment : BaseFragment(), LoginCallBack, View.OnClickListener,
    HomeMeAdapter.ItemClickListener {

    /**
     * The route lookup and cast run once per fragment instance, on the first read of vipService.
     * Every later use shares that instance.
     */
    val vipServiceLazy = lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    val vipService: IVipService
        get() = vipServiceLazy.value

    override fun onResume() {
        super.onResume()
        EventTracker.trackEvent("_ksm_me", getPageName(), "show", "")
    }

    override fun getPageName() = EventSource.PERSONAL.sourceName

    /**
     * 整合所有 ListView 项目数据
     */
    fun buildMenuItems(): List<HomeMeItem> {
        // Builds a new list on every call. onItemClick rebuilds it and indexes by position, so
        // this order must match what the adapter received. Only the first item passes the two
        // extra drawables.
        return listOf(
            HomeMeItem(
                R.drawable.home_me_high_function, R.string.hign_function,
                R.drawable.home_me_vip_sign, R.drawable.vip_logo
            ),
            HomeMeItem(
                R.drawable.home_me_use_course, R.string.use_course, -1
            ),
            HomeMeItem(
                R.drawable.home_me_connection_service, R.string.feedback, -1
            ),
            HomeMeItem(
                R.drawable.home_me_settings, R.string.settings, -1
            ),
            HomeMeItem(
                R.drawable.home_me_sprite, R.string.general, -1
            ),
            HomeMeItem(
                R.drawable.home_me_screenshot, R.string.screenshot_recognition_setting, -1
            ),
        )
    }

    /**
     * All of these are assigned in onViewCreated. bindUserInfo and updateVipState write to them,
     * so neither may run before the view exists.
     */
    lateinit var listView: ListView
    lateinit var meAdapter: HomeMeAdapter
    lateinit var loginImg: ImageView
    lateinit var nameTv: TextView
    lateinit var loginTv: TextView
    lateinit var headImg: ImageView

    lateinit var vipEnter: ImageView
    lateinit var vipLogo: ImageView
    lateinit var vipName: TextView
    lateinit var vipTips: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_home_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(view)

        listView = view.findViewById(R.id.home_me_listview) as ListView
        // context!! throws if the fragment is detached, but onViewCreated runs while it is
        // attached.
        meAdapter = HomeMeAdapter(context!!, buildMenuItems())
        listView.adapter = meAdapter

        // 绑定视图
        loginTv = view.findViewById(R.id.home_me_login_click) as TextView
        // The four header views and the two VIP views share this fragment's onClick. Any id other
        // than the two VIP ids is handled as a header tap.
        loginTv.setOnClickListener(this)
        nameTv = view.findViewById(R.id.home_me_nickname) as TextView
        nameTv.setOnClickListener(this)
        headImg = view.findViewById(R.id.home_me_icon) as ImageView
        headImg.setOnClickListener(this)
        loginImg = view.findViewById(R.id.home_me_login_arrows) as ImageView
        loginImg.setOnClickListener(this)

        // 配置 ListView item 点击事件
        meAdapter.setOnItemClickListener(this)

        // VIP 入口点击
        vipEnter = view.findViewById(R.id.home_me_vip) as ImageView
        vipEnter.setOnClickListener(this)
        vipTips = view.findViewById(R.id.home_vip_discount_tips) as TextView
        vipTips.setOnClickListener(this)
        vipLogo = view.findViewById(R.id.home_me_vip_logo) as ImageView
        vipName = view.findViewById(R.id.home_me_vip_name) as TextView

        // 监听登录结果
        UserAccountManager.addLoginCallBack(this)

        // The view is the lifecycle owner, so VIP updates stop once the view is destroyed.
        vipService.vipStatusLiveData.observe(viewLifecycleOwner, Observer {
            updateVipState(it)
        })

        // Fills the header from the account present now, because the callback only reports later
        // changes.
        bindUserInfo(UserAccountManager.getUser())
    }

    fun bindUserInfo(user: User?) {
        // The logon event is sent on every bind, including guest binds and each onUserDataChanged.
        EventTracker.trackEvent("_ksm_me", getPageName(), "logon", "Personal")

        if (user == null) {
            nameTv.text = "游客"
            loginTv.visibility = View.VISIBLE

            val options = RequestOptions.bitmapTransform(CircleCrop())

            Glide.with(AppContextHolder.applicationContext)
                .load(R.drawable.home_placeholder_icon)
                .apply(options)
                .into(headImg)

        } else {

            // A WeChat avatar takes precedence whenever the WeChat info carries one; otherwise the
            // account avatar is used. Either can still be empty, which the next check handles with
            // the placeholder.
            val headImgUrl = when {
                user.weChatInfo?.headImageUrl != null -> user.weChatInfo?.headImageUrl
                else -> user.avatars
            }

            if (!TextUtils.isEmpty(headImgUrl)) {
                val options = RequestOptions.bitmapTransform(CircleCrop()) // 圆形裁剪
                Glide.with(AppContextHolder.applicationContext)
                    .load(headImgUrl)
                    .apply(options)
                    .into(headImg)
            } else {
                val options = RequestOptions.bitmapTransform(CircleCrop()) // 圆形裁剪
                Glide.with(AppContextHolder.applicationContext)
                    .load(R.drawable.home_placeholder_icon)
                    .apply(options)
                    .into(headImg)
            }

            if (!TextUtils.isEmpty(user.nickName)) {
                nameTv.text = user.nickName
            } else if (!TextUtils.isEmpty(user.mobileInfo?.mobile)) {
                // substring(7) keeps everything after the first seven characters, so an 11-digit
                // number shows as 用户 followed by its last four digits.
                nameTv.text = "用户" + user.mobileInfo?.mobile?.substring(7)
            } else {
                nameTv.text = "游客"
            }

            // The login prompt stays visible for accounts of type 2, as it does for no user. Every
            // other type hides it.
            loginTv.visibility = if (user.type == 2) View.VISIBLE else View.GONE

            // At most one login-type event is sent per bind, with WeChat taking precedence when
            // both infos exist. If neither exists, no event is sent.
            if (user.weChatInfo != null) {
                EventTracker.trackDetailEvent("_ksm_me", EventSource.PERSONAL.sourceName, action = "logon_wx")
            } else if (user.mobileInfo != null) {
                EventTracker.trackDetailEvent("_ksm_me", EventSource.PERSONAL.sourceName, action = "logon_iph")
            }
        }

    }

    /**
     * Gives each character its own span. Indices 6 through length−3 get the shine colour, and the
     * first six and last two get the base gold. For a 10-character text, indices 6 and 7 shine
     * while 0–5, 8 and 9 stay base gold. Texts of eight characters or fewer get no shine.
     */
    fun applyGoldGradient(context: Context, text: String): SpannableString {
        val spannableString = SpannableString(text)

        text.forEachIndexed { index, _ ->
            if (index >= 6 && index < text.length - 2) {
                val color = ContextCompat.getColor(AppContextHolder.applicationContext, R.color.vip_gold_shine_color)

                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    index,
                    index + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            } else {
                val color = ContextCompat.getColor(AppContextHolder.applicationContext, R.color.vip_gold_color)
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    index,
                    index + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableString
    }

    /**
     * Shown when a guest with valid VIP taps the header. Confirming dismisses the dialog and then
     * starts login, which the text says binds the purchase to the account.
     */
    fun showGuestVipDialog() {
        val dialog = PermissionDialog(activity!!)
        dialog.setTitle("温馨提示")
        dialog.setContentText(
            "您在游客状态下购买了VIP,\n" +
                    "登录后,VIP会员将跟登录的账号绑定。(若登录账号已有会员,绑定后会延长会员期限)"
        )
        dialog.setConfirmButton("知道了") { dialog, _ ->
            dialog?.dismiss()
            UserAccountManager.login()
        }
        dialog.show()
    }

    /**
     * Both branches call notifyDataSetChanged, so the list rows redraw when the VIP flag flips.
     * For VIP users the vip1 banner and vip2 tips are set first, then overridden when getVipDay is
     * 0 or at most 14. For example, 9 days shows the vip2 banner with the vip1 tips formatted with
     * 9, while 30 days keeps the defaults.
     */
    fun updateVipState(isVip: Boolean) {
        if (isVip) {
            vipName.visibility = View.VISIBLE
            vipLogo.visibility = View.VISIBLE
            vipEnter.setImageResource(R.drawable.vip1_banner)
            meAdapter.notifyDataSetChanged()
            vipTips.setText(R.string.vip2_enter_tips)
            if (vipService.getVipDay() == 0) {
                vipEnter.setImageResource(R.drawable.vip2_banner)
                // If the fragment has no context, the tips text is set to null and shows empty.
                vipTips.text = context?.let { applyGoldGradient(it, getString(R.string.vip0_enter_tips)) }
            } else if (vipService.getVipDay() <= 14) {
                vipEnter.setImageResource(R.drawable.vip2_banner)
                vipTips.text =
                    context?.let { applyGoldGradient(it, getString(R.string.vip1_enter_tips, vipService.getVipDay())) }
            }
        } else {
            vipName.visibility = View.GONE
            vipLogo.visibility = View.GONE
            vipEnter.setImageResource(R.drawable.vip_banner)
            meAdapter.notifyDataSetChanged()
            vipTips.setText(R.string.vip_discount_tips)
        }
    }

    override fun onItemClick(position: Int) {
        // Maps the position back to its item through a freshly built list, then dispatches on the
        // item's title resource rather than the position.
        val title = buildMenuItems()[position].titleRes
        if (title == R.string.hign_function) {
            EventTracker.trackDetailEvent(
                "_ksm_me", EventSource.PERSONAL.sourceName,
                action = "click", label = "vip", extra = VipEventExtras.build()
            )
            // The source tag names this entry point; the banner path in onClick passes a different
            // tag.
            vipService.startVipPurchase (context!!, "me_vip")
        }else if (title == R.string.use_course) {
            EventTracker.trackEvent("_ksm_me", EventSource.PERSONAL.sourceName, "click", "course")
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("TITLE", getString(title))
            intent.putExtra("URL", "http://docs.example/help/usage.html")
            startActivity(intent)
        } else if (title == R.string.feedback) {
            EventTracker.trackEvent("_ksm_me", EventSource.PERSONAL.sourceName, "click", "feedback")
            // Resolved on every tap, unlike the VIP service, which is cached in vipServiceLazy.
            val service = ARouter.getInstance().build("/webview/WebViewServiceImpl").navigation() as IWebViewService
            service.openWebViewHome(context!!)
        } else if (title == R.string.general) {
            EventTracker.trackEvent("_ksm_me", EventSource.PERSONAL.sourceName, "click", "suspend_ball")
            ARouter.getInstance().build("/float_window/GeneralActivity").navigation()
        } else if (title == R.string.settings) {
            EventTracker.trackEvent("_ksm_me", EventSource.PERSONAL.sourceName, "click", "setup")
            SettingsActivity.LAUNCHER.launch(context!!)
        } else if (title == R.string.screenshot_recognition_setting) {
            EventTracker.trackEvent("_ksm_me", EventSource.PERSONAL.sourceName, "click", "screen_shot")
            ARouter.getInstance().build("/screen_shot/ScreenshotSettingActivity").navigation()
        }
    }

    override fun onClick(v: View?) {
        // Both the banner image and the discount text open purchase. Every other registered view
        // (name, avatar, login text and arrow) counts as a header tap.
        if (v?.id == R.id.home_vip_discount_tips || v?.id == R.id.home_me_vip) {
            vipService.startVipPurchase (requireActivity(), "me_banner")
            EventTracker.trackDetailEvent(
                "_ksm_me", EventSource.PERSONAL.sourceName,
                action = "click", label = "vip_banner", extra = VipEventExtras.build()
            )
        } else {
            // Logged-in users open their detail page. Guests holding valid VIP first see the
            // binding notice, whose confirm button starts login; other guests go straight to
            // login.
            if (UserAccountManager.isLogin()) {
                val intent = Intent(activity, XmbUserDetailActivity::class.java)
                startActivity(intent)
                EventTracker.trackEvent("_ksm_me", EventSource.PERSONAL.sourceName, "click", "Personal")
            } else {
                EventTracker.trackEvent("_ksm_me", EventSource.PERSONAL.sourceName, "click", "logon")
                if (vipService.isVipValid()) {
                    showGuestVipDialog()
                } else {
                    UserAccountManager.login()
                }
            }
        }
    }

    /**
     * UserAccountManager calls this for login changes, and the header is rebuilt from the new user
     * or the guest state.
     */
    override fun onUserDataChanged(user: User?) {
        bindUserInfo(user)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the callback added in onViewCreated, so later login changes no longer reach
        // this fragment.
        UserAccountManager.removeCallBack(this)
    }
}
