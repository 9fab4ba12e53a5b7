package com.galnodex.datamobilex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Часть серийного номера заданного типа.
 * Поле [enteredSn] хранит введённое значение.
 */
@Parcelize
data class SnPart(
    val snTypeId: String,
    val snType: SnTypeEntity,
    var enteredSn: String = ""
) : BaseEntity(), Parcelable
