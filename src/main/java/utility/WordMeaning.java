/*
 * Holds one meaning of a word with an example sentence and its translation, as plain getters and
 * setters over three strings.
 */
package utility;

import com.google.gson.annotations.SerializedName;

public class WordMeaning {

    /**
     * Gson maps the lowercase JSON keys to these capitalized fields; the keys match those
     * WordJsonParser reads by hand.
     */
    @SerializedName("faWordMeaning")
    private String FaWordMeaning;
    @SerializedName("example")
    private String Example;
    @SerializedName("translationExample")
    private String TranslationExample;

    /**
     * WordJsonParser builds instances through this empty constructor and then fills each field
     * with a setter.
     */
    public WordMeaning(){

    }

    public WordMeaning(String faWordMeaning, String example, String translationExample) {
        FaWordMeaning = faWordMeaning;
        Example = example;
        TranslationExample = translationExample;
    }

    public String getFaWordMeaning() {
        return FaWordMeaning;
    }

    public void setFaWordMeaning(String faWordMeaning) {
        FaWordMeaning = faWordMeaning;
    }

    public String getExample() {
        return Example;
    }

    public void setExample(String example) {
        Example = example;
    }

    public String getTranslationExample() {
        return TranslationExample;
    }

    public void setTranslationExample(String translationExample) {
        TranslationExample = translationExample;
    }
}
