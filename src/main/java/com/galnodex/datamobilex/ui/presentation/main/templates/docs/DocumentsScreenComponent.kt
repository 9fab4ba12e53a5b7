/*
 * Turns documents-screen actions into Android side effects: it prints a whole document or per-line
 * article labels through PrinterService, opens the document screen for a result, returns to
 * sign-in, and stops the server-connection service. Each method builds its PrinterData or Intent
 * and hands it off at once, and the class declares no fields beyond what it passes to
 * ScreenComponent.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.galnodex.datamobilex.common.PrinterService
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.helpers.ConnectionServerStateService
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity
import com.galnodex.datamobilex.ui.presentation.doc.main.DocActivity

class DocumentsScreenComponent(
    context: Context,
    soundManager: SoundManager,
) : ScreenComponent(
    context,
    soundManager,
) {
    /**
     * Builds a single DOC print job that carries the whole document, with qty passed through
     * unchanged as the copy count.
     */
    fun sendDocToPrinter(doc: Doc, qty: Int) {
        val printData = PrinterData().apply {
            type = TypePrint.DOC
            this.doc = doc
            this.qty = qty
        }
        PrinterService.print(context, printData)
    }

    fun sendArtsToPrinter(docDetailsList: List<DocDetails>) {
        // Maps each DocDetails entry, in list order, to one ART job with its art, barcode and sn,
        // and sends them all in one printList call; an empty list gives an empty job list.
        val printData = docDetailsList.map {
            PrinterData().apply {
                type = TypePrint.ART
                art = it.art
                barcode = it.barcode
                sn = it.sn
            }
        }
        PrinterService.printList(context, printData)
    }

    fun openDoc(
        docOutId: String,
        isNeedEnterPackImmediately: Boolean = false,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        val intent = Intent(context, DocActivity::class.java)
        // These extra keys are plain strings, so they must match the keys the receiving activity
        // reads.
        intent.putExtra("doc_id", docOutId)
        intent.putExtra("enter_pack_immediately", isNeedEnterPackImmediately)
        // The launcher sends the activity's result back to the caller's registered callback.
        launcher.launch(intent)
    }

    fun exitToSignInScreen() {
        startActivity(Intent(context, SignInActivity::class.java))
        finishAffinity()
    }

    fun stopConnectionServerService() {
        // The isRunning check means stopService is only requested while the service reports itself
        // running.
        if (ConnectionServerStateService.isRunning()) {
            context.stopService(Intent(context, ConnectionServerStateService::class.java))
        }
    }
}
