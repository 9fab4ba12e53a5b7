/*
 * Holds three shared composable lambdas that each take a PreviewHelper.PreviewHelperData, so every
 * caller reuses one instance per lambda, created once on first access of the object.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Each cast narrows a composable lambda to a Function3 of data, Composer and Int, a type generic
 * erasure prevents checking at runtime.
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsDocFilterSelectFilterBottomSheetKt {
    /**
     * The integer is the key composableLambdaInstance uses to identify this lambda, and false
     * marks it untracked.
     */
    internal val lambda_1: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(
        630514710, false, `ComposableSingletons$DocFilterSelectFilterBottomSheetKt$1`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val lambda_2: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(
        48991893, false, `ComposableSingletons$DocFilterSelectFilterBottomSheetKt$2`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val lambda_3: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(
        265582147, false, `ComposableSingletons$DocFilterSelectFilterBottomSheetKt$3`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
}
