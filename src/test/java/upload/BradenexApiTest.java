/*
 * Runs the Retrofit API interface against a local HTTP server that is started before each test and
 * stopped after it. One ProgressCallback appends each event to a shared list, and the tests
 * compare that list in order. The tests cover multipart upload progress across several parts,
 * form-encoded transliteration, a body written twice, and Gson parsing of a fetched result.
 */
package upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import extraction.ExtractionServer;

import io.bradenex.bradenex_library.api.callbacks.ProgressCallback;
import io.bradenex.bradenex_library.api.result.IdExtractionResult;
import io.bradenex.bradenex_library.api.result.IdFetchedResult;
import io.bradenex.bradenex_library.api.result.TransliterationResult;

import bradenex.common.IdDocumentResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class BradenexApiTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Each callback becomes one string in events, so a test can assert both the count and the
     * order of calls.
     */
    private final ProgressCallback callback = new ProgressCallback() {
        @Override
        public void onUploadProgress(int requestId, int percent) {
            events.add("progress " + requestId + " " + percent);
        }
        @Override
        public void onUploadingDone(int requestId) {
            events.add("done " + requestId);
        }
    };
    private ExtractionServer server;
    private BradenexApi api;

    @Before
    public void startServer() throws Exception {
        // A fresh server on a free localhost port for every test keeps the tests apart; the API's
        // base URL comes from it.
        server = new ExtractionServer();
        api = new Retrofit.Builder().baseUrl(server.url)
                .addConverterFactory(GsonConverterFactory.create()).build().create(BradenexApi.class);
    }

    @After
    public void stopServer() {
        // Frees the port and server threads so the next test's server starts clean.
        server.stop();
    }

    @Test
    public void extractIdCardReportsTheWholeUploadOfAllParts() throws Exception {
        // Both parts share this one tracker with request id 5, so progress is reported for the
        // 5300 bytes taken together.
        UploadProgress progress = new UploadProgress(5, callback);
        HashMap<String, RequestBody> parts = new HashMap<>();
        parts.put("front", new ProgressRequestBody("a".repeat(5000), progress));
        parts.put("back", new ProgressRequestBody("b".repeat(300), progress));
        IdExtractionResult result = api.extractIdCard(parts).execute().body();
        // Runs whatever is pending on the main looper so any posted callbacks reach events before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(IdExtractionResult.class, result.getClass());
        // 5000 plus 300 bytes still give exactly one 100 percent event and one done, not one pair
        // per part.
        assertEquals(Arrays.asList("progress 5 100", "done 5"), events);
    }

    @Test
    public void transliterateSplitsTheName() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        // The server splits the name at the first whitespace: "Amal" is the first word and the
        // rest is "Hassan Omar".
        fields.put("name", "Amal Hassan Omar");
        TransliterationResult result = api.transliterate(fields).execute().body();
        assertEquals("Amal", result.getTransliteratedName());
        assertEquals("Hassan Omar", result.getTransliteratedFamilyName());
    }

    @Test
    public void aBodyWrittenAgainCountsItsBytesOnce() throws Exception {
        UploadProgress progress = new UploadProgress(5, callback);
        ProgressRequestBody body = new ProgressRequestBody("a".repeat(5000), progress);
        body.writeTo(new Buffer());
        // A second write sends the same 5000 bytes again; the tracker must not go past 100
        // percent.
        body.writeTo(new Buffer());
        assertEquals(progress.totalBytes, progress.uploadedBytes);
    }

    @Test
    public void fetchedResultHoldsTheExtractionAndTheMatch() {
        // Empty JSON objects must still give non-null nested results of these exact types, not
        // subclasses or null.
        IdFetchedResult result = new Gson().fromJson("{\"extract\":{},\"match\":{}}", IdFetchedResult.class);
        assertSame(IdExtractionResult.class, result.getFetchedData().getClass());
        assertSame(IdDocumentResult.class, result.getFaceFetchedData().getClass());
    }
}
