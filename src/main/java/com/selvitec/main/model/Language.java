/*
 * Pairs a numeric language id with its display name; both are fixed at construction and have no
 * setters.
 */
package com.selvitec.main.model;

public class Language {

    private final int languageId;
    private final String languageName;

    public Language(int languageId, String languageName) {
        this.languageId = languageId;
        this.languageName = languageName;
    }

    public int getLanguageId() {
        return languageId;
    }

    public String getLanguageName() {
        return languageName;
    }
}
