/*
 * Click handler for a swipeable document row: it starts the swipe state's animated close and
 * passes the document to the click callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.RevealSwipeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DocumentItemClick(
    private val doc: Doc,
    private val onClick: (Doc) -> Unit,
    private val scope: CoroutineScope,
    private val state: RevealSwipeState
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so onClick runs without waiting for the close animation to
        // finish.
        scope.launch { state.animatedClose() }
        onClick(doc)
    }
}
