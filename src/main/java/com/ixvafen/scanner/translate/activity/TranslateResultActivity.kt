/*
 * Shows recognised text next to its translation and lets the user change languages, translate
 * again, copy, export or save. start() packs a TranslateResultData, a root path and a scene string
 * into the intent, and onCreate reads them before binding any views. Clicks go through onClick;
 * copy, export, save and over-quota translation run only as callbacks passed to
 * vipService.showVipDialog. saveResult files the image and the texts on an IO coroutine, then
 * opens the main screen. fromLanguage, toLanguage and rootPath are shared state: the picker
 * changes the languages, and save or export can replace rootPath.
 */
package com.ixvafen.scanner.translate.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IHomeService
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.ui.VipTagView
import com.online.widget.ResizeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.ActivityTranslateResultBinding
import app.scanner.ui.BaseCameraActivity
import app.scanner.ui.ChoiceDialog
import app.scanner.ui.ClipboardUtils
import app.scanner.ui.DialogUtils
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.FileUtils
import app.scanner.ui.LanguageData as Language
import app.scanner.ui.StatusBarUtils
import app.scanner.ui.ToastUtils
import app.scanner.ui.TranslateManager
import app.scanner.ui.TranslateResultData
import app.scanner.ui.ViewVisibilityUtils
import java.io.File

class TranslateResultActivity : BaseCameraActivity(), View.OnClickListener {

    /**
     * Target folder for saving; empty means none was passed, and saveResult then builds a
     * timestamped path. The export callback may overwrite it.
     */
    private var rootPath = ""
    private lateinit var dataBinding: ActivityTranslateResultBinding
    private lateinit var transResultData: TranslateResultData
    /**
     * Seeded from transResultData in setupViews and replaced by the picker; startTranslate sends
     * "auto" when either one is null.
     */
    private var fromLanguage: Language? = null
    private var toLanguage: Language? = null
    /**
     * Passed unchanged to ocrService.recognizeImage on export.
     */
    private var fromScene: String = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.translate_btn -> {
                EventTracker.track(
                    getEventName(),
                    getPageName(),
                    "click",
                    "interpret_button"
                )
                // An empty source text only shows a toast, so the quota is not checked.
                if (TextUtils.isEmpty(dataBinding.ocrResultEdit.text.toString())) {
                    ToastUtils.show(this, getString(R.string.recognize_nothing), 0)
                } else {
                    // The badge is refreshed before deciding. With a count of 0 and isUnlimited
                    // false, translation runs only through the VIP dialog callback. With a count
                    // of 3, saveOcrResult("trans") is called first and then the translation
                    // starts.
                    val freeSwapCount = ocrService.getRemainingOcrCount()
                    val isUnlimited = ocrService.limitedAccessFunc("trans")
                    findViewById<VipTagView>(R.id.iv_vip).updateBadge(freeSwapCount, isUnlimited)

                    if (freeSwapCount <= 0 && !isUnlimited) {
                        vipService.showVipDialog(this, "interpret") {
                            findViewById<VipTagView>(R.id.iv_vip).visibility = View.INVISIBLE
                            startTranslate()
                        }
                    } else {
                        ocrService.saveOcrResult("trans")
                        startTranslate()
                    }
                }
            }
            R.id.from_layout -> {
                // Flag 0 edits the source language; flag 1 edits the target language.
                showLanguagePicker(0)
            }
            R.id.tv_copy -> {
                EventTracker.track(getEventName(), getPageName(), "click", "copy")
                // Copying happens only inside the callback; when it fires is up to vipService.
                vipService.showVipDialog(this, "trans_copy") {
                    copyResult()
                }
            }
            R.id.tv_export -> {
                EventTracker.track(getEventName(), getPageName(), "click", "derive")
                vipService.showVipDialog(this, "trans_export") {
                    exportResult()
                }
            }
            R.id.to_layout -> {
                showLanguagePicker(1)
            }
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_save -> {
                EventTracker.track(getEventName(), getPageName(), "click", "keep")
                vipService.showVipDialog(this, "trans_save") {
                    saveResult()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts loading the language list that showLanguagePicker later reads through
        // getPendingResults.
        TranslateManager.fetchLanguageList()
        // Must run before setupViews, which reads transResultData. The `as String` casts throw if
        // an extra is missing, so every caller must supply all three extras, as start() does.
        readIntentExtras()
        setupViews()
        StatusBarUtils.setLightStatusBar(this, true)
    }

    private fun readIntentExtras() {
        transResultData = intent.getSerializableExtra("KEY_TRANS_DATA") as TranslateResultData
        rootPath = intent.getStringExtra("root_path") as String
        TextUtils.isEmpty(rootPath)
        fromScene = intent.getStringExtra("KEY_FROM_SCENE") as String
    }

    private fun setupViews() {

        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_translate_result)
        dataBinding.lifecycleOwner = this

        dataBinding.ocrResultEdit.setText(transResultData.src)
        // Places the cursor at the end of the source text.
        dataBinding.ocrResultEdit.setSelection(transResultData.src.length)
        dataBinding.translateResult.setText(transResultData.transResult)
        // A translation that came back empty (no pair for the languages) is said to have failed.
        if (transResultData.transResult.isEmpty()) ToastUtils.show(this, getString(R.string.recognize_nothing), 0)
        fromLanguage = transResultData.from
        toLanguage = transResultData.to
        val fromNameTv = findViewById<TextView>(R.id.from)
        fromNameTv.text = fromLanguage?.language
        val toNameTv = findViewById<TextView>(R.id.to)
        toNameTv.text = toLanguage?.language

        // Starts as true; the ResizeView listener below then follows the soft keyboard.
        dataBinding.keyboardVisible = true

        val resizeView = findViewById<ResizeView>(R.id.resize_View)
        //设置Event事件
        resizeView.setOnKeyboardListener(object : ResizeView.OnKeyboardListener {
            //软键盘弹起事件
            override fun onKeyboardShow() {
                dataBinding.keyboardVisible = true
            }

            //软键盘隐藏事件
            override fun onKeyboardHide() {
                dataBinding.keyboardVisible = false
            }
        })

        // Runs on every VIP status change. For a VIP user the badge is hidden. Otherwise it is
        // shown with the current remaining count and unlimited flag.
        vipService.getVipStatusLiveData().observe(this, Observer { isVip ->
            if (isVip) {
                findViewById<View>(R.id.iv_vip).visibility = View.INVISIBLE
            } else {
                // 非 VIP：显示视图并更新次数
                findViewById<View>(R.id.iv_vip).visibility = View.VISIBLE
                val freeSwapCount = ocrService.getRemainingOcrCount()
                val isUnlimited = ocrService.limitedAccessFunc("trans")
                findViewById<VipTagView>(R.id.iv_vip).updateBadge(freeSwapCount, isUnlimited)
            }
        })
    }

    private fun saveResult() {
        // Stops early if the storage check fails or the translation is empty, so no dialog or file
        // work starts.
        if (!ImageFileHelper.checkStorageWithToast(this)) {
            return
        }

        if (dataBinding.translateResult.text.isEmpty()) {
            ToastUtils.show(this, getString(R.string.recognize_nothing), 0)
            return
        }

        // File work runs on IO; the dialog, finish and navigation switch back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                ViewVisibilityUtils.showDialog(loadingDialog)
            }

            // ======= 1. 计算 rootPath =======
            val needCopyOnly: Boolean = when {
                // 分支 1：没有传入路径 → 新建
                TextUtils.isEmpty(rootPath) -> {
                    rootPath = ImageFileHelper.buildTimestampedPath(getString(R.string.take_photo_and_translation))
                    false
                }
                // 分支 2：路径和传入名字不一样 → 新建
                !File(rootPath).name.contains(getString(R.string.take_photo_and_translation)) -> {
                    rootPath = ImageFileHelper.buildTimestampedPath(getString(R.string.take_photo_and_translation))
                    true
                }
                // 分支 3：路径存在且名字一样 → 移动
                else -> false
            }
            // 确保目录存在
            FileUtils.ensureDirectory(rootPath)

            // ======= 2. 移动或复制图片 =======
            val originalFile = File(transResultData.imgPath)
            if (needCopyOnly) {
                // 分支 2：复制
                FileUtils.copyToDir(originalFile, rootPath)
            } else {
                // 分支 1 & 3：移动
                ImageFileHelper.moveDocument(originalFile, File(rootPath), this@TranslateResultActivity)
            }

            // Assumes the image keeps its file name in the destination folder.
            val imagePath = rootPath + File.separator + originalFile.name
            // 保存翻译记录
            TranslateManager.saveTranslateResult(
                imagePath,
                dataBinding.ocrResultEdit.text.toString(),
                dataBinding.translateResult.text.toString(),
                fromLanguage,
                toLanguage
            )

            // If getFirstName returns nothing for rootPath, a file named after the label string is
            // created there.
            if (TextUtils.isEmpty(FileUtils.getFirstName(rootPath))) {
                FileUtils.createFile(rootPath, getString(R.string.take_photo_and_translation))
            }

            // 复制原始图片
            FileUtils.copyToDir(File(ImageFileHelper.getOriginImagePath(transResultData.imgPath)), "$rootPath${File.separator}origin")
            FileUtils.deleteTempFiles(this@TranslateResultActivity) // 删除缓存图片

            withContext(Dispatchers.Main) {
                // The loading dialog is cancelled before this screen closes. The main screen then
                // opens with the final rootPath, and finishAll runs on BaseCameraActivity last.
                loadingDialog.cancel()

                finish()
                homeService.startMainActivity(this@TranslateResultActivity, rootPath, getPageName())

                BaseCameraActivity.finishAll()
            }
        }
    }

    private fun copyResult() {
        // Copies the translated text as it stands, with no empty check, unlike export and save.
        ClipboardUtils.copy(dataBinding.translateResult.text.toString())
        ToastUtils.show(this@TranslateResultActivity, getString(R.string.has_copy_tips), 0)
    }

    private fun exportResult() {
        if (dataBinding.translateResult.text.isEmpty()) {
            ToastUtils.show(this, getString(R.string.recognize_nothing), 0)
        } else {
            // Writes the user's edits and current languages back into transResultData so
            // recognizeImage receives them. The callback stores the returned path in rootPath for
            // a later save.
            transResultData.src = dataBinding.ocrResultEdit.text.toString()
            transResultData.transResult = dataBinding.translateResult.text.toString()
            transResultData.from = fromLanguage
            transResultData.to = toLanguage
            ocrService.recognizeImage(this, transResultData, fromScene, rootPath) { resultPath ->
                rootPath = resultPath
            }
        }
    }

    private fun startTranslate() {
        // Reads the edit box now, so edits to the source text are translated.
        val ocrText = dataBinding.ocrResultEdit.text.toString()
        val fromCode = fromLanguage?.abbr ?: "auto"
        val toCode = toLanguage?.abbr ?: "auto"

        // Runs on a new IO scope rather than lifecycleScope; only the result handling touches
        // views, on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val results = TranslateManager.translate(this@TranslateResultActivity, ocrText, fromCode, toCode)
            withContext(Dispatchers.Main) {
                // An empty or missing result leaves the previous translation untouched and says it
                // failed. Each segment ends with a newline, so ["a","b"] becomes "a\nb\n".
                val result = results?.joinToString(separator = "") { it.text + "\n" }
                if (result.isNullOrEmpty()) {
                    ToastUtils.show(this@TranslateResultActivity, getString(R.string.recognize_nothing), 0)
                } else {
                    dataBinding.translateResult.setText(result)
                }
            }
        }
    }

    private fun showLanguagePicker(flag: Int) {
        // Used when the list has not arrived yet: auto, Chinese and English, in that order.
        val pendingLanguages = TranslateManager.getPendingResults().value ?: arrayOf(
            Language(getString(R.string.language_auto), "auto"),
            Language(getString(R.string.language_zh), "zh"),
            Language(getString(R.string.language_english), "en")
        ).toList()

        val currentText = if (flag == 0) findViewById<TextView>(R.id.from).text else findViewById<TextView>(R.id.to).text
        val choices = pendingLanguages
        val choicesStr = choices.map { it.language }
        // Gives -1 when the shown label matches no choice; that value is passed straight to
        // setChoices.
        val currentIndex = choicesStr.indexOf(currentText)
        
        val dialog = ChoiceDialog(this)
        dialog.setTitle(getString(R.string.language_choice))
        dialog.setChoices(choicesStr, currentIndex)
        // `which` indexes choices, which has the same order as choicesStr. A new choice only
        // updates the field and label; nothing is translated until the button is pressed.
        dialog.setOnChoiceClick { _, which ->
            if (flag == 0) {
                EventTracker.trackWithValue(getEventName(), getPageName(), "click", "language_check", choices[which].abbr)
                fromLanguage = choices[which]
                findViewById<TextView>(R.id.from).text = fromLanguage?.language
            } else {
                EventTracker.trackWithValue(getEventName(), getPageName(), "click", "interpret_language", choices[which].abbr)
                toLanguage = choices[which]
                findViewById<TextView>(R.id.to).text = toLanguage?.language
            }
        }
        dialog.show()
    }

    override fun getTitleText(): String {
        // The title is the label string run through attrNameToCode.
        return ImageFileHelper.attrNameToCode(getString(R.string.take_photo_and_translation))
    }

    /**
     * Created on first use, so the dialog is built only when saving starts.
     */
    private val loadingDialog: Dialog by lazy {
        DialogUtils.createLoadingDialog(this)
    }

    private val ocrService: IOcrService by lazy {
        // Looked up by route path on first access; the cast fails if the route yields another
        // type.
        ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
    }

    private val vipService: IVipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    private val homeService: IHomeService by lazy {
        ARouter.getInstance().build("/home_page/HomeService").navigation() as IHomeService
    }

    companion object {
        fun start(context: Context, resultData: TranslateResultData, rootPath: String, scene: String) {
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity launch this screen.
            // The three keys must match those in readIntentExtras.
            val intent = Intent(context, TranslateResultActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("KEY_TRANS_DATA", resultData)
            intent.putExtra("root_path", rootPath)
            intent.putExtra("KEY_FROM_SCENE", scene)
            context.startActivity(intent)
        }
    }

    /**
     * Used as the event name in every EventTracker call on this screen, together with getPageName.
     */
    override fun getEventName(): String {
        return EventCategory.TRANSLATE_EVENT.value
    }

    override fun getPageName(): String {
        return EventSource.TRANSLATE.value
    }
}
