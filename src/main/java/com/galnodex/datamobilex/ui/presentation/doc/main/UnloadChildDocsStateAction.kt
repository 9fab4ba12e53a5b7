/*
 * Builds the progress callback for the child-unload use case; each call moves to the main context
 * and runs UnloadChildDocLambda for that document and state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase

fun DocViewModelImpl.unloadChildDocsStateAction(): suspend (Doc, UnloadDocUseCase.UnloadingState) -> Unit =
    { doc: Doc, unloadingState: UnloadDocUseCase.UnloadingState ->
        withMain {
            // The qualified this names the view model rather than any receiver of the withMain
            // block; the trailing () invokes the object just built.
            UnloadChildDocLambda(this@unloadChildDocsStateAction, doc, unloadingState)()
        }
    }
