/*
 * Copies a test asset with AssetCopier and checks that the result sits directly in the activity's
 * cache directory with the same bytes as the source asset.
 */
package detection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetCopierTest {

    @Test
    public void copiesTheAssetIntoTheCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = AssetCopier.copyAssetToCache(activity, "sample.txt");
        assertEquals(activity.getCacheDir(), file.getParentFile());
        // The relative path resolves against the working directory, so the test must run from the
        // module root.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/sample.txt")), Files.readAllBytes(file.toPath()));
    }
}
