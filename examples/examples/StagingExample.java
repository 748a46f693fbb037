/*
 * Writes a small file into the app's cache directory, then asks StagingRequests.stageImageUri for
 * a GraphRequest for three Uris in turn: the file's own Uri, a content Uri and an https Uri. For
 * each request it reads back the "file" parameter and prints the HTTP method, graph path, MIME
 * type and where the resource comes from. A FacebookException ends that Uri's attempt, and its
 * message is printed instead.
 */
package examples;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.graph.staging.StagingRequests;

/** app.graph.staging.StagingRequests: upload requests for a file and a content Uri; an http Uri is refused. */
@RunWith(RobolectricTestRunner.class)
public class StagingExample {
    public static void main(String[] args) {
        Launch.run(StagingExample.class);
    }

    @Test
    public void run() throws IOException {
        // The file is created in the Robolectric application's cache directory, which the app can
        // write without extra permissions.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        AccessToken token = new AccessToken("token-1");
        for (Uri uri : new Uri[] {Uri.fromFile(image), Uri.parse("content://media/external/images/media/7"),
                Uri.parse("https://example.com/car.png")}) {
            try {
                GraphRequest request = StagingRequests.stageImageUri(token, uri, null);
                GraphRequest.ParcelableResourceWithMimeType<?> file = request.getParameters().getParcelable("file");
                Object resource = file.getResource();
                // A ParcelFileDescriptor's text says nothing of the file, so the cached file's
                // name is printed in its place; any other resource prints as itself.
                System.out.println(uri.getScheme() + " Uri -> " + request.getHttpMethod() + " " + request.getGraphPath()
                        + ", file: " + file.getMimeType() + " from "
                        + (resource instanceof ParcelFileDescriptor ? "a descriptor of " + image.getName() : resource));
            } catch (FacebookException e) {
                System.out.println(uri.getScheme() + " Uri -> rejected: " + e.getMessage());
            }
        }
    }
}
