package com.ixvafen.scanner

import android.graphics.Bitmap
import app.scanner.ui.CloudConfig
import app.scanner.ui.ImageFileHelper
import cloudstub.CloudServer
import org.junit.rules.TemporaryFolder
import java.io.File

/** Test input shared by the job tests. */
object Fixtures {
    /** A document folder "Scan1" with two small pages, saved as the camera does (<millis>.jpg, plus origin/ copies). */
    fun twoPageDocument(): File {
        val doc = File(ImageFileHelper.documentsDir, "Scan1").apply { mkdirs() }
        File(doc, "origin").mkdirs()
        for (t in listOf(1000L, 2000L)) {
            val bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            File(doc, "$t.jpg").outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            File(doc, "$t.jpg").copyTo(File(doc, "origin/$t.jpg"))
        }
        return doc
    }

    /** The cloud replacement on a free port, keeping its data in [dir]; the app's CloudConfig points at it. */
    fun startCloud(dir: File): CloudServer {
        System.setProperty("java.awt.headless", "true")
        return CloudServer.start(0, dir).also { CloudConfig.baseUrl = "http://127.0.0.1:${it.port()}/" }
    }
}

/** The cloud replacement for one test: started over a new data folder ([data]) before it, stopped after it. */
class CloudRule : TemporaryFolder() {
    lateinit var server: CloudServer
    lateinit var data: File

    override fun before() {
        super.before()
        data = newFolder("cloud")
        server = Fixtures.startCloud(data)
    }

    override fun after() {
        server.stop()
        super.after()
    }
}
