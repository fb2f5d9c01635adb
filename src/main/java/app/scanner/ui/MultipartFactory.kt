/*
 * Wraps a file as a multipart form part under the given field name, sent as
 * application/octet-stream with the file's own name.
 */
package app.scanner.ui

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/** Multipart parts for uploads. */
object MultipartFactory {
    fun createFilePart(name: String, file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData(name, file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
}
