/*
 * Builds the Glide loader for ImageModel: each load is keyed by the model and fetched as a stream
 * from its Uri through the content resolver held by the factory.
 */
package common

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.StreamLocalUriFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

/** Opens an [ImageModel]'s Uri as a stream through the context's ContentResolver. */
class ImageModelLoaderFactory(private val context: Context) : ModelLoaderFactory<ImageModel, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageModel, InputStream> =
        object : ModelLoader<ImageModel, InputStream> {
            // The key is the data-class model, so equal Uris share cache entries; width, height
            // and options don't change it.
            override fun buildLoadData(model: ImageModel, width: Int, height: Int, options: Options) =
                ModelLoader.LoadData(ObjectKey(model), StreamLocalUriFetcher(context.contentResolver, model.uri))

            override fun handles(model: ImageModel) = true
        }

    /**
     * The loaders hold no resources, so there is nothing to release.
     */
    override fun teardown() {}
}
