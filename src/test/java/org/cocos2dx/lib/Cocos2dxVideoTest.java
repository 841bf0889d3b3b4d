/*
 * Starts Cocos2dxVideo as lumi would, with the file name in the FILENAME extra, and checks which
 * raw resource it plays, the volume it sets and which actions finish it. play() launches lumi,
 * takes the intent lumi started from its shadow, and builds the video activity from that intent.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sylavo.lumi.R;
import com.sylavo.lumi.lumi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The cut-scene player, started by the engine from the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxVideoTest {

    private static Cocos2dxVideo play(String filename) {
        lumi game = Robolectric.buildActivity(lumi.class).setup().get();
        game.startActivity(new Intent(game, Cocos2dxVideo.class).putExtra("FILENAME", filename));
        // The activity is built from the captured intent, so the FILENAME extra reaches it.
        return Robolectric.buildActivity(Cocos2dxVideo.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static ShadowVideoView player(Cocos2dxVideo video) {
        return shadowOf((VideoView) video.findViewById(R.id.videoPlayer));
    }

    @Test
    public void playsTheLowercasedRawVideoAtTheMusicVolumeAndFinishesOnSkip() {
        Cocos2dxVideo video = play("INTRO");
        ShadowVideoView player = player(video);
        assertEquals("android.resource://com.sylavo.lumi/" + R.raw.intro, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The prepared callback is fired by hand with a fresh player to observe the volume it
        // sets; the test expects 1.0 on both channels.
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(1.0f, shadowOf(mediaPlayer).getLeftVolume(), 0f);
        assertEquals(1.0f, shadowOf(mediaPlayer).getRightVolume(), 0f);

        ViewGroup layout = video.findViewById(R.id.relative);
        // The layout's second child is the skip control, and clicking it finishes the activity.
        layout.getChildAt(1).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void tapOnTheLayoutOrCompletionFinishesIt() {
        Cocos2dxVideo video = play("fin2");
        assertEquals("android.resource://com.sylavo.lumi/" + R.raw.fin2, player(video).getVideoURIString());
        // A click on the layout itself also finishes it.
        video.findViewById(R.id.relative).performClick();
        assertTrue(video.isFinishing());

        video = play("fin1");
        // Completion from any MediaPlayer finishes the activity.
        player(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(video.isFinishing());
    }

    @Test
    public void backDoesNothing() {
        Cocos2dxVideo video = play("level9_cutscene");
        // Back is swallowed, so the activity is not finishing afterwards.
        video.onBackPressed();
        assertFalse(video.isFinishing());
    }
}
