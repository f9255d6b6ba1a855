package com.talrolia.dictionary;

/**
 * Told which phrasebook category was tapped.
 */
interface OnItemClickListener {
    void onItemClick(SentencesModel sentencesModel);
}
