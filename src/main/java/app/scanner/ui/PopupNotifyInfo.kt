package app.scanner.ui

/**
 * What a popup shows: a function reminder (title, desc, the deep link or document in mediaPath) or a
 * VIP coupon card (the cloud image in imageUrl, resId while it loads or when there is none).
 */
class PopupNotifyInfo(
    val title: String = "",
    val desc: String = "",
    val resId: Int = 0,
    val imageUrl: String? = null,
    private val type: Int = NotifyType.TYPE_FUNCTION.value,
    val lastFunction: String = "",
    val mediaPath: String = ""
) {
    /** A closeable popup fills the screen with its close button; the float notice is not closeable and sits at the top. */
    var isCloseable: Boolean = true

    fun isFullScreen(): Boolean = isCloseable

    fun getType(): Int = type

    fun getUrl(): String = mediaPath
}
