/*
 * Parcelable record of one document step; its optional stepInfo is parcelled as whatever
 * DocStepInfo implementation it holds.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.DocStepState
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocStep(
    var state: DocStepState,
    var isBase: Boolean,
    var index: Int,
    var isRepeatable: Boolean = false,
    var stepInfo: DocStepInfo? = null
): Parcelable
