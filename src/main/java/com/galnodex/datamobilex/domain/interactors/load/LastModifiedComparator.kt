/*
 * Orders files by last-modified time in milliseconds, so sorting with it puts the oldest first.
 */
package com.galnodex.datamobilex.domain.interactors.load

import java.io.File

import kotlin.comparisons.compareValues

class LastModifiedComparator<T> : Comparator<File> {
    override fun compare(a: File, b: File): Int {
        return compareValues(a.lastModified(), b.lastModified())
    }
}
