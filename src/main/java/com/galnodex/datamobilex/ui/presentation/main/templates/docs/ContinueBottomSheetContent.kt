/*
 * Supplies the body of the continue-document bottom sheet as a composable function object. It
 * renders one title whose text is fetched through the resources provider each time invoke runs.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.TitleText

class ContinueBottomSheetContent(private val resourcesProvider: ResourcesProvider) :
    @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Stretches the title to full width with 4 dp of padding above and below it.
        TitleText(
            text = resourcesProvider.getString(R.string.dialog_doc_continue_document_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
        )
    }
}
