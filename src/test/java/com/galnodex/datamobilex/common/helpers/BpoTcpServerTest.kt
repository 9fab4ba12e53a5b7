/*
 * Tests drive the app's BPO exchange over loopback TCP on a free port. Each test takes the server
 * or repository from Koin and runs the app side in a coroutine on the IO dispatcher. The back
 * office is played by BpoPeer, or, in the load test, by a delegating server that hands packets
 * straight to the listener. stopKoin after each test clears the container.
 */
package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.bpo.BpoCheckConnectionRepository
import com.galnodex.datamobilex.data.bpo.BpoLoadArtsRepositoryImpl
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeBpoSettings
import com.galnodex.stubs.bpo.BpoPeer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

/**
 * The BPO TCP exchange: the app opens its server (BpoTcpServerImpl with BpoDriverImpl, from Koin) and the
 * back-office peer connects and sends its packets.
 */
@RunWith(RobolectricTestRunner::class)
class BpoTcpServerTest {

    /**
     * A getter, not a stored value: GlobalContext is read on every use, so a test never holds a
     * container that an earlier test's stopKoin dropped.
     */
    private val koin get() = GlobalContext.get()
    /**
     * Binding port 0 lets the system pick a free port, and closing the socket at once leaves that
     * port for the app's server.
     */
    private val port = ServerSocket(0).use { it.localPort }

    @After
    fun stopApp() = stopKoin()

    @Test
    fun downloadGetsTheDocumentBeingUnloaded() = runBlocking {
        val xml = """<Table><Record ArtCode="A1" Qty="2"/></Table>"""
        // Runs on the IO dispatcher so the server can wait on its socket while this coroutine goes
        // on to play the peer.
        val unload = async(Dispatchers.IO) { koin.get<BpoTcpServer>().unloadData(port, 10, 1, xml) }
        // The 5000 ms read timeout is what lets test() below return null instead of waiting for an
        // answer that never comes.
        val peer = BpoPeer(port, timeoutMs = 5000)

        // while unloading the app listens to DOWNLOAD only: a TEST gets no answer and the server waits on
        assertNull(peer.test())
        val answer = peer.download()

        assertEquals(BpoPeer.DOWNLOAD, answer?.command)
        assertEquals(xml, answer?.data)
        // The unload only resolves after the DOWNLOAD was answered, and awaiting it also rethrows
        // anything that failed on the IO coroutine.
        assertEquals(Either.Right(UseCase.None), unload.await())
    }

    @Test
    fun loadedPacketsReachTheLoadInTheOrderTheyCame() = runBlocking {
        // the server hands on packets FIRST, REGULAR..., LAST as fast as they come, one art each
        val names = (1..100).map { "Item $it" }
        // Kotlin delegation sends every member not overridden to the Koin server, so only the
        // listener setup and loadData change, and no socket is opened.
        val server = object : BpoTcpServer by koin.get<BpoTcpServer>() {
            var listener: BpoTcpServer.EventListener? = null
            override fun setEventListener(listener: BpoTcpServer.EventListener) { this.listener = listener }
            override suspend fun loadData(port: Int, connectTimeout: Int, responseTimeout: Int): Either<Failure, UseCase.None> {
                names.forEachIndexed { i, name ->
                    val status = when (i) { 0 -> BpoDriver.PacketStatus.FIRST; names.lastIndex -> BpoDriver.PacketStatus.LAST; else -> BpoDriver.PacketStatus.REGULAR }
                    // Each packet holds one Record in a FullLoad table, so each emission holds one
                    // art, which single() at the end requires.
                    listener!!.onMessageAccepted(BpoTcpServer.MessageEvent(BpoTcpServer.MessageType.LOAD_DATA, "<Table FullLoad=\"true\"><Record Name=\"$name\"/></Table>", status))
                }
                return Either.Right(UseCase.None)
            }
        }
        val repository = BpoLoadArtsRepositoryImpl(server, koin.get(), koin.get(), koin.get())
        // UNDISPATCHED runs the collector up to its first suspension right here, so collection has
        // begun before loadData emits; take(100) then ends it so toList returns.
        val received = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { repository.loadedDataFlow.take(names.size).toList() }
        repository.loadData(AccountingExchangeBpoSettings(port, 10, 1))
        // A missing packet fails the test after 10 s instead of hanging it.
        val packets = withTimeout(10_000) { received.await() }
        assertEquals(names, packets.map { it.arts.single().name })
    }

    @Test
    fun connectionCheckAnswersTestAndTimesOutWithoutPeer() = runBlocking {
        val check = koin.get<BpoCheckConnectionRepository>()
        val answered = async(Dispatchers.IO) { check.checkConnection(port, 10, 1) }
        // The peer connects and sends TEST; the app answers with the same command and empty data.
        val answer = BpoPeer(port).test()
        assertEquals(BpoPeer.TEST, answer?.command)
        assertEquals("", answer?.data)
        assertEquals(Either.Right(UseCase.None), answered.await())

        // nobody connects within the connect timeout
        val alone = check.checkConnection(port, 1, 1)
        // The message shows the actual result when it is not a Left holding TimeoutExpired.
        assertTrue(alone.toString(), (alone as? Either.Left)?.a is Failure.Exchange.Bpo.TimeoutExpired)
    }
}
