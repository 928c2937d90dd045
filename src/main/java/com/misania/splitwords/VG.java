/*
 * Sets up the app-wide static state once per process and keeps it in SharedPreferences. onCreate
 * runs in a fixed order: screen size, database, preference handles, saved settings and scores, the
 * interface locale, the font, sounds, then asynchronous billing setup. The static fields are
 * shared by the rest of the app, and the save and restore methods copy them to and from preference
 * files. Billing runs as a chain: setup finishes, the inventory is queried, then freeVersion is
 * updated and saved. billingState follows that chain, so callers can tell whether the purchase
 * status is known yet.
 */
package com.misania.splitwords;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.misania.splitwords.models.Categorie;
import com.misania.splitwords.models.Level;
import com.misania.splitwords.models.Profile;
import com.misania.splitwords.util.IabHelper;
import com.misania.splitwords.util.IabResult;
import com.misania.splitwords.util.Inventory;
import com.misania.splitwords.util.Purchase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Every static helper here reads the static context, so none of them may run before onCreate has
 * assigned it.
 */
public class VG extends Application {
	
	public static Context context;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static Typeface tf;
	public static final String PREFERENCE_FILENAME = "SplitwordPrefs";
	/**
	 * Not final: the profile and score methods overwrite it, so its value depends on which of them
	 * ran last.
	 */
	public static String PREFERENCE_PROFIL = "Profil_";
	public static String PREFERENCE_SCORE = "score";
	public static Profile profile;
	public static Level level;
	public static Categorie categorie;
	public static boolean firstime;
	public static SharedPreferences settingsProfil;
	public static SharedPreferences settingsScore;
	public static SharedPreferences settings;
	public static int score;
	public static DataBaseHelper myDbHelper;
	public static int idLevel = -1;
	public static String localLanguage;
	public static int lang;
	public static int langue;
	public static boolean on = true;
	public static boolean modif = false;
	public static ArrayList<String> pseudos;
	public static int profilActif; // id du profil actif, par defaut 0
	public static int nbProfil; // nombre de profils, par defaut 1
	public static int idLanguage;
	public static boolean challengeComplete;
	
	public static ArrayList<String> motmanquant;
	/**
	 * These three parallel arrays form a six-slot score table. Index i holds the score, pseudo and
	 * level of one entry, and all three are saved and restored together.
	 */
	public static int[] listscore={-1,-1,-1,-1,-1,-1};
	public static String[] listpseudo={"","","","","",""};
	public static int[] listnivo={-1,-1,-1,-1,-1,-1};
	
	public static int nbSyll;
	public static int tempsrestant;
	public static int scoretemps;
	public static int scoreniv;
	
	public static Boolean restorTransactionEffected=false;
	public static boolean freeVersion;

	// The helper object
	public static IabHelper mHelper;
	public static final String SKU_FULL = "unlock_002";
	public static String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
	public static final int RC_REQUEST = 25690;
	// -1 : facturation indisponible, 0 : inconnu, 2 : configuration en cours, 3 : inventaire recu
	public static int billingState = 0;
	/**
	 * Listener that's called when we finish querying the items and subscriptions we own
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    // Runs after queryInventoryAsync completes. It decides freeVersion from the owned SKU_FULL
	    // purchase and saves that decision.
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				// On failure freeVersion and billingState are left as they are, so billingState
				// stays 2.
				Log.i("VG","Failed to query inventory: " + result);
			}
			else{
		        Purchase premiumPurchase = inventory.getPurchase(SKU_FULL);
		        // A purchase in state 1, the branch the log calls canceled, keeps the free version
		        // and is consumed.
		        if (premiumPurchase != null && premiumPurchase.getPurchaseState()==1) {
		            Log.i("VG","premiumPurchase canceled");
		            VG.freeVersion=true;
		           //consomation de l'annulation
					mHelper.consumeAsync(premiumPurchase, mConsumeFinishedListener);
		        }
		        else{
		            // The full version is unlocked only when the purchase exists and
		            // verifyDeveloperPayload returns true; a missing purchase gives freeVersion =
		            // true.
		            VG.freeVersion = !(premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
		            Log.i("VG","premiumPurchase OK");
		        }
			    	
		        // Saving here lets restorePref read the billing result back as "version" on the
		        // next launch, before billing answers again.
		        savePref();
		        
				billingState = 3;
		    }
	    }
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
		new IabHelper.OnConsumeFinishedListener() {
	// Only logs the outcome; freeVersion was already set before consumeAsync was called.
	public void onConsumeFinished(Purchase purchase, IabResult result) {
				// if We have been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				if (result.isSuccess()) {
					Log.i("VG","Consumption successful. Provisioning.");
				}
				else {
					Log.i("VG","Error while consuming: " + result);
				}
				Log.i("VG","Consumption finished. Purchase: " + purchase + ", result: " + result);

	}
	};
	
	
	
	@Override
	public void onCreate() {
		// Assigned first because restorePref, savePref and the other static helpers all read
		// context.
		context = this;
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		SCREEN_WIDTH = display.getWidth();
		SCREEN_HEIGHT = display.getHeight();

		// Swaps the two values so that SCREEN_WIDTH always holds the longer side, whatever the
		// orientation at startup.
		if (SCREEN_WIDTH < SCREEN_HEIGHT) {
			int sw = SCREEN_WIDTH;
			SCREEN_WIDTH = SCREEN_HEIGHT;
			SCREEN_HEIGHT = sw;
		}

		// Création de la BDD
		DataBaseHelper bdd = new DataBaseHelper(this,3);
		try {
			bdd.createDataBase();
		} catch (IOException e) {
			// An Error rather than a caught exception: startup does not go on without the
			// database.
			throw new Error("Unable to create database");
		}
		myDbHelper=bdd;

		// Charge les réferences aux pref
		settings = context.getSharedPreferences(PREFERENCE_FILENAME,Context.MODE_PRIVATE);
		settingsProfil = context.getSharedPreferences(PREFERENCE_PROFIL,Context.MODE_PRIVATE);
		settingsScore =context.getSharedPreferences(PREFERENCE_SCORE,Context.MODE_PRIVATE);

		// Recupere la langue courante
		Configuration config = getResources().getConfiguration();
		localLanguage = config.locale.getLanguage();
		// restorePref calls profile.setPseudo, so profile must exist before it runs.
		if (profile == null) profile = new Profile();

		// Must run after localLanguage is set, because its default idLanguage comes from that
		// value. The switch below reads the idLanguage it restores.
		restorePref();
		restoreScorePref();

		// Codes 1 to 5 follow the mapping in restorePref. Any other value leaves the system locale
		// in place.
		switch (idLanguage) {
		case 1:
			Locale locfr = new Locale("fr"); 
			Locale.setDefault(locfr);
			Configuration configfr = new Configuration(); 
			configfr.locale = locfr;
			getBaseContext().getResources().updateConfiguration(configfr, getBaseContext().getResources().getDisplayMetrics());
			break;
		case 2:
			Locale locen = new Locale("en"); 
			Locale.setDefault(locen);
			Configuration configen = new Configuration(); 
			configen.locale = locen;
			getBaseContext().getResources().updateConfiguration(configen, getBaseContext().getResources().getDisplayMetrics());
			break;
		case 3:
			Locale locde = new Locale("de"); 
			Locale.setDefault(locde);
			Configuration configde = new Configuration(); 
			configde.locale = locde;
			getBaseContext().getResources().updateConfiguration(configde, getBaseContext().getResources().getDisplayMetrics());
			break;
		case 4:
			Locale loces = new Locale("es"); 
			Locale.setDefault(loces);
			Configuration configes = new Configuration(); 
			configes.locale = loces;
			getBaseContext().getResources().updateConfiguration(configes, getBaseContext().getResources().getDisplayMetrics());
			break;
		case 5:
			Locale locnl = new Locale("nl"); 
			Locale.setDefault(locnl);
			Configuration confignl = new Configuration(); 
			confignl.locale = locnl;
			getBaseContext().getResources().updateConfiguration(confignl, getBaseContext().getResources().getDisplayMetrics());
			break;
		default:
			break;
		}


		tf = Typeface.createFromAsset(getAssets(), "fonts/markerfelt.ttc");

		SoundManager.getInstance();
		SoundManager.initSounds(context);
		SoundManager.loadSounds();  

		// Create the helper, passing it our context and the public key to verify signatures with
		billingState = 2;
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.i("VG","Problem setting up in-app billing: " + result);
					billingState = -1;
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

		
	}

	public static void alert(String message) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}


	/*
	 * The developer payload of the purchase is not checked: every purchase is accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	} 

	/**
	 * Passes the result to the billing helper; a false return means the helper did not treat it as
	 * its own request.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("VG","onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			Log.i("VG","onActivityResult not handled.");
		}
		else {
			Log.i("VG","onActivityResult handled by IABUtil.");
		}
	}	
	
	
	
	
	/**
	 * Decodes the resource twice and returns a bitmap of exactly w by h. The first pass reads only
	 * its size, and the second decodes at a power-of-two reduction close to the target. It returns
	 * null if an IOException occurs.
	 */
	public static Bitmap openBitmapForDrawable(int id, int w, int h) {
		InputStream fis;
		Bitmap b = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inTempStorage = new byte[16 * 1024];
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			// Calculate inSampleSize
			// First decode with inJustDecodeBounds=true to check dimensions
			fis = context.getResources().openRawResource(id);
			BitmapFactory.decodeStream(fis, null, options);
			fis.close();

			int height = options.outHeight;
			int width = options.outWidth;

			int inSampleSize = 1;

			// Downsampling is considered only when the image is larger than the target in at least
			// one dimension. Smaller images decode at full size and are scaled up.
			if (width > w || height > h) {
				// Calculate ratios of height and width to requested height and
				// width
				if (width > height) {
					// This is 2 raised to round(log2(width / w)), using the larger side. Example:
					// width 1000 and w 300 give log2 3.33 ≈ 1.74, which rounds to 2. inSampleSize
					// becomes 4, so the decode is 250 wide before scaling to 300.
					inSampleSize = (int) Math.pow(
							2.0,
							(int) Math.round(Math.log(w / (double) width)
									/ Math.log(0.5)));
				} else {
					inSampleSize = (int) Math
							.pow(2.0, (int) Math.round(Math.log(h
									/ (double) height)
									/ Math.log(0.5)));
				}
			}

			// Decode bitmap with inSampleSize set
			BitmapFactory.Options optionsActual = new BitmapFactory.Options();
			optionsActual.inSampleSize = inSampleSize;
			optionsActual.inDither = false;
			optionsActual.inPurgeable = true;
			optionsActual.inInputShareable = true;
			optionsActual.inTempStorage = new byte[16 * 1024];
			optionsActual.inPreferredConfig = Bitmap.Config.RGB_565;

			fis = context.getResources().openRawResource(id);

			b = BitmapFactory.decodeStream(fis, null, optionsActual);

			fis.close();

			// Scales to exactly w by h, so the aspect ratio of the source is not kept.
			Bitmap bScaled = Bitmap.createScaledBitmap(b, w, h, true);

			// createScaledBitmap can return the same object, so the source is recycled only when a
			// new bitmap was made.
			if (b != bScaled)
				b.recycle();

			b = bScaled;

		} catch (IOException e) {
		} 
		return b;
	}


	/**
	 * Maps the device language to a code from 1 to 5, with unknown languages falling back to 2
	 * ("en"). That code is the default when no idLanguage has been saved yet.
	 */
	public static void restorePref() {
		int lang;
		// restore preferences stored in the SharedPreferences object
		if (localLanguage.equals("fr"))
			lang=1;
		else if (localLanguage.equals("en"))
			lang=2;
		else if (localLanguage.equals("de"))
			lang=3;
		else if (localLanguage.equals("es"))
			lang=4;
		else if (localLanguage.equals("nl"))
			lang=5;
		else
			lang=2;

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);

		idLevel = settings.getInt("level", 1);

		score = settings.getInt("score", 0);
		idLanguage = settings.getInt("idLanguage", lang);
		profilActif = settings.getInt("profilActif", 0);
		nbProfil = settings.getInt("nbProfil", 1);
		pseudos=new ArrayList<String>();
		// Pseudos are stored under profil_1 to profil_N. Slots that were never saved get the
		// R.string.def text.
		for(int i=0;i<nbProfil;i++){
			pseudos.add(settings.getString("profil_"+String.valueOf(i+1), context.getResources().getString(R.string.def)));
		}
		// profilActif must be below nbProfil, or pseudos.get throws.
		profile.setPseudo(pseudos.get(profilActif));

		freeVersion = settings.getBoolean("version", true);
	}

	/**
	 * Needs pseudos to be filled, since restorePref did it in onCreate. Every field goes into one
	 * editor, and all are written by a single commit.
	 */
	public static void savePref() {	
		// We need an Editor object to make preference changes.
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();

		prefEditor.putInt("level", idLevel);
		prefEditor.putInt("score", score);
		prefEditor.putInt("idLanguage", idLanguage);
		prefEditor.putInt("profilActif", profilActif);
		// nbProfil is taken from the list size, so it always matches the number of profil_ keys
		// written here. Keys for higher indexes can remain from earlier saves, but restorePref
		// never reads past nbProfil.
		prefEditor.putInt("nbProfil", pseudos.size());
		for(int i=0;i<pseudos.size();i++){
			prefEditor.putString("profil_"+String.valueOf(i+1), pseudos.get(i));
		}

		prefEditor.putBoolean("version", freeVersion);

		prefEditor.commit();

	}


	public static void removeProfilPref() {
		// The file is named after the current pseudo. If the pseudo changes before this call, a
		// different file is cleared.
		PREFERENCE_PROFIL= "profil_"+VG.profile.getPseudo();
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_PROFIL, Context.MODE_PRIVATE);

		SharedPreferences.Editor e = settings.edit();
		e.clear();
		e.commit();
	}

	public static void restoreProfilPref() {

		// restore preferences stored in the SharedPreferences object
		PREFERENCE_PROFIL= "profil_"+VG.profile.getPseudo();
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_PROFIL, Context.MODE_PRIVATE);

		profile.setPseudo(settings.getString("pseudo", context.getResources().getString(R.string.def)));
		profile.setUserid(settings.getInt("userid", -1));
		profile.setPaysid(settings.getInt("paysid", -1));
		profile.setEmail(settings.getString("email", " "));
		profile.setPays(settings.getString("pays", ""));
		profile.setDateNaiss(settings.getString("date", "01/01/1970"));
		profile.setSexe(settings.getInt("sexe", 0));

	}

	public static void saveProfilPref() {	
		// We need an Editor object to make preference changes.
		PREFERENCE_PROFIL= "profil_"+VG.profile.getPseudo();
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_PROFIL, Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString("pseudo", profile.getPseudo());
		prefEditor.putInt("userid", profile.getUserid());
		prefEditor.putInt("paysid", profile.getPaysid());
		prefEditor.putString("email", profile.getEmail());
		prefEditor.putInt("sexe", profile.getSexe());
		prefEditor.putString("pays", profile.getPays());
		prefEditor.putString("date", profile.getDateNaiss());

		prefEditor.commit();

	}

	public static void saveScorePref() {	
		// We need an Editor object to make preference changes.
		PREFERENCE_PROFIL= PREFERENCE_SCORE;
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SCORE, Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = settings.edit();

		// Keys are numbered from 0 (score0, pseudo0, niveau0), matching restoreScorePref.
		for(int i=0;i<listscore.length;i++)
			prefEditor.putInt("score"+i, listscore[i]);
		for(int i=0;i<listpseudo.length;i++)
			prefEditor.putString("pseudo"+i, listpseudo[i]);
		for(int i=0;i<listnivo.length;i++)
			prefEditor.putInt("niveau"+i, listnivo[i]);

		prefEditor.commit();
	}

	public static void restoreScorePref() {

		// restore preferences stored in the SharedPreferences object
		PREFERENCE_PROFIL= PREFERENCE_SCORE;
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SCORE, Context.MODE_PRIVATE);

		for(int i=0;i<listscore.length;i++)
			listscore[i]=settings.getInt("score"+i, -1);
		for(int i=0;i<listpseudo.length;i++)
			listpseudo[i]=settings.getString("pseudo"+i, "");
		for(int i=0;i<listnivo.length;i++)
			listnivo[i]=settings.getInt("niveau"+i, 0);

	}

}
