/*
 * Wraps the quantity logged for a selective-check pack; empty() gives 0F, the default when none is
 * given.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectiveCheckPackLog(
    val qty: Float,
) : Parcelable {
    companion object {
        fun empty(): SelectiveCheckPackLog {
            return SelectiveCheckPackLog(0F)
        }
    }
}
