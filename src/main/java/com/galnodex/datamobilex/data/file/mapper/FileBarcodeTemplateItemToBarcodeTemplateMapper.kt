/*
 * Builds a BarcodeTemplateEntity from one semicolon-separated exchange line of up to 27 positions.
 * Fields are filled in three tiers that depend on how many positions the line has. Positions 0–13
 * are read only when all fourteen are present, and positions 14–19 are each guarded by their own
 * length check. Positions 20–26 are applied only together, when all 27 exist. Any field that is
 * not reached keeps the value set by BarcodeTemplateEntity(), and the entity is wrapped in Result
 * even when no field was set.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.common.extensions.toBooleanSafety
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.repositories.mappers.JsonToBarcodeTemplateSerialMapper

class FileBarcodeTemplateItemToBarcodeTemplateMapper :
    Mapper<String, FileBarcodeTemplateItemToBarcodeTemplateMapper.Result> {

    data class Result(val barcodeTemplate: BarcodeTemplateEntity)

    override fun map(from: String): Result {
        /*
          0 templateType
          1 totalLength
          2 barcodeType
          3 prefix
          4 bcStart
          5 bcEnd
          6 kgStart
          7 kgEnd
          8 gmStart
          9 gmEnd
          10 snStart
          11 snEnd
          12 qtyStart
          13 qtyEnd
          14 id
          15 priceRubStart
          16 priceRubEnd
          17 priceKopStart
          18 priceKopEnd
          19 name
          20 decimalPartLength
          21 useTareWeight
          22 prefixUts
          23 qrParameter
          24 qtyUts
          25 delimiter
          26 snList
         */
        val list = from.split(";")

        val barcodeTemplate = BarcodeTemplateEntity()

        /**
         * size > 13 means at least 14 positions, so indices 0 to 13 below can be read without a
         * bounds check.
         */
        if (list.size > 13) {
            // Enum codes that do not parse fall back to code 0 before getByValue, while the
            // numeric positions that follow fall back to -1; for example, a bcStart of "abc" gives
            // -1.
            barcodeTemplate.templateType = BarcodeTemplateType.getByValue(list[0].toIntOrNull() ?: 0)
            barcodeTemplate.totalLength = list[1].toIntOrNull() ?: -1
            barcodeTemplate.barcodeType = AllowedBarcodeTypes.getByValue(list[2].toIntOrNull() ?: 0)
            barcodeTemplate.prefix = list[3]
            barcodeTemplate.bcStart = list[4].toIntOrNull() ?: -1
            barcodeTemplate.bcEnd = list[5].toIntOrNull() ?: -1
            barcodeTemplate.kgStart = list[6].toIntOrNull() ?: -1
            barcodeTemplate.kgEnd = list[7].toIntOrNull() ?: -1
            barcodeTemplate.gmStart = list[8].toIntOrNull() ?: -1
            barcodeTemplate.gmEnd = list[9].toIntOrNull() ?: -1
            barcodeTemplate.snStart = list[10].toIntOrNull() ?: -1
            barcodeTemplate.snEnd = list[11].toIntOrNull() ?: -1
            barcodeTemplate.qtyStart = list[12].toIntOrNull() ?: -1
            barcodeTemplate.qtyEnd = list[13].toIntOrNull() ?: -1
            // Each later position is read only if it exists, so a 17-position line sets id,
            // priceRubStart and priceRubEnd but leaves priceKopStart and every field after it
            // untouched.
            if (list.size > 14)
                // Unlike the positions above, an id that is not numeric becomes null instead of
                // -1.
                barcodeTemplate.id = list[14].toLongOrNull()
            if (list.size > 15)
                barcodeTemplate.priceRubStart = list[15].toIntOrNull() ?: -1
            if (list.size > 16)
                barcodeTemplate.priceRubEnd = list[16].toIntOrNull() ?: -1
            if (list.size > 17)
                barcodeTemplate.priceKopStart = list[17].toIntOrNull() ?: -1
            if (list.size > 18)
                barcodeTemplate.priceKopEnd = list[18].toIntOrNull() ?: -1
            if (list.size > 19)
                // An empty name is stored as null.
                barcodeTemplate.name = list[19].ifEmpty { null }

            // With 26 or fewer positions, nothing from positions 20–26 is applied, even if some of
            // those positions are present.
            if (list.size > 26) {
                // These integer fields are assigned only when they parse, so a bad value keeps the
                // entity's existing value rather than falling back to -1.
                list[20].toIntOrNull()?.let { barcodeTemplate.grammDigit = it }
                barcodeTemplate.isUseTareWeight = list[21].toBooleanSafety()
                list[22].toIntOrNull()?.let { barcodeTemplate.prefixBlock = it }
                list[23].toIntOrNull()?.let { barcodeTemplate.qrBarcodeBlock = it }
                list[24].toIntOrNull()?.let { barcodeTemplate.qtyBlock = it }
                list[25].toIntOrNull()?.let { barcodeTemplate.delimiter = Delimiter.getByValue(it) }
                // Position 26 is passed to JsonListToListMapper, with
                // JsonToBarcodeTemplateSerialMapper mapping each element, and the result is copied
                // into a mutable list.
                barcodeTemplate.snList =
                    JsonListToListMapper(JsonToBarcodeTemplateSerialMapper()).map(list[26]).toMutableList()
            }
        }

        return Result(barcodeTemplate)
    }
}
