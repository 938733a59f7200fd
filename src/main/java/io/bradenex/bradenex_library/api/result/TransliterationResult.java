/*
 * Gson-mapped response with a transliterated name and family name, the text left untransliterated,
 * and an Arabic name. The fields are set only through deserialization and read through getters.
 */
package io.bradenex.bradenex_library.api.result;

import bradenex.common.AbstractBradenexResult;

import com.google.gson.annotations.SerializedName;

public class TransliterationResult extends AbstractBradenexResult {

    @SerializedName("transliterated_name")
    private String transliteratedName;

    @SerializedName("transliterated_family_name")
    private String transliteratedFamilyName;

    /**
     * Filled from the JSON key "not_transliterated"; each getter returns null for any key missing
     * from the response.
     */
    @SerializedName("not_transliterated")
    private String notTransliterated;

    @SerializedName("arabic_name")
    private String arabicName;

    public String getTransliteratedName() {
        return transliteratedName;
    }

    public String getTransliteratedFamilyName() {
        return transliteratedFamilyName;
    }

    public String getNotTransliterated() {
        return notTransliterated;
    }

    public String getArabicName() {
        return arabicName;
    }
}
