/*
 * Parcelable cell holding task, limit and current quantities plus a finished flag, all defaulting
 * to zero or false. Parcelize writes only these four constructor properties.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

import com.galnodex.datamobilex.domain.entities.CellEntity

@Keep
@Parcelize
class Cell(
        var taskQty: Float = 0.0F,
        var limitQty: Float = 0.0F,
        var qty: Float = 0.0F,
        var isFinished: Boolean = false
) : CellEntity(), Parcelable
