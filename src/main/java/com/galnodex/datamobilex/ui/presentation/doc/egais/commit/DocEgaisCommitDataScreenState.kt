/*
 * Declares the screen state contract for the EGAIS commit screen. It holds whether the checked
 * response was correct and a suspend handler that turns view model events into notification events
 * through a callback. A remembered implementation backs it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.doc.egais.commit.DocEgaisCommitDataViewModel.Event
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

public abstract class DocEgaisCommitDataScreenState : BaseScreenState() {
  public abstract val state: DocEgaisCommitState

  public abstract suspend fun handleScreenEvent(event: Event,
      notificationEvent: suspend (NotificationEvent) -> Unit)

  public sealed class NotificationEvent {
    public object Finished : NotificationEvent()

    public data class Fail(
      public val failure: Failure,
    ) : NotificationEvent()

    public object InProcess : NotificationEvent()
  }

  public data class DocEgaisCommitState(
    public val isCorrect: Boolean,
  )
}

/**
 * remember keeps one state instance across recompositions, so the isCorrect flag survives them.
 */
@Composable
fun rememberDocEgaisCommitDataScreenState(): DocEgaisCommitDataScreenState = remember { DocEgaisCommitDataScreenStateImpl() }
