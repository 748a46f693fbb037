/*
 * Checks the Graph requests that StagingRequests builds to upload an image: a POST to
 * me/staging_resources whose file parameter wraps the resource with the image/png type. A file URI
 * is wrapped as an opened ParcelFileDescriptor and a content URI is passed as the Uri itself.
 * Other schemes and missing files throw.
 */
package app.graph.staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StagingRequestsTest {
    /**
     * Asserts the fields that every staging request shares, then returns the file parameter so the
     * caller can check its resource.
     */
    private static GraphRequest.ParcelableResourceWithMimeType<?> staged(GraphRequest request) {
        assertEquals(HttpMethod.POST, request.getHttpMethod());
        assertEquals("me/staging_resources", request.getGraphPath());
        GraphRequest.ParcelableResourceWithMimeType<?> file = request.getParameters().getParcelable("file");
        assertEquals("image/png", file.getMimeType());
        return file;
    }

    @Test
    public void fileAndContentUrisAreStagedAsPng() throws IOException {
        // The file is left empty, because the check below concerns only the descriptor type.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.png");
        // createNewFile returns false if car.png already exists in the cache directory, which
        // fails this assertion.
        assertTrue(image.createNewFile());
        assertTrue(staged(StagingRequests.stageImageUri(null, Uri.fromFile(image), null)).getResource()
                instanceof ParcelFileDescriptor);
        Uri content = Uri.parse("content://media/images/7");
        assertEquals(content, staged(StagingRequests.stageImageUri(null, content, null)).getResource());
    }

    @Test
    public void otherSchemesAndMissingFilesAreRefused() {
        // An https URI is neither a file nor a content URI, and it is rejected with
        // FacebookException.
        assertThrows(FacebookException.class,
                () -> StagingRequests.stageImageUri(null, Uri.parse("https://example.com/car.png"), null));
        // A missing file throws FileNotFoundException rather than FacebookException.
        assertThrows(FileNotFoundException.class,
                () -> StagingRequests.stageImageFile(null, new File("/nonexistent/car.png"), null));
    }
}
