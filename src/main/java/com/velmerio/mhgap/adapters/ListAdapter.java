/*
 * Shows a list of words with a letter heading on the first word of each initial, and supports
 * fast-scroll section indexing. The constructor maps each uppercase first letter to the position
 * of its first word in mapIndex, then sorts those letters with a locale Collator into sections.
 * getPositionForSection looks up a section's letter in mapIndex to find where to jump. Both the
 * headings and the jumps use the App language as the Locale and line up only when words are
 * grouped by initial, since only the first occurrence of each letter is recorded.
 */
package com.velmerio.mhgap.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ListAdapter extends ArrayAdapter<String> implements SectionIndexer {

    List<String> words;
    /**
     * The LinkedHashMap keeps letters in first-seen order until they are copied out and sorted
     * into sections.
     */
    HashMap<String, Integer> mapIndex;
    String[] sections;

    public ListAdapter(@NonNull Context context, @NonNull List<String> objects) {
        super(context, R.layout.list_item, objects);

        this.words = objects;

        mapIndex = new LinkedHashMap<>();

        Locale locale = new Locale(App.getApp().getLang());

        // Every word must be non-empty, or substring(0, 1) throws. Each letter maps to its first
        // word. For ["Apple", "Avocado", "Banana"] this gives A→0 and B→2.
        for (int x = 0; x < words.size(); x++) {
            String ch = words.get(x).substring(0, 1).toUpperCase(locale);
            // Put the first letter of the word returned in the hashmap, once.
            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, x);
            }
        }

        Set<String> sectionLetters = mapIndex.keySet();
        Log.d("mhgap", "Letters " + sectionLetters);

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);

        Log.d("mhgap", sectionList.toString());

        // Collator orders letters by the locale's rules rather than by char code, so accented
        // initials sort beside their base letters where the locale does so.
        Collections.sort(sectionList, Collator.getInstance(locale));

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.list_item, parent, false);

        Locale locale = new Locale(App.getApp().getLang());

        String currentWord = words.get(position);

        String prevLetter = null;
        // keep the previous word's first letter only if it matches the current one
        if (position > 0) {
            prevLetter = words.get(position-1).substring(0,1).toUpperCase(locale);
            // For ["Apple", "Avocado"], position 1 keeps prevLetter "A" and hides its own letter,
            // while "Banana" after them shows "B".
            if (!prevLetter.equalsIgnoreCase(currentWord.substring(0,1).toUpperCase(locale))) {
                prevLetter = null;
            }
        }

        TextView letterTV = rowView.findViewById(R.id.letter);
        TextView titleTV = rowView.findViewById(R.id.title);

        letterTV.setText(currentWord.substring(0,1).toUpperCase(locale));
        titleTV.setText(currentWord);

        letterTV.setVisibility(prevLetter != null ? View.GONE : View.VISIBLE);

        return rowView;
    }

    @Override
    public int getPositionForSection(int i) {
        Log.d("mhgap", ""+i);
        // Section i names the letter sections[i]; with sections [A, B] and B→2, i = 1 returns 2.
        // An i outside the sections array throws.
        return mapIndex.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        Log.d("mhgap", ""+i);
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
