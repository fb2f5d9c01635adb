/*
 * Builds a Context whose class loader and resources are a plugin's, so plugin code and layouts
 * resolve against them. Files, cache and getDir directories are redirected under one shared
 * "patch" folder inside the app's files directory, and each is created on demand. Its
 * LayoutInflater is a clone bound to this context, carrying a factory that creates only views
 * whose classes belong to the plugin loader. Any other tag gets null from the factory, so the
 * inflater's normal lookup handles it.
 */
package app.scanner.ui

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import java.io.File

class PluginContextWrapper(
    base: Context,
    themeRes: Int,
    private val cl: ClassLoader,
    private val res: Resources,
) : ContextThemeWrapper(base, themeRes) {

    /**
     * Built on the first LAYOUT_INFLATER_SERVICE request and reused after that.
     */
    private var inflater: LayoutInflater? = null

    /**
     * Serializes the exists-check and mkdirs across the directory getters of this instance.
     */
    private val lock = Any()

    private val factory = object : LayoutInflater.Factory {
        override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
            return createView(name, context, attrs)
        }
    }

    //只创建由插件ClassLoader加载的View，否则返回null交给LayoutInflater处理
    private fun createView(name: String, context: Context, attrs: AttributeSet): View? {
        val viewClass: Class<*> = try {
            // A class missing from the plugin loader returns null, leaving the tag to the default
            // inflation path.
            cl.loadClass(name)
        } catch (e: ClassNotFoundException) {
            return null
        }
        //不允许加载ViewStub
        if (viewClass == ViewStub::class.java) {
            return null
        }
        //不允许加载非插件中的View
        if (viewClass.classLoader != cl) {
            return null
        }
        val constructor = try {
            // Requires the (Context, AttributeSet) constructor that XML inflation uses; any
            // failure becomes an InflateException carrying the XML position.
            viewClass.getConstructor(Context::class.java, AttributeSet::class.java)
        } catch (e: Exception) {
            throw InflateException("${attrs.positionDescription}: Error inflating class $name", e)
        }
        return try {
            constructor.newInstance(context, attrs) as View
        } catch (e: Exception) {
            throw InflateException("${attrs.positionDescription}: Error inflating class $name", e)
        }
    }

    override fun getAssets(): AssetManager {
        return res.assets
    }

    override fun getCacheDir(): File {
        // For example, the cache ends up at files/patch/cache under the app's own files directory.
        val cacheFile = File(getPatchDir(), "cache")
        synchronized(lock) {
            if (!cacheFile.exists()) {
                cacheFile.mkdirs()
            }
        }
        return cacheFile
    }

    override fun getClassLoader(): ClassLoader {
        return cl
    }

    override fun getDir(name: String, mode: Int): File {
        // A name "foo" maps to patch/app_foo; the mode argument is not used.
        val documentsDir = File(getPatchDir(), "app_$name")
        synchronized(lock) {
            if (!documentsDir.exists()) {
                documentsDir.mkdirs()
            }
        }
        return documentsDir
    }

    override fun getFilesDir(): File {
        val filesDir = File(getPatchDir(), "files")
        synchronized(lock) {
            if (!filesDir.exists()) {
                filesDir.mkdirs()
            }
        }
        return filesDir
    }

    override fun getResources(): Resources {
        return res
    }

    override fun getSystemService(name: String): Any? {
        return if (LAYOUT_INFLATER_SERVICE == name) {
            if (inflater == null) {
                // Cloning into this context makes inflated views receive the plugin's resources
                // and class loader, and the factory intercepts plugin view tags.
                inflater = (super.getSystemService(name) as LayoutInflater).cloneInContext(this)
                inflater?.factory = factory
                inflater = inflater?.cloneInContext(this)
            }
            inflater
        } else {
            super.getSystemService(name)
        }
    }

    companion object {
        fun getPatchDir(): File {
            // Uses the application context's filesDir, so every wrapper shares one patch folder.
            val dir = File(AppContextHolder.appContext.filesDir, "patch")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir
        }
    }
}
