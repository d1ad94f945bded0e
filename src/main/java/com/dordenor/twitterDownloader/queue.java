/*
 * Lists download entries from MainActivity.downloadid in a full-screen RecyclerView through
 * queueAdapter, with a banner ad and Up navigation. onCreate publishes the activity and the banner
 * layout in static fields, and onDestroy clears them.
 */
package com.dordenor.twitterDownloader;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import config.SettingsApp;

public class queue extends AppCompatActivity{

    RecyclerView mRecyclerView;
    /**
     * Static reference to the most recently created instance of this activity, until it is
     * destroyed.
     */
    public static Activity context;
    public static LinearLayout linearlayout;
    RecyclerView.Adapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // The fullscreen flag is set before setContentView; if it throws, the screen still opens
        // without it.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){  }
        setContentView(R.layout.recycler_queue);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_queue));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        linearlayout=findViewById(R.id.admob_ads);
        SettingsApp.admobBannerCall(context,linearlayout);
        mRecyclerView= findViewById(R.id.my_recycler_queue);
        // Tells the RecyclerView that changes to its items never change its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given MainActivity.downloadid when the screen is created; how the list is
        // drawn and updated is up to queueAdapter.
        mAdapter=new queueAdapter(this,MainActivity.downloadid);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // The static references are released with the screen, so it isn't kept in memory.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        context=null;
        linearlayout=null;
    }

}
