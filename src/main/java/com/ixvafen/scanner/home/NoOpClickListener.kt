/*
 * A stateless singleton click listener whose onClick does nothing.
 */
package com.ixvafen.scanner.home

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
