package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.enums.DeleteArtFromDocType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel

abstract class DocDetailListViewModel :
	DocBaseViewModel<DocDetailListViewModel.Event>() {

	sealed interface Event : VMEvent

	/**
	 * Each operation follows the same order: InProcess on main, work on IO, then Failed on Left,
	 * or the hook followed by Finished on Right. Observers of Finished therefore see the hook's
	 * changes.
	 */
	fun requestClearDetailLogs(docDetails: DocDetails, isKit: Boolean) {
		launchOnMain {
			sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Request.InProcess)
			withIo { clearDetailLogsWork(this, docDetails, isKit) }
				.onLeft { sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Request.Failed(it)) }
				.onRight { localSelectedQuantity ->
					onDeleteLogFromDocRequestFinished(localSelectedQuantity, docDetails, isKit)
					sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Request.Finished(isKit))
				}
		}
	}

	open fun clearArtDetailsLogs(
		docDetail: DocDetails,
		deleteArtFromDocType: DeleteArtFromDocType = DeleteArtFromDocType.BY_DOC,
		forceDeleteServerLogs: Boolean = false
	) {
		// Falls back to the EGAIS art when the detail has no art id
		val artId = docDetail.art?.id ?: docDetail.egaisArt.id
		// This overload always passes isKit = false. Subclasses call the protected overload to
		// clear kit logs.
		clearArtDetailsLogs(artId, docDetail.sn, deleteArtFromDocType, forceDeleteServerLogs, false)
	}

	protected fun clearArtDetailsLogs(
		artId: String,
		sn: String?,
		deleteArtFromDocType: DeleteArtFromDocType = DeleteArtFromDocType.BY_DOC,
		forceDeleteServerLogs: Boolean = false,
		isKit: Boolean = false
	) {
		launchOnMain {
			// Execution events, kept apart from the Request events that requestClearDetailLogs
			// sends.
			sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Execution.InProcess)
			withIo {
				clearArtDetailsLogsWork(
					this,
					artId = artId,
					sn = sn,
					isKit = isKit,
					isClearSrvLogs = forceDeleteServerLogs,
					deleteArtFromDocType = deleteArtFromDocType
				)
			}
				.onLeft { sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Execution.Failed(it)) }
				.onRight { isDeletedFromSrv ->
					onDeleteArtFromDocFinished(isDeletedFromSrv)
					// Other document screens are notified only after a successful clear, and
					// before this screen's Finished event.
					docEventBus.sendEvent(DocEvent.ArtCleared)
					sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Execution.Finished(isKit, isDeletedFromSrv))
				}
		}
	}

	fun changePriceForDetail(docDetail: DocDetails, newPrice: Float) {
		launchOnMain {
			sendEvent(DocDetailEvent.Operations.ChangePrice.InProcess)
			withIo { changePriceWork(this, docDetail, newPrice) }
				.onLeft { sendEvent(DocDetailEvent.Operations.ChangePrice.Fail(it)) }
				.onRight {
					onChangePriceFinished(it)
					sendEvent(DocDetailEvent.Operations.ChangePrice.Finish(it))
				}
		}
	}

	fun deletePositionFromDoc(docDetail: DocDetails) {
		launchOnMain {
			sendEvent(DocDetailEvent.Operations.DeletePosition.InProcess)
			withIo { deletePositionWork(this, docDetail) }
				.onLeft { sendEvent(DocDetailEvent.Operations.DeletePosition.Fail(it)) }
				.onRight {
					onDeletePositionFinished(it)
					sendEvent(DocDetailEvent.Operations.DeletePosition.Finish(it))
				}
		}
	}

}
