package com.ralvafen.common.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a screen's main button only while every added input holds text.
 */
public final class PageLoadingBuilder implements TextWatcher {

    private final List<TextView> inputs = new ArrayList<>();
    private View main;

    private PageLoadingBuilder() {
    }

    public static PageLoadingBuilder with(Activity activity) {
        return new PageLoadingBuilder();
    }

    public PageLoadingBuilder addView(TextView view) {
        inputs.add(view);
        view.addTextChangedListener(this);
        return this;
    }

    public PageLoadingBuilder setMain(View view) {
        main = view;
        return this;
    }

    public PageLoadingBuilder build() {
        // Applies the state once for the current text, since the watcher fires only on later
        // changes. The argument is unused, so null is fine.
        afterTextChanged(null);
        return this;
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (TextView input : inputs) {
            // With no inputs added, the button is enabled.
            filled &= input.length() > 0;
        }
        // setMain must come before build and before any text change.
        main.setEnabled(filled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
