package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to viewModel.loadAndShowImages; the name and no-arg void descriptor must match
 * that method.
 */
private class LoadAndShowImagesReference(
    viewModel: ArtCardViewModel
) : FunctionReferenceImpl(
    0,
    viewModel,
    ArtCardViewModel::class.java,
    "loadAndShowImages",
    "loadAndShowImages()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as ArtCardViewModel).loadAndShowImages()
    }
}
