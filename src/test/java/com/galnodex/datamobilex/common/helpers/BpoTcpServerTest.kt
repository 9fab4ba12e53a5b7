package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.bpo.BpoCheckConnectionRepository
import com.galnodex.stubs.bpo.BpoPeer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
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

    private val koin get() = GlobalContext.get()
    private val port = ServerSocket(0).use { it.localPort }

    @After
    fun stopApp() = stopKoin()

    @Test
    fun downloadGetsTheDocumentBeingUnloaded() = runBlocking {
        val xml = """<Table><Record ArtCode="A1" Qty="2"/></Table>"""
        val unload = async(Dispatchers.IO) { koin.get<BpoTcpServer>().unloadData(port, 10, 1, xml) }
        val peer = BpoPeer(port, timeoutMs = 5000)

        // while unloading the app listens to DOWNLOAD only: a TEST gets no answer and the server waits on
        assertNull(peer.test())
        val answer = peer.download()

        assertEquals(BpoPeer.DOWNLOAD, answer?.command)
        assertEquals(xml, answer?.data)
        assertEquals(Either.Right(UseCase.None), unload.await())
    }

    @Test
    fun connectionCheckAnswersTestAndTimesOutWithoutPeer() = runBlocking {
        val check = koin.get<BpoCheckConnectionRepository>()
        val answered = async(Dispatchers.IO) { check.checkConnection(port, 10, 1) }
        val answer = BpoPeer(port).test()
        assertEquals(BpoPeer.TEST, answer?.command)
        assertEquals("", answer?.data)
        assertEquals(Either.Right(UseCase.None), answered.await())

        // nobody connects within the connect timeout
        val alone = check.checkConnection(port, 1, 1)
        assertTrue(alone.toString(), (alone as? Either.Left)?.a is Failure.Exchange.Bpo.TimeoutExpired)
    }
}
