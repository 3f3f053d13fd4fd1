package com.brineria.wallpaper.sleepyhippo.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ButtonPreference extends DialogPreference {

    private Context mContext;

    private String mDialogMessage, mSuffix;

    /**
     * The standard Android XML namespace, used to read attributes written with the android: prefix
     * on this preference's XML element.
     */
    private static final String androidns="http://schemas.android.com/apk/res/android";
    private Button button4;
	private Button button3;
	private Button button1;
	private Button button2;


    public ButtonPreference(Context context, AttributeSet attrs) 
    { 
        super(context,attrs); 
        mContext = context; 

        // Turning persistence off means nothing is written to SharedPreferences, since the dialog
        // only offers links.
        setPersistent(false);

        // getAttributeValue returns null when the XML omits the attribute, so either field may be
        // null.
        mDialogMessage = attrs.getAttributeValue(androidns, "dialogMessage");
        mSuffix = attrs.getAttributeValue(androidns, "text");
    }

    @Override 
    protected View onCreateDialogView() { 

    	// A ScrollView holds only one child, so the four rows go into one vertical LinearLayout
    	// wrapped here; this lets the rows scroll when they are taller than the dialog.
    	ScrollView layout = new ScrollView(mContext);
        LinearLayout mainView = new LinearLayout(mContext);
        mainView.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not density-independent units.
        mainView.setPadding(6, 6, 6, 6);

        LinearLayout view1 = new LinearLayout(mContext);
        view1.setOrientation(LinearLayout.HORIZONTAL);
        ImageView image1 = new ImageView(mContext);
        image1.setBackgroundResource(R.drawable.galaxybowlmini);
        view1.addView(image1);
        
        button1 = new Button(mContext);
        button1.setText("Galaxy Bowl");
        // In a horizontal row, weight 1.0 with WRAP_CONTENT width gives the button the space left
        // after the image. The same params object is reused by all four buttons.
        ViewGroup.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
    	button1.setLayoutParams(params1);
    	button1.setOnClickListener(new View.OnClickListener() {
    		 
        	@Override 
        	public void onClick(View v) {
        	      Uri uriUrl = Uri.parse("market://details?id=com.brineria.galaxybowl");
        	      Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        	      parentSettings.startActivity(launchBrowser);
        	} 
    	});
          view1.addView(button1);
    	
    	LinearLayout view2 = new LinearLayout(mContext);
        view2.setOrientation(LinearLayout.HORIZONTAL);
    	ImageView image2 = new ImageView(mContext);
        image2.setBackgroundResource(R.drawable.starlightmini);
        view2.addView(image2);
        
        button2 = new Button(mContext);
        button2.setText("Starlight Live Wallpaper");
        button2.setLayoutParams(params1);
        button2.setOnClickListener(new View.OnClickListener() {
    		 
        	@Override 
        	public void onClick(View v) {
        	      Uri uriUrl = Uri.parse("market://details?id=com.brineria.wallpaper.starlight");
        	      Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        	      parentSettings.startActivity(launchBrowser);
        	} 
    	});
          view2.addView(button2);
          
    	LinearLayout view3 = new LinearLayout(mContext);
        view3.setOrientation(LinearLayout.HORIZONTAL);
    	ImageView image3 = new ImageView(mContext);
        image3.setBackgroundResource(R.drawable.nightfallmini);
        view3.addView(image3);
        
        button3 = new Button(mContext);
        button3.setText("Nightfall Live Wallpaper");
        button3.setLayoutParams(params1);
        button3.setOnClickListener(new View.OnClickListener() {
   		 
        	@Override 
        	public void onClick(View v) {
        	      Uri uriUrl = Uri.parse("market://details?id=com.brineria.wallpaper.nightfall");
        	      Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        	      parentSettings.startActivity(launchBrowser);
        	} 
    	});
         view3.addView(button3);
         
        LinearLayout view4 = new LinearLayout(mContext);
        view4.setOrientation(LinearLayout.HORIZONTAL);
    	ImageView image4 = new ImageView(mContext);
        image4.setBackgroundResource(R.drawable.rpgmini);
        view4.addView(image4);
        
        button4 = new Button(mContext);
        button4.setText("RPG Live Wallpaper");
        button4.setLayoutParams(params1);
        button4.setOnClickListener(new View.OnClickListener() {
   		 
        	@Override 
        	public void onClick(View v) {
        	      Uri uriUrl = Uri.parse("market://details?id=com.brineria.wallpaper.rpg");
        	      Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        	      parentSettings.startActivity(launchBrowser);
        	} 
    	});
         view4.addView(button4);
        
        // Rows are added in this order, so they appear top to bottom as Galaxy Bowl, Starlight,
        // Nightfall, RPG.
        mainView.addView(view1);
        mainView.addView(view2);
        mainView.addView(view3);
        mainView.addView(view4);

        layout.addView(mainView);
        return layout; 
    } 

    /**
     * This field is package-private and is assigned from outside this class. It stays null until
     * then, and a button tap would throw NullPointerException while it is null.
     */
    WallpaperSettings parentSettings;

    /**
     * This override only delegates to the superclass, because the views built in
     * onCreateDialogView need no data bound to them.
     */
    @Override 
    protected void onBindDialogView(View v) { 
        super.onBindDialogView(v); 
    } 

    /**
     * This override only delegates to the superclass; with persistence off, there is no stored
     * value to restore.
     */
    @Override 
    protected void onSetInitialValue(boolean restore, Object defaultValue) { 
        super.onSetInitialValue(restore, defaultValue);
    } 


}
