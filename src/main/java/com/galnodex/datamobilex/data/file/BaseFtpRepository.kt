/*
 * Gives FTP repositories one wrapper that runs an operation and turns its exceptions into
 * Either.Left failures instead of letting them escape.
 */
package com.galnodex.datamobilex.data.file

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import org.apache.commons.net.ftp.FTPConnectionClosedException
import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

abstract class BaseFtpRepository {

    /**
     * A Left returned by invokeFunction passes through unchanged. Timeouts, refused connections
     * and other socket errors all become the same Ftp failure with a fixed message, and the
     * original exception is dropped. Any other Exception is printed and wrapped as it is.
     */
    protected fun <T> handleProcess(invokeFunction: () -> Either<Failure, T>) : Either<Failure, T> {
        return try {
            invokeFunction.invoke()
        } catch (e: FileNotFoundException) {
            Either.Left(Failure.Exchange.FileNotFound(e))
        } catch (e: SocketTimeoutException) {
            Either.Left(Failure.Exchange.Ftp(FTPConnectionClosedException("Не удалось подключиться к FTP-серверу")))
        } catch (e: ConnectException) {
            Either.Left(Failure.Exchange.Ftp(FTPConnectionClosedException("Не удалось подключиться к FTP-серверу")))
        } catch (e: SocketException) {
            Either.Left(Failure.Exchange.Ftp(FTPConnectionClosedException("Не удалось подключиться к FTP-серверу")))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.Exchange.Ftp(e))
        }
    }
}
