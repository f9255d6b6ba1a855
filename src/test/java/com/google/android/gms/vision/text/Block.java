package com.google.android.gms.vision.text;

import android.graphics.Rect;
import android.util.SparseArray;

import java.util.Collections;
import java.util.List;

/**
 * A text block as the recognizer hands it over: its text in its box, as its one component.
 */
public class Block extends TextBlock {
    private final String value;
    private final Rect box;

    public Block(String value, Rect box) {
        super(new SparseArray<>());
        this.value = value;
        this.box = box;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Rect getBoundingBox() {
        return box;
    }

    @Override
    public List<? extends Text> getComponents() {
        return Collections.singletonList(this);
    }
}
