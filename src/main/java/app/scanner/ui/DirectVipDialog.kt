package app.scanner.ui

import android.content.Context

/** A home VIP popup that leads straight to payment: closing it does not ask for the VIP state again. */
abstract class DirectVipDialog(context: Context, bean: DiscountInfo) : BaseHomeVipDialog(context, bean)
