/*
 * Turns loading events from LoadDataViewModel into Compose-observable screen state: a screen mode,
 * the current status message, a history of messages, and a per-book map of loaded counts and
 * failures. handleEvent handles the top-level events itself and hands exchange-mode (Bpo) events
 * to handleBpoEvent and Process events to handleProcessEvent, which in turn routes status changes
 * to handleStatusEvent and book errors to handleBookErrorEvent. All updates end in setStatus,
 * which writes the message and history, or setBookProgress and setBookProgressError, which write
 * the map. An InProcess event must come first, since it wipes the previous run's data. Finished,
 * Canceled and Error then undo its component changes through onLoadFinished before returning to
 * USUAL and sending a notification.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

/**
 * The constructor values only seed the state holders below and are not read again.
 */
class LoadDataScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    initialScreenState: LoadDataScreenState.ScreenState,
    initialSecondsUntilScreenClose: Int?
) : LoadDataScreenState() {

    /**
     * Each property is backed by Compose snapshot state, so the writes made from handleEvent cause
     * readers to recompose.
     */
    override var state by mutableStateOf(initialScreenState)
    override var secondsUntilScreenClose by mutableStateOf(initialSecondsUntilScreenClose)
    /**
     * Set to true by the first InProcess event and never reset by this class.
     */
    override var wasLoaded by mutableStateOf(false)
    /**
     * Null until the first InProcess event or the first setStatus call.
     */
    override var currentLoadState by mutableStateOf<LoadState?>(null)
    /**
     * Ordered log of every message passed through setStatus, cleared when a new load starts.
     */
    override var loadStateHistory: SnapshotStateList<LoadState> = mutableStateListOf<LoadState>()
    /**
     * One entry per BookElement, holding the latest count and any failure. Whether a key is
     * present, not its contents, decides the empty-data notification and the new-data sound.
     */
    override var bookProgressItems: SnapshotStateMap<BookElement, BookData> =
        mutableStateMapOf<BookElement, BookData>()

    /**
     * Suspends only because notificationEvent is a suspend callback. In every terminal branch the
     * state is written before the notification is sent, so the receiver sees USUAL.
     */
    override suspend fun handleEvent(
        event: LoadDataViewModel.Event,
        component: LoadDataComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {

            //region Пока работает загрузка, обновляем данные по состояниям и скачанным книгам/документам
            is LoadDataViewModel.Event.Loading.InProcess -> {
                // Clearing first keeps counts and messages from an earlier run from mixing with
                // this one.
                bookProgressItems.clear()
                loadStateHistory.clear()
                // Written directly rather than through setStatus, so this first message does not
                // appear in loadStateHistory.
                currentLoadState = LoadState(resourcesProvider.getString(R.string.state_load_data_loading_data))
                wasLoaded = true
                state = ScreenState.LOADING

                // These three calls are undone in onLoadFinished, which the Finished, Canceled and
                // Error branches each call.
                component.setupPowerSavingMode()
                component.removePushNotifications()
                component.muteCheckNewDataService()
            }
            //endregion

            //region Если загрузка данных завершена
            is LoadDataViewModel.Event.Loading.Finished -> {
                // The map is still intact here, so the DOCS sound check and the emptiness check
                // below both see this run's entries.
                onLoadFinished(component)
                state = ScreenState.USUAL

                // Если никакие данные не были загружены и не вернулась ошибка, отображаем диалог "данные не были загружены"
                if (bookProgressItems.isEmpty()) {
                    // An entry created only by setBookProgressError also makes the map non-empty,
                    // so a run in which every book failed is reported as WithSomeData.
                    notificationEvent(NotificationEvent.LoadingFinished.WithEmptyData)
                } else {
                    notificationEvent(NotificationEvent.LoadingFinished.WithSomeData)
                }
            }
            //endregion

            //region Загрузка завершена (отменена пользователем)
            is LoadDataViewModel.Event.Loading.Canceled -> {
                // The map and history are kept as they are until the next InProcess event clears
                // them.
                onLoadFinished(component)
                state = ScreenState.USUAL
                notificationEvent(NotificationEvent.LoadingCanceled)
            }
            //endregion

            //region Загрузка завершена с ошибкой
            is LoadDataViewModel.Event.Loading.Error -> {
                onLoadFinished(component)
                state = ScreenState.USUAL
                notificationEvent(NotificationEvent.LoadingError(event.failure))
            }
            //endregion

            is LoadDataViewModel.Event.Loading.Bpo ->
                handleBpoEvent(event)

            is LoadDataViewModel.Event.Loading.Process ->
                handleProcessEvent(event, notificationEvent)

            //region Необходимо перезагрузить приложение
            LoadDataViewModel.Event.NeedRestart -> {

            }
            //endregion

            //region Подтверждено прервание загрузки данных
            LoadDataViewModel.Event.ConfirmCancelLoading -> {

            }
            //endregion

            //region Закрываем экран по таймеру
            is LoadDataViewModel.Event.CloseScreen.Timeout -> {

            }
            //endregion

            //region Закрываем экран через секунду (обратный отсчёт)
            is LoadDataViewModel.Event.CloseScreen.TimeLeftChanged -> {
                // This is the only branch that changes the countdown value.
                secondsUntilScreenClose = event.seconds
            }
            //endregion

            //region Загрузка прервана пользователем и есть команда вернуться назад
            LoadDataViewModel.Event.ConfirmCancelLoadingAndNavigateBack -> {

            }
            //endregion

            //region Текущий процесс "прервания" загрузки данных завершен и есть команда вернуться назад
            is LoadDataViewModel.Event.CloseScreen.CancelLoading -> {

            }
            //endregion
        }
    }

    /**
     * Maps each exchange-mode step to a localized status message. Only LoadedArts and Error touch
     * the book map, and both write to the ARTS entry.
     */
    private fun handleBpoEvent(event: LoadDataViewModel.Event.Loading.Bpo) {
        when (event) {

            //region Ожидаем подключения 1С
            is LoadDataViewModel.Event.Loading.Bpo.WaitingConnect -> {
                setStatus(resourcesProvider.getString(R.string.state_bpo_wait_unload_1c))
            }
            //endregion

            //region Клиент подключился
            is LoadDataViewModel.Event.Loading.Bpo.ClientAccepted -> {
                setStatus(resourcesProvider.getString(R.string.state_bpo_data_loading))
            }
            //endregion

            //region Чистим данные перед загрузкой
            is LoadDataViewModel.Event.Loading.Bpo.ClearDataBeforeLoad -> {
                setStatus(resourcesProvider.getString(R.string.state_bpo_clear_data_before_load))
            }
            //endregion

            //region В режиме обмена загруженные данные пустые
            is LoadDataViewModel.Event.Loading.Bpo.LoadedDataIsEmpty -> {
                setStatus(resourcesProvider.getString(R.string.notification_load_data_is_empty))
            }
            //endregion

            //region Обрабатываем данные
            is LoadDataViewModel.Event.Loading.Bpo.DataProcessing -> {
                setStatus(resourcesProvider.getString(R.string.state_bpo_data_processing))
            }
            //endregion

            //region Обрабатываем первый пакет
            is LoadDataViewModel.Event.Loading.Bpo.FirstPacketProcessing -> {
                setStatus(resourcesProvider.getString(R.string.state_bpo_process_first_package))
            }
            //endregion

            //region Обрабатываем промежуточный пакет
            is LoadDataViewModel.Event.Loading.Bpo.RegularPacketProcessing -> {
                // String.format without a locale uses the default locale when it inserts packetNum
                // into the resource pattern.
                setStatus(
                    String.format(
                        resourcesProvider.getString(R.string.state_bpo_process_regular_package_with_data),
                        event.packetNum
                    )
                )
            }
            //endregion

            //region Загружены товары (количество загруженных)
            is LoadDataViewModel.Event.Loading.Bpo.LoadedArts -> {
                // Replaces any stored ARTS count with event.count and keeps any failure already
                // recorded.
                setBookProgress(BookElement.ARTS, event.count)
            }
            //endregion

            //region Загрузка завершена с ошибкой
            is LoadDataViewModel.Event.Loading.Bpo.Error -> {
                // No count is passed here, so an existing ARTS count is kept and a new entry
                // starts at 0.
                setBookProgressError(BookElement.ARTS, event.failure)
            }
            //endregion
        }
    }

    /**
     * Process.Error only sends a notification. Unlike the top-level Error event, it leaves the
     * state, the component services and the map untouched.
     */
    private suspend fun handleProcessEvent(
        event: LoadDataViewModel.Event.Loading.Process,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {

            //region Загрузка завершена с ошибкой
            is LoadDataViewModel.Event.Loading.Process.Error -> {
                notificationEvent(NotificationEvent.LoadingError(event.failure))
                return
            }
            //endregion

            //region Изменение статуса загрузки
            is LoadDataViewModel.Event.Loading.Process.StatusChanged -> {
                handleStatusEvent(event.status)
            }
            //endregion

            //region Изменился статус загрузки книги
            is LoadDataViewModel.Event.Loading.Process.BookProgressChanged -> {
                // Replaces the stored count for that element rather than adding to it.
                setBookProgress(event.book.toElement(), event.qtyLoaded)
            }
            //endregion

            //region Загружена новая книга
            is LoadDataViewModel.Event.Loading.Process.BookLoaded -> {
                // Sets the count to 1 only when BookProgressChanged stored no count for the same
                // element.
                event.book.toElement().let { element ->
                    if (!bookProgressItems.containsKey(element)) setBookProgress(element, 1)
                }
            }
            //endregion

            //region Ошибка при загрузке новой книги
            is LoadDataViewModel.Event.Loading.Process.BookLoadError -> {
                // The count is optional here, so an error event without one keeps the count
                // reported earlier.
                handleBookErrorEvent(event.book, event.failure, event.qtyLoaded)
            }
            //endregion
        }
    }

    /**
     * Uses the same Book-to-BookElement mapping as toElement but stores a failure. Roles errors
     * land on the USERS entry, and both image kinds land on ARTS_IMAGES.
     */
    private fun handleBookErrorEvent(
        event: LoadDataListener.Book,
        failure: Failure,
        qtyLoaded: Int? = null
    ) {
        when (event) {
            is LoadDataListener.Book.Arts ->
                setBookProgressError(BookElement.ARTS, failure, qtyLoaded)

            is LoadDataListener.Book.ArtsAttrs ->
                setBookProgressError(BookElement.ARTS_ATTRS, failure, qtyLoaded)

            is LoadDataListener.Book.Barcodes ->
                setBookProgressError(BookElement.BARCODES, failure, qtyLoaded)

            is LoadDataListener.Book.ArtsEgais ->
                setBookProgressError(BookElement.ARTS_EGAIS, failure, qtyLoaded)

            is LoadDataListener.Book.EgaisMarks ->
                setBookProgressError(BookElement.EGAIS_MARKS, failure, qtyLoaded)

            is LoadDataListener.Book.ArtMarks ->
                setBookProgressError(BookElement.ART_MARKS, failure, qtyLoaded)

            is LoadDataListener.Book.Users ->
                setBookProgressError(BookElement.USERS, failure, qtyLoaded)

            is LoadDataListener.Book.Roles ->
                setBookProgressError(BookElement.USERS, failure, qtyLoaded)

            is LoadDataListener.Book.Cells ->
                setBookProgressError(BookElement.CELLS, failure, qtyLoaded)

            is LoadDataListener.Book.Clients ->
                setBookProgressError(BookElement.CLIENTS, failure, qtyLoaded)

            is LoadDataListener.Book.Units ->
                setBookProgressError(BookElement.UNITS, failure, qtyLoaded)

            is LoadDataListener.Book.Warehouses ->
                setBookProgressError(BookElement.WAREHOUSES, failure, qtyLoaded)

            is LoadDataListener.Book.BarcodeTemplates ->
                setBookProgressError(BookElement.BARCODE_TEMPLATES, failure, qtyLoaded)

            is LoadDataListener.Book.SnTypes ->
                setBookProgressError(BookElement.SN_TYPES, failure, qtyLoaded)

            is LoadDataListener.Book.DocForms ->
                setBookProgressError(BookElement.DOC_FORMS, failure, qtyLoaded)

            is LoadDataListener.Book.Forms ->
                setBookProgressError(BookElement.FORMS, failure, qtyLoaded)

            is LoadDataListener.Book.FormsContent ->
                setBookProgressError(BookElement.FORMS_CONTENT, failure, qtyLoaded)

            is LoadDataListener.Book.Templates ->
                setBookProgressError(BookElement.TEMPLATES, failure, qtyLoaded)

            is LoadDataListener.Book.Docs ->
                setBookProgressError(BookElement.DOCS, failure, qtyLoaded)

            is LoadDataListener.Book.JsonSettings ->
                setBookProgressError(BookElement.JSON_SETTINGS, failure, qtyLoaded)

            is LoadDataListener.Book.PrintMarks ->
                setBookProgressError(BookElement.PRINT_MARKS, failure, qtyLoaded)

            // Has no is check, so CrptKeys is matched by equality as a single instance. The
            // trailing let makes the when an expression, which the compiler requires to be
            // exhaustive.
            LoadDataListener.Book.CrptKeys ->
                setBookProgressError(BookElement.CRPT_KEYS, failure, qtyLoaded)

            is LoadDataListener.Book.ArtsAdditionalPriceNames ->
                setBookProgressError(BookElement.ADDITIONAL_PRICE_NAMES, failure, qtyLoaded)

            is LoadDataListener.Book.ArtsImages,
            is LoadDataListener.Book.ArtsPreviewImages ->
                setBookProgressError(BookElement.ARTS_IMAGES, failure, qtyLoaded)
        }.let {  }
    }

    /**
     * Only Downloading changes the status, and only when getByFilename resolves the file name to a
     * Book. Every other file event, and any unknown file name, is accepted and ignored.
     */
    private fun handleStatusEvent(status: LoadDataListener.Event) {
        when (status) {
            is LoadDataListener.Event.Files.Downloading -> {
                LoadDataListener.Book.getByFilename(status.fileName)?.let { book ->
                    book.toElement()?.let {
                        setStatus(
                            String.format(
                                resourcesProvider.getString(R.string.state_load_data_download_file_with_data),
                                it.stringValue(resourcesProvider)
                            )
                        )
                    }
                }
            }

            is LoadDataListener.Event.Files.FileSaveError -> {}
            is LoadDataListener.Event.Files.CheckFileContent -> {}
            is LoadDataListener.Event.Files.CheckFileContentError -> {}
            is LoadDataListener.Event.Files.FileContentError -> {}
            is LoadDataListener.Event.Files.SecondDownload -> {}
            else -> {}
        }
    }

    /**
     * The first two calls undo setupPowerSavingMode and muteCheckNewDataService from the InProcess
     * branch.
     */
    private fun onLoadFinished(component: LoadDataComponent) {
        component.restorePowerSavingMode()
        component.resumeCheckNewDataService()

        // Проигрываем звук сообщающий о загрузке новых данных
        if (bookProgressItems.containsKey(BookElement.DOCS)) {
            component.playSoundIfAllow(SoundType.NEW_DATA)
        }
    }

    /**
     * Both fields receive the same LoadState instance, so after this call the current message is
     * the last item in the history.
     */
    private fun setStatus(message: String) {
        LoadState(message).also {
            currentLoadState = it
            loadStateHistory.add(it)
        }
    }

    /**
     * Starts a new entry with no failure, or copies the existing one so that a recorded failure
     * survives. For example, BookData(5, f) followed by qty 7 gives qtyLoaded 7 with f kept.
     */
    private fun setBookProgress(element: BookElement, qty: Int) {
        bookProgressItems[element].let { bookData ->
            bookProgressItems[element] =
                if (bookData == null) BookData(qty) else bookData.copy(qtyLoaded = qty)
        }
    }

    /**
     * A null qty keeps the earlier count, or uses 0 for a new entry. For example, BookData(12)
     * followed by an error with no qty gives qtyLoaded 12 and the failure. With qty 3 it gives
     * qtyLoaded 3 instead.
     */
    private fun setBookProgressError(element: BookElement, failure: Failure, qty: Int? = null) {
        bookProgressItems[element].let { bookData ->
            bookProgressItems[element] =
                if (bookData == null) BookData(qty ?: 0, failure)
                else bookData.copy(qtyLoaded = qty ?: bookData.qtyLoaded, failure = failure)
        }
    }

    //region Dictionaries

    private fun LoadDataListener.Book.toElement(): BookElement = when (this) {
        is LoadDataListener.Book.Arts -> BookElement.ARTS
        is LoadDataListener.Book.ArtsAttrs -> BookElement.ARTS_ATTRS
        is LoadDataListener.Book.Barcodes -> BookElement.BARCODES
        is LoadDataListener.Book.ArtsEgais -> BookElement.ARTS_EGAIS
        is LoadDataListener.Book.EgaisMarks -> BookElement.EGAIS_MARKS
        is LoadDataListener.Book.ArtMarks -> BookElement.ART_MARKS
        is LoadDataListener.Book.Users -> BookElement.USERS
        is LoadDataListener.Book.Roles -> BookElement.USERS
        is LoadDataListener.Book.Cells -> BookElement.CELLS
        is LoadDataListener.Book.Clients -> BookElement.CLIENTS
        is LoadDataListener.Book.Units -> BookElement.UNITS
        is LoadDataListener.Book.Warehouses -> BookElement.WAREHOUSES
        is LoadDataListener.Book.BarcodeTemplates -> BookElement.BARCODE_TEMPLATES
        is LoadDataListener.Book.SnTypes -> BookElement.SN_TYPES
        is LoadDataListener.Book.DocForms -> BookElement.DOC_FORMS
        is LoadDataListener.Book.Forms -> BookElement.FORMS
        is LoadDataListener.Book.FormsContent -> BookElement.FORMS_CONTENT
        is LoadDataListener.Book.Templates -> BookElement.TEMPLATES
        is LoadDataListener.Book.Docs -> BookElement.DOCS
        is LoadDataListener.Book.JsonSettings -> BookElement.JSON_SETTINGS
        is LoadDataListener.Book.PrintMarks -> BookElement.PRINT_MARKS
        is LoadDataListener.Book.ArtsAdditionalPriceNames -> BookElement.ADDITIONAL_PRICE_NAMES
        is LoadDataListener.Book.ArtsImages,
        is LoadDataListener.Book.ArtsPreviewImages -> BookElement.ARTS_IMAGES
        // The expression body has no else branch, so every Book subtype must be mapped here. Roles
        // shares USERS, and both image kinds share ARTS_IMAGES, so their counts overwrite each
        // other.
        LoadDataListener.Book.CrptKeys -> BookElement.CRPT_KEYS
    }

    //endregion
}
