/*
 * Builds one DocDetails selection row from the EgaisArt and task quantity given to the
 * constructor. The line itself supplies only the pack values. Each call copies the id, alcocode
 * and full barcode from that same article.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileDocEgaisItemToEgaisDetailMapper(
    private val fileEgaisArt: EgaisArt,
    private val taskQty: Float
) : Mapper<String, FileDocEgaisItemToEgaisDetailMapper.Result> {

    data class Result(
        val docDetail: DocDetails
    )

    override fun map(from: String): Result {
        val items = from.split(";")

        val docDetail = DocDetails().apply {
            art = Art().apply {
                id = fileEgaisArt.id
            }
            // The row's barcode holds the article's alcocode, not its full barcode.
            barcode.barcode = fileEgaisArt.alcocode
            qty = taskQty
            limitQty = 0f
            egaisArt.barcodeFull = fileEgaisArt.barcodeFull
            operationType = OperationType.SELECT
        }
        /**
         * Pack values sit at fields 17 and 18, so a line with fewer than nineteen fields leaves
         * both at their defaults.
         */
        if(items.size >= 19){
            docDetail.pack = items[17]
            docDetail.boxPack = items[18]
        }

        return Result(docDetail)
    }
}
