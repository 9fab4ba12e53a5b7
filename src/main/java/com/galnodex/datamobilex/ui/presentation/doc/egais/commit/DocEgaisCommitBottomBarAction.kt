package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import com.galnodex.datamobilex.common.obj.DocDetails

/**
 * Bottom bar action: commits the art to EGAIS when document details are present.
 */
internal class DocEgaisCommitBottomBarAction(
  private val docDetails: DocDetails?,
  private val viewModel: DocEgaisCommitDataViewModel
) : () -> Unit {
  override fun invoke() {
    // With null document details the action does nothing and no commit is attempted.
    docDetails?.let {
      viewModel.egaisArtCommit(it)
    }
  }
}
