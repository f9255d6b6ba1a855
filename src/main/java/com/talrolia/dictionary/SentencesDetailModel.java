/*
 * Holds one pair of texts, perText and engText, which SentenceDetailAdapter binds into one row.
 */
package com.talrolia.dictionary;

class SentencesDetailModel {

    String perText;
    String engText;

    public SentencesDetailModel(String perText, String engText){
        this.perText = perText;
        this.engText = engText;
    }
}
