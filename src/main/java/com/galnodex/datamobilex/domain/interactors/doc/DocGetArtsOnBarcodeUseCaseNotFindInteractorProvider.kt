/*
 * Acts as a no-argument factory that builds a new BaseDocBarcodeArtsNotFindInteractorImpl on every
 * invoke call.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc.BaseDocBarcodeArtsNotFindInteractorImpl

internal object DocGetArtsOnBarcodeUseCaseNotFindInteractorProvider :
    () -> BaseDocBarcodeArtsNotFindInteractorImpl {
    override fun invoke() = BaseDocBarcodeArtsNotFindInteractorImpl()
}
