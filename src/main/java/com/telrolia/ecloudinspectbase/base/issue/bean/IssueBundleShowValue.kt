package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A value handed to the form from the patrol (issueBundle): its id and what is shown. */
@Parcelize
data class IssueBundleShowValue(val id: String?, val showValue: String?) : Parcelable
