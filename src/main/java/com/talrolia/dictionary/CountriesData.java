package com.talrolia.dictionary;

/**
 * One language entry of the translation spinners: its label and, for some, a flag drawable.
 */
public class CountriesData {

    private String text;
    /**
     * 0 when the entry has no flag.
     */
    private int imageId;

    public CountriesData(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public CountriesData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }
}
