/*
 * Copies a Cell, letting any field be overridden by name, while defaults take each value from the
 * receiver. The four constructor fields go through Cell's constructor. Name, barcode and both
 * timestamps are inherited, so they are set afterwards inside apply.
 */
@file:JvmName("CellKt")

package com.galnodex.datamobilex.common.obj

fun Cell.clone(
        taskQty: Float = this.taskQty,
        limitQty: Float = this.limitQty,
        qty: Float = this.qty,
        isFinished: Boolean = this.isFinished,
        name: String = this.name,
        barcode: String = this.barcode,
        createdAt: Long? = this.createdAt,
        updatedAt: Long? = this.updatedAt
): Cell {
    return Cell(
            taskQty = taskQty,
            limitQty = limitQty,
            qty = qty,
            isFinished = isFinished,
    ).apply {
        this.name = name
        this.barcode = barcode
        this.createdAt = createdAt
        this.updatedAt = updatedAt
    }
}
