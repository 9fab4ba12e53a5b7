package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Opens the bottom sheet with the full text of a document's alarm message.
private fun showAlarmMessageDetails(
   bottomSheetState: AppBottomSheetState,
   resourcesProvider: ResourcesProvider,
   coroutineScope: CoroutineScope,
   alarmMessage: String,
) {
   coroutineScope.launch {
      bottomSheetState.show(
         AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.title_doc_item_alarm_message),
            message = alarmMessage,
            showCloseButton = true,
         )
      )
   }
}

@Composable
fun DocItemContentPreview() {
   AppThemePreview {
      docsItemContentLambda?.invoke(getPreviewDoc(0))
   }
}

@Composable
fun DocumentsScreenPreview() {
   AppThemePreview {
      documentScreenContentLambda?.invoke()
   }
}

private var documentScreenContentLambda: @Composable (() -> Unit)? = null
private var docsItemContentLambda: @Composable ((doc: Doc) -> Unit)? = null

internal fun getPreviewDoc(index: Int): Doc =
   Doc().apply {
      template = Template().apply {
         id = index.toString()
         name = "name"
      }
      number = index.toString()
      comment = "comment $index"
      // The date is taken when the doc is built, so it changes on every call.
      date = Date().toString()
      // Status cycles through DocStatus by index, so index 0 gets the first value and an index
      // equal to the value count wraps back to it. The index must be non-negative, because
      // Kotlin's % keeps the sign and a negative result would be out of range.
      status = DocState.DocStatus.values()[index % DocState.DocStatus.values().size]
   }
