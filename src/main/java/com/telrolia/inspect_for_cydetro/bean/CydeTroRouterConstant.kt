package com.telrolia.inspect_for_cydetro.bean

/**
 * @desc ARouter路由跳转地址 常量类
 */
object CydeTroRouterConstant {
    /**
     * 多河项目 主页地址
     */
    const val ROUTER_HOME_PAGE = "/cydetro/mainPage"

    /**
     * 单河项目 主页地址
     */
    const val ROUTER_SINGLE_HOME_PAGE = "/cydetro/single/MainPage"

    /**
     * The single-river home activity's route: the same page as ROUTER_SINGLE_HOME_PAGE.
     */
    const val ROUTER_SINGLE_HOME_ACTIVITY = "/cydetro/single/MainPage"

}
