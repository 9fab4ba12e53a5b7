/*
 * A no-argument callback that calls unloadUpdatedArts inside the block it hands to the view
 * model's launchOnMain.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class UnloadUpdatedArtsLambda2(private val viewModel: DocumentsViewModelImpl) : Function0<Unit> {
  override fun invoke() {
        viewModel.launchOnMain {
            viewModel.unloadUpdatedArts()
        }
      
  }
}
