/*
 * A shared click handler that ignores the view and does nothing.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.view.activity

import android.view.View

internal object NoOpViewClickListener : (View) -> Unit {

    override fun invoke(view: View) = Unit
}
