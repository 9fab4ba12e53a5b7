/*
 * Builds a DocNavigatorImpl from the given Navigator and DocStepManager for Compose screens.
 */
@file:JvmName("DocNavigatorKt")

package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator

@Composable
fun rememberDocStepNavigator(
    navigator: Navigator,
    docStepManager: DocStepManager
): DocNavigator {
    // Keyless remember keeps the first instance across recompositions and ignores different
    // arguments passed later.
    return remember {
        DocNavigatorImpl(
            navigator = navigator,
            docStepManager = docStepManager
        )
    }
}
