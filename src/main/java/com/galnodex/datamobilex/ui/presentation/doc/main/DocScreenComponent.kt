/*
 * Performs the doc screen's side effects on behalf of its UI: it launches the camera to save a
 * photo into a given file, closes the screen with a result intent, opens sign-in, and hands docs
 * or article rows to PrinterService. Each result and camera call casts context to Activity and
 * silently does nothing when it is not one. All four finish methods set RESULT_OK, so the calling
 * screen tells the outcomes apart only by which companion key is present in the extras.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.galnodex.datamobilex.common.PrinterService
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity

import java.io.File

class DocScreenComponent(
    context: Context,
    soundManager: SoundManager,
) : ScreenComponent(context, soundManager) {

    /**
     * Result-intent extra keys; each finish method writes exactly one of them.
     */
    companion object {
        const val OPEN_DOC_FAILURE_RESULT = "open_doc_failure_result"
        const val DOC_COMPLETE_RESULT = "doc_complete_result"
        const val DOC_UNLOAD_RESULT = "doc_unload_result"
        const val DOC_DELETE_RESULT = "doc_delete_result"
    }

    /**
     * The camera app writes the image into file; the result comes back to the activity under
     * Constants.REQUEST_CREATE_NEW_DOC_PHOTO.
     */
    fun takePhoto(file: File) {
        val callCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(
                context,
                "com.galnodex.datamobilex.fileprovider",
                file,
            )
            callCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        } else {
            // Before API 24 a plain file URI is still accepted.
            callCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }
        (context as? Activity)?.startActivityForResult(
            callCameraIntent, Constants.REQUEST_CREATE_NEW_DOC_PHOTO
        )
    }

    /**
     * Sets the result, then finishes; if context is not an Activity, neither step runs.
     */
    fun finishWithCompleteResult(docNumber: String) {
        val resultIntent = Intent()
        val activity = if (context is Activity) context else null
        resultIntent.putExtra(DOC_COMPLETE_RESULT, docNumber)
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    /**
     * Same flow as the complete result, keyed by DOC_UNLOAD_RESULT.
     */
    fun finishWithUnloadResult(docNumber: String) {
        val resultIntent = Intent()
        val activity = if (context is Activity) context else null
        resultIntent.putExtra(DOC_UNLOAD_RESULT, docNumber)
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    /**
     * Same flow again, keyed by DOC_DELETE_RESULT.
     */
    fun finishWithDeleteResult(docNumber: String) {
        val resultIntent = Intent()
        val activity = if (context is Activity) context else null
        resultIntent.putExtra(DOC_DELETE_RESULT, docNumber)
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    /**
     * Failure still returns RESULT_OK; the caller must check for the OPEN_DOC_FAILURE_RESULT
     * extra.
     */
    fun finishWithFailureResult(failureResult: FailureResult) {
        val resultIntent = Intent()
        val activity = if (context is Activity) context else null
        resultIntent.putExtra(OPEN_DOC_FAILURE_RESULT, failureResult)
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    /**
     * Starts sign-in before calling the inherited finishAffinity, so the new screen is launched
     * while this one is still running.
     */
    fun exitToSignInScreen() {
        startActivity(Intent(context, SignInActivity::class.java))
        finishAffinity()
    }

    /**
     * Sends the whole doc as one DOC print job, with qty passed through unchanged.
     */
    fun sendDocToPrinter(doc: Doc, qty: Int) {
        val printerData = PrinterData()
        printerData.type = TypePrint.DOC
        printerData.doc = doc
        printerData.qty = qty
        PrinterService.print(context, printerData)
    }

    /**
     * Builds one ART job per detail row, copying art, barcode and sn; an empty list still reaches
     * printList as an empty list.
     */
    fun sendArtsToPrinter(docDetailsList: List<DocDetails>) {
        val printerDataList: ArrayList<PrinterData> = ArrayList()
        docDetailsList.forEach { docDetails ->
            val printerData = PrinterData()
            printerData.type = TypePrint.ART
            printerData.art = docDetails.art
            printerData.barcode = docDetails.barcode
            printerData.sn = docDetails.sn
            printerDataList.add(printerData)
        }
        PrinterService.printList(context, printerDataList)
    }

    /**
     * Prints a caller-built PrinterData as is, with no type or fields set here.
     */
    fun printTicket(printerData: PrinterData) {
        PrinterService.print(context, printerData)
    }
}
