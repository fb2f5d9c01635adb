package app.scanner.ui

/** The kind of a popup or notice: a reminder of the last used function, or a VIP coupon card. */
enum class NotifyType(val value: Int) {
    TYPE_FUNCTION(0),
    TYPE_VIP(1)
}

/** PopupManager names the same kinds PopupType. */
typealias PopupType = NotifyType
