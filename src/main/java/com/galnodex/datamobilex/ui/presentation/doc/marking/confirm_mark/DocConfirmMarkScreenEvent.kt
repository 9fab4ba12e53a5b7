/*
 * Groups the confirm-mark screen's notifications; its single case, Fail, wraps a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark

import com.galnodex.datamobilex.core.exception.Failure

class DocConfirmMarkScreenEvent {
    sealed class Notification {
        data class Fail(val failure: Failure) : Notification()
    }
}
