/*
 * Builds a DocFormsFilledChecker for Koin from a LicenseProvider and two attribute checkers, one
 * for the head and one for the rows, each resolved from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.interactors.doc.DocFormsFilledChecker
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.DocHeadAttributesFilledChecker
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.DocRowsAttributesFilledChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocFormsFilledCheckerFactory : Function2<Scope, ParametersHolder, DocFormsFilledChecker> {
    /**
     * Both attribute checkers come from Koin rather than being constructed here, so their own
     * wiring must be registered before this definition is resolved.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocFormsFilledChecker =
        DocFormsFilledChecker(
            scope.get<LicenseProvider>(),
            scope.get<DocHeadAttributesFilledChecker>(),
            scope.get<DocRowsAttributesFilledChecker>(),
        )

}
