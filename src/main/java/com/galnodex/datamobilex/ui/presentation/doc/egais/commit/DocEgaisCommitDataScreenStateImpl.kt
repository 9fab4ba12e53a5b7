/*
 * Holds the EGAIS commit state in a Compose mutable state, so composables that read state
 * recompose when handleScreenEvent records a new response check. Notification-type events go to
 * the caller's callback instead of changing state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.ui.presentation.doc.egais.commit.DocEgaisCommitDataViewModel.Event

public class DocEgaisCommitDataScreenStateImpl : DocEgaisCommitDataScreenState() {
  /**
   * Starts with isCorrect false until a ResponseIsCorrect event arrives.
   */
  private val stateDelegate: MutableState<DocEgaisCommitState> = mutableStateOf(DocEgaisCommitState(false))

  public override var state: DocEgaisCommitState
    get() = stateDelegate.value
    set(`value`) {
      stateDelegate.value = `value`
    }

  /**
   * Forwards fail, finished and in-process events as notifications;
   * a response check result only updates the state.
   */
  public override suspend fun handleScreenEvent(event: Event, notificationEvent: suspend (NotificationEvent) -> Unit) {
    // Events other than the four listed fall into else and are dropped, leaving both state and
    // notifications unchanged.
    when (event) {
      is Event.Fail -> notificationEvent(NotificationEvent.Fail(event.failure))
      Event.Finished -> notificationEvent(NotificationEvent.Finished)
      Event.InProcess -> notificationEvent(NotificationEvent.InProcess)
      is Event.ResponseIsCorrect -> state = state.copy(isCorrect = event.isCorrect)
      else -> Unit
    }
  }
}
