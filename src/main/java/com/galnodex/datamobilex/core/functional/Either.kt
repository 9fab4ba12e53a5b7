package com.galnodex.datamobilex.core.functional

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.interactor.UseCase

sealed class Either<out L, out R> {

    /**
     * Checks the runtime subclass; the generic argument is erased.
     */
    val isRight get() = this is Right<R>
    val isLeft get() = this is Left<L>

    fun <L> left(a: L) = Left(a)
    fun <R> right(b: R) = Right(b)

    /**
     * Inline, so a branch may return from the calling function. The result type is the common
     * type of both branches; foldResult does the same.
     */
    inline fun <T> fold(ifLeft: (L) -> T, ifRight: (R) -> T): T =
        when (this) {
            is Left -> ifLeft(a)
            is Right -> ifRight(b)
        }

    /**
     * The form of [fold] that callers write as either(leftFunc, rightFunc).
     */
    inline fun <T> either(leftFunc: (L) -> T, rightFunc: (R) -> T): T = fold(leftFunc, rightFunc)

    fun <T> foldResult(onLeft: (L) -> T, onRight: (R) -> T): T =
        when (this) {
            is Left -> onLeft(a)
            is Right -> onRight(b)
        }

    /**
     * Runs fn on the right value; a Left is passed through untouched and fn is not called.
     */
    inline fun <T> flatMap(fn: (R) -> Either<@UnsafeVariance L, T>): Either<L, T> =
        when (this) {
            is Left -> this
            is Right -> fn(b)
        }

    /**
     * Maps the right value; a Left is passed through.
     */
    inline fun <T> map(fn: (R) -> T): Either<L, T> =
        when (this) {
            is Left -> this
            is Right -> Right(fn(b))
        }

    inline fun <T> mapRight(fn: (R) -> T): Either<L, T> = map(fn)

    /**
     * Runs block with the failure when this is a Left and returns this Either unchanged, so calls
     * can be chained. The block may return from the calling function.
     */
    inline fun onLeft(block: (L) -> Unit): Either<L, R> {
        if (this is Left) block(a)
        return this
    }

    /**
     * Runs block with the value when this is a Right and returns this Either unchanged.
     */
    inline fun onRight(block: (R) -> Unit): Either<L, R> {
        if (this is Right) block(b)
        return this
    }

    inline fun doOnLeft(block: (L) -> Unit): Either<L, R> = onLeft(block)

    inline fun doOnRight(block: (R) -> Unit): Either<L, R> = onRight(block)

    inline fun onFailure(block: (L) -> Unit): Either<L, R> = onLeft(block)

    inline fun onSuccess(block: (R) -> Unit): Either<L, R> = onRight(block)

    /**
     * The right value, or null for a Left.
     */
    fun rightOrNull(): R? = (this as? Right)?.b

    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()

}

/**
 * Wraps the value as a successful result.
 */
fun <R> R.toRight(): Either<Failure, R> = Either.Right(this)

/**
 * Wraps the failure as a failed result.
 */
fun <L> L.toLeft(): Either<L, Nothing> = Either.Left(this)

/**
 * Function form of [toRight], for calls written as toRight(value).
 */
@JvmName("toRightOf")
fun <R> toRight(value: R): Either<Failure, R> = Either.Right(value)

/**
 * Function form of [toLeft], for calls written as toLeft(failure).
 */
@JvmName("toLeftOf")
fun <L> toLeft(value: L): Either<L, Nothing> = Either.Left(value)

/**
 * Imported form of [Either.flatMap]; the member is used wherever both are visible.
 */
inline fun <L, R, T> Either<L, R>.flatMap(fn: (R) -> Either<L, T>): Either<L, T> =
    when (this) {
        is Either.Left -> this
        is Either.Right -> fn(b)
    }

/**
 * Imported form of [Either.map]; the member is used wherever both are visible.
 */
inline fun <L, R, T> Either<L, R>.map(fn: (R) -> T): Either<L, T> =
    when (this) {
        is Either.Left -> this
        is Either.Right -> Either.Right(fn(b))
    }

/**
 * The right value, or value when this is a Left.
 */
fun <L, R> Either<L, R>.getOrElse(value: R): R =
    when (this) {
        is Either.Left -> value
        is Either.Right -> b
    }

/**
 * Runs block only when condition holds; otherwise succeeds with true without running it.
 */
inline fun <L> ifEitherOrTrue(condition: Boolean, block: () -> Either<L, Boolean>): Either<L, Boolean> =
    if (condition) block() else Either.Right(true)

/**
 * Runs block only when condition holds; otherwise succeeds with [UseCase.None] without running it.
 */
inline fun <L> ifEitherOrNone(condition: Boolean, block: () -> Either<L, UseCase.None>): Either<L, UseCase.None> =
    if (condition) block() else Either.Right(UseCase.None)

/**
 * Receiver form of [ifEitherOrNone]: the Boolean is the condition.
 */
@JvmName("ifEitherOrNoneOnCondition")
inline fun <L> Boolean.ifEitherOrNone(block: () -> Either<L, UseCase.None>): Either<L, UseCase.None> =
    ifEitherOrNone(this, block)

/**
 * Runs the steps in order and stops at the first Left, whose value is returned. Null means every
 * step succeeded (steps after a failure never run).
 */
fun <L> beforeLeft(vararg steps: () -> Either<L, Any?>): L? {
    for (step in steps) {
        val result = step()
        if (result is Either.Left) return result.a
    }
    return null
}

/**
 * List form of [beforeLeft] for suspending steps.
 */
suspend fun <L> List<suspend () -> Either<L, Any?>>.beforeLeft(): L? {
    for (step in this) {
        val result = step()
        if (result is Either.Left) return result.a
    }
    return null
}

/**
 * Runs the steps in order and stops at the first Left, which is returned. Otherwise the result is
 * Right(true), or Right(false) when a step answered Right(false).
 */
fun <L> List<() -> Either<L, Any?>>.runBeforeLeft(): Either<L, Boolean> {
    var isSuccess = true
    for (step in this) {
        when (val result = step()) {
            is Either.Left -> return result
            is Either.Right -> if (result.b == false) isSuccess = false
        }
    }
    return Either.Right(isSuccess)
}

/**
 * Function form of [runBeforeLeft], for calls written as runBeforeLeft(steps).
 */
@JvmName("runBeforeLeftOf")
fun <L> runBeforeLeft(steps: List<() -> Either<L, Any?>>): Either<L, Boolean> = steps.runBeforeLeft()

/**
 * Vararg form of [runBeforeLeft], for calls written as runBeforeLeft({ ... }, { ... }).
 */
fun <L> runBeforeLeft(vararg steps: () -> Either<L, Any?>): Either<L, Boolean> = steps.toList().runBeforeLeft()
