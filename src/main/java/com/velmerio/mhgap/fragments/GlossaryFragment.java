/*
 * Loads the glossary for the current app language from a JSON asset, lists its terms in that
 * language's alphabetical order, and shows a term's description in an alert when it is tapped. The
 * parsed array is kept in a field so the click handler can look up the full entry by its term
 * text, because the list holds only the sorted strings.
 */
package com.velmerio.mhgap.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.adapters.ListAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlossaryFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView listView;

    public static GlossaryFragment newInstance() {
        GlossaryFragment fragment = new GlossaryFragment();
        fragment.setBack(true);
        return fragment;
    }

    /**
     * An array of objects with "term" and "description" keys. It is never null after onCreateView,
     * because a parse failure leaves it empty.
     */
    protected JSONArray glossaryJson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_glossary, container, false);
        ButterKnife.bind(this, view);

        ((MainActivity)getBaseActivity()).setTitle(getString(R.string.glossary));
        getActivity().invalidateOptionsMenu();

        // The file name follows the language code, so "es" reads Glossary_es.json. Any text that
        // does not parse as a JSON array is logged and leaves the list empty.
        String json = readFromAssets("Glossary_" + App.getApp().getLang() + ".json");
        try {
            glossaryJson = new JSONArray(json);
        } catch (Exception e) {
            Log.e("mhgap", "Error", e);
            glossaryJson = new JSONArray();
        }

        final List<String> wordList = new ArrayList<String>();
        // The loop indexes the JSON array, so a failure on one entry skips only that entry.
        for (int i = 0; i < glossaryJson.length(); i++) {
            try {
                // Terms are trimmed so that stray spaces affect neither the sorting nor the later
                // lookup. An entry without "term" is logged and left out.
                wordList.add(glossaryJson.getJSONObject(i).get("term").toString().trim());
            } catch (Exception e) {
                Log.e("mhgap", "Error", e);
            }
        }
        // The Collator orders words by the language's rules rather than by raw char codes. In
        // French, for example, "école" sorts among the e words instead of after "z".
        final Collator collator = Collator.getInstance(new Locale(App.getApp().getLang()));
        Collections.sort(wordList, collator);
        listView.setFastScrollAlwaysVisible(false);
        listView.setFastScrollEnabled(false);
        listView.setAdapter(new ListAdapter(App.getApp(), wordList));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                                                try {
                                                    // The position indexes the sorted list, not JSON
                                                    // order. The entry is therefore looked up by its
                                                    // trimmed term text, and the first match wins when
                                                    // terms repeat.
                                                    String term = wordList.get(position);
                                                    for (int i = 0; i < glossaryJson.length(); i++) {
                                                        JSONObject jsonObject = glossaryJson.getJSONObject(i);
                                                        if (jsonObject.get("term").toString().trim().equals(term)) {
                                                            // The button colour is set after show(), because the
                                                            // dialog's button exists only once the dialog is
                                                            // shown.
                                                            new AlertDialog.Builder(getBaseActivity())
                                                                    .setMessage(jsonObject.get("description").toString())
                                                                    .setTitle(jsonObject.get("term").toString())
                                                                    .setPositiveButton(R.string.ok, null).show()
                                                                    .getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ActivityCompat.getColor(getActivity(), android.R.color.black));
                                                            return;
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("mhgap", "Error", e);

                                                }

                                            }
                                        }
        );
        // The back arrow matches the back flag that newInstance sets for this screen.
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.back_on));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the back arrow again, so the indicator stays as it was while this screen was up.
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.back_on));
    }
}
