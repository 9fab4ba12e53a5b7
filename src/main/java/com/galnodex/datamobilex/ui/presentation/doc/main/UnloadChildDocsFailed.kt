/*
 * Sends the view an UnloadDocs.Failed event carrying the child documents whose unload was
 * attempted and the failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel.Event

suspend fun DocViewModelImpl.unloadChildDocsFailed(
    childDocs: List<Doc>,
    failure: Failure
) = sendEvent(
    Event.UnloadDocs.Failed(
        docs = childDocs,
        failure = failure,
    )
)
