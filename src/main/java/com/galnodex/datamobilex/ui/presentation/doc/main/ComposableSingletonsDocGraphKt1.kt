package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry

/**
 * Holds no state, so one shared instance serves every visit to this destination.
 */
internal object `ComposableSingletons$DocGraphKt$1` : Function3<NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(it: NavBackStackEntry, composer: Composer, i: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                113541321,
                i,
                -1,
                "com.galnodex.datamobilex.ui.presentation.doc.main.ComposableSingletons\$DocGraphKt.lambda-1.<anonymous> (DocGraph.kt:125)"
            )
        }
        // Renders the stub for this destination whatever the back stack entry holds; the entry is
        // never read.
        DocScreenStub(composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
