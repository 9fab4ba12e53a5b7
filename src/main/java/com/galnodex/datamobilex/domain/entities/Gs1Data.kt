package com.galnodex.datamobilex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Данные GS1
 *
 * @param qty Количество
 * @param sn Серийный номер
 *
 * @property qty Количество
 * @property sn Серийный номер
 */
@Parcelize
data class Gs1Data(
    val qty: Float? = null,
    val sn: String? = null,
) : Parcelable
