/*
 * Activity that plays a bundled raw video named by the intent's FILENAME extra. The name is
 * lowercased, resolved to a raw resource id and played through the layout's VideoView. Once the
 * player is prepared, its volume is taken from the helper's music volume. Completion, the skip
 * text or a tap on the layout each finish the activity and notify native code, and back presses
 * are ignored.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sylavo.lumi.R;

public class Cocos2dxVideo extends Activity {

    private static final String TAG = "Cocos2dxVideo";
    /**
     * Lets the anonymous listeners reach this activity's finish and isFinishing.
     */
    private Activity me;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocos2dx_video);
        me = this;
        VideoView vv = (VideoView) findViewById(R.id.videoPlayer);
        String filename = this.getIntent().getStringExtra("FILENAME");
        // FILENAME is required, since toLowerCase on a null extra throws; for example "INTRO"
        // becomes "intro" to match res/raw/intro.
        filename = filename.toLowerCase();
        Resources res = this.getResources();
        // getIdentifier returns 0 when no raw resource has that name.
        int id = res.getIdentifier (filename, "raw", getPackageName());
        vv.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + id));
        vv.start();
        vv.requestFocus();

        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                float volume = Cocos2dxHelper.getLumiMusicVolume();
                        Log.d("Karim",""+volume);
                // The same value goes to the left and right channels.
                mp.setVolume(volume,volume);
            }
        });

        // Every exit path finishes the activity and then notifies native code, once only; keep
        // all three in step.
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the first exit, isFinishing is true, so later events return early.
                if (me.isFinishing()) return;
                me.finish();
                Cocos2dxTestClass.finishVideo();
            }
        });


        TextView btnSkip = new TextView(this);
        btnSkip.setText("Tap to Skip");
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the skip text are handled here and do not reach the layout listener.
                if (me.isFinishing()) return;
                me.finish();
                Cocos2dxTestClass.finishVideo();
            }
        });
        btnSkip.setTextSize(25);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnSkip.setLayoutParams(lp);
        RelativeLayout videoLayout = (RelativeLayout)findViewById(R.id.relative);
        // add the button to the layout
        videoLayout.addView(btnSkip);



        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (me.isFinishing()) return;
                me.finish();
                Cocos2dxTestClass.finishVideo();
            }
        });

    }

    /**
     * Empty body, so back never leaves the video.
     */
    @Override
    public void onBackPressed() {
    }

}
