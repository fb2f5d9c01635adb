/*
 * Both start overloads put the caller's max count, image path and source into PickActivity's
 * intent and start it for a result. Without a path, PickActivity launches the system GET_CONTENT
 * chooser for images. It copies up to max count of the chosen items into cache/picked and returns
 * the copies' absolute paths. With a path it shows the image and an OK button that returns that
 * one path. A cancelled or failed pick, or leaving the preview with back, finishes without setting
 * a result.
 */
package app.scanner.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Opens the image picker, or with an image path the preview of that image. The chosen image
 * paths come back to the fragment under the extra "result".
 */
class PreviewLauncher private constructor() {
    fun start(fragment: Fragment, options: PreviewOptions, requestCode: Int, source: String) {
        val intent = Intent(fragment.requireContext(), PickActivity::class.java)
            .putExtra(EXTRA_MAX_COUNT, options.maxCount)
            .putExtra(EXTRA_IMAGE_PATH, options.imagePath)
            .putExtra(EXTRA_SOURCE, source)
        fragment.startActivityForResult(intent, requestCode)
    }

    /** The same picker for a screen without a fragment; [config]'s max count bounds the choice. */
    fun open(activity: Activity, config: PreviewOptions, requestCode: Int, source: String) =
        start(activity, config, requestCode, source)

    fun start(activity: Activity, options: PreviewOptions, requestCode: Int, source: String) {
        val intent = Intent(activity, PickActivity::class.java)
            .putExtra(EXTRA_MAX_COUNT, options.maxCount)
            .putExtra(EXTRA_IMAGE_PATH, options.imagePath)
            .putExtra(EXTRA_SOURCE, source)
        activity.startActivityForResult(intent, requestCode)
    }

    /** Picks images through the system picker (copied into the cache), or previews one image. */
    class PickActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH)
            // A null and an empty path both mean pick mode.
            if (imagePath.isNullOrEmpty()) {
                // Only on a fresh start: after the activity is recreated, the chooser launched
                // earlier is still pending, and launching again would stack a second one.
                if (savedInstanceState == null) {
                    val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_MAX_COUNT, 1) > 1)
                    startActivityForResult(Intent.createChooser(pick, null), PICK)
                }
                return
            }
            val layout = LinearLayout(this)
            layout.orientation = LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER_HORIZONTAL
            val image = ImageView(this)
            image.setImageURI(Uri.fromFile(File(imagePath)))
            // Height 0 with weight 1 lets the image take all the height that the OK button leaves.
            layout.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            val confirm = Button(this)
            confirm.setText(android.R.string.ok)
            confirm.setOnClickListener { finishWith(arrayListOf(imagePath)) }
            layout.addView(confirm)
            setContentView(layout)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
                finish()
                return
            }
            val uris = ArrayList<Uri>()
            // A multi-select result lists its items in clipData, while a single pick may come only
            // in data. The fallback below reads data when clipData gave nothing.
            data.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
            if (uris.isEmpty()) data.data?.let { uris.add(it) }
            val dir = File(cacheDir, "picked").apply { mkdirs() }
            val paths = ArrayList<String>()
            // The system picker cannot limit how many items are chosen, so the extra ones are
            // dropped here: with max count 2 and 5 items picked, the first 2 are kept.
            for (uri in uris.take(intent.getIntExtra(EXTRA_MAX_COUNT, 1))) {
                // The index suffix keeps names apart when several copies are made in the same
                // millisecond, giving names ending _0.jpg and _1.jpg.
                val dest = File(dir, "${System.currentTimeMillis()}_${paths.size}.jpg")
                contentResolver.openInputStream(uri)?.use { input -> dest.outputStream().use { input.copyTo(it) } }
                paths.add(dest.absolutePath)
            }
            finishWith(paths)
        }

        private fun finishWith(paths: ArrayList<String>) {
            setResult(RESULT_OK, Intent().putStringArrayListExtra("result", paths))
            finish()
        }
    }

    companion object {
        private const val PICK = 1
        private const val EXTRA_MAX_COUNT = "max_count"
        private const val EXTRA_IMAGE_PATH = "image_path"
        private const val EXTRA_SOURCE = "source"
        /**
         * One shared launcher; it keeps no state between calls.
         */
        private val instance = PreviewLauncher()

        @JvmStatic
        fun getInstance(): PreviewLauncher = instance
    }
}
