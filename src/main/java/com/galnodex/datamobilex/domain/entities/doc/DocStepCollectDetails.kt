/*
 * Parcelable holder for a document step's collection type, either USUAL or KIT.
 */
package com.galnodex.datamobilex.domain.entities.doc

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocStepCollectDetails(
    val type: Type,
) : Parcelable {
    enum class Type { USUAL, KIT }
}
