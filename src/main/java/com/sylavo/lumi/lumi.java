/*
 * Hosts the native game in an OpenGL surface and links it to Google Play games sign-in,
 * achievements and one cloud save slot. After a successful sign-in, the save in slot 0 is loaded
 * until one load succeeds or finds no key. onStateLoaded merges the loaded save into local data by
 * comparing cleared levels. onStateConflict keeps whichever side has the higher level, and
 * saveToCloud uploads the local save string. Achievement and cloud calls do nothing until
 * mLoggedIn is set, and unreported achievements and best scores sit in an outbox kept in private
 * preferences.
 */
package com.sylavo.lumi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.diwublog.AnalyticX.AnalyticXBridge;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Player;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class lumi extends Cocos2dxActivity implements View.OnClickListener, OnStateLoadedListener  {

	static {
		// Loaded in the static initializer so the native game library is present before any
		// instance of the activity is built.
		System.loadLibrary("cocos2dcpp");
	}

    private final static String LUMI_DIRECTORY = "/.Lumi/";

	public lumi() {
        // These bit flags ask the base activity for both the games client and the app state
        // client; the same CLIENT_APPSTATE flag is later passed to reconnectClients.
        super(CLIENT_GAMES | CLIENT_APPSTATE);
	}

	// ---------------------------- LIFECYCLE ---------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The application context is used because it stays valid after this activity is destroyed.
        AnalyticXBridge.sessionContext = getApplicationContext();

		// Setup handler for uncaught exceptions: print them, then hand them on to the previous
		// handler, so the process still ends and restarts cleanly.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				e.printStackTrace();
				// When no earlier handler was installed, the exception is only printed.
				if (previousHandler != null) previousHandler.uncaughtException(thread, e);
			}
		});
		
		// Load any locally cached achievements - things we have earned but haven't
		// reported.
		mOutbox.loadLocal(this);
		
	
	}

	// ---------------------------- LIFECYCLE ---------------------------------

	// --------------------------- ACCOMPLISHMENTS ---------------------------

	private static final int OUR_STATE_KEY = 0; // this is the only state we care

	/**
	 * Name of the private preferences file holding the outbox; saveLocal and loadLocal must use
	 * the same key names within it.
	 */
	private static final String OUTBOX_PREFS = "outbox";
	
	// Achievements and scores earned but not yet reported
	class AccomplishmentsOutbox {
		boolean mPrimeAchievement = false;
		boolean mHumbleAchievement = false;
		boolean mLeetAchievement = false;
		boolean mArrogantAchievement = false;
		int mBoredSteps = 0;
		/**
		 * A score of -1 means no score is pending, so any real score of 0 or more counts as an
		 * improvement in updateLeaderboards.
		 */
		int mEasyModeScore = -1;
		int mHardModeScore = -1;

		/**
		 * Empty means every flag is false, no steps are pending and both scores are still at the
		 * -1 sentinel.
		 */
		boolean isEmpty() {
			return !mPrimeAchievement && !mHumbleAchievement && !mLeetAchievement && !mArrogantAchievement &&
					mBoredSteps == 0 && mEasyModeScore < 0 && mHardModeScore < 0;
		}
		/**
		 * commit writes synchronously, so the outbox is on disk before this returns.
		 */
		public void saveLocal(Context ctx) {
			ctx.getSharedPreferences(OUTBOX_PREFS, Context.MODE_PRIVATE).edit()
					.putBoolean("prime", mPrimeAchievement)
					.putBoolean("humble", mHumbleAchievement)
					.putBoolean("leet", mLeetAchievement)
					.putBoolean("arrogant", mArrogantAchievement)
					.putInt("bored_steps", mBoredSteps)
					.putInt("easy_mode_score", mEasyModeScore)
					.putInt("hard_mode_score", mHardModeScore)
					.commit();
		}

		/**
		 * Defaults match the field initializers, so on a first run with no saved file the loaded
		 * outbox is empty.
		 */
		public void loadLocal(Context ctx) {
			SharedPreferences sp = ctx.getSharedPreferences(OUTBOX_PREFS, Context.MODE_PRIVATE);
			mPrimeAchievement = sp.getBoolean("prime", false);
			mHumbleAchievement = sp.getBoolean("humble", false);
			mLeetAchievement = sp.getBoolean("leet", false);
			mArrogantAchievement = sp.getBoolean("arrogant", false);
			mBoredSteps = sp.getInt("bored_steps", 0);
			mEasyModeScore = sp.getInt("easy_mode_score", -1);
			mHardModeScore = sp.getInt("hard_mode_score", -1);
		}

	}
	
	/**
	 * Created with the activity and filled from preferences in onCreate.
	 */
	AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();

	/**
	 * Set only by onStateLoaded, after an OK load or a missing key; onSignInSucceeded checks it so
	 * a later sign-in does not load the cloud save again.
	 */
	boolean mAlreadyLoadedState = false;
    /**
     * Set true in onSignInSucceeded; loadFromCloud, saveToCloud, incrementAchievement and
     * unlockAchievement return at once while it is false.
     */
    boolean mLoggedIn = false;


	// call pushAccomplishments when we should check for accomplishments.
	void pushAccomplishments() {
        // Both branches write the outbox to preferences; nothing is sent to the games service from
        // here, signed in or not.
        if (!isSignedIn()) {
            mOutbox.saveLocal(this);
            // can't push to the cloud, not signed in
            return;
        }
        mOutbox.saveLocal(this);

	}

	// --------------------------- ACCOMPLISHMENTS ---------------------------



	// -------------------------- LEADERBOARDS -----------------------------

	// Keeps the best score for the current mode in the outbox
	void updateLeaderboards(int finalScore) {
		// Example: in hard mode with 120 stored, a final score of 150 replaces it while 90 leaves
		// it; easy mode works the same on its own field. Nothing is persisted here until saveLocal
		// runs.
		if (mHardMode && mOutbox.mHardModeScore < finalScore) {
			mOutbox.mHardModeScore = finalScore;
		} else if (!mHardMode && mOutbox.mEasyModeScore < finalScore) {
			mOutbox.mEasyModeScore = finalScore;
		}
	}

	// -------------------------- LEADERBOARDS -----------------------------

	// ------------------- GAMEPLAY SPECIFIC STUFF ------------------------

	final String TAG = "TanC";

	// Are we playing in hard mode?
	boolean mHardMode = false;

	/**
	 * The mode set here decides which outbox score updateLeaderboards compares against.
	 */
	void startGame(boolean hardMode) {
		mHardMode = hardMode;
	}

    public void onWinScreenDismissed() {

    }

	// --------------------------------- VIEWS ----------------------------
	// Sign in and sign out bars, achievements button

    @Override
    public void onSignInFailed() {
        // Sign in has failed. So show the user the sign-in button.
        setShowSignInButton(true);
    }
    
    @Override
    public void onSignInSucceeded() {

        // The button is hidden before the cloud load starts, so the UI shows the signed-in state
        // even if loading fails.
        setShowSignInButton(false);
        mLoggedIn = true;
        
        // The player is only checked and logged; a null player does not stop the cloud load below.
        Player p = getGamesClient().getCurrentPlayer();
        if (p == null){
            Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
        }
        if (!mAlreadyLoadedState) {
            loadFromCloud();
        }
    }

    void loadFromCloud() {
        if (!mLoggedIn) return;
        // Passing this as the listener routes the result to onStateLoaded, or to onStateConflict
        // when the local and server copies differ.
        getAppStateClient().loadState(this, OUR_STATE_KEY);
    }
    
    /**
     * Uploads the local save data to the cloud.
     */
    @Override
    public void saveToCloud() {
        if (!mLoggedIn)return;
        // Uploads the whole save string as bytes in the platform default charset; mergeData and
        // mergeDataWithLocal decode with the same default.
        getAppStateClient().updateState(OUR_STATE_KEY, Cocos2dxHelper.getLumiDat().getBytes());

    }
    
    public void onSignInButtonClicked() {
        // Because verifyPlaceholderIdsReplaced returns true, sign-in always begins.
        if (!verifyPlaceholderIdsReplaced()) {
            showAlert("Sample not set up correctly. See README.");
            return;
        }
        beginUserInitiatedSignIn();
    }

    public void onSignOutButtonClicked() {
    	// The sign-in button is shown again right after sign-out so the user can sign back in.
    	signOut();
        setShowSignInButton(true);
    }

	public void onWinScreenSignInClicked() {
        beginUserInitiatedSignIn();
	}


	private LinearLayout signInBar;
	private LinearLayout signOutBar;
	
	@Override
	public void listenClicks(View view) {
		// Each id must exist in the given view; if one is missing, findViewById returns null and
		// the setOnClickListener call throws.
		final int[] CLICKABLES = new int[] {
				R.id.sign_in_button, R.id.sign_out_button, R.id.achievements_button
		};
	
		for (int i : CLICKABLES) {
			view.findViewById(i).setOnClickListener(this);
			// Only the sign-in button gets the icon-only dark style.
			if (i == R.id.sign_in_button) {
				((SignInButton) view.findViewById(i)).setStyle(SignInButton.SIZE_ICON_ONLY, SignInButton.COLOR_DARK);		
			}
		}
		
		signInBar = (LinearLayout) view.findViewById(R.id.sign_in_bar);
		signOutBar = (LinearLayout) view.findViewById(R.id.sign_out_bar);
		// Applies the current mShowSignIn, which a sign-in result may have set before these bars
		// existed.
		updateUi();
	}
	
	@Override
	public void onClick(View view) {
		// Ids other than the three wired in listenClicks fall to default and are ignored.
		switch(view.getId()) {
		case R.id.sign_in_button:
			onSignInButtonClicked();
			break;
		case R.id.sign_out_button:
			onSignOutButtonClicked();
			break;
		case R.id.achievements_button:
			showAchievementsPage();
			break;
		default:
			break;
		}
	}
	
	public void showAchievementsPage(){
        // Uses request code 1000; onActivityResult passes every result to the base activity
        // without checking the code.
        startActivityForResult(getGamesClient().getAchievementsIntent(), 1000);
	}

    final int RC_UNUSED = 5001;

    final int RC_RESOLVE = 5000;

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

	}
    /**
     * Can be called before listenClicks, because updateUi skips bars that are still null.
     */
    public void setShowSignInButton(boolean showSignIn) {
        mShowSignIn = showSignIn;
        updateUi();
    }

    boolean mShowSignIn = true;
    /**
     * The two bars are always opposite: one is VISIBLE and the other GONE.
     */
    void updateUi() {
        if (signInBar != null){
            signInBar.setVisibility(mShowSignIn ? View.VISIBLE : View.GONE);
        }
        if (signOutBar != null){
            signOutBar.setVisibility(mShowSignIn ? View.GONE : View.VISIBLE);
        }
    }

	/*
	 *   Data merge
	 */
	
	public void mergeData(byte[] serverData) {
		// Decoded with the default charset to match the encoding in saveToCloud.
		String cloudData = new String(serverData);
		int currentLevel = Cocos2dxHelper.getCurrentLevel();
		int newClearedLevel = Cocos2dxHelper.getLevelFromJsonResponse(cloudData);
		// Only a strictly higher cloud level replaces local data. For example, local level 4 and
		// cloud level 6 take the cloud copy, while equal levels keep local data.
		if (newClearedLevel > currentLevel)
			Cocos2dxHelper.setLumiDat(cloudData);
	}
	
	/**
	 * Returns the side that is kept and also hands it to Cocos2dxHelper.setLumiDat, so the local
	 * save and the resolved cloud copy match.
	 */
	public byte[] mergeDataWithLocal(byte[] localData, byte[] serverData) {
		String sServerData = new String(serverData);
		byte[] finalData;
		int localLevel = Cocos2dxHelper.getCurrentLevel();
		int serverLevel = Cocos2dxHelper.getLevelFromJsonResponse(sServerData);
		// Ties go to the local copy: with both at level 5, localData is kept and returned.
		if (serverLevel > localLevel) {
			Cocos2dxHelper.setLumiDat(sServerData);
			finalData = serverData;
		} else {
			Cocos2dxHelper.setLumiDat(new String(localData));
			finalData = localData;
		}
		return finalData;
	}

	@Override
	public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
        byte[] resolvedData = mergeDataWithLocal(localData, serverData);
        // The version string given with the conflict is passed back unchanged along with the
        // chosen bytes.
        getAppStateClient().resolveState(this, OUR_STATE_KEY, resolvedVersion, resolvedData);
	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
        switch (statusCode) {
        case AppStateClient.STATUS_OK:
            // data was successfully loaded from the cloud: merge with local data
            mergeData(localData);
            // The flag stays false on a reconnect and on other codes, so the next successful sign-in
            // tries the load again.
            mAlreadyLoadedState = true;
            break;
        case AppStateClient.STATUS_CLIENT_RECONNECT_REQUIRED:
            // reconnect the app state client and retry
            reconnectClients(CLIENT_APPSTATE);
            break;
        case AppStateClient.STATUS_STATE_KEY_NOT_FOUND:
            // key not found means there is no saved data. To us, this is the same as
            // no data at all, so we treat it as OK.
        	mAlreadyLoadedState = true;
        	// Uploads the local save so the slot exists for later loads.
        	saveToCloud();
            break;
        default:
            break;
		}
	}
	
	@Override
	public void postAchievement(int achievementId) {
		Log.d("SARMAD", "achievement id "+achievementId);
		// Maps numeric achievement ids to string resources that hold the service ids. Ids not
		// listed, such as 40 to 42 and 46, fall to default and do nothing, and every unlock is
		// dropped unless mLoggedIn is true.
		switch (achievementId) {
		case 10:
			unlockAchievement(R.string.beginner_luck);
			break;
		case 11:
			unlockAchievement(R.string.i_know_i_know);
			break;
		case 12:
			unlockAchievement(R.string.lumi_twoons);
			break;
		case 13:
			unlockAchievement(R.string.two_minutes_2_midnight);
			break;
		case 14:
			unlockAchievement(R.string.mother_nature);
			break;
		case 15:
			unlockAchievement(R.string.third_time_the_charm);
			break;
		case 16:
			unlockAchievement(R.string.triforce);
			break;
		case 17:
			unlockAchievement(R.string.you_cant_catch_me);
			break;
		case 18:
			unlockAchievement(R.string.aeronaught);
			break;
		case 19:
			unlockAchievement(R.string.land_lover);
			break;
		case 20:
			unlockAchievement(R.string.lumispeed);
			break;
		case 21:
			unlockAchievement(R.string.high_5);
			break;
		case 22:
			unlockAchievement(R.string.fifth_gear);
			break;
		case 23:
			unlockAchievement(R.string.master_spelunker);
			break;
		case 24:
			unlockAchievement(R.string.lumitites_and_luminites);
			break;
		case 25:
			unlockAchievement(R.string.level_6_pun);
			break;
		case 26:
			unlockAchievement(R.string.surfs_up);
			break;
		case 27:
			unlockAchievement(R.string.lucky_7s);
			break;
		case 28:
			unlockAchievement(R.string.seven_wonders_of_the_lumi_world);
			break;
		case 29:
			unlockAchievement(R.string.ice_climber);
			break;
		case 30:
			unlockAchievement(R.string.to_sideways_infinity_and_beyond);
			break;
		case 31:
			unlockAchievement(R.string.pacifist);
			break;
		case 32:
			unlockAchievement(R.string.lumi_in_the_sky_with_diamonds);
			break;
		case 33:
			unlockAchievement(R.string.cloud_9);
			break;
		case 34:
			unlockAchievement(R.string.spiderman);
			break;
		case 35:
			unlockAchievement(R.string.always_look_on_the_bright_side_of_life);
			break;
		case 36:
			unlockAchievement(R.string.it_the_final_countdown);
			break;
		case 37:
			unlockAchievement(R.string.why_would_you_do_this);
			break;
		case 38:
			unlockAchievement(R.string.hey_batter_batter_batter_batter);
			break;
		case 39:
			unlockAchievement(R.string.Moneybags);
			break;
		case 43:
			unlockAchievement(R.string.daredevil);
			break;
		case 44:
			unlockAchievement(R.string.blinded_by_the_light);
			break;
		case 45:
			unlockAchievement(R.string.slingshot);
			break;
		case 47:
			unlockAchievement(R.string.natural_attraction);
			break;
		case 48:
			unlockAchievement(R.string.go_towards_the_light);
			break;
		case 49:
			unlockAchievement(R.string.five_times_lucky);
			break;
		case 50:
			unlockAchievement(R.string.ten_times_lucky);
			break;
		case 51:
			unlockAchievement(R.string.around_the_world);
			break;
		case 52:
			unlockAchievement(R.string.dont_be_a_kitten);
			break;
		case 53:
			unlockAchievement(R.string.best_of_the_best);
			break;
		case 54:
			unlockAchievement(R.string.from_lumi_with_love);
			break;
		case 55:
			unlockAchievement(R.string.thats_how_we_do_it);
			break;
		case 56:
			unlockAchievement(R.string.little_miss_puffet);
			break;
		case 57:
			unlockAchievement(R.string.you_shall_not_pass);
			break;
		case 58:
			unlockAchievement(R.string.drop_bear);
			break;
		case 59:
			unlockAchievement(R.string.liberation);
			break;
		case 60:
			unlockAchievement(R.string.hot_fuzz);
			break;
		case 61:
			unlockAchievement(R.string.behind_the_scenes);
			break;
		case 62:
			unlockAchievement(R.string.bribery);
			break;
		default:
			break;
		}
	}
	
	 /**
     * Increments an achievement by one step if signed in.
     * @param achievementId The string resource holding the achievement ID
     */
    public void incrementAchievement(int achievementId) {
        if (!mLoggedIn) return;

        getGamesClient().incrementAchievement(getString(achievementId), 1);
    }
    
    /**
     * Like incrementAchievement, this does nothing while not logged in, so unlocks made before
     * sign-in are not queued.
     */
    public void unlockAchievement(int achievementId) {
        if (!mLoggedIn) return;
        getGamesClient().unlockAchievement(getString(achievementId));
    }

	@Override
	public String getExternalPath() {
    	File root = Environment.getExternalStorageDirectory();
    	// For package com.sylavo.lumi, this yields <external
    	// root>/.Lumi/main.8.com.sylavo.lumi/. The trailing slash lets callers append
    	// file names directly.
    	String ret = root.toString() + LUMI_DIRECTORY + "main.8." + this.getPackageName() + '/';
    	Log.d("SARMAD", "external path form java "+ ret);
    	return ret;
    }
    
	/**
	 * Trial division up to n/2. For 9, i=3 divides it, so the result is false. For 7, i runs over
	 * 2 and 3 with no divisor, so the result is true. For 2 and 3 the loop does not run and the
	 * result is true.
	 */
	boolean isPrime(int n) {
		if (n == 0 || n == 1) return false;
		for(int i=2;i<=n/2;++i) {
			if(n%i==0) {
				return false;
			}
		}
		return true;
	}
	
	boolean verifyPlaceholderIdsReplaced() {
		return true;
	}

	final boolean ENABLE_DEBUG = true;

    ProgressDialog mLoadingDialog = null;

    /** Called when the activity is becoming visible to the user.
	 */
	@Override
	protected void onStart() {
		super.onStart();
        // A new dialog is built on each start and released in onStop.
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage(getString(R.string.loading_from_cloud));
	}

    /** Called when the activity is no longer visible to the user, because another activity has been resumed and is
     *  covering this one. This may happen either because a new activity is being started, an existing one is being
     *  brought in front of this one, or this one is being destroyed.
	 */
	@Override
    protected void onStop() {
		super.onStop();
        // Dismissing and nulling the dialog lets onStart build a fresh one on the next start.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

	}

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TanC should use cocos2d-x's depth and stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    void switchToFragment(Fragment newFrag) {
        // commit schedules the replacement instead of running it at once, and
        // R.id.fragment_container must exist in the current layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFrag).commit();
    }

    public void onStartGameRequested(boolean hardMode) {
        startGame(hardMode);
    }

	/**
	 * These interstitial callbacks override the base activity and are empty, so ad load, failure,
	 * show, click and dismiss events cause no action here.
	 */
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode) {		 
		
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		
	}
}
