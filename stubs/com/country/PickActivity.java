// Stand-in for the country-code picker library: small working replacement, members the app calls only.
package com.country;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the offered countries with their dial codes. The pick comes back as RESULT_OK with extra
 * "country" = Country.toJson(); back gives RESULT_OK with "country" = "-1". The caller's current
 * pick ("countryRegion" extra) is shown checked.
 */
public class PickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Country> countries = Country.getAll(this);
        final String current = getIntent().getStringExtra("countryRegion");
        ListView list = new ListView(this);
        list.setBackgroundColor(Color.WHITE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<Country>(this, android.R.layout.simple_list_item_single_choice, countries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                Country c = countries.get(position);
                tv.setText(c.name + "  +" + c.code);
                tv.setTextColor(Color.BLACK);
                return tv;
            }
        });
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).locale.equalsIgnoreCase(String.valueOf(current))) {
                list.setItemChecked(i, true);
                list.setSelection(i);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("country", countries.get(position).toJson()));
            finish();
        });
        setContentView(list);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("country", "-1"));
        super.onBackPressed();
    }
}
