/*
 * Resumes SN step checking after a task error by calling checkStep with true.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

internal suspend fun DocEnterSnViewModelImpl.checkStepAfterTaskError() {
    checkStep(true)
}
