/*
 * Turns a list of mismatches into one text template and an ordered list of values. Each mismatch
 * adds a format line, and Status and Inn mismatches also add one value, in the same order as their
 * lines.
 */
package com.galnodex.datamobilex.core.manager.crpt

import com.galnodex.datamobilex.domain.entities.crpt.Mismatch

class CrptMismatchesContainer(
    val mismatches: List<Mismatch>,
    val crptStringsProvider: CrptStringsProvider
) {

    fun getMismatchDataWithValues(): Pair<String, List<String>> {
        val data = mutableListOf<String>()
        val dataFormat = buildString {
            mismatches.forEach { mismatch ->
                append("\n")
                when (mismatch) {
                    is Mismatch.Status -> {
                        append(crptStringsProvider.getStatusMismatchFormat())
                        append("\n")
                        // A null status or a null description still adds an empty string, which
                        // keeps exactly one value per Status entry.
                        val statusMismatchDescription = mismatch.commonStatus?.let {
                            crptStringsProvider.getStatusMismatchDescription(it)
                        } ?: ""
                        data.add(statusMismatchDescription)
                    }

                    is Mismatch.Inn -> {
                        append(crptStringsProvider.getInnMismatchFormat())
                        append("\n")
                        data.add(mismatch.validData)
                    }

                    is Mismatch.NotFound -> {
                        append(crptStringsProvider.getUnknownMismatchFormat())
                        append("\n")
                    }
                }
            }
        }
        // Each entry is written as newline, format, newline, so Status then NotFound gives newline
        // S newline newline U newline, and trim leaves S, a blank line, then U, with one value.
        return dataFormat.trim() to data
    }
}
