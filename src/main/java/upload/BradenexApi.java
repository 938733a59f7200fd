/*
 * Retrofit service declaring the server endpoints, all as POST requests. Initialization and
 * transliteration send form-encoded string fields, while the four extraction calls and face
 * matching send multipart parts.
 */
package upload;

import io.bradenex.bradenex_library.api.result.FaceMatchResult;
import io.bradenex.bradenex_library.api.result.GenericIdExtractionResult;
import io.bradenex.bradenex_library.api.result.IdExtractionResult;
import io.bradenex.bradenex_library.api.result.InitializationResult;
import io.bradenex.bradenex_library.api.result.PassportExtractionResult;
import io.bradenex.bradenex_library.api.result.TransliterationResult;
import io.bradenex.bradenex_library.api.result.VehicleLicenseExtractionResult;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface BradenexApi {

    @FormUrlEncoded
    @POST("init")
    Call<InitializationResult> initialize(@FieldMap HashMap<String, String> commonParams);

    /**
     * The four extract methods post to the same path and differ only in the result type the
     * response body is parsed into, so callers must pick the method that matches what they sent.
     */
    @Multipart
    @POST("extract")
    Call<IdExtractionResult> extractIdCard(@PartMap HashMap<String, RequestBody> commonParams);

    @Multipart
    @POST("extract")
    Call<GenericIdExtractionResult> extractGenericId(@PartMap HashMap<String, RequestBody> commonParams);

    @Multipart
    @POST("extract")
    Call<VehicleLicenseExtractionResult> extractVehicleLicense(@PartMap HashMap<String, RequestBody> commonParams);

    @Multipart
    @POST("extract")
    Call<PassportExtractionResult> extractPassport(@PartMap HashMap<String, RequestBody> commonParams);

    /**
     * Each map key becomes a part name, with its RequestBody as the content.
     */
    @Multipart
    @POST("match")
    Call<FaceMatchResult> matchFace(@PartMap HashMap<String, RequestBody> commonParams);

    @FormUrlEncoded
    @POST("transliterate")
    Call<TransliterationResult> transliterate(@FieldMap HashMap<String, String> commonParams);

}
