/*
 * Holds cached composable lambdas that preview DocFavoriteActionContent inside AppScaffold.
 * lambda_3 and lambda_5 render DocFavoriteActionContent over the full screen with empty callbacks,
 * and lambda_2, lambda_4 and lambda_6 each pass one content lambda to AppScaffold while ignoring
 * their PreviewHelperData argument. The other properties wrap named function objects. Each lambda
 * is created once, when the object is first accessed, so every recomposition reuses the same
 * instance.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Property initializers run top to bottom on first access, so each content lambda must be declared
 * above the wrapper that reads it, or the wrapper would read null.
 */
object ComposableSingletonsDocFavoriteActionContentKt {
    /**
     * Untracked lambda with fixed key -2077407519 wrapping
     * `ComposableSingletons$DocFavoriteActionContentKt$1`; lambda_2 uses it as AppScaffold
     * content.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-2077407519, false, `ComposableSingletons$DocFavoriteActionContentKt$1`) as Function2<Composer, Int, Unit>

    /**
     * The PreviewHelperData argument is unused, so this wrapper renders the same output for any
     * preview data.
     */
    internal val lambda_2: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(1693487503, false) { _: PreviewHelper.PreviewHelperData, composer: Composer, i: Int ->
        if (isTraceInProgress()) {
            // Trace events are emitted only while a trace is recording, and traceEventEnd below
            // runs under the same check, so start and end stay paired.
            traceEventStart(1693487503, i, -1, "com.galnodex.datamobilex.ui.presentation.doc.main.ComposableSingletons\$DocFavoriteActionContentKt.lambda-2.<anonymous> (DocFavoriteActionContent.kt:214)")
        }
        // Passes true as the third argument and lambda_1 as content, with every other listed
        // parameter null.
        AppScaffold(null, null, true, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null,
            lambda_1, composer,
            384, 12582912, 131067)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    /**
     * Unlike lambda_2, this content lambda checks the change bits in i, so an unchanged
     * recomposition can be skipped.
     */
    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-583495070, false) { composer: Composer, i: Int ->
        // Runs unless the arguments are unchanged and the composer allows skipping
        if ((i and 11) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-583495070, i, -1, "com.galnodex.datamobilex.ui.presentation.doc.main.ComposableSingletons\$DocFavoriteActionContentKt.lambda-3.<anonymous> (DocFavoriteActionContent.kt:231)")
            }
            // The action list comes from getActionItems(2), and both callbacks are empty, so
            // clicking close or an action in this preview has no effect.
            DocFavoriteActionContent(Modifier.fillMaxSize(), actions = getActionItems(2), onCloseClicked = {
            }, onActionClicked = {
            }, composer, 3526)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Leaves this group's previous output in place instead of running
            // DocFavoriteActionContent again.
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * Same as lambda_2, but it hosts lambda_3, which is declared just above.
     */
    internal val lambda_4: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(-1107567344, false) { _: PreviewHelper.PreviewHelperData, composer: Composer, i: Int ->
        if (isTraceInProgress()) {
            traceEventStart(-1107567344, i, -1, "com.galnodex.datamobilex.ui.presentation.doc.main.ComposableSingletons\$DocFavoriteActionContentKt.lambda-4.<anonymous> (DocFavoriteActionContent.kt:230)")
        }
        AppScaffold(null, null, true, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null,
            lambda_3, composer,
            384, 12582912, 131067)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    /**
     * Same as lambda_3, except the list comes from getActionItems(3).
     */
    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(910417379, false) { composer: Composer, i: Int ->
        // Runs unless the arguments are unchanged and the composer allows skipping
        if ((i and 11) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(910417379, i, -1, "com.galnodex.datamobilex.ui.presentation.doc.main.ComposableSingletons\$DocFavoriteActionContentKt.lambda-5.<anonymous> (DocFavoriteActionContent.kt:247)")
            }
            DocFavoriteActionContent(Modifier.fillMaxSize(), actions = getActionItems(3), onCloseClicked = {
            }, onActionClicked = {
            }, composer, 3526)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * Hosts lambda_5 in AppScaffold, matching lambda_2 and lambda_4.
     */
    internal val lambda_6: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(386345105, false) { _: PreviewHelper.PreviewHelperData, composer: Composer, i: Int ->
        if (isTraceInProgress()) {
            traceEventStart(386345105, i, -1, "com.galnodex.datamobilex.ui.presentation.doc.main.ComposableSingletons\$DocFavoriteActionContentKt.lambda-6.<anonymous> (DocFavoriteActionContent.kt:246)")
        }
        AppScaffold(null, null, true, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null,
            lambda_5, composer,
            384, 12582912, 131067)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    /**
     * lambda_7 through lambda_12 alternate between Function2 content and Function3 forms that take
     * PreviewHelperData first.
     */
    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(-1890637468, false, `ComposableSingletons$DocFavoriteActionContentKt$10`) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(1880257554, false, `ComposableSingletons$DocFavoriteActionContentKt$11`) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(-396725019, false, `ComposableSingletons$DocFavoriteActionContentKt$12`) as Function2<Composer, Int, Unit>

    internal val lambda_10: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(-920797293, false, `ComposableSingletons$DocFavoriteActionContentKt$2`) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(1097187430, false, `ComposableSingletons$DocFavoriteActionContentKt$3`) as Function2<Composer, Int, Unit>

    internal val lambda_12: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(573115156, false, `ComposableSingletons$DocFavoriteActionContentKt$4`) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
}
