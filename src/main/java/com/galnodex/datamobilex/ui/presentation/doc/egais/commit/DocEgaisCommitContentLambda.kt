/*
 * Builds the card body of the EGAIS commit screen as a composable column lambda from the
 * constructor values. The header row puts the comparison title beside the data state marker, which
 * is driven by isCorrect. The account data of the art appear only when an art is given, and the
 * caption for the EGAIS data always closes the column.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Card content of the EGAIS commit screen: comparison header with the data state,
 * the account data of the art when one is given, and the caption of the EGAIS data.
 */
internal class DocEgaisCommitContentLambda(
  private val art: Art?,
  private val resourcesProvider: ResourcesProvider,
  private val isCorrect: Boolean,
) {
  val content: @Composable ColumnScope.() -> Unit = {
    Row {
      // A weight of 1 lets the title take all the row width that the state marker leaves free,
      // which pushes the marker to the end of the row.
      TitleText(resourcesProvider.getString(R.string.title_form_egais_compare), Modifier.weight(1.0f))
      EgaisDataState(resourcesProvider, isCorrect)
    }
    if (art != null) {
      HintSmallText(
        resourcesProvider.getString(R.string.title_form_egais_account_data),
        Modifier.padding(vertical = 4.dp),
        style = MaterialTheme.typography.h4,
      )
      CommonEgaisData(art.name, art.attr6, art.attr5, art.attr8, art.attr7, art.attr9, resourcesProvider)
    }
    HintSmallText(
      resourcesProvider.getString(R.string.title_form_egais_data_from_egais),
      Modifier.padding(vertical = 4.dp),
      style = MaterialTheme.typography.h4,
    )
  }
}
