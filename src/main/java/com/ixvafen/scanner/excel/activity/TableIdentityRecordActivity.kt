/*
 * Shows the conversion results found in the convert service's last output folder as a list, and
 * opens a tapped entry in the service's file viewer. onCreate sets the layout, then initViews
 * binds the back button and the list before calling loadRecordFiles. loadRecordFiles must run
 * after recyclerView is assigned, since it sets that view's layout manager and adapter. Each load
 * builds a fresh TableRecordAdapter with this activity as its click listener, so taps arrive at
 * onItemClick with the entry's absolute path.
 */
package com.ixvafen.scanner.excel.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import app.scanner.ui.BaseActivity
import app.scanner.ui.DocumentBean
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import com.ixvafen.scanner.R.layout as LayoutIds
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.scanner.ui.TableRecordAdapter
import com.ixvafen.scanner.R.id as ViewIds
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@Route(path = "/excel/TableIdentityRecordActivity")
class TableIdentityRecordActivity : BaseActivity(), TableRecordAdapter.OnItemClickListener {

    /**
     * Resolved through the router by path on first access, so the lookup happens once and is
     * reused by the folder scan and item clicks.
     */
    private val docConvertService: IDocConvertService by lazy {
        Router.getInstance()
            .build("/doc_convert/DocConvertService")
            .navigation() as IDocConvertService
    }
    private lateinit var recyclerView: RecyclerView

    private var adapter: TableRecordAdapter? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TableIdentityRecordActivity::class.java))
        }
    }

    override fun getEventCategory(): String = EventCategory.CONVERSION_EVENT.value

    override fun getEventSource(): String = EventSource.CONVERSION.value

    /**
     * Scans one level of subfolders: inside each subfolder only names ending in xls or xlsx are
     * kept, while plain files directly in the root folder are kept whatever their extension.
     */
    private fun loadRecordFiles() {
        val files = mutableListOf<DocumentBean>()
        val folder = File(docConvertService.getLastConvertPath())
        // listFiles returns null when the path is not a readable directory, so a missing folder
        // yields an empty list rather than an exception.
        folder.listFiles()?.forEach { child ->
            if (child.isDirectory) {
                val docChild = child.listFiles()
                docChild?.forEach { it ->
                    if (it.name.endsWith("xls") || it.name.endsWith("xlsx")) {
                        // The timestamp is stored as a formatted string, for example 2023-05-01
                        // 09:30:00, with a fixed-width format so text order matches time order.
                        val modifyTime =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(it.lastModified())
                        files.add(
                            DocumentBean(
                                it.name,
                                "",
                                it.isDirectory,
                                false,
                                modifyTime,
                                0,
                                it.absolutePath,
                                false
                            )
                        )
                    }
                }
            } else {
                val modifyTime =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(child.lastModified())
                files.add(
                    DocumentBean(
                        child.name,
                        "",
                        child.isDirectory,
                        false,
                        modifyTime,
                        0,
                        child.absolutePath,
                        false
                    )
                )
            }
        }
        // A list with zero or one entry is already in order, so the sort is skipped.
        if (files.size > 1) {
            files.sortWith(ModifyTimeComparator())
        }
        recyclerView.layoutManager = LinearLayoutManager(this@TableIdentityRecordActivity)
        adapter = TableRecordAdapter(files)
        adapter?.setOnItemClickListener(this)
        recyclerView.adapter = adapter
    }

    private fun initViews() {
        findViewById<View>(ViewIds.table_record_back).setOnClickListener { finish() }
        recyclerView = findViewById(ViewIds.table_record_rv)
        loadRecordFiles()
    }

    override fun onItemClick(path: String) {
        docConvertService.startFileShowActivity(this, path, "tableIdentifyRecord")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_table_record)
        initViews()
    }
}
