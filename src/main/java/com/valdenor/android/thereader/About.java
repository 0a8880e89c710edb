/*
 * Shows the about screen with the app icon in the title bar and two buttons. One opens a chooser
 * to compose a plain-text email with a fixed recipient and a subject built from two string
 * resources. The other opens a market-scheme search URI. All setup happens in onCreate; the
 * restart and configuration hooks only delegate to the superclass.
 */
package com.valdenor.android.thereader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class About extends Activity {

	Button  btemail;
	Button  btotraapp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Window features must be requested before setContentView, or Android throws; the icon
        // drawable can only be set after the content view exists.
        w.requestFeature(Window.FEATURE_LEFT_ICON);
        this.setContentView(R.layout.about);
        this.setTitle(getString(R.string.app_name)+" - "+getString(R.string.about));
        w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader);
        
        btemail = (Button) findViewById(R.id.ButtonEmail);
        btotraapp = (Button) findViewById(R.id.ButtonDescargar);
        
        btemail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    	
            	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            	// The text/plain type narrows the chooser to apps that accept plain-text sends.
            	emailIntent.setType("text/plain");
            	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.sugerencias)+" - "+getString(R.string.app_name));
            	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            	// The chooser asks the user to pick an app every time instead of silently using a
            	// default handler.
            	startActivity(Intent.createChooser(emailIntent, "Email:"));
            }
        });
        
        
        btotraapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    	
            	
            	// The market scheme is resolved by whatever store app is installed, not by a web
            	// browser.
            	Uri uriUrl = Uri.parse("market://search?q=pub:ExamplePublisher");
            	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            	startActivity(launchBrowser);
            }
        });

    }
    
    @Override
    public void onRestart() {
        super.onRestart();
    }
    
    public void onConfigurationChanged(Configuration nuevaconfig) {
        super.onConfigurationChanged(nuevaconfig);

    } 
    
}
