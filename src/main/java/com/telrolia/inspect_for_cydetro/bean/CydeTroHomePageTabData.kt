/*
 * Holds the home page's tab details together with the fragments those tabs show.
 */
package com.telrolia.inspect_for_cydetro.bean

import androidx.fragment.app.Fragment

data class CydeTroHomePageTabData(
    val tabList: List<CydeTroHomePageTabDetail>,
    val tabFragmentList: List<Fragment>
)
