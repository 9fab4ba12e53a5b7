package com.galnodex.datamobilex.domain.entities

import android.net.Uri
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.MediaType
import kotlinx.parcelize.Parcelize

/**
 * Класс для хранения данных мультимедиа.
 *
 * @property uri Uri объект медиа.
 * @property name Наименование медиа.
 * @property type Тип медиа. Значение по умолчанию [MediaType.UNKNOWN].
 * @property url Путь к медиа.
 * @property duration Продолжительность медиа.
 */
@Parcelize
data class MediaEntity(
    var uri: Uri? = null,
    var name: String? = null,
    var type: MediaType = MediaType.UNKNOWN,
    var url: String = "",
    var duration: Int = 0,
) : BaseEntity(), Parcelable
