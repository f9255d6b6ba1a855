/*
 * Turns JSON array text into a list of Word objects, each with nested WordMeaning and Derived
 * lists, read key by key with org.json getters. Parsing stops at the first JSONException, so the
 * result holds only the words finished before it, in input order.
 */
package utility;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordJsonParser {

    /**
     * Every key read below is required; a missing key or wrong type throws JSONException and ends
     * the whole parse rather than skipping one element. An input of "[]" yields an empty list.
     */
    public static List<Word> parseJson(String jsonString) {
        List<Word> words = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Word word = new Word();
                word.setEnWord(jsonObject.getString("enWord"));
                // categoryID is read as an int and stored as decimal text, so 7 in the JSON
                // becomes "7" in the Word.
                String category=String.valueOf(jsonObject.getInt("categoryID"));
                word.setCategory(category);
                Log.i("aaa",category);
                word.setPronunciationKey(jsonObject.getString("pronunciationKey"));
                word.setPartOfSpeech(jsonObject.getString("partOfSpeech"));
            word.setTerm(jsonObject.getString("term"));
            word.setTranslationTerm(jsonObject.getString("translationTerm"));
            word.setExampleTerm(jsonObject.getString("exampleTerm"));
            word.setTranslationExampleTerm(jsonObject.getString("translationExampleTerm"));


            // Both nested arrays must be present; an element lacking wordMeanings or deriveds
            // aborts the parse, while an empty array just gives an empty list.
            JSONArray wordMeaningsArray = jsonObject.getJSONArray("wordMeanings");
            List<WordMeaning> wordMeanings = new ArrayList<>();
            for (int j = 0; j < wordMeaningsArray.length(); j++) {
                JSONObject wordMeaningObject = wordMeaningsArray.getJSONObject(j);
                WordMeaning wordMeaning = new WordMeaning();
                wordMeaning.setFaWordMeaning(wordMeaningObject.getString("faWordMeaning"));
                wordMeaning.setExample(wordMeaningObject.getString("example"));
                wordMeaning.setTranslationExample(wordMeaningObject.getString("translationExample"));
                wordMeanings.add(wordMeaning);
            }
            word.setWordMeanings(wordMeanings);

            JSONArray derivedsArray = jsonObject.getJSONArray("deriveds");
            List<Derived> deriveds = new ArrayList<>();
            for (int k = 0; k < derivedsArray.length(); k++) {
                JSONObject derivedObject = derivedsArray.getJSONObject(k);
                Derived derived = new Derived();
                derived.setEnDerived(derivedObject.getString("enDerived"));
                derived.setRoleOfDerived(derivedObject.getString("roleOfDerived"));
                derived.setMeaningOfDerived(derivedObject.getString("meaningOfDerived"));
                deriveds.add(derived);
            }
            word.setDeriveds(deriveds);

                // The word is added only after all its fields and nested lists are set, so a
                // failure midway leaves that partly built word out of the result.
                words.add(word);
            }
        } catch (JSONException e) {
            // malformed input: return the words parsed so far
        }

        return words;
    }
}
