/*
 * Main screen of a calendar app, built around a WebView that loads a bundled HTML calendar page
 * and registers a JavaScript bridge named "locater". Through the bridge the page reads events and
 * per-month picture settings from SQLite and asks the activity to open the note, picture and
 * height dialogs. A note flows from the page's setNote call into showEventDialog, which stores its
 * widgets in fields. saveEvent later reads those fields, writes through DbHelper and tells the
 * page to reload with getEvent(1). Month pictures from the camera, the gallery or another activity
 * reach saveImage through onActivityResult. When an interstitial ad is loaded, it is shown before
 * exiting or saving, and its close callback finishes the deferred action.
 */
package com.zennozo.gt.calendario;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

	WebView webView;
	private GridLayoutManager iconLayoutManager;
	private InterstitialAd interstitialAd;  	
	public String defaultTitle = "DEFAULT";
	/**
	 * Week start stored under START_DAY: "0" selects Sunday in the start-day dialog and "1"
	 * selects Monday. getLocation sends it to the page as "firstday".
	 */
	public String startDay="1";
	/**
	 * Becomes "1" after the rate button is pressed and is reloaded from preferences before each
	 * exit, so the rating dialog stops appearing.
	 */
	public String isRated="0";
	/**
	 * Month the page is working on, set through the bridge; it keys the imagecal row used by
	 * saveImage, showHeightDialog and getLocation.
	 */
	public int selectedMonth=1;
	/**
	 * "default" means the current month has no picture of its own; showHeightDialog refuses to run
	 * while it holds that value.
	 */
	public String imagePath="default";
	private String pendingText ="";
	private SQLiteDatabase database = null;
	/**
	 * Shared with the bridge's getLocation and closed again in onDestroy.
	 */
	private Cursor cursor = null;
	private DbHelper dbHelper = null;
	/**
	 * Filled by loadIcons; an icon's position in this list is what iconIndex and selectIcon use,
	 * while its id string is what events store.
	 */
	public static ArrayList<IconItem> iconList = new ArrayList<IconItem>();
	ArrayList<EventCal> eventList = new ArrayList<EventCal>();
	/**
	 * Date handed over by the page's setNote and written onto the event by saveEvent.
	 */
	public String dueDate = "";
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	final Context context = this;
	
	/**
	 * These widgets are reassigned each time showEventDialog runs; selectIcon, applyColor and
	 * saveEvent read them, so they need a dialog to have been built first.
	 */
	EditText noteEditText;
	CheckBox annualCheckBox;
	CheckBox notifCheckBox;
	ImageButton iconButton;
	ImageButton colorButton;
	
	/**
	 * Either loaded from the database by setNote for an existing id, or created fresh in saveEvent
	 * when eventId is "0".
	 */
	EventCal currentEvent;
	IconSpinnerAdapter spinnerAdapter;
	AdView adView;
	AdRequest adRequest;
	
	Uri imageUri;
	/**
	 * "0" marks a new event; any other value is the database id being edited.
	 */
	String eventId ="0";
	String extraText = "";

	public static int 
	DEFAULT_SIZE=16,
	DEFAULT_COLOR=0xFF8CEEE8;
	
	int counter=4; 
	int defaultIcon=2;
	int cloop = 0;
	int requestCount=0;
	int loadRate=1;

	/**
	 * Set once the interstitial has been closed; after that showInterstitial does nothing and
	 * showExitDialog finishes without offering a rating.
	 */
	boolean adClosed=false;
	boolean resumeFlag = true;	
	/**
	 * Deferred action for onAdClosed: exit when pendingExit is set, otherwise save when
	 * pendingSave is set.
	 */
	boolean pendingExit = false;			
	boolean pendingSave = false;	
	/**
	 * Event colour as "#RRGGBB", parsed by Color.parseColor and stored in the event's url_image
	 * field.
	 */
	String colorHex="";
	/**
	 * Starts at defaultIcon, the third entry in iconList, whose id is "3".
	 */
	private int iconIndex=defaultIcon;

	/**
	 * Exit confirmation used after an interstitial has closed: Yes finishes the activity and No
	 * just closes the dialog.
	 */
	private void showExitRateDialog(){
		final Dialog dialog = new Dialog(this, R.style.PauseDialog); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
         dialog.setContentView(R.layout.dialogexitnorate); 

		 Button btnYes = (Button) dialog.findViewById(R.id.btnDialogYes);
		 Button btnNo = (Button) dialog.findViewById(R.id.btnDialogNo);
		 // if button is clicked, close the custom dialog
		 btnYes.setOnClickListener(new OnClickListener() {
             @Override
			 public void onClick(View v) {
                 dialog.dismiss();				
				finish();					
         	}
		 });
		 btnNo.setOnClickListener(new OnClickListener() {
             @Override
			 public void onClick(View v) {
                 dialog.dismiss();				
         	}
		 });		
			
			dialog.show();
		}

	private void showExitDialog(){
		// The rating dialog is shown only while the app is unrated and no ad has been closed;
		// otherwise back goes straight to finish().
		if(isRated.equals("0") && !adClosed) {
		final Dialog dialog = new Dialog(this); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
         dialog.setContentView(R.layout.dialogexit); 

		 Button btnYes = (Button) dialog.findViewById(R.id.btnDialogYes);
		 Button btnNo = (Button) dialog.findViewById(R.id.btnDialogNo);
		 Button btnRate = (Button) dialog.findViewById(R.id.btnDialogRate);
		 // if button is clicked, close the custom dialog
		 btnYes.setOnClickListener(new OnClickListener() {
             @Override
			 public void onClick(View v) {
                 dialog.dismiss();				
				finish();	
         	}
		 });
		 btnNo.setOnClickListener(new OnClickListener() {
             @Override
			 public void onClick(View v) {
                 dialog.dismiss();				
         	}
		 });
		 btnRate.setOnClickListener(new OnClickListener() {
             @Override
			 public void onClick(View v) {
                 dialog.dismiss();				   	        	    
                 String appID = getPackageName();
            	 try {
                     // Tries the store app first; if no activity handles the market scheme, the
                     // web listing is opened instead.
                     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appID)));
                 } catch (ActivityNotFoundException anfe) {
                 	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appID)));
                 }	
            	// The rate button marks the app as rated but leaves the activity open.
            	savePreference("ISRATE","1");
         	}
		 });
			dialog.show();
		}else{
			finish();
		}
	}

	/**
	 * Tints the colour button's background with colorHex; a parse failure, such as an empty
	 * string, or any other exception leaves the button unchanged.
	 */
	private void applyColor(){
		int mColor;
		try {
		    mColor = Color.parseColor(colorHex);
			GradientDrawable iconBackground = (GradientDrawable) colorButton.getBackground();
			iconBackground.setColor(mColor);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Resolves a picked image URI to a file path by reading the DATA column. If that is null, it
	 * takes the text after the last ':' in the URI row's first column as a media id (for example
	 * "image:42" gives "42") and looks that id up among external images.
	 */
	private String getImagePath(Uri selectedImage){
		String mediaPath = "";
		Cursor cursor = null;
		try{
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			int colx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			mediaPath = cursor.getString(colx);
			cursor.close();

			if (mediaPath == null) {
				cursor = this.getContentResolver().query(selectedImage, null,null, null, null);
				cursor.moveToFirst();
				String fileMediaUri = cursor.getString(0);
				String image_id = fileMediaUri.substring( fileMediaUri.lastIndexOf(":") + 1 );
				cursor.close();
				cursor = this.getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{image_id}, null );
				cursor.moveToFirst();
				mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();	
			}
		}catch (Exception ex){
			if(cursor!=null) cursor.close();
			mediaPath = selectedImage.getPath();
		}
		return mediaPath;
	}	

	private void savePreference(String key,String value){
		SharedPreferences prefs = getPreferences(MODE_PRIVATE); 

        SharedPreferences.Editor editor = prefs.edit();  
        editor.putString(key,value); 
        // commit() writes synchronously, so a following loadPreferences sees the new value.
        editor.commit();  

	}

	public static String getIconName(String id){
		// "task" is returned when no icon has the given id.
		String name="task";
		for(IconItem item : iconList){
			if(item.getId().equals(id)){
				name=item.getImageName();
				break;
			}
		}
		return name;
	}	

	private int indexOfIcon(String id){
		int counter=0;
		for(IconItem item : iconList){
			if(item.getId().equals(id)){
				return counter;
			}
			counter++;
		}
		// An unknown id maps to position 0, the first icon.
		return 0;
	}
	   

	/**
	 * From Lollipop on, colours the status bar and action bar and shows the title in white; older
	 * versions only get the action bar background.
	 */
	private void setupStatusBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.FireBrick));
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryTop)));
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+getResources().getString(R.string.app_name)+" </font>"));
			
		}else{
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.FireBrick)));
		}
	}

    private void setupSpinner(){
    	AppConfig.load();
    	// Icons are loaded before the adapter is created, so the adapter receives a filled list.
    	loadIcons();
		Resources res =getResources(); 
		spinnerAdapter = new IconSpinnerAdapter(this, R.layout.spinner_rows, iconList, res);	
    }


	private void loadPreferences(){		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE); 
		startDay = prefs.getString("START_DAY","1");
		isRated = prefs.getString("ISRATE", "0");
	}


	private void openPrivacyPolicy(){
		String app_name = getResources().getString(R.string.app_name);

		Intent myIntent = new Intent(this,PrivacyPolicyActivity.class);
		myIntent.putExtra("appname",app_name);
		startActivity(myIntent);
	}

	/**
	 * Inserts an empty MediaStore row first so the camera writes into imageUri. Request code 5
	 * brings the result back to onActivityResult, which reads that row's DATA path.
	 */
	private void captureImage(){
		String name = "img_"  + System.currentTimeMillis() + ".jpg";
		ContentValues values = new ContentValues();
		values.put(android.provider.MediaStore.Images.Media.TITLE, name);
		imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 5);
	}

	private Intent createShareIntent(){
		String appID = getPackageName();
		String app_name = getResources().getString(R.string.app_name);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, app_name+" With Holiday Dates");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+appID);
		return shareIntent;
	}

	
	/**
	 * Stores the path for selectedMonth, then pushes it to the page.
	 */
	public void saveImage(String path){
		imagePath=path;
		ContentValues values = new ContentValues();
		values.put("imagepath",path);
		values.put("smonth", selectedMonth);
		values.put("height", "100");
		values.put("width", "200");
		// Update first and insert only when no row matched, so each month keeps one row; every
		// save resets height to 100 and width to 200.
		try{int up=database.update("imagecal", values, "SMONTH="+selectedMonth,null);
			if(up==0){
				database.insert("imagecal", "smonth", values);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// Backslashes and quotes in the path are escaped, so the page gets it as written.
		webView.loadUrl("javascript:changePhoto('"+path.replace("\\","\\\\").replace("'","\\'")+"')");		
	}

	/**
	 * Builds the note dialog and stores its widgets in fields; setNote fills them after this
	 * returns.
	 */
	public void showEventDialog(String title){
	    final Dialog dialog = new Dialog(this); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
         dialog.setContentView(R.layout.dialog_event); 
         TextView textViewDate  = (TextView) dialog.findViewById(R.id.textViewDate);
         textViewDate.setText(title);
         loadPreferences();
         iconButton = (ImageButton) dialog.findViewById(R.id.imageButtonIcon);
         noteEditText = (EditText) dialog.findViewById(R.id.editTextTitle);
         annualCheckBox = (CheckBox) dialog.findViewById(R.id.checkBoxAnnual);
         notifCheckBox = (CheckBox) dialog.findViewById(R.id.checkBoxNotif);
         colorButton = (ImageButton) dialog.findViewById(R.id.imageButtonColor);
    	 ImageButton btnSaveEvent = (ImageButton) dialog.findViewById(R.id.buttonSaveEvent);
		 ImageButton btnCancelEvent = (ImageButton) dialog.findViewById(R.id.buttonCancelEvent);

		 btnSaveEvent.setOnClickListener(new OnClickListener() {
             @Override
			 public void onClick(View v) {
				 // An empty note only shows a toast and leaves the dialog open.
				 if(noteEditText.getText().toString().equals("")){
					 Toast.makeText(getBaseContext(), "Please Fill Note !", Toast.LENGTH_SHORT).show();
				 }else{
					 runOnUiThread(new Runnable() {
						 public void run() {
							 // With an ad ready, the save is deferred to onAdClosed through
							 // pendingSave; otherwise it happens immediately. saveEvent still
							 // reads the widget fields after the dialog is dismissed.
							 if (interstitialAd.isLoaded()) {
								 pendingSave =true;
								 showInterstitial();
							 } else {
								 saveEvent();
							 }
						 }
					 });
					 dialog.dismiss();
				}
			 }
         });
		 btnCancelEvent.setOnClickListener(new OnClickListener() {
	        @Override
			public void onClick(View v) {
			   // Cancel deletes the event being edited when eventId is not "0"; for a new note it
			   // only closes the dialog.
			   if(!eventId.equals("0")){
					deleteEvent(eventId);
			   }
			   dialog.dismiss();			
	        }
		 });

		 iconButton.setOnClickListener(new OnClickListener() {
	        @Override
			public void onClick(View v) {				
				showIconDialog();					
	        }
		 });

		 colorButton.setOnClickListener(new OnClickListener() {
	        @Override
			public void onClick(View v) {
	                showColorPicker();
	        }
		 });
		 	dialog.show();
	}

	/**
	 * index is a position in iconList, not an icon id; iconButton must already exist from
	 * showEventDialog.
	 */
	public void selectIcon(int index){
		iconIndex = index;
		iconButton.setImageResource(iconList.get(index).getImageResource());
	}

	public void deleteEvent(String id){
		dbHelper.delete(database, id);
		// The reload is posted so that loadUrl runs on the WebView's thread, even when deletion
		// starts elsewhere.
		webView.post( new Runnable() {
             public void run() {
                 webView.loadUrl("javascript:getEvent(1)");
             }
         });
	}

	public void finish(){
    	super.finish();
	}

	public void showInterstitial(){
		// The second isLoaded check runs on the UI thread; if the ad is not ready there, nothing
		// is shown.
		if(!adClosed){
			runOnUiThread(new Runnable() {
				 public void run() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} 				
				}
		 	});				
		}
	}
        
    
	protected void showAbout() {
         // Inflate the about message contents
         View messageView = getLayoutInflater().inflate(R.layout.about, null,false);
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setIcon(R.mipmap.ic_launcher);
         builder.setTitle(R.string.app_name);
         builder.setView(messageView);
         builder.create();
         builder.show();
     
    }
	

	/**
	 * Changes the displayed picture height for selectedMonth. The number field accepts at most 3
	 * digits, so values run from 0 to 999.
	 */
	public void showHeightDialog(){
		if(imagePath.equals("default")){
			Toast.makeText(getApplicationContext(), "You must change the picture first", Toast.LENGTH_SHORT).show();
		}else{
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
			
			new AlertDialog.Builder(this).setTitle("Set Height").setMessage("Height").setView(input)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					String value = input.getText().toString();
					if (!value.equals("") && !value.equals(null)){ 
						ContentValues values = new ContentValues();
				     	values.put("height", value);
				     	// This is only an update, so it relies on the month's imagecal row that
				     	// saveImage created, which the imagePath check above requires.
				     	database.update("imagecal", values, "SMONTH="+selectedMonth,null);
	webView.loadUrl("javascript:changeHeight('"+value+"')");
				     }
				}
			})
			
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					
				}
			}).show();
			
	} }
	
	public void pickImage(){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 0 is handled in onActivityResult through getImagePath.
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
	}
	

	
	/**
	 * Request code 2 makes onRequestPermissionsResult call pickImage once storage access is
	 * granted.
	 */
	public void checkPickPermission(){
	    if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
	 	        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	 	        != PackageManager.PERMISSION_GRANTED) {
		 	    android.support.v4.app.ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
	 	    } else {
	 	    	pickImage();
	 	    }
	}


    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (resultCode == RESULT_OK && requestCode == 5) {
			try{
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = this.getContentResolver().query(imageUri, filePathColumn, null, null, null);
				int colx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String mediaPath = cursor.getString(colx);
				cursor.close();
				saveImage(mediaPath);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if(resultCode == RESULT_OK && requestCode == 1 && result.hasExtra("return_value1")) {
			String returnedResult = result.getExtras().getString("return_value1");
			saveImage(returnedResult);
		}
		if (resultCode == RESULT_OK && requestCode == 0) {			
			if (resultCode == RESULT_OK){
				Uri selectedImage = result.getData();
				saveImage(getImagePath(selectedImage));
			}
		}
	}

	@Override
	public void onBackPressed() {		
		loadPreferences();		
		if (interstitialAd.isLoaded()) {
			pendingExit =true;
			showInterstitial();
		} else {	
			showExitDialog();
		}
	}
 
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
		  
			// This stops the first onResume after creation from reloading the banner just loaded
			// below. Later resumes reload it.
			resumeFlag =false;
			loadPreferences();
			
			Bundle extras = getIntent().getExtras();			 	
			AppConfig.load();
			colorHex=AppConfig.defaultColorHex;
			// Defaults are initialised only when the activity was started without extras.
			if (extras == null){
				AppConfig.initDefaults(context);		    	
			}

			dbHelper = new DbHelper(this);	
			database = dbHelper.getWritableDatabase();
			setContentView(R.layout.main);
		
			setupStatusBar();	
	
			webView = (WebView)findViewById(R.id.webkit);
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
		  
			// "locater" is the global object name the page's script uses to reach JsBridge.
			webView.addJavascriptInterface(new JsBridge(context), "locater");

		  	webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(context)
					.setTitle("SG Calendar")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
			    			new DialogInterface.OnClickListener() {
			    				
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setCancelable(false)
					.create()
					.show();

					return true;
				}
			});
		
			setupSpinner();
	  
			webView.loadUrl("file:///android_asset/us/inline2.htm");

			adView = (AdView) findViewById(R.id.adView);
			// Kept in a field so that onResume can reload the banner with the same request.
			adRequest = new AdRequest.Builder()
					.addTestDevice("45FB59B799797D34D622E79B44789538")
					.addTestDevice("50AF0294A45C7409FA9314F77DD055D9")
					.addTestDevice("EA5F8414FF9A5415D3861CA627595307")
					.addTestDevice("9447C92266E397AC47127859BD868B39")
					.addTestDevice("C56149FAA2B164119A26A82B27476936")
					.addTestDevice("C02D23B9ADA50746C1A7AAD18B78667F")
					.build();

			adView.loadAd(adRequest);

    		//interstitial ads
			interstitialAd = new InterstitialAd(this);

			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			AdRequest adRequestIT = new AdRequest.Builder()
					.addTestDevice("45FB59B799797D34D622E79B44789538")
					.addTestDevice("50AF0294A45C7409FA9314F77DD055D9")
					.addTestDevice("EA5F8414FF9A5415D3861CA627595307")
					.addTestDevice("9447C92266E397AC47127859BD868B39")
					.addTestDevice("C56149FAA2B164119A26A82B27476936")
					.addTestDevice("C02D23B9ADA50746C1A7AAD18B78667F")
					.build();
    		// Load ads into Interstitial Ads
			interstitialAd.loadAd(adRequestIT);

			// When the ad closes, the exit path shows the short exit dialog and the save path
			// performs the save that showEventDialog deferred.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					adClosed=true;
					if(pendingExit){
						showExitRateDialog();
					}else if(pendingSave){
						saveEvent();
					}
				}
				@Override
				public void onAdLoaded() {

				}
			});

		}

	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {	    
		  getMenuInflater().inflate(R.menu.main, menu);
		  return true;
	  }

    
    @Override
	public void onDestroy(){
	  super.onDestroy();
	  adView.destroy();
	  try{
		  if(cursor!=null) cursor.close();
		  database.close();
	  }catch (Exception e){
	  }
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item){
	  switch (item.getItemId()){
	  	case R.id.action_camera:
			// Request code 1 makes onRequestPermissionsResult start the camera once access is
			// granted.
			if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
				android.support.v4.app.ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
			} else {
				captureImage();
			}
	  		return true;
        case R.id.action_changeday: 
				showStartDayDialog();			      
         return true;
        case R.id.action_changepic:
        	checkPickPermission();
         return true;
        case R.id.action_changeheight:
        	showHeightDialog();
         return true;
        case R.id.action_share:
        	startActivity(createShareIntent());
         return true;
        case R.id.action_about: 
			showAbout(); 
			return true; 
		case R.id.action_icon_license:
			Intent iconIntent = new Intent(MainActivity.this, IconLicenseActivity.class);
			startActivity(iconIntent);
			return true;

		case R.id.action_soccer:
			Intent intent = new Intent(MainActivity.this, MyOtherAppActivity.class);
			startActivity(intent);
			return true;
		case R.id.action_privacypolicy: 
			openPrivacyPolicy();
			return true; 
        // Unknown items are still reported as handled.
        default: 
         return true;
	  }
    }


	/**
	 * Only the first result is checked because each request asks for a single permission.
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					captureImage();

				}
				return;
			}

			case 2: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					pickImage();
				}
				return;
			}
		}
	}


    @Override
	public void onResume(){
    	super.onResume();
    	
     // Skipped once after onCreate; every later resume reloads the banner.
     if(resumeFlag){
    	 adView.loadAd(adRequest);
    	}
        resumeFlag=true; 
    }
    
	//set start day
    public void showStartDayDialog(){
	    final Dialog dialog = new Dialog(this); 
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
         dialog.setContentView(R.layout.dialogday); 
         loadPreferences();
         TextView textViewDate  = (TextView) dialog.findViewById(R.id.textViewDate);
         textViewDate.setText(getResources().getString(R.string.setstartday));
         final RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioDay);
         Button btnSave = (Button) dialog.findViewById(R.id.btnSaveDay);
         RadioButton rd = (RadioButton) dialog.findViewById(R.id.radioSunday);
         RadioButton rdM = (RadioButton) dialog.findViewById(R.id.radioMonday);
         int rdid = 0;
         // Pre-selects the stored day; a value other than "0" or "1" leaves both radio buttons
         // unchecked.
         if(startDay.equals("0")){
        	rdid = rd.getId();
        	group.check(rdid);
         }else if(startDay.equals("1")){
         	rdid = rdM.getId();
         	group.check(rdid);            
         }
    	 Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancelDay);
		 // if button is clicked, close the custom dialog
		 btnSave.setOnClickListener(new OnClickListener() {
             @Override
			 public void onClick(View v) {
			   int selectedId = group.getCheckedRadioButtonId();
			   RadioButton rd = (RadioButton) dialog.findViewById(selectedId);
				String selDay ="0";    				  
				// The checked button's label is compared with the Monday string: Monday saves "1"
				// and anything else saves "0", which is then sent to the page's setStartDay.
				if(rd.getText().equals(getResources().getString(R.string.monday))){
					selDay="1";
				}				  
				savePreference("START_DAY",selDay);
				loadPreferences();
				webView.loadUrl("javascript:setStartDay("+selDay+")");				  
				dialog.dismiss();
         	}
		 });
		 
         btnCancel.setOnClickListener(new OnClickListener() {
             @Override
			 public void onClick(View v) {
                 dialog.dismiss();				
         	}
		 });
		 
		 	dialog.show();
	}

	/**
	 * Collects the dialog's widgets into currentEvent and writes it through DbHelper; checkboxes
	 * become "1" or "0".
	 */
	public void saveEvent(){
		String evtype = iconList.get(iconIndex).getId();
		String title = "";
		String repeat_type="0";
		String notif="0";
		title = noteEditText.getText().toString();
		if(annualCheckBox.isChecked()){
			repeat_type="1";
		}
		if(notifCheckBox.isChecked()){
			notif="1";
		}
		// A new event takes its id from dbHelper.nextId; an edit keeps the event loaded by
		// setNote.
		if (eventId.equals("0")){
			currentEvent = new EventCal();
			currentEvent.setId(""+dbHelper.nextId(database,"tbl_event"));
		}
		currentEvent.setTitle(title);
		currentEvent.setEvtype(evtype);
		currentEvent.setRepeat_type(repeat_type);
		currentEvent.setNotif(notif);
		currentEvent.setDuedate(dueDate);
		currentEvent.setUrl_image(colorHex);
		long rowID = dbHelper.insertOrUpdate(database, currentEvent);
		// The page reloads its events only when the write returned a positive row id.
		if(rowID>0){
			webView.post( new Runnable() {
	             public void run() {
	                 webView.loadUrl("javascript:getEvent(1)");
	             }
            }); 
		}
	}

	public void loadIcons(){
		// Clearing first keeps repeated calls from duplicating entries. Ids "1" to "30" follow
		// list order, so position equals id minus one.
		iconList.clear();
		iconList.add(new IconItem("1","Love", R.drawable.love,"love"));
		iconList.add(new IconItem("2","Idea", R.drawable.idea,"idea"));
		iconList.add(new IconItem("3","Birthday", R.drawable.birthday,"birthday"));
		iconList.add(new IconItem("4","Smile", R.drawable.smile,"smile"));
		iconList.add(new IconItem("5","Sad", R.drawable.sad,"sad"));
		iconList.add(new IconItem("6","Shopping", R.drawable.shopping,"shopping"));
		iconList.add(new IconItem("7","Plane", R.drawable.plane,"plane"));		
		iconList.add(new IconItem("8","Graduation", R.drawable.college,"college"));
		iconList.add(new IconItem("9","Task", R.drawable.task,"task"));
		iconList.add(new IconItem("10","Money", R.drawable.dollar,"money"));
		iconList.add(new IconItem("11","Reward", R.drawable.reward,"reward"));
		iconList.add(new IconItem("12","Celebration", R.drawable.celebration,"celebration"));
		iconList.add(new IconItem("13","car", R.drawable.car,"car"));
		iconList.add(new IconItem("14","bus", R.drawable.bus,"bus"));
		iconList.add(new IconItem("15","train", R.drawable.train,"train"));
		iconList.add(new IconItem("16","boat", R.drawable.boat,"boat"));
		iconList.add(new IconItem("17","pill", R.drawable.pill,"pill"));
		iconList.add(new IconItem("18","doctor", R.drawable.doctor,"doctor"));
		iconList.add(new IconItem("19","soccer", R.drawable.soccer,"soccer"));
		iconList.add(new IconItem("20","basketball", R.drawable.basket,"basket"));
		iconList.add(new IconItem("21","ring", R.drawable.ring,"ring"));
		iconList.add(new IconItem("22","race", R.drawable.race,"race"));
		iconList.add(new IconItem("23","email", R.drawable.email,"email"));
		iconList.add(new IconItem("24","movie", R.drawable.movie,"movie"));
		iconList.add(new IconItem("25","deal", R.drawable.deal,"deal"));
		iconList.add(new IconItem("26","dinner", R.drawable.dinner,"dinner"));
		iconList.add(new IconItem("27","hospital", R.drawable.hospital,"hospital"));
		iconList.add(new IconItem("28","golf", R.drawable.golf,"golf"));
		iconList.add(new IconItem("29","mic", R.drawable.mic,"mic"));
		iconList.add(new IconItem("30","running", R.drawable.running,"running"));
	}  
	
	public void showIconDialog(){
		final Dialog dialog = new Dialog(this); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.dialog_icon);
		TextView textViewIcon  = (TextView) dialog.findViewById(R.id.textViewIcon);
		textViewIcon.setText(getResources().getString(R.string.select_icon));
		// Five-column grid; the adapter receives iconIndex, and a tapped position is passed
		// straight to selectIcon.
		iconLayoutManager = new GridLayoutManager(this,5);
		RecyclerView mList = (RecyclerView) dialog.findViewById(R.id.reciclerViewIcon);
		mList.setHasFixedSize(true);
		mList.setLayoutManager(iconLayoutManager);
		mList.setAdapter(new IconGridAdapter(this, iconList,iconIndex));
		
		mList.addOnItemTouchListener(new RecyclerItemClickListener(this, mList ,new RecyclerItemClickListener.ItemClickCallback() {
		@Override
		public void onItemClick(View view, int position) {		
			dialog.dismiss();
			selectIcon(position);
		}
		
		@Override
		public void onItemLongClick(View view, int position) {
		}
		}));
		dialog.show();	
	}

	public void showColorPicker(){
		new petrov.kristiyan.colorpicker.ColorPicker(this)
				.setOnChooseColorListener(new petrov.kristiyan.colorpicker.ColorPicker.OnChooseColorListener() {
					@Override
					public void onChooseColor(int which, int selectedColor) {
						// Masks off alpha and pads to six hex digits, for example 0xFF8CEEE8
						// becomes "#8CEEE8" and 0xFF0000FF becomes "#0000FF".
						colorHex = String.format("#%06X", (0xFFFFFF & selectedColor));
						applyColor();
					}
					@Override
					public void onCancel() {

					}
				})
				.setDefaultColorButton(Color.parseColor(colorHex))
				.setRoundColorButton(true)
				.setColumns(5)
				.show();
	}
  
  //JAVASCRIPT CLASS
  	
  public class JsBridge {
    	
    	/**
    	 * Bridge methods run on a WebView background thread rather than the UI thread, so those
    	 * that touch views hand that work to runOnUiThread.
    	 */
    	Context context;
        
        /** Instantiate the interface and set the context */
        JsBridge(Context c) {
            context = c;
        }
        
        @JavascriptInterface
        public String getEvent(){
        //Get events and return JSON
        	eventList = dbHelper.queryEvents(database,">0");
			Gson gson = new Gson();
			return gson.toJson(eventList);
        }

        @JavascriptInterface
        public void setSelMonth(int value){
        	selectedMonth = value;
        }
        
        @JavascriptInterface
        public String getLocation(int value) throws JSONException{
        	requestCount++;
        	String imgPath = "";
        	String imgHeight = "";
        	selectedMonth = value;
			cursor = database.rawQuery("SELECT _ID, IMAGEPATH, HEIGHT FROM imagecal where SMONTH="+selectedMonth,null);
			if(cursor.moveToFirst()){
				if(!cursor.isAfterLast()){
					imgPath = cursor.getString(1);
					imgHeight = cursor.getString(2);
				}
			}else{
				cursor.close();
				cursor = database.rawQuery("SELECT _ID, IMAGEPATH, HEIGHT FROM imagecal where SMONTH=1",null);
				if(cursor.moveToFirst()){
					if(!cursor.isAfterLast()){
						imgPath = cursor.getString(1);
						imgHeight = cursor.getString(2);
					}
				}
			}
			cursor.close();
			if(imgPath.equals("")){
				imgPath = "default";			
				imgHeight="100";
			}

			JSONObject jsonObject = new JSONObject();
			// Mirrors the page's current picture so that showHeightDialog checks the same state
			// the page shows.
			imagePath=imgPath;
			jsonObject.put("imgpath", imgPath);
			jsonObject.put("height", imgHeight);	
			jsonObject.put("firstday", startDay);
			return jsonObject.toString();
        }           
       
        @JavascriptInterface
        public void setFile(int month){
        	selectedMonth = month;
        	checkPickPermission();
			
        }   
        
        @JavascriptInterface
        public void setHeight(){        	 
			runOnUiThread(new Runnable() {
				public void run() {
					showHeightDialog();
				}
			});
        }
       
       @JavascriptInterface
       public void setNote(final String title,final String duedate,final String id){
    	   dueDate=duedate;
    	   eventId = id;
    	   if(eventId.equals("0") || eventId.equals("undefined")){
    		   setNote(title, duedate);
    	   }else{    	   
    	   		//load event details
    	   		currentEvent = dbHelper.findById(database,id);

    	   		runOnUiThread(new Runnable() {
    	   			public void run() {
    	   				showEventDialog(title);
    	   				// Every backslash is removed from the stored title before it is shown.
    	   				noteEditText.setText(currentEvent.getTitle().replaceAll("\\\\", ""));
				   	
    	   				iconIndex = indexOfIcon(currentEvent.getEvtype());
    	   				selectIcon(iconIndex);
    	   				// An event saved without a colour falls back to the configured default.
    	   				colorHex=currentEvent.getUrl_image();
    	   				if(colorHex.equalsIgnoreCase("")){
    	   					colorHex=AppConfig.defaultColorHex;
    	   				}
    	   				applyColor();
    	   				if(currentEvent.getRepeat_type().equals("1")){
    	   					annualCheckBox.setChecked(true);
    	   				}else{
    	   					annualCheckBox.setChecked(false);
    	   				}

    	   				if(currentEvent.getNotif().equals("1")){
    	   					notifCheckBox.setChecked(true);
    	   				}else{
    	   					notifCheckBox.setChecked(false);
    	   				}
    	   			}
    	   		});
    	  	}
       }
       
       @JavascriptInterface
       public void setNote(final String title,final String duedate){
    	   
    	   dueDate=duedate;
    	   eventId="0";

		   runOnUiThread(new Runnable() {
    		   public void run() {
					showEventDialog(title);
					if(colorHex.equalsIgnoreCase("")){
						colorHex = AppConfig.defaultColorHex;
					}
					selectIcon(defaultIcon);
					applyColor();

				}
			});

				
       }
       
    }

  
}
