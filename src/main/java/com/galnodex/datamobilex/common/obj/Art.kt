/*
 * Parcelable article model that adds barcodes, finished and deleted flags and optional kit parts
 * to ArtEntity. It reports whether its mark type needs marking and exposes a public clone that
 * casts the superclass copy back to Art.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.core.remote.data.response.data.rest.kit.ArtKitExchangeEntity
import com.galnodex.datamobilex.domain.entities.ArtEntity

@Parcelize
class Art(
    var barcodes: List<Barcode> = ArrayList(),
    var isFinished: Boolean = false,
    var isDeleted: Boolean = false,
    var kitParts: List<ArtKitExchangeEntity>? = null
) : ArtEntity(), Parcelable, Cloneable {

    /**
     * Наличие типа маркировки.
     */
    fun isMarkingByType(): Boolean = this.markType !in arrayOf(MarkType.USUAL, MarkType.WITHOUT_KM)

    /**
     * Метод для клонирования.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Art {
        return super.clone() as Art
    }
}
