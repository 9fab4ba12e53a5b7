/*
 * Splits every article barcode template that carries a price segment into two stored templates.
 * One is a PRICE template with the same layout and price segments. The other is the original
 * article template with both price segments cleared. Templates are read from the repository,
 * mapped to domain objects, filtered and written back through updateOrInsert, and the manager is
 * refreshed once afterwards.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.mappers.barcodeTeamplates.BarcodeTemplateEntityToBarcodeTemplateMapper
import com.galnodex.datamobilex.data.db.mappers.barcodeTeamplates.BarcodeTemplateToBarcodeTemplateEntityMapper

/**
 * Разделяет шаблоны артикулов с сегментами цены на шаблон цены и шаблон артикула без цены.
 * */

class CheckArtBarcodeTemplatesUseCase(
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val barcodeTemplatesRepository: BarcodeTemplatesRepository,
) : UseCase<UseCase.None, UseCase.None>() {
    override suspend fun run(params: None): Either<Failure, None> {

        val templatesList1 = barcodeTemplatesRepository.getAll().map {
            BarcodeTemplateEntityToBarcodeTemplateMapper().map(
                it
            )
        }.filter {
            // Only ART_OLD and ART templates qualify, and only if the ruble or kopeck segment is
            // set. A template with just one of them set still has both copied and both cleared.
            it.templateType in listOf(BarcodeTemplateType.ART_OLD, BarcodeTemplateType.ART)
                    && (it.priceRubSegment != null || it.priceKopSegment != null)
        }
        // With no matching templates nothing is written and the manager refresh is skipped.
        if (templatesList1.isNotEmpty()) {

            templatesList1.forEach {
                val priceRubSegment =  it.priceRubSegment

                val templateARTbase = BarcodeTemplate(
                    templateType = BarcodeTemplateType.PRICE,
                    totalLength = it.totalLength,
                    allowedBarcodeTypes = it.allowedBarcodeTypes,
                    prefix = it.prefix,
                    barcodeSegment = it.barcodeSegment,
                    priceRubSegment = priceRubSegment,
                    priceKopSegment = it.priceKopSegment,
                    barcode = it.barcode,
                    fullBarcode = it.fullBarcode,
                )
                // copy keeps every other field of the original, so only the price segments differ
                // from what was read.
                val templateARTnew = it.copy(
                    priceRubSegment = null,
                    priceKopSegment = null,
                )
                barcodeTemplatesRepository.updateOrInsert(BarcodeTemplateToBarcodeTemplateEntityMapper().map(templateARTbase))
                barcodeTemplatesRepository.updateOrInsert(BarcodeTemplateToBarcodeTemplateEntityMapper().map(templateARTnew))
            }
            // Called once after all writes, not once per template.
            barcodeTemplatesManager.refreshBarcodeTemplates()
        }

        return toRight(None)
    }
}
