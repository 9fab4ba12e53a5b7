package com.galnodex.datamobilex.core.functional

sealed class Either<out L, out R> {

    /**
     * Checks the runtime subclass; the generic argument is erased.
     */
    val isRight get() = this is Right<R>
    val isLeft get() = this is Left<L>

    fun <L> left(a: L) = Left(a)
    fun <R> right(b: R) = Right(b)

    /**
     * Returns Any. foldResult keeps the result type.
     */
    fun fold(onLeft: (L) -> Any, onRight: (R) -> Any): Any =
        when (this) {
            is Left -> onLeft(a)
            is Right -> onRight(b)
        }

    fun <T> foldResult(onLeft: (L) -> T, onRight: (R) -> T): T =
        when (this) {
            is Left -> onLeft(a)
            is Right -> onRight(b)
        }

    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()

}
