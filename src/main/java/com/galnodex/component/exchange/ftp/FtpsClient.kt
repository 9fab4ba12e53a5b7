package com.galnodex.component.exchange.ftp

import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPSClient
import org.apache.commons.net.util.TrustManagerUtils
import java.io.IOException

/**
 * [FtpClient] over FTPS: explicit (AUTH TLS on the usual port) or, with [useImplicitFtps], implicit
 * TLS from the first byte. The data channel is protected as well (PBSZ 0, PROT P). The server's certificate
 * must chain to one the device trusts and name the host connected to.
 */
class FtpsClient(
    endPoint: String,
    port: Int,
    login: String,
    password: String,
    connectTimeoutSec: Int,
    loadTimeoutSec: Int,
    private val useImplicitFtps: Boolean,
) : FtpClient(endPoint, port, login, password, connectTimeoutSec, loadTimeoutSec) {

    override fun createClient(): FTPClient = FTPSClient(useImplicitFtps).apply {
        trustManager = TrustManagerUtils.getDefaultTrustManager(null)
        isEndpointCheckingEnabled = true
    }

    @Throws(IOException::class)
    override fun afterLogin(client: FTPClient) {
        (client as FTPSClient).apply {
            execPBSZ(0)
            execPROT("P")
        }
    }
}
