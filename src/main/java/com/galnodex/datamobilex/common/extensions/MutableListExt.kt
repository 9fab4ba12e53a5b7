/*
 * Cuts mutable lists down in place from the end or the start, and takes a clamped window of a
 * read-only list.
 */
package com.galnodex.datamobilex.common.extensions

fun <E> MutableList<E>.trimToSize(size: Int) {
    // A negative size, or one beyond the current size, leaves the list as it is, and the first
    // size elements are kept.
    if (this.isEmpty() || size < 0 || size > this.size) return
    val listCopy = ArrayList<E>()
    listCopy.addAll(this)
    this.clear()
    this.addAll(listCopy.subList(0, size))
}

fun <E> MutableList<E>.trimStartToSize(size: Int) {
    // A size of 0 always clears the list. Otherwise the last size elements are kept.
    if (size == 0) {
        this.clear()
    } else {
        if (this.isEmpty() || size <= 0 || size > this.size) return
        val listCopy = ArrayList<E>()
        listCopy.addAll(this)
        this.clear()
        this.addAll(listCopy.subList(listCopy.size - size, listCopy.size))
    }
}

fun <T> List<T>.trimStartIndexToSize(
    from: Int, count: Int
): List<T> {
    if (from > this.size - 1) return emptyList()
    var start = from
    if (start < 0) start = 0
    // With 10 elements, from = 2 and count = 3 give indices 2..4. A count of 0 or less still
    // returns the one element at start.
    var end = if (count > 0) start + count - 1 else start
    if (end >= this.size) end = this.size - 1
    return this.subList(start, (end + 1))
}
