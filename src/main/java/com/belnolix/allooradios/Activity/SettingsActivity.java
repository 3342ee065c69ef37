/*
 * Shows the four home tabs as a single-choice list built in code, with no layout file. The tab
 * stored in MyPreference starts checked, and a tap stores the new choice and confirms it in a
 * toast.
 */
package com.belnolix.allooradios.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnolix.allooradios.Preferences.MyPreference;
import com.belnolix.allooradios.R;

/**
 * Settings: the tab the app opens on, one of the four tab titles.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved default is the list position, so this array's order decides what every stored
        // index means.
        final String[] tabs = {getResources().getString(R.string.radio_all), getResources().getString(R.string.radio_recent),
                getResources().getString(R.string.radio_cities), getResources().getString(R.string.radio_favorites)};
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, tabs));
        // getDefaultTab gives 0 when nothing has been saved, so the first entry, radio_all, is
        // checked on first run.
        listView.setItemChecked(MyPreference.getInstance(this).getDefaultTab(), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved at once with no confirm step, and the screen stays open, so a second tap
                // overwrites the first.
                MyPreference.getInstance(SettingsActivity.this).setDefaultTab(position);
                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.default_tab_set, tabs[position]), Toast.LENGTH_SHORT).show();
            }
        });
        setContentView(listView);
    }
}
