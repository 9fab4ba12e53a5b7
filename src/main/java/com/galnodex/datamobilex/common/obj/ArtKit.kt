package com.galnodex.datamobilex.common.obj

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Элемент комплектующих номенклатуры.
 * @property artId Id зависимой номенклатуры.
 * @property art Зависимая номенклатура.
 * @property parentArtId Id родительской номенклатуры.
 * @property parentArt Родительская номенклатура.
 * @property qty Количество единиц зависимой номенклатуры в составе родительской.
 */
@Parcelize
data class ArtKit(
    val artId: String,
    val art: Art? = null,
    val parentArtId: String,
    val parentArt: Art? = null,
    val qty: Float
) : Parcelable
