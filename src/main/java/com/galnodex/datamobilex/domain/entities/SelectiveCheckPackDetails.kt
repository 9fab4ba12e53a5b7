package com.galnodex.datamobilex.domain.entities

import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.EgaisArt
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectiveCheckPackDetails(
    val id: Long = 0,
    val docOutId: String,
    val barcodeFull: String,
    val pack: String,
    val cellBarcode: String?,
    val tareBarcode: String?,
    val art: Art? = null,
    val egaisArt: EgaisArt? = null,
    val log: SelectiveCheckPackLog = SelectiveCheckPackLog.empty(),
    val task: SelectiveCheckPackTask = SelectiveCheckPackTask.empty(),
) : BaseEntity(), Parcelable {
    /**
     * Both selectedQty and qty take the logged quantity. A missing cell or tare becomes an empty
     * barcode and a missing egaisArt becomes a default EgaisArt, so the result never holds null
     * for these.
     */
    fun toDocDetails(operationType: OperationType?): DocDetails {
        val details = DocDetails(
            docId = docOutId,
            art = art,
            barcode = Barcode().apply {
                fullBarcode = barcodeFull
            },
            egaisArt = egaisArt ?: EgaisArt(),
            cell = Cell().apply {
                barcode = cellBarcode ?: ""
            },
            tare = Cell().apply {
                barcode = tareBarcode ?: ""
            },
            selectedQty = this.log.qty,
            qty = this.log.qty,
            pack = pack,
            operationType = operationType,
        )
        // taskQty comes from task, so with the default empty() task it stays 0F. The timestamps
        // are copied unchanged from this entity.
        details.taskQty = this.task.qty
        details.createdAt = createdAt
        details.updatedAt = updatedAt
        return details
    }
}
