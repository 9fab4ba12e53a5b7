/*
 * Defines the state holder contract for the check-KI screen and a Compose helper that creates one.
 * Callers read the screen mode, scan permission and latest KI info, and pass view-model events to
 * handleEvent, which reports progress through NotificationEvent values sent to a suspend callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState


abstract class CheckKiScreenState : BaseScreenState() {
	abstract val state: ScreenState
	abstract val hasHistory: Boolean
	abstract val hasCrptToken: Boolean
	abstract val canScan: Boolean
	abstract fun applyCanScan(canScan: Boolean)
	abstract val checkKiSource:CheckKiSource
	abstract val kiInfo: KiInfo?

	data class KiInfo(
		val crptResult: CrptResult,
		val barcode: String,
		val source: CheckKiSource,
		val markFormatStatus: MarkFormatStatus
	)

	sealed class NotificationEvent {
		sealed class ApplyCheckKiSource : NotificationEvent() {
			object Loading : ApplyCheckKiSource()
			object Loaded : ApplyCheckKiSource()
		}

		sealed class ResetKey : NotificationEvent() {
			data object Success : ResetKey()
		}

		data class Error(val failure: Failure) : NotificationEvent()
		// A CRPT load starts with InProcess, then ends in one Finished outcome, Cancelled, or
		// Failed carrying its Failure.
		sealed class LoadCrpt : NotificationEvent() {
			object InProcess : LoadCrpt()
			sealed class Finished : LoadCrpt() {
				object Passed : Finished()
				object NotPassed : Finished()
				object NotFound : Finished()
			}
			object Cancelled : LoadCrpt()
			data class Failed(val failure: Failure) : LoadCrpt()
		}
	}

	enum class ScreenState(val id: Int) {
		WAIT_SCAN_KI(0),
		SHOW_KI_INFO(1)
	}

	/**
	 * The handler is suspend, so the implementation can await work between notifications.
	 */
	abstract suspend fun handleEvent(
		event: CheckKiViewModel.Event, notificationEventHandler: suspend (NotificationEvent) -> Unit
	)
}

@Composable
internal fun rememberCheckKiScreenState(
    screenState: CheckKiScreenState.ScreenState,
    initialCheckKiSource: CheckKiSource,
    initCanScan: Boolean = true,
): CheckKiScreenState {
    // remember has no keys, so later changes to any of the three arguments are ignored after the
    // first composition.
    return remember {
        CheckKiScreenStateImpl(screenState, initialCheckKiSource, initCanScan)
    }
}
