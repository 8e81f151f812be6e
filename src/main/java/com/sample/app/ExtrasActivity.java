package com.sample.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapter.ExtrasAdapter;
import app.data.models.ExtraItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import nis.beneficio.bolsafamil.R;

/**
 * A simple [Activity] subclass that shows the extras passed in its intent in a RecyclerView.
 * The [RecyclerView] will be empty if there's no data. The associated XML file is
 * res/layout/activity_extras.xml
 */

public final class ExtrasActivity extends AppCompatActivity {
    /**
     * Created in onCreate with an empty list and given the intent's items only afterwards, so it
     * is non-null once onCreate has run.
     */
    public ExtrasAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extras);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true);
        if (supportActionBar != null) supportActionBar.setDisplayShowHomeEnabled(true);

        // Retrieve the ArrayList of the extras passed to us and keep an empty ArrayList
        // for when we create the adapter.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Null when the intent has no extras or no list under the "extras" key; the adapter then
        // keeps its empty list.
        ArrayList<ExtraItem> items = extras != null ? extras.getParcelableArrayList("extras") : null;
        ArrayList<ExtraItem> arrayList = new ArrayList<>();

        // Now setup the RecyclerView to show the extras.
        adapter = new ExtrasAdapter(this, arrayList);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Finally fill the passed extras into the previously empty adapter we created earlier.
        if (items != null) {
            // The passed list replaces the adapter's empty one; when items is null the empty list
            // stays in place.
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button closes this page, and the event still goes to the superclass.
        if (menuItem.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(menuItem);
    }

    // Looks up a view by id, caching the result for later calls.
    public View findCachedView(int i) {
        // Created on the first lookup.
        if (viewCache == null) viewCache = new HashMap<>();
        View v = (View) viewCache.get(i);
        // A missing view is cached as null, which reads as a miss, so that id is looked up again
        // on every call.
        if (v == null) {
            v = findViewById(i);
            viewCache.put(i, v);
        }
        return v;
    }
    public HashMap viewCache;
}
