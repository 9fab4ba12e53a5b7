/*
 * Asks the scale-quantity use case for a quantity read from a scale barcode, passing the view
 * model's current document and line details, and yields either a Failure or a Float.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.commit_art.DocGetArtQtyByScalesUseCase

suspend fun fetchArtQtyByScales(
    impl: DocCommitArtViewModelImpl,
    scaleBarcode: String
): Either<Failure, Float> {
    // The use case's Either is returned as is, with no mapping or fallback here.
    return impl.docGetArtQtyByScalesUseCase.run(
        DocGetArtQtyByScalesUseCase.Params(
            doc = impl.doc,
            docDetails = impl.docDetails,
            scaleBarcode = scaleBarcode
        )
    )
}
