/*
 * Turns a scanned marking code into a DocDetails entry for the set it belongs to. run picks a
 * marking implementation for the barcode, parses it into a Kiz and then searches articles by the
 * Kiz GTIN. The result pairs the found article, or a placeholder, with a Barcode holding the GTIN.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.arts.FindArtsByBarcodeOrAttr1UseCase

class GetSetFromMarkUseCase(
    private val resourcesProvider: ResourcesProvider,
    private val markingLocator: MarkingLocator,
    private val findArtsByBarcodeOrAttr1UseCase: FindArtsByBarcodeOrAttr1UseCase
) : UseCase<DocDetails, GetSetFromMarkUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, DocDetails> {
        // A barcode that matches no marking implementation is refused with NeedScanMarkingCode.
        val marking = markingLocator.getMarkingInstanceByBarcode(params.barcode)
            ?: return Failure.FeatureFailure.CheckPack.NeedScanMarkingCode.toLeft()

        val kiz = Kiz(marking.parseBarcode())
        // A code that parses but has no GTIN gets the same failure, so the caller cannot tell
        // these two cases apart.
        if (kiz.gtin == null) return Failure.FeatureFailure.CheckPack.NeedScanMarkingCode.toLeft()

        // The search use case is run directly inside this coroutine, and any Left it returns is
        // passed back unchanged.
        val foundedArts = when (
            val foundResult = findArtsByBarcodeOrAttr1UseCase.run(
                FindArtsByBarcodeOrAttr1UseCase.Params(
                    findBy = FindArtsByBarcodeOrAttr1UseCase.FindBy.BARCODE,
                    barcodeOrAttribute = kiz.gtin!!,
                    typeSearch = params.typeSearch,
                )
            )
        ) {
            is Either.Left -> return Either.Left(foundResult.a)
            is Either.Right -> foundResult.b
        }

        // When several articles match, only the first is used. When none match, the placeholder
        // has only its name set.
        val art = if (foundedArts.isEmpty()) {
            Art().apply {
                name = resourcesProvider.getString(R.string.title_unknown_set)
            }
        } else foundedArts.first()

        // The entry carries the GTIN rather than the full marking code, and the parsed Kiz is not
        // attached to it.
        val docDetails = DocDetails(
            art = art,
            barcode = Barcode().apply { barcode = kiz.gtin!! },
        )
        return Either.Right(docDetails)
    }

    class Params(val typeSearch: ArtScanAction, val barcode: String)
}
