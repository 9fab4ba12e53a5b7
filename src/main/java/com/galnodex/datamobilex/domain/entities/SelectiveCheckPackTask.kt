/*
 * Wraps the planned task quantity for a selective-check pack; empty() gives 0F, used when no task
 * exists.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectiveCheckPackTask(
    val qty: Float,
) : Parcelable {
    companion object {
        fun empty(): SelectiveCheckPackTask {
            return SelectiveCheckPackTask(0F)
        }
    }
}
