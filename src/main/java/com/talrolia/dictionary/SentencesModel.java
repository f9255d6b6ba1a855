package com.talrolia.dictionary;

/**
 * One phrasebook category: its id in SentenceDetailActivity, its name and its icon (a drawable
 * id).
 */
class SentencesModel {

    int id;
    String name;
    int imageUrl;

    public SentencesModel(int id, String name, int imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
