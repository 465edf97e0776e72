/*
 * Drives MainActivity under Robolectric and checks its full-screen start, the wait dialog that
 * stays up while samples load, the banner and interstitial ads, key sounds and colours, finger
 * slides across keys, rhythm players and stream cutting. Each test gets a fresh activity from
 * start(), whose paused executor holds background loading until loadSounds() releases it. Sound
 * checks read the SoundPool shadow's recorded playbacks per raw resource. One test swaps in
 * ShadowStreams to see which stream ids get stopped.
 */
package com.sybelix.piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds every AsyncTask submitted, so the loading work runs only when a test calls runAll().
     */
    private PausedExecutorService loader;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        loader = new PausedExecutorService();
        // Installed before setup(), so a task started while the activity is created lands in the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void loadSounds() {
        // Runs the queued background work first, then idles the main looper so the results it
        // posted are delivered there.
        loader.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id, int action) {
        // The point (1,1) is in the key's own coordinates, just inside its top-left corner.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private int plays(int res) {
        return shadowOf(activity.sound).getResourcePlaybacks(res).size();
    }

    private float rate(int res) {
        // Reads only the first recorded playback, so a test must check the rate before a second
        // play of the same resource.
        return shadowOf(activity.sound).getResourcePlaybacks(res).get(0).rate;
    }

    @Test
    public void startsFullScreenWithEveryKeyAndWaitsForTheSamples() {
        assertNull(activity.getActionBar());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        for (Button key : activity.key) {
            assertTrue(key.isShown());
        }
        // The first dialog shown is taken as the progress dialog, which loadSounds() must then
        // dismiss.
        Dialog wait = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Please Wait...", shadowOf((ProgressDialog) wait).getMessage());
        assertTrue(wait.isShowing());
        loadSounds();
        assertFalse(wait.isShowing());
    }

    @Test
    public void bannerGetsAnAdRequest() {
        // The banner's loadAd() paints its background a solid colour, so a ColorDrawable shows
        // that an ad request was made.
        assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void interstitialIsShownOnceLoaded() {
        // The interstitial's loadAd() posts its answer to the main looper, so onAdLoaded can fire
        // and the "Ad" dialog appear only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("Ad", shadowOf(ad).getMessage());
    }

    @Test
    public void arabicKeyPlaysAndLightsWhilePressed() {
        loadSounds();
        Button arabic1 = activity.findViewById(R.id.arabic1);
        touch(R.id.arabic1, MotionEvent.ACTION_DOWN);
        assertEquals(1, plays(R.raw.ar1));
        assertEquals(1f, rate(R.raw.ar1), 0f);
        // Colours are ARGB ints: red while pressed, near-black after release.
        assertEquals(0xffe3070c, arabic1.getCurrentTextColor());
        touch(R.id.arabic1, MotionEvent.ACTION_UP);
        assertEquals(0xff060606, arabic1.getCurrentTextColor());
    }

    @Test
    public void qanonAndOudKeysPlayTheirOwnSamples() {
        loadSounds();
        touch(R.id.qanon1, MotionEvent.ACTION_DOWN);
        touch(R.id.oud7, MotionEvent.ACTION_DOWN);
        assertEquals(1, plays(R.raw.qa1));
        assertEquals(1, plays(R.raw.ou7));
    }

    /** Moves a finger that went down on arabic1 to the middle of the key with the given id. */
    private void slideTo(int action, int id) {
        View key = activity.findViewById(id);
        int[] place = new int[2];
        key.getLocationOnScreen(place);
        // The event carries the target key's centre in screen coordinates but goes to arabic1, as
        // a finger stays captured by the view it went down on.
        activity.findViewById(R.id.arabic1).dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                place[0] + key.getWidth() / 2f, place[1] + key.getHeight() / 2f, 0));
    }

    @Test
    public void slidingPlaysEachKeyCrossedIntoOnce() {
        loadSounds();
        // The keys do not start at the screen's corner, as beside a display cutout.
        activity.findViewById(android.R.id.content).setPadding(100, 20, 0, 0);
        // Lets the new padding reach layout, so getLocationOnScreen reports keys shifted 100 right
        // and 20 down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(true);
        slideTo(MotionEvent.ACTION_DOWN, R.id.arabic1);
        slideTo(MotionEvent.ACTION_MOVE, R.id.arabic2);
        // A second move within arabic2 must not replay it, so ar2 stays at 1.
        slideTo(MotionEvent.ACTION_MOVE, R.id.arabic2);
        assertEquals(1, plays(R.raw.ar2));
        slideTo(MotionEvent.ACTION_MOVE, R.id.arabic1);
        // ar1 reaches 2: one play from the press and one from sliding back in.
        assertEquals(2, plays(R.raw.ar1));
        slideTo(MotionEvent.ACTION_MOVE, R.id.oud3);
        assertEquals(1, plays(R.raw.ou3));
    }

    @Test
    public void percussionAndEffectKeysPlayTheirSamples() {
        loadSounds();
        touch(R.id.kel, MotionEvent.ACTION_DOWN);
        touch(R.id.ef1, MotionEvent.ACTION_DOWN);
        assertEquals(1, plays(R.raw.kel));
        assertEquals(1, plays(R.raw.effect1));
        assertEquals(1f, rate(R.raw.effect1), 0f);
    }

    @Test
    public void rhythmClickReplacesThePlayerBefore() {
        // Gives every data source an empty media info, so the shadow player accepts the raw rhythm
        // resources.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activity.findViewById(R.id.r1).performClick();
        MediaPlayer first = activity.rhythm;
        assertEquals(R.raw.rhythm1, shadowOf(first).getSourceResId());
        activity.findViewById(R.id.r2).performClick();
        // The first player is released, not just stopped, when r2 is clicked.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.rhythm2, shadowOf(activity.rhythm).getSourceResId());
        assertTrue(activity.rhythm.isPlaying());
        MediaPlayer second = activity.rhythm;
        // Tearing the activity down must release whichever player is current.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    /** Hands out a new stream id for every play and records the streams stopped. */
    @Implements(SoundPool.class)
    public static class ShadowStreams extends ShadowSoundPool {
        /**
         * Starts at 0 and is pre-incremented, so the first play gets stream 1 and 0 never names a
         * stream.
         */
        int lastStream;
        final List<Integer> stopped = new ArrayList<>();

        @Implementation
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int player) {
            // Calling super keeps the playback recorded, so plays() still counts it under this
            // shadow.
            super._play(soundId, left, right, priority, loop, rate, player);
            return ++lastStream;
        }

        @Implementation
        protected void stop(int streamId) {
            // Only records the id; nothing is actually stopped.
            stopped.add(streamId);
        }
    }

    @Test
    @Config(shadows = ShadowStreams.class)
    public void aNewPressCutsTheStreamItReplaces() {
        loadSounds();
        ShadowStreams pool = Shadow.extract(activity.sound);
        touch(R.id.arabic1, MotionEvent.ACTION_DOWN);
        int arabic1 = pool.lastStream;
        touch(R.id.arabic2, MotionEvent.ACTION_DOWN);
        // Pressing another arabic key cuts the arabic1 stream.
        assertTrue(pool.stopped.contains(arabic1));

        touch(R.id.kel, MotionEvent.ACTION_DOWN);
        int kel = pool.lastStream;
        touch(R.id.kel, MotionEvent.ACTION_DOWN);
        // Pressing kel again cuts its own earlier stream.
        assertTrue(pool.stopped.contains(kel));

        touch(R.id.ef2, MotionEvent.ACTION_DOWN);
        int ef2 = pool.lastStream;
        // Checked before the second press, while effect2 has played only once.
        assertEquals(1, plays(R.raw.effect2));
        touch(R.id.ef2, MotionEvent.ACTION_DOWN);
        assertTrue(pool.stopped.contains(ef2));
    }
}
