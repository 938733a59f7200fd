package detection;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

/**
 * Base class for types that copy assets into the application cache.
 */
public abstract class AssetCopier<T> {

    /**
     * Copy specified file from assets into the application cache
     * @param activity The application activity
     * @param fileName The asset file name
     * @return The file the asset was copied to
     */
    @SneakyThrows
    public static File copyAssetToCache(Activity activity, String fileName) {
        File outFile = new File(activity.getCacheDir(), fileName);
        try (InputStream in = activity.getAssets().open(fileName)) {
            try (FileOutputStream out = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[1024];
                int read;
                // A read of 0 also stops the loop, which for streams only happens with an empty
                // buffer.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        }
        return outFile;
    }
}
