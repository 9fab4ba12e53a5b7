/*
 * Base class for repositories that turn a call's result, or the exception it throws, into an
 * Either. Subclasses run each call through handleProcess.
 */
package com.galnodex.datamobilex.data.file

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

import java.io.FileNotFoundException

abstract class BaseYandexDiskRepository {
    protected fun <T> handleProcess(invokeFunction: () -> T): Either<Failure, T> {
        try {
            return Either.Right(invokeFunction())
        } catch (fne: FileNotFoundException) {
            // This branch is checked before the generic Exception branch, so a missing file stays
            // distinct from other disk errors.
            return Either.Left(Failure.Exchange.FileNotFound(fne))
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(Failure.Exchange.YandexDisk(ex))
        }
    }
}
