/*
 * Preview body invoked on PreviewHelperData; it renders AppScaffold with
 * ComposableSingletons$PlaceholdersKt.lambda_3 as content and passes nothing else.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

@Suppress("ktlint:standard:function-naming")
internal object PlaceholdersLambda7 {
    @Composable
    fun PreviewHelper.PreviewHelperData.invoke() {
        AppScaffold(

            content = `ComposableSingletons$PlaceholdersKt`.lambda_3

        )
    }
}
