/*
 * Keeps the pack-entry screen's data in Compose state holders and turns view-model events into
 * notifications for the UI. handleEvent is the single entry for events. Most of its cases only
 * forward a matching NotificationEvent, while UpdateAvailablePacks replaces the pack list and
 * UpdateCurrentPack sets the barcode and parses its slash-separated attributes. User edits arrive
 * through onPackChanged, which looks the barcode up in the current pack list, and through the five
 * dimension callbacks, which rewrite one field of the current attributes.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.domain.entities.PackEntity
import com.galnodex.datamobilex.ui.presentation.doc.pack.DocEnterPackScreenState.PackAttrs
import com.galnodex.datamobilex.ui.presentation.doc.pack.DocEnterPackScreenState.ScreenMode

/**
 * Every state value starts from the constructor arguments and is changed only by the private
 * setters below; mode is never changed after construction.
 */
class DocEnterPackScreenStateImpl(
    initialMode: ScreenMode,
    initialPacks: List<PackEntity>,
    initialBarcode: String,
    initialPackAttrs: PackAttrs?,
) : DocEnterPackScreenState() {


    /**
     * Each value is held in mutableStateOf, so Compose readers of the overriding getters recompose
     * when a value is replaced.
     */
    private val modeState = mutableStateOf(initialMode)
    private val packsState = mutableStateOf(initialPacks)
    /**
     * Holds the current barcode text, exposed as pack.
     */
    private val packState = mutableStateOf(initialBarcode)
    /**
     * Null means no attributes are known, and the dimension callbacks keep it null until
     * attributes are set by setPack or onPackChanged.
     */
    private val packAttrsState = mutableStateOf(initialPackAttrs)

    override val mode: ScreenMode get() = modeState.value
    private fun setPacks(packs: List<PackEntity>) {
        packsState.value = packs
    }
    override val packs: List<PackEntity> get() = packsState.value
    private fun setPack(pack: String) {
        packState.value = pack
    }
    override val pack: String get() = packState.value
    private fun setPackAttrs(attrs: PackAttrs?) {
        packAttrsState.value = attrs
    }
    override val packAttrs: PackAttrs? get() = packAttrsState.value

    /**
     * The suspend notificationEvent call finishes before the branch goes on, so for
     * SendToPrint.Print the notification is delivered before printing starts.
     */
    @Suppress("DuplicatedCode")
    override suspend fun handleEvent(
        event: DocEnterPackViewModel.Event,
        screenComponent: DocEnterPackScreenComponent,
        notificationEvent: suspend (DocEnterPackScreenState.NotificationEvent) -> Unit,
    ) {
        // Only UpdateAvailablePacks and UpdateCurrentPack change this object's state; every other
        // branch forwards to notificationEvent or the screen component.
        when (event) {
            is DocEnterPackViewModel.Event.UpdateAvailablePacks -> {
                setPacks(event.packs)
            }

            DocEnterPackViewModel.Event.AskForMoveToBox -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.AskForMoveToBox)
            }

            DocEnterPackViewModel.Event.AskForMoveToPallet -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.AskForMoveToPallet)
            }

            is DocEnterPackViewModel.Event.GenerateNewPack -> {
                handleGenerateNewPackEvent(event, notificationEvent)
            }

            is DocEnterPackViewModel.Event.CheckPack -> {
                handleCheckPackEvent(event, notificationEvent)
            }

            is DocEnterPackViewModel.Event.VerifyPack -> {
                handleVerifyPackEvent(event, notificationEvent)
            }

            is DocEnterPackViewModel.Event.ApplyPackAfterArt -> {
                handleApplyPackAfterArtEvent(event, notificationEvent)
            }

            is DocEnterPackViewModel.Event.UpdateCurrentPack -> {
                // Calls the two-argument overload, which does nothing when the barcode is empty.
                setPack(event.pack, event.attrs)
            }

            is DocEnterPackViewModel.Event.SendToPrint -> {
                handleSendToPrintEvent(event, notificationEvent, screenComponent)
            }

            is DocEnterPackViewModel.Event.CommitStep -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.CommitStep)
            }

            is DocEnterPackViewModel.Event.NavigateToBaseStep -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.NavigateToBaseStep)
            }

            is DocEnterPackViewModel.Event.Fail -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.Fail(event.failure))
            }
        }
    }

    /**
     * Maps each GenerateNewPack phase one to one, and only Success carries the generated pack on
     * to the UI.
     */
    private suspend fun handleGenerateNewPackEvent(
        event: DocEnterPackViewModel.Event.GenerateNewPack,
        notificationEvent: suspend (DocEnterPackScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            DocEnterPackViewModel.Event.GenerateNewPack.InProcess -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.GenerateNewPack.InProcess)
            }

            is DocEnterPackViewModel.Event.GenerateNewPack.Failed -> {
                notificationEvent(
                    DocEnterPackScreenState.NotificationEvent.GenerateNewPack.Failed(event.failure)
                )
            }

            is DocEnterPackViewModel.Event.GenerateNewPack.Success -> {
                notificationEvent(
                    DocEnterPackScreenState.NotificationEvent.GenerateNewPack.Success(event.pack)
                )
            }
        }
    }

    /**
     * CheckPack phases map one to one, and Failed passes its failure through unchanged.
     */
    private suspend fun handleCheckPackEvent(
        event: DocEnterPackViewModel.Event.CheckPack,
        notificationEvent: suspend (DocEnterPackScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            DocEnterPackViewModel.Event.CheckPack.InProcess -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.CheckPack.InProcess)
            }

            is DocEnterPackViewModel.Event.CheckPack.Failed -> {
                notificationEvent(
                    DocEnterPackScreenState.NotificationEvent.CheckPack.Failed(event.failure)
                )
            }

            DocEnterPackViewModel.Event.CheckPack.Success -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.CheckPack.Success)
            }
        }
    }

    private suspend fun handleVerifyPackEvent(
        event: DocEnterPackViewModel.Event.VerifyPack,
        notificationEvent: suspend (DocEnterPackScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            DocEnterPackViewModel.Event.VerifyPack.InProcess -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.VerifyPack.InProcess)
            }

            is DocEnterPackViewModel.Event.VerifyPack.Failed -> {
                notificationEvent(
                    DocEnterPackScreenState.NotificationEvent.VerifyPack.Failed(event.failure)
                )
            }

            DocEnterPackViewModel.Event.VerifyPack.Success -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.VerifyPack.Success)
            }
        }
    }

    /**
     * Besides the usual phases this handler also has Canceled, which is forwarded as its own
     * notification.
     */
    private suspend fun handleApplyPackAfterArtEvent(
        event: DocEnterPackViewModel.Event.ApplyPackAfterArt,
        notificationEvent: suspend (DocEnterPackScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            DocEnterPackViewModel.Event.ApplyPackAfterArt.InProcess -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.ApplyPackAfterArt.InProcess)
            }

            is DocEnterPackViewModel.Event.ApplyPackAfterArt.Failed -> {
                notificationEvent(
                    DocEnterPackScreenState.NotificationEvent.ApplyPackAfterArt.Failed(event.failure)
                )
            }

            DocEnterPackViewModel.Event.ApplyPackAfterArt.Canceled -> {
                notificationEvent(
                    DocEnterPackScreenState.NotificationEvent.ApplyPackAfterArt.Canceled
                )
            }

            DocEnterPackViewModel.Event.ApplyPackAfterArt.Success -> {
                notificationEvent(DocEnterPackScreenState.NotificationEvent.ApplyPackAfterArt.Success)
            }
        }
    }

    private suspend fun handleSendToPrintEvent(
        event: DocEnterPackViewModel.Event.SendToPrint,
        notificationEvent: suspend (DocEnterPackScreenState.NotificationEvent) -> Unit,
        screenComponent: DocEnterPackScreenComponent,
    ) {
        // PackIsEmpty carries its packMode to the UI, while RejectedByLicense sends a notification
        // only.
        when (event) {
            is DocEnterPackViewModel.Event.SendToPrint.PackIsEmpty -> {
                notificationEvent(
                    DocEnterPackScreenState.NotificationEvent.SendToPrint.PackIsEmpty(event.packMode)
                )
            }

            is DocEnterPackViewModel.Event.SendToPrint.RejectedByLicense -> {
                notificationEvent(
                    DocEnterPackScreenState.NotificationEvent.SendToPrint.RejectedByLicense
                )
            }

            is DocEnterPackViewModel.Event.SendToPrint.Print -> {
                // Completed is reported before sendDocToPrinter runs, so the UI receives it even
                // if the printer call then throws.
                notificationEvent(DocEnterPackScreenState.NotificationEvent.SendToPrint.Completed)
                screenComponent.sendDocToPrinter(event.doc, event.pack)
            }
        }
    }

    /**
     * Takes a barcode and a raw attribute string such as "X/10/20/30/5/2". The part at index 0 is
     * skipped and parts 1 to 5 become length, width, height, weight and slots, so that example
     * gives 10, 20, 30, 5 and 2.
     */
    private fun setPack(pack: String, attrs: String) {
        // An empty barcode leaves both the barcode and the attributes unchanged.
        if (pack.isNotEmpty()) {
            setPack(pack)

            val attrsList = attrs.split("/")
            // split always returns at least one element, so the attributes are always replaced
            // here; a string without slashes, such as "abc", gives all five fields as empty
            // strings.
            if (attrsList.isNotEmpty()) {
                // Missing positions become empty strings, so "X/10/20" sets length 10 and width 20
                // and leaves height, weight and slots empty.
                setPackAttrs(
                    PackAttrs(
                        length = attrsList.getOrNull(1) ?: "",
                        width = attrsList.getOrNull(2) ?: "",
                        height = attrsList.getOrNull(3) ?: "",
                        weight = attrsList.getOrNull(4) ?: "",
                        slots = attrsList.getOrNull(5) ?: "",
                    )
                )
            }
        }
    }

    /**
     * Called when the user changes the barcode, and the text is stored even if it matches no known
     * pack.
     */
    override fun onPackChanged(pack: String) {
        setPack(pack)
        // Takes the first pack whose barcode equals the text exactly; packs comes from the latest
        // UpdateAvailablePacks or from the constructor.
        val packEntity = packs.find { it.barcode == pack }
        val packAttrs = packEntity?.packAttrs?.split("/")

        // When no pack matches or its packAttrs is null, the previous attributes stay in place
        // rather than being cleared.
        if (packAttrs.isNullOrEmpty().not()) {
            // Uses the same index layout as the two-argument setPack: index 0 is skipped and
            // indices 1 to 5 fill length through slots.
            setPackAttrs(
                PackAttrs(
                    length = packAttrs?.getOrNull(1) ?: "",
                    width = packAttrs?.getOrNull(2) ?: "",
                    height = packAttrs?.getOrNull(3) ?: "",
                    weight = packAttrs?.getOrNull(4) ?: "",
                    slots = packAttrs?.getOrNull(5) ?: "",
                )
            )
        }
    }

    /**
     * copy on a null packAttrs gives null, so edits made before any attributes exist are dropped;
     * otherwise only length is replaced, with the value formatted by formatUI(true).
     */
    override fun onLengthChanged(value: Float) {
        setPackAttrs(packAttrs?.copy(length = value.formatUI(true)))
    }

    /**
     * Works like onLengthChanged but replaces only width.
     */
    override fun onWidthChanged(value: Float) {
        setPackAttrs(packAttrs?.copy(width = value.formatUI(true)))
    }

    /**
     * Works like onLengthChanged but replaces only height.
     */
    override fun onHeightChanged(value: Float) {
        setPackAttrs(packAttrs?.copy(height = value.formatUI(true)))
    }

    /**
     * Works like onLengthChanged but replaces only weight.
     */
    override fun onWeightChanged(value: Float) {
        setPackAttrs(packAttrs?.copy(weight = value.formatUI(true)))
    }

    /**
     * Slots arrive as a Float like the dimensions and are stored as formatted text in the same
     * way.
     */
    override fun onSlotsChanged(value: Float) {
        setPackAttrs(packAttrs?.copy(slots = value.formatUI(true)))
    }
}
