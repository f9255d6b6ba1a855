package com.talrolia.dictionary;

/**
 * One phrasebook category: its id in SentenceDetailActivity, its name and its icon (a drawable
 * id).
 */
class SentencesModel {

    int id;
    String name;
    int imageId;

    public SentencesModel(int id, String name, int imageId) {
        this.id = id;
        this.name = name;
        this.imageId = imageId;
    }
}
