package com.telrolia.inspect_for_cydetro.bean

/**
 * 满足与否与具体的描述
 */
data class RequirementStateWrapper(
    val valid: Boolean,
    val desc: String
)
