package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.barcode.templates.SaveBarcodeTemplatesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveDocFormsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveFormContentsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveFormsFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.yield

/**
 * Pulls reference data from the remote service and saves it locally. Each book is first reported
 * to the listener with progress 0, then with a count once it is saved, or through handleLoadError
 * if it fails.
 */
class LoadDataFromRemoteUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val saveDocFormsFromRemoteUseCase: SaveDocFormsFromRemoteUseCase,
    private val saveFormsFromRemoteUseCase: SaveFormsFromRemoteUseCase,
    private val saveFormContentsFromRemoteUseCase: SaveFormContentsFromRemoteUseCase,
    private val saveBarcodeTemplatesFromRemoteUseCase: SaveBarcodeTemplatesFromRemoteUseCase
) : UseCase<LoadDataFromRemoteUseCase.LoadDataResult?, LoadDataFromRemoteUseCase.Params?>() {

  class Params(val listener: LoadDataListener, val loadDataType: List<LoadDataType>)

  /**
   * Load barcode templates
   */
  private suspend fun loadBarcodeTemplates(
      data: IsNewData,
      sn: String,
      userName: String,
      listener: LoadDataListener
  ) {
    // Report the start of barcode templates loading
    listener.onBookProgressChanged(
        LoadDataListener.Book.BarcodeTemplates,
        0
    )

    // Use the service to load the data
    val response = remoteExchangeProvider.service.getBarcodeTemplates(
        sn, userName
    )

    // Handle loading errors
    if (response is Either.Left) {
      handleLoadError(
          LoadDataListener.Book.BarcodeTemplates,
          response.a, listener
      )
    }
    /**
     * A failed request was already reported above; this return also lets the compiler smart-cast
     * response to Right below.
     */
    if (response !is Either.Right) return

    // Receive the templates from the response
    val items = response.b.get()
    /**
     * A response with no items ends loading without saving or reporting an error, so the
     * listener's last progress for this book stays 0.
     */
    if (items == null) return

    // Use save use case
    val paramsop =
        SaveBarcodeTemplatesFromRemoteUseCase.Params(
            items, data.needClearBarcodeTemplates, listener
        )
    /**
     * needClearBarcodeTemplates decides whether the saved templates replace or add to the ones
     * stored now.
     */
    val saveResult = saveBarcodeTemplatesFromRemoteUseCase.run(paramsop)
    if (saveResult is Either.Left) {
      handleLoadError(
          LoadDataListener.Book.BarcodeTemplates,
          saveResult.a, listener
      )
    }
    if (saveResult is Either.Right) {
      // The cache is refreshed before reading its size, so the progress count is the manager's
      // whole template list, not just the templates saved in this batch.
      barcodeTemplatesManager.refreshBarcodeTemplates()

      listener.onBookProgressChanged(
          LoadDataListener.Book.BarcodeTemplates,
          barcodeTemplatesManager.all.size
      )
    }
  }

  /**
   * Load doc forms
   */
  private suspend fun loadDocForms(
      data: IsNewData,
      sn: String,
      userName: String,
      listener: LoadDataListener
  ) {
    // Report the start of document forms loading
    listener.onBookProgressChanged(
        LoadDataListener.Book.DocForms,
        0
    )

    // Use the service to load the data
    val response = remoteExchangeProvider.service.getDocForms(
        sn, userName
    )

    // Handle loading errors
    if (response is Either.Left) {
      // A failure here does not stop the method; forms and form contents are still requested.
      handleLoadError(
          LoadDataListener.Book.DocForms,
          response.a, listener
      )
    }

    // We will process if we have received data
    if (response is Either.Right) {
      // We will save the received data using the use case
      val paramsop = SaveDocFormsFromRemoteUseCase.Params(
          response.b, data.needClearDocForms, listener
      )
      // On success the save use case returns the number of saved doc forms, which becomes the
      // book's progress.
      saveDocFormsFromRemoteUseCase.run(paramsop).fold(
          { l: Failure ->
            handleLoadError(
                LoadDataListener.Book.DocForms,
                l, listener
            )
          }
      ) { count: Int ->
        listener.onBookProgressChanged(
            LoadDataListener.Book.DocForms,
            count
        )
      }
    }
    // Suspends between books so a cancelled coroutine stops here and other coroutines can run.
    yield()

    // Report the start of forms loading
    listener.onBookProgressChanged(
        LoadDataListener.Book.Forms,
        0
    )

    // Use the service to load the data
    val response2 = remoteExchangeProvider.service.getForms(
        sn, userName
    )

    // Handle loading errors
    if (response2 is Either.Left) {
      handleLoadError(
          LoadDataListener.Book.Forms,
          response2.a, listener
      )
    }

    // We will process if we have received data
    if (response2 is Either.Right) {
      // We will save the received data using the use case
      val paramsop = SaveFormsFromRemoteUseCase.Params(
          response2.b, data.needClearDocForms, listener
      )
      // Forms and form contents are both saved with the needClearDocForms flag, the same one used
      // for doc forms.
      val saveResult = saveFormsFromRemoteUseCase.run(paramsop)
      if (saveResult is Either.Left) {
        handleLoadError(
            LoadDataListener.Book.Forms,
            saveResult.a, listener
        )
      }
      if (saveResult is Either.Right) {
        val count: Int = saveResult.b
        listener.onBookProgressChanged(
            LoadDataListener.Book.Forms,
            count
        )
      }
    }
    yield()

    // Report the start of forms content loading
    listener.onBookProgressChanged(
        LoadDataListener.Book.FormsContent,
        0
    )

    // Use the service to load the data
    val response3 = remoteExchangeProvider.service.getFormContent(
        sn, userName
    )

    // Handle loading errors
    if (response3 is Either.Left) {
      handleLoadError(
          LoadDataListener.Book.FormsContent,
          response3.a, listener
      )
    }

    // We will process if we have received data
    if (response3 is Either.Right) {
      // We will save the received data using the use case
      val paramsop = SaveFormContentsFromRemoteUseCase.Params(
          response3.b, data.needClearDocForms, listener
      )
      val saveResult = saveFormContentsFromRemoteUseCase.run(paramsop)
      if (saveResult is Either.Left) {
        handleLoadError(
            LoadDataListener.Book.FormsContent,
            saveResult.a, listener
        )
      }
      if (saveResult is Either.Right) {
        val count: Int = saveResult.b
        listener.onBookProgressChanged(
            LoadDataListener.Book.FormsContent,
            count
        )
      }
    }
  }
}
