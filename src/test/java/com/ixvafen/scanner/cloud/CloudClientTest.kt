/*
 * Calls FileUploadManager's upload, result-polling and form calls against the server that
 * CloudRule brings up, and checks that each failure comes back as null rather than as a thrown
 * error. await runs each suspending call on Dispatchers.IO and waits for it to finish.
 */
package com.ixvafen.scanner.cloud

import com.ixvafen.scanner.CloudRule
import com.ixvafen.scanner.Host
import app.scanner.ui.CloudConfig
import app.scanner.ui.FileUploadManager
import com.ixvafen.scanner.model.FileBean
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The app's cloud client classes against the replacement server (stubs/src/cloudstub), started here. */
@RunWith(RobolectricTestRunner::class)
class CloudClientTest {
    @get:Rule
    val tmp = CloudRule()

    /** Runs a suspending call off the main thread, idling the main looper (Retrofit posts its callbacks there). */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        // The job runs in GlobalScope, not tied to the test.
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        Host.waitFor(60_000) { result.isCompleted }
        // await returns the value or rethrows the call's exception, so a throw fails the test
        // instead of passing as null.
        return runBlocking { result.await() }
    }

    private fun bean(file: File) = FileBean(false, file.path, file.nameWithoutExtension, file.length(), file.lastModified(), "")

    @Test
    fun failedConversionAndUnknownTaskGiveNull() {
        val text = tmp.newFile("notes.txt").apply { writeText("plain text is not convertible") }
        assertNull(await { FileUploadManager.uploadFileConvert(bean(text), "pdf") })
        assertNull(await { FileUploadManager.pullConvertResult("no-such-task") })
        assertNull(await { FileUploadManager.getFormResult("no-such-task") })
        // ServerSocket(0) takes a free port and use closes it at once, so the base URL points at a
        // port that normally has no listener, and the upload cannot connect.
        CloudConfig.baseUrl = "http://127.0.0.1:${java.net.ServerSocket(0).use { it.localPort }}/"
        assertNull(await { FileUploadManager.uploadFileConvert(bean(text), "pdf") })
    }
}
