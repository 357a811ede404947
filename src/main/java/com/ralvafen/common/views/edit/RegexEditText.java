package com.ralvafen.common.views.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RegexEditText extends AppCompatEditText {

    private Pattern inputPattern;

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets in only text that keeps the whole content matching the regex; null lets in anything.
     */
    public void setInputRegex(String regex) {
        // A null or empty regex removes the filtering.
        inputPattern = regex == null || regex.isEmpty() ? null : Pattern.compile(regex);
        List<InputFilter> filters = new ArrayList<>();
        // Earlier regex filters are dropped and the other filters are kept, so repeated calls
        // never stack filters.
        for (InputFilter filter : getFilters()) {
            if (!(filter instanceof RegexFilter)) {
                filters.add(filter);
            }
        }
        if (inputPattern != null) {
            filters.add(new RegexFilter());
        }
        setFilters(filters.toArray(new InputFilter[0]));
    }

    private final class RegexFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would be after the edit, e.g. "12" with "3" typed at the end
            // gives "123". Null accepts the edit and "" refuses all of it. Deletions are tested
            // too.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            return inputPattern.matcher(result).matches() ? null : "";
        }
    }
}
