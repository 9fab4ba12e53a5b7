/*
 * Counts down in one-second ticks, posting the remaining seconds and then a timeout event through
 * the view model on the main thread, and finally clears the view model's timer reference.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import android.os.CountDownTimer

internal class CloseScreenTimer(
    millisInFuture: Long,
    private val viewModel: LoadDataViewModelImpl
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // For example, 4500 ms left gives 4 + 1 = 5 seconds.
        viewModel.launchOnMain {
            // Remaining time in whole seconds, rounded up
            viewModel.sendEvent(LoadDataViewModel.Event.CloseScreen.TimeLeftChanged(((millisUntilFinished / 1000) + 1L).toInt()))
        }
    }

    override fun onFinish() {
        viewModel.launchOnMain { viewModel.sendEvent(LoadDataViewModel.Event.CloseScreen.Timeout) }
        viewModel.closeScreenTimer = null
    }
}
