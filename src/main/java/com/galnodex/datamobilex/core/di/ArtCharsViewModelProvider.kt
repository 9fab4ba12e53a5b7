/*
 * Creates an ArtCharsViewModel for Koin. The object takes a Scope and a ParametersHolder, which is
 * the shape of a Koin definition, so it can be registered where a definition lambda would go.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters.ArtCharsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters.ArtCharsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ArtCharsViewModelProvider : Function2<Scope, ParametersHolder, ArtCharsViewModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): ArtCharsViewModel {
        // Each scope.get() takes its type from the constructor parameter at that position, so all
        // nine need bindings or Koin throws.
        return ArtCharsViewModelImpl(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
