/*
 * Builds an ApplyDocHeaderFormFromBarcodeUseCase by resolving three repositories and a
 * ChangeLocalDocStatusUseCase from a Koin scope and passing them to its constructor. The object
 * has the shape of a Koin definition function, taking a scope and parameters and returning an
 * instance, so a module declaration can use it in place of a lambda.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.ApplyDocHeaderFormFromBarcodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [ApplyDocHeaderFormFromBarcodeUseCase] для документов.
 */
internal object ApplyDocHeaderFormFromBarcodeUseCaseFactory :
    Function2<Scope, ParametersHolder, ApplyDocHeaderFormFromBarcodeUseCase?> {
    /**
     * Returns a non-null instance even though the function type allows null. Each lookup is by
     * class with no qualifier, so Koin throws here if the scope lacks a default definition for
     * that type.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): ApplyDocHeaderFormFromBarcodeUseCase {
        // Arguments are positional, so their order must match the constructor. The last argument
        // is itself a use case, which ChangeLocalDocStatusUseCaseFactory builds from three further
        // use cases.
        return ApplyDocHeaderFormFromBarcodeUseCase(
            scope.get(clazz = DocFormsRepository::class, qualifier = null, parameters = null),
            scope.get(
                clazz = FormContentsRepository::class,
                qualifier = null,
                parameters = null
            ),
            scope.get(
                clazz = DocFormHeaderAttributesRepository::class,
                qualifier = null,
                parameters = null
            ),
            scope.get(
                clazz = ChangeLocalDocStatusUseCase::class,
                qualifier = null,
                parameters = null
            )
        )
    }
}
