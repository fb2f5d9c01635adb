package com.ixvafen.scanner

import android.app.Application
import app.scanner.ui.AppContextHolder
import app.scanner.ui.CloudConfig
import app.scanner.ui.EventTracker
import app.scanner.ui.FloatWindowManager
import com.ixvafen.viewer.WordReaderHelper
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader

/**
 * The Application named in the manifest: sets up what the rest of the code expects at start
 * (the app context, the PDF library's resources, the cloud address, the router tables, the reader, the float
 * window and analytics).
 */
class ScannerApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        PDFBoxResourceLoader.init(this)
        CloudConfig.load(this)
        RouterBoot.start(this)
        EventTracker.init(this)
        WordReaderHelper.init(this)
        FloatWindowManager.init(this)
    }
}
