package uk.co.syrodex.myschoolapp.app.localization;

/**
 * A language the app can show: its display name (e.g. "English") and its code (e.g. "en"), which
 * keys the translations and the stored "lang" setting.
 */
public class Language {

    private final String name;
    private final String code;

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
