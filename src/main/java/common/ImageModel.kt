package common

import android.net.Uri

/** An image Glide loads by its content or file Uri (GMGlideModule registers its loader). */
data class ImageModel(val uri: Uri)
