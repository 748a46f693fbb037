/*
 * Builds POST GraphRequests to me/staging_resources that carry an image under the "file"
 * parameter. Each Uri is routed by scheme: file Uris go through stageImageFile, content Uris are
 * wrapped directly, and any other Uri throws. The requests are returned to the caller and are not
 * executed here.
 */
package app.graph.staging

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.internal.Utility
import com.facebook.FacebookException
import com.facebook.HttpMethod
import java.io.File
import java.io.FileNotFoundException

object StagingRequests {
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageImageUri(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?,
    ): GraphRequest {
        val imagePath = imageUri.path
        // A file Uri whose path is null falls through to the content check and, failing that, to
        // the exception.
        return if (Utility.isFileUri(imageUri) && imagePath != null) {
            stageImageFile(accessToken, File(imagePath), callback)
        } else if (Utility.isContentUri(imageUri)) {
            // The mime type is fixed to image/png in both branches.
            val resource = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
            val parameters = Bundle(1).apply { putParcelable("file", resource) }
            GraphRequest(
                accessToken,
                "me/staging_resources",
                parameters,
                HttpMethod.POST,
                callback)
        } else {
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageImageFile(
        accessToken: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?,
    ): GraphRequest {
        // Opening throws FileNotFoundException when the file cannot be opened. The read-only
        // descriptor is handed to the request and is not closed here.
        val fileDescriptor = ParcelFileDescriptor.open(
            file, ParcelFileDescriptor.MODE_READ_ONLY)
        val resource = GraphRequest.ParcelableResourceWithMimeType(fileDescriptor, "image/png")
        val parameters = Bundle(1).apply { putParcelable("file", resource) }
        return GraphRequest(
            accessToken,
            "me/staging_resources",
            parameters,
            HttpMethod.POST,
            callback)
    }
}
