/*
 * Holds one imported point read from an API response: area, area code, name, jl and a village
 * code.
 */
package com.telrolia.inspect_for_xgy.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class XgyImportPointResponse(

    val area: String?,

    val areaCode: String?,

    val jl: Double?,

    val name: String?,

    /**
     * 村级code
     */
    val villagerCode: String
)
