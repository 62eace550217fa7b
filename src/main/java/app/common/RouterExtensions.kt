package app.common

import com.didi.drouter.router.k_2

fun k_2.withGreenChannel(): k_2 = putExtra("dRouterGreenChannel", true)
