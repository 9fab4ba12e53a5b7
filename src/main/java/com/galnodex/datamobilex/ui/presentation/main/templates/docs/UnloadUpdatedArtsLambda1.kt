/*
 * Adapts the view model's unloadUpdatedArts into a no-argument callback that runs inside a block
 * passed to launchOnMain.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class UnloadUpdatedArtsLambda1(private val viewModel: DocumentsViewModelImpl) : Function0<Unit> {
  override fun invoke() {
        viewModel.launchOnMain {
            viewModel.unloadUpdatedArts()
        }
      
  }
}
