package com.dordenor.twitterDownloader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import config.SettingsApp;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class gifanimate extends AppCompatActivity{

    /**
     * Kept as the title when neither intent source yields a name.
     */
    String title="playing ...";
    /**
     * Static reference to the most recently created instance of this activity, until it is
     * destroyed.
     */
    public static Activity context;
    GifImageView gifView;
    public static LinearLayout linearlayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifanimatedxml);
        context=this;
        linearlayout=findViewById(R.id.admob_ads);
        SettingsApp.admobBannerCall(context,linearlayout);

        try {
            if(getIntent().hasExtra("gif")){
                // The title is the last path segment with everything from ".gif" on cut away, so
                // "/sd/clips/cat.gif" gives "cat". A string with no "/" is used whole, because
                // lastIndexOf returns -1 and adding 1 gives 0.
                title=getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/")+1).split("\\.gif")[0];
            }
        }catch (Exception e){
            Toast.makeText(this, "please try again! .", Toast.LENGTH_LONG).show();
        }

        try {
            Intent internetintent = getIntent();
            String action = internetintent.getAction();
            String type = internetintent.getType();
            // Only a view intent whose declared type starts with "image/" is handled here; any
            // other intent falls through to the extra check below.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    try{
                        // Applies the same naming rule to the data URI path; if that throws, the
                        // earlier title is kept.
                        title=internetintent.getData().getPath().substring(internetintent.getData().getPath().lastIndexOf("/")+1).split("\\.gif")[0];
                    }catch (Exception e){}

                    gifView = findViewById(R.id.gif);
                    gifView.setImageURI(internetintent.getData());
                }
            }
        }catch (Exception e){}

        // The title is set only after both sources have been tried, so a name from a view intent
        // wins over the one from the extra.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle( title);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        try {
            // On API 24 and later, the file is wrapped in a content URI from the app's
            // FileProvider under the package name plus ".provider". Older versions use a plain
            // file URI.
            if(getIntent().hasExtra("gif")){
                Uri gif_internal =null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    gif_internal = FileProvider.getUriForFile(getApplicationContext(),getApplicationContext().getPackageName() + ".provider", new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                }else{
                    gif_internal=Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                }

                gifView=findViewById(R.id.gif);
                gifView.setImageURI(gif_internal);
            }
        }catch (Exception e){
            Toast.makeText(this, "please try again! .", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow in the action bar closes this screen.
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
