/*
 * Helpers for files and paths on the device: creating, deleting and writing files, copying a
 * stream into a file, joining path segments, and asking the Android media scanner to index a file
 * or folder. The extensions on ExchangeItem.File sort exchange files by name, through their
 * extension and the text they contain. The functions share no state. makeFilePath builds on
 * makePath.
 */
package com.galnodex.datamobilex.common.extensions

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.helpers.Constants
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale

fun File.createDirIfNotExist(): Boolean {
    // Returns true when the folder was just created or was already there, and false only when
    // mkdirs fails.
    return if (!this.exists()) this.mkdirs() else this.exists()
}

fun File.deleteIfExist() {
    if (this.exists()) this.delete()
}

fun File.startScanByAndroid(context: Context) {
    MediaScannerConnection.scanFile(context, arrayOf(this.path), null, null)
}

fun File.startScanAsFile(context: Context) {
    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
    intent.data = Uri.fromFile(this)
    context.sendBroadcast(intent)
}

fun File.startScanAsDir(context: Context) {
    // A hidden marker file is made inside the folder and broadcast as a file scan, so the folder
    // itself is seen by the scanner, then the marker is deleted again.
    val fileName = ".dmdir"
    val filePath = "${this.absolutePath}/$fileName"
    val innerFile = File(filePath)
    // An existing marker is left as it is, and no scan is sent.
    if (!innerFile.exists()) {
        innerFile.createNewFile()
        innerFile.startScanAsFile(context)
        innerFile.delete()
    }
}

fun String.toFile(): File {
    return File(this)
}

fun List<String>.sort(): List<String> {
    return this.sorted()
}

/**
 * Both streams are closed when this returns, even when the copy throws.
 */
fun InputStream.copyToFile(outFile: File) {
    try {
        FileOutputStream(outFile).use {
            this.copyTo(it)
            it.close()
        }
    } finally {
        this.close()
    }
}

fun String.getFileExtension(): String? {
    // The extension keeps its dot, and only the last dot counts, so "a.tar.gz" gives ".gz" and
    // "readme" gives null.
    val fileExtensionIndex = this.lastIndexOf(".")
    return if (fileExtensionIndex >= 0) this.substring(fileExtensionIndex) else null
}

fun File.write(data: String) {
    this.bufferedWriter().use {
        it.write(data)
        it.flush() // Force write.
    }
}

/**
 * Null segments are dropped, and the separator is stripped where two segments meet so each joint
 * has one. For example, ("/data/", "/x/", "f.txt") gives "/data", "x", "f.txt", joined as
 * "/data/x/f.txt".
 */
fun makePath(vararg destinations: String?): String {
    return destinations.asSequence().filterNotNull().mapIndexed { index, s ->
        if (index < destinations.size - 1) {
            if (s.endsWith(File.separator)) s.substringBeforeLast(File.separator) else s
        } else s
    }.mapIndexed { index, s ->
        if (index != 0) {
            if (s.startsWith(File.separator)) s.substringAfter(File.separator) else s
        } else s
    }.joinToString(
        File.separator
    )
}

fun makeFilePath(vararg destinations: String?): File {
    return makePath(*destinations).toFile()
}

fun ExchangeItem.File.hasExcelFileExtension(): Boolean {
    return this.name.endsWith(".${Constants.XLS_FILE_EXTENSION}", true)
            || this.name.endsWith(".${Constants.XLSX_FILE_EXTENSION}", true)
}

fun ExchangeItem.File.isCrptKey(): Boolean {
    // A name counts only if it holds "crpt_key" in any case and also ends with the in-file
    // extension.
    return name.contains("crpt_key", ignoreCase = true) && hasDmFileExtension()
}

/**
 * Every listed type adds its own files; an empty list accepts every file. The "doc" test of DOCS
 * also matches names containing "arts_doc" or "barcodes_doc".
 */
fun ExchangeItem.File.isOfLoadDataType(types: List<LoadDataType>): Boolean = with(name.lowercase(Locale.getDefault())) {
    types.isEmpty() ||
        (types.contains(LoadDataType.DOCS) && contains("doc")) ||
        (types.contains(LoadDataType.ARTS_DOC) && contains("arts_doc")) ||
        (types.contains(LoadDataType.BARCODES_DOC) && contains("barcodes_doc")) ||
        (types.contains(LoadDataType.CRPT_KEY) && contains("crpt_key"))
}

fun ExchangeItem.File.hasDmFileExtension(): Boolean {
    return name.endsWith(Constants.IN_FILE_EXTENSION, true)
}

fun File.takeIfExists(): File? = if (!this.exists()) null else this
