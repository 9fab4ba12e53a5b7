/*
 * Defines the callbacks a data-loading process uses to report its progress. Event carries the
 * overall status (Loading, Finished) and per-file states: download, repeated download with attempt
 * counters, content check, and save or content errors. Book names each reference dataset being
 * loaded. Per-book callbacks report completion, a running count or an error, and onError reports
 * failures not tied to a book. Book.getByFilename maps a file name to its Book so file-level work
 * can be attributed to a dataset.
 */
package com.galnodex.datamobilex.interfaces.listener.load

import com.galnodex.datamobilex.core.exception.Failure

interface LoadDataListener {
    fun onStatusChanged(status: Event)
    fun onBookLoaded(book: Book)
    fun onBookProgressChanged(book: Book, qtyLoaded: Int)
    /**
     * qtyLoaded defaults to null, so a book error can be reported without a count of loaded items.
     */
    fun onBookLoadError(book: Book, failure: Failure, qtyLoaded: Int? = null)
    fun onError(failure: Failure)


    sealed class Event {
        object Loading : Event()
        object Finished : Event()

        sealed class Files: Event() {
            data class Downloading(val fileName: String) : Files()
            /**
             * currentAttemptQty and maxAttemptsQty let the listener show retry progress, e.g.
             * attempt 2 of 3.
             */
            data class SecondDownload(
                val fileName: String,
                val currentAttemptQty: Int,
                val maxAttemptsQty: Int
            ) : Files()

            data class CheckFileContent(val fileName: String) : Files()
            data class FileSaveError(val fileName: String) : Files()
            data class FileContentError(val fileName: String) : Files()
            data class CheckFileContentError(val fileName: String) : Files()
        }
    }

    sealed class Book {
        object Clients : Book()
        object Warehouses : Book()
        object Roles : Book()
        object Users : Book()
        object Arts : Book()
        object ArtsEgais : Book()
        object ArtsAttrs : Book()
        object ArtsAdditionalPriceNames : Book()
        object Cells : Book()
        object Barcodes : Book()
        object Units : Book()
        object ArtsImages : Book()
        object ArtsPreviewImages : Book()
        object SnTypes : Book()
        object ArtMarks : Book()
        object EgaisMarks : Book()
        object PrintMarks : Book()
        object Forms : Book()
        object FormsContent : Book()
        object DocForms : Book()
        object BarcodeTemplates : Book()
        data object CrptKeys : Book()
        object Templates : Book()
        object JsonSettings : Book()

        /**
         * Docs separates document loading from saving; getByFilename only ever returns
         * Docs.Loading.
         */
        sealed class Docs: Book() {
            object Loading: Docs()
            object Saving: Docs()
        }

        companion object {
            /**
             * Lowercases the name, then tests substrings in declaration order and returns the
             * first match. Because several keys contain others, the order of branches decides the
             * result. A name matching no key yields null.
             */
            fun getByFilename(fileName: String): Book? {
                val filenameLowercase = fileName.lowercase()
                return when {
                    // Any name containing "arts" maps to Arts unless it contains "artsegais". For
                    // example, "ArtsEgais.xml" becomes "artsegais.xml", skips this branch and
                    // reaches ArtsEgais.
                    filenameLowercase.contains("arts") && !filenameLowercase.contains(
                        "artsegais"
                    ) -> {
                        Arts
                    }

                    filenameLowercase.contains("artsegais") -> {
                        ArtsEgais
                    }

                    // "bctemplates" contains "templates", so it must be tested first or barcode
                    // templates would resolve to Templates.
                    filenameLowercase.contains("bctemplates") -> {
                        BarcodeTemplates
                    }

                    filenameLowercase.contains("templates") -> {
                        Templates
                    }

                    // Any name containing "doc" resolves here before the later keys are checked.
                    filenameLowercase.contains("doc") -> {
                        Docs.Loading
                    }

                    filenameLowercase.contains("clients") -> {
                        Clients
                    }

                    filenameLowercase.contains("warehouses") -> {
                        Warehouses
                    }

                    filenameLowercase.contains("barcodes") -> {
                        Barcodes
                    }

                    filenameLowercase.contains("cells") -> {
                        Cells
                    }

                    filenameLowercase.contains("units") -> {
                        Units
                    }

                    filenameLowercase.contains("users") -> {
                        Users
                    }

                    // Tested before "marks", because "marksegais" also contains "marks".
                    filenameLowercase.contains("marksegais") -> {
                        EgaisMarks
                    }

                    // "printmarks" is excluded here so that such names fall through to the
                    // PrintMarks branch below.
                    filenameLowercase.contains("marks") && !filenameLowercase.contains("printmarks") -> {
                        ArtMarks
                    }

                    filenameLowercase.contains("userbooks") -> {
                        Forms
                    }

                    filenameLowercase.contains("bookelements") -> {
                        FormsContent
                    }

                    filenameLowercase.contains("steplinks") -> {
                        DocForms
                    }

                    filenameLowercase.contains("printmarks") -> {
                        PrintMarks
                    }

                    filenameLowercase.contains("dmsettings.json") -> {
                        JsonSettings
                    }

                    else -> {
                        null
                    }
                }
            }
        }
    }
}
