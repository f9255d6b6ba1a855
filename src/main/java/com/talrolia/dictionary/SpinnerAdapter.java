/*
 * Draws each language entry of the translation spinners. getView and getDropDownView both go
 * through rowView. rowView inflates a new row, puts the entry's label into the given text view,
 * and sets imgCountryFlag only when imageId is not 0.
 */
package com.talrolia.dictionary;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each language of the translation spinners as its flag and label.
 */
public class SpinnerAdapter extends ArrayAdapter<CountriesData> {

    private final Activity activity;
    private final int layoutId;
    private final int textViewId;

    public SpinnerAdapter(Activity activity, int layoutId, int textViewId, ArrayList<CountriesData> list) {
        // The parent gets the same layout and text view id, but rows are built by rowView below.
        super(activity, layoutId, textViewId, list);
        this.activity = activity;
        this.layoutId = layoutId;
        this.textViewId = textViewId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call.
        return rowView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return rowView(position, parent);
    }

    private View rowView(int position, ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the row; the spinner adds it.
        View row = activity.getLayoutInflater().inflate(layoutId, parent, false);
        CountriesData countriesData = getItem(position);
        ((TextView) row.findViewById(textViewId)).setText(countriesData.getText());
        ImageView flag = row.findViewById(R.id.imgCountryFlag);
        // Entries made with the one-argument constructor keep 0, so their row shows whatever image
        // the layout itself defines.
        if (countriesData.getImageId() != 0) {
            flag.setImageResource(countriesData.getImageId());
        }
        return row;
    }
}
