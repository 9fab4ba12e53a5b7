/*
 * Maps a failed SN check to a view-model reaction. A non-unique SN shows its own error, and an SN
 * outside the task shows the task error the first time. After that, it rechecks the step instead.
 * Any other failure goes to the general failure handling.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.core.exception.Failure

/**
 * Обработчик ошибок проверки SN. Вызывается с контекстом [DocEnterSnViewModelImpl] и [fullSn].
 */
internal class CheckCorrectSnFailureHandler(
    private val impl: DocEnterSnViewModelImpl,
    private val fullSn: String,
) : (Failure) -> Boolean {

    override fun invoke(failure: Failure): Boolean {
        when (failure) {
            is Failure.FeatureFailure.Document.Sn.SnIsNotUniqueFailure ->
                impl.showNonUniqueSnError()
            is Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure -> {
                // Once scanInfo records that the task error was shown, the error is not repeated
                // and the step is checked again.
                if (impl.scanInfo.taskErrorWasShowed) {
                    // checkStepAfterTaskError suspends and invoke does not, so it runs in a
                    // coroutine started by launchOnMain.
                    impl.launchOnMain {
                        impl.checkStepAfterTaskError()
                    }
                } else {
                    impl.showSnIsNotInTaskError(fullSn)
                }
            }
            else -> impl.handleFailure(failure)
        }
        // Each branch ends here, so the handler returns false for every failure.
        return false
    }
}
