/*
 * Holds one vocabulary entry, filled by Gson from JSON or built through its constructors, with an
 * English word, its pronunciation, part of speech, term and example pairs with translations, and
 * nested meaning and derived-form lists. Its string form is just the English word.
 */
package utility;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Word {
    /**
     * Gson matches JSON keys to these fields by the camelCase names in these annotations, not by
     * the capitalized field names, so a field can be renamed freely but changing an annotation
     * value breaks reading existing JSON.
     */
    @SerializedName(value="category")
    private String Category;
    @SerializedName(value="enWord")
    private String EnWord;
    @SerializedName(value="pronunciationKey")
    private String PronunciationKey;
    @SerializedName(value="partOfSpeech")
    private String PartOfSpeech;
    @SerializedName(value="term")
    private String Term;
    @SerializedName(value="translationTerm")
    private String TranslationTerm;
    @SerializedName(value="exampleTerm")
    private String ExampleTerm;
    @SerializedName(value="translationExampleTerm")
    private String TranslationExampleTerm;

    /**
     * A JSON object without this key leaves the list null rather than empty, so readers must check
     * for null.
     */
    @SerializedName(value="wordMeanings")
    private List<WordMeaning> WordMeanings;
    @SerializedName(value="deriveds")
    private List<Derived> Deriveds;

    /**
     * Every field starts null; Gson can create the object through this constructor and then set
     * the fields from JSON.
     */
    public Word() {
    }

    /**
     * Leaves Category, WordMeanings and Deriveds null, so callers of the list getters must handle
     * null.
     */
    public Word(String enWord, String pronunciationKey, String partOfSpeech, String term, String translationTerm, String exampleTerm, String translationExampleTerm) {
        EnWord = enWord;
        PronunciationKey = pronunciationKey;
        PartOfSpeech = partOfSpeech;
        Term = term;
        TranslationTerm = translationTerm;
        ExampleTerm = exampleTerm;
        TranslationExampleTerm = translationExampleTerm;
    }

    /**
     * Stores the given lists themselves, not copies, so later changes to them show through this
     * Word; Category is still left null.
     */
    public Word(String enWord, String pronunciationKey, String partOfSpeech, List<WordMeaning> wordMeanings, String term, String translationTerm, String exampleTerm, String translationExampleTerm, List<Derived> deriveds) {
        EnWord = enWord;
        PronunciationKey = pronunciationKey;
        PartOfSpeech = partOfSpeech;
        WordMeanings = wordMeanings;
        Term = term;
        TranslationTerm = translationTerm;
        ExampleTerm = exampleTerm;
        TranslationExampleTerm = translationExampleTerm;
        Deriveds = deriveds;
    }

    public String getEnWord() {return EnWord;}
    public void setEnWord(String enWord) {EnWord = enWord;}
    public String getCategory() {return Category;}
    public void setCategory(String category) {Category = category;}
    public String getPronunciationKey() {return PronunciationKey;}
    public void setPronunciationKey(String pronunciationKey) {PronunciationKey = pronunciationKey;}
    public String getPartOfSpeech() {return PartOfSpeech;}
    public void setPartOfSpeech(String partOfSpeech) {PartOfSpeech = partOfSpeech;}
    public String getTerm() {return Term;}
    public void setTerm(String term) {Term = term;}
    public String getTranslationTerm() {return TranslationTerm;}
    public void setTranslationTerm(String translationTerm) {TranslationTerm = translationTerm;}
    public String getExampleTerm() {return ExampleTerm;}
    public void setExampleTerm(String exampleTerm) {ExampleTerm = exampleTerm;}
    public String getTranslationExampleTerm() {return TranslationExampleTerm;}
    public void setTranslationExampleTerm(String translationExampleTerm) {TranslationExampleTerm = translationExampleTerm;}

    /**
     * Only the English word is returned, so printing or concatenating a Word without one gives
     * "null".
     */
    @Override
    public String toString() {
        return EnWord;
    }

    public List<WordMeaning> getWordMeanings() {
        return WordMeanings;
    }

    public void setWordMeanings(List<WordMeaning> wordMeanings) {
        WordMeanings = wordMeanings;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this Word.
     */
    public List<Derived> getDeriveds() {
        return Deriveds;
    }

    public void setDeriveds(List<Derived> deriveds) {
        Deriveds = deriveds;
    }
}
