/*
 * Runs a touch-driven sample player in one Android activity, with twenty-one note keys in three
 * groups of seven, four one-shot buttons, two effect buttons and eight rhythm buttons. A
 * background task loads thirty-five samples into one SoundPool, and sound_map links each fixed
 * index 0 to 34 to its pool sound ID. play_sound, stop_sound and pitch_sound all address samples
 * by that same index through sound_stream_id. A finger that goes down on a note key and slides
 * onto another key sounds the new note through Ontouch, which hit-tests against rectangles that
 * onWindowFocusChanged fills in on first focus. Rhythm buttons use a separate MediaPlayer, and
 * onCreate also requests a banner ad and an interstitial ad.
 */
package com.sybelix.piano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

public class MainActivity extends Activity {

    /**
     * Issues one load per sample and stores the returned sound ID under its fixed index: 0-6, 7-13
     * and 14-20 are the three note groups, 21-24 are kel, dast, hala and jono, 25-32 are
     * rhythm1-8, and 33-34 are the effects. A blocking progress dialog opens before the loads and
     * closes after them.
     */
    private class load_sounds extends AsyncTask<Integer, Void, Void>{
        private ProgressDialog progress = null;
        @Override
        protected Void doInBackground(Integer... params) {
            sound_map.put(0, sound.load(MainActivity.this, R.raw.ar1, 1));
            sound_map.put(1, sound.load(MainActivity.this, R.raw.ar2, 1));
            sound_map.put(2, sound.load(MainActivity.this, R.raw.ar3, 1));
            sound_map.put(3, sound.load(MainActivity.this, R.raw.ar4, 1));
            sound_map.put(4, sound.load(MainActivity.this, R.raw.ar5, 1));
            sound_map.put(5, sound.load(MainActivity.this, R.raw.ar6, 1));
            sound_map.put(6, sound.load(MainActivity.this, R.raw.ar7, 1));
            sound_map.put(7, sound.load(MainActivity.this, R.raw.qa1, 1));
            sound_map.put(8, sound.load(MainActivity.this, R.raw.qa2, 1));
            sound_map.put(9, sound.load(MainActivity.this, R.raw.qa3, 1));
            sound_map.put(10, sound.load(MainActivity.this, R.raw.qa4, 1));
            sound_map.put(11, sound.load(MainActivity.this, R.raw.qa5, 1));
            sound_map.put(12, sound.load(MainActivity.this, R.raw.qa6, 1));
            sound_map.put(13, sound.load(MainActivity.this, R.raw.qa7, 1));
            sound_map.put(14, sound.load(MainActivity.this, R.raw.ou1, 1));
            sound_map.put(15, sound.load(MainActivity.this, R.raw.ou2, 1));
            sound_map.put(16, sound.load(MainActivity.this, R.raw.ou3, 1));
            sound_map.put(17, sound.load(MainActivity.this, R.raw.ou4, 1));
            sound_map.put(18, sound.load(MainActivity.this, R.raw.ou5, 1));
            sound_map.put(19, sound.load(MainActivity.this, R.raw.ou6, 1));
            sound_map.put(20, sound.load(MainActivity.this, R.raw.ou7, 1));
            sound_map.put(21, sound.load(MainActivity.this, R.raw.kel, 1));
            sound_map.put(22, sound.load(MainActivity.this, R.raw.dast, 1));
            sound_map.put(23, sound.load(MainActivity.this, R.raw.hala, 1));
            sound_map.put(24, sound.load(MainActivity.this, R.raw.jono, 1));
            sound_map.put(25, sound.load(MainActivity.this, R.raw.rhythm1, 1));
            sound_map.put(26, sound.load(MainActivity.this, R.raw.rhythm2, 1));
            sound_map.put(27, sound.load(MainActivity.this, R.raw.rhythm3, 1));
            sound_map.put(28, sound.load(MainActivity.this, R.raw.rhythm4, 1));
            sound_map.put(29, sound.load(MainActivity.this, R.raw.rhythm5, 1));
            sound_map.put(30, sound.load(MainActivity.this, R.raw.rhythm6, 1));
            sound_map.put(31, sound.load(MainActivity.this, R.raw.rhythm7, 1));
            sound_map.put(32, sound.load(MainActivity.this, R.raw.rhythm8, 1));

            sound_map.put(33,sound.load(MainActivity.this, R.raw.effect1, 1));
            sound_map.put(34,sound.load(MainActivity.this, R.raw.effect2, 1));

            return null;
        }
        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(MainActivity.this, null, "Please Wait...");
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            super.onPostExecute(result);
        }

    }

    InterstitialAd interstitialAd;
    AdView adView;
    MediaPlayer rhythm;
    /**
     * Holds the most recent stream ID for each of the 35 sample indices, so a newer play of the
     * same index overwrites the older ID, and stop or setRate can only reach that latest stream.
     */
    int[] sound_stream_id = new int[35];
    /**
     * Added to the key index in pitch_sound to pick the stream slot; at 0 the slot is the key
     * index itself.
     */
    int instrument_offset = 0;
    private float inst_vol = 0.7f;
    /**
     * Maps a sample index to the sound ID that SoundPool.load returned; filled on the loader's
     * background thread.
     */
    private HashMap<Integer, Integer> sound_map = new HashMap<Integer, Integer>();
    /**
     * Allows at most 34 simultaneous streams on the music stream, with sample-rate quality 0.
     */
    SoundPool sound = new SoundPool(34, AudioManager.STREAM_MUSIC, 0);
    int note_priority = 1;
    boolean ontouchstop = true; // if true all notes will freez when fold or change hand 
    /**
     * Index in this array is the note index for sound_map, sound_stream_id, Prev and key_rect, so
     * the three groups of seven line up with sample indices 0-20.
     */
    Button key[] = new Button[21];
    Button key_rt[] = new Button[8]; // rhythm
    Button key_kel,key_dast,key_hala,key_jono,key_ef1,key_ef2;
    /**
     * Acts as a threshold: a value below 100 is treated as a sample index and looped after each
     * note-key release, and the starting 100 turns that off.
     */
    int back_sound = 100;
    /**
     * For each key where a gesture began, records the note last sounded during that gesture, so
     * sliding within one key does not retrigger it.
     */
    int Prev[]= new int[key.length];
    /**
     * Stays all null until the first focused onWindowFocusChanged call.
     */
    Rect[] key_rect= new Rect[key.length]; 
    /**
     * Passed as the SoundPool playback rate for note keys, where 1 is normal speed.
     */
    private float main_transpose = 1;
    float first_x_position = 0;
    float first_y_position = 0;
    float current_x_position = 0;
    float current_y_position = 0;
    boolean pitch_enable = false;
    float pitch = 0 ;
    boolean onreleasestop;
    // help to callback view position;
    boolean Bool_IsfirstTime=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		     // requestWindowFeature must run before setContentView, which is why the window setup
		     // comes first.
		     requestWindowFeature(Window.FEATURE_NO_TITLE);
		     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		     setContentView(R.layout.activity_main);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(adRequest);
        // Shows the interstitial as soon as it finishes loading, so it appears over the player
        // right after launch.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLoaded() {
                if(interstitialAd.isLoaded()){interstitialAd.show();}
            }
            @Override
            public void onAdFailedToLoad(int i) {
            }
        });

        key[0] = (Button) findViewById(R.id.arabic1);
        key[1] = (Button) findViewById(R.id.arabic2);
        key[2] = (Button) findViewById(R.id.arabic3);
        key[3] = (Button) findViewById(R.id.arabic4);
        key[4] = (Button) findViewById(R.id.arabic5);
        key[5] = (Button) findViewById(R.id.arabic6);
        key[6] = (Button) findViewById(R.id.arabic7);
        
        key[7] = (Button) findViewById(R.id.qanon1);
        key[8] = (Button) findViewById(R.id.qanon2);
        key[9] = (Button) findViewById(R.id.qanon3);
        key[10] = (Button) findViewById(R.id.qanon4);
        key[11] = (Button) findViewById(R.id.qanon5);
        key[12] = (Button) findViewById(R.id.qanon6);
        key[13] = (Button) findViewById(R.id.qanon7);

        key[14] = (Button) findViewById(R.id.oud1);
        key[15] = (Button) findViewById(R.id.oud2);
        key[16] = (Button) findViewById(R.id.oud3);
        key[17] = (Button) findViewById(R.id.oud4);
        key[18] = (Button) findViewById(R.id.oud5);
        key[19] = (Button) findViewById(R.id.oud6);
        key[20] = (Button) findViewById(R.id.oud7);

        key_kel = (Button) findViewById(R.id.kel);
        key_dast = (Button) findViewById(R.id.dast);
        key_hala = (Button) findViewById(R.id.hala);
        key_jono = (Button) findViewById(R.id.jono);
        key_ef1 = (Button) findViewById(R.id.ef1);
        key_ef2 = (Button) findViewById(R.id.ef2);
        key_rt[0] = (Button) findViewById(R.id.r1);
        key_rt[1] = (Button) findViewById(R.id.r2);
        key_rt[2] = (Button) findViewById(R.id.r3);
        key_rt[3] = (Button) findViewById(R.id.r4);
        key_rt[4] = (Button) findViewById(R.id.r5);
        key_rt[5] = (Button) findViewById(R.id.r6);
        key_rt[6] = (Button) findViewById(R.id.r7);
        key_rt[7] = (Button) findViewById(R.id.r8);

        // The note_priority argument is passed in but doInBackground never reads params.
        new load_sounds().execute(note_priority);
        for(int i = 0 ; i < key.length ; i++){
            final int x = i;
            // Returning false lets the Button's own touch handling run, and because a clickable
            // Button consumes ACTION_DOWN, the later MOVE and UP events of the same gesture still
            // arrive here.
            key[x].setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        if(ontouchstop)
                            stop_all_sounds();
                        first_x_position = event.getX();
                        first_y_position = event.getY();
                        // Starts the slide tracking for this gesture at the touched key itself, so
                        // Ontouch will not replay it while the finger stays inside it.
                        Prev[x]=x;
                        play_sound(x,main_transpose,0);
                        note_hilight(x);
                    }
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        note_unhilight(x);
                        // Resets any bend so the final setRate restores main_transpose;
                        // pitch_sound only acts when pitch_enable is true, and it starts false.
                        pitch=0;
                        pitch_sound(x);
                        if(ontouchstop)
                            stop_all_sounds();
                        // With rep -1 SoundPool loops the sample until stopped; the rate of 0
                        // passed here is used unchanged as the stream's playback rate.
                        if(back_sound < 100)
                            play_sound(back_sound,0,-1);
                    }
                    if(event.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        current_x_position = event.getX();
                        current_y_position = event.getY();
                        pitch_sound(x);
                        // Passes the index of the key where the gesture began, so Prev[x] tracks
                        // this finger's slide even after it leaves that key.
                        Ontouch(event,x);

                    }
                    return false;
                }
            });
        }

        for(int i = 0 ; i < key_rt.length ; i++){
           
           final int x=i;
           key_rt[x].setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View arg0) {
                   play_rhythm(x);
               }
           });
        }
        // Each one-shot button first stops the last stream of its own sample, so repeated taps
        // restart it instead of stacking copies.
        key_kel.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    stop_sound(21);//stop kel
                    play_sound(21,1,0);
                }
                return false;
            }
        });
        key_dast.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    stop_sound(22);//stop dast
                    play_sound(22,1,0);
                }
                return false;
            }
        });
        key_hala.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    stop_sound(23);//stop hala
                    play_sound(23,0,0);
                }
                return false;
            }
        });
        key_jono.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    stop_sound(24);//stop jono
                    play_sound(24,0,0);
                }
                return false;
            }
        });
        // A View keeps only one OnTouchListener, so this second listener for hala replaces the one
        // above, and hala plays at rate 1; the same holds for jono below.
        key_hala.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    stop_sound(23);//stop hala
                    play_sound(23,1,0);
                }
                return false;
            }
        });
        key_jono.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    stop_sound(24);//stop jono
                    play_sound(24,1,0);
                }
                return false;
            }
        });
        key_ef1.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    stop_sound(33);//stop ef1
                    play_sound(33,1,0);
                }
                return false;
            }
        });
        key_ef2.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    stop_sound(34);//stop ef2
                    play_sound(34,1,0);
                }
                return false;
            }
        });
  }

    /**
     * Works from raw screen coordinates because event.getX and getY are relative to the key where
     * the touch began, not to the key now under the finger. Example: the finger goes down on key 3
     * (Prev[3]=3) and then enters key_rect[4], so note 4 plays and Prev[3] becomes 4. Further
     * moves inside that rectangle play nothing, and moving back into key_rect[3] plays note 3
     * again.
     */
    public void Ontouch(MotionEvent event,int Index){

        // key_rect holds bounds relative to linearlayout1, so the raw screen point is moved into
        // that frame first.
        int[] origin = new int[2];
        findViewById(R.id.linearlayout1).getLocationOnScreen(origin);
        for(int i=0;i< key.length;i++){
            // onWindowFocusChanged must already have filled all 21 rects. Until then the entries
            // are null and contains throws.
            if(key_rect[i].contains( (int)event.getRawX() - origin[0], (int)event.getRawY() - origin[1]))
                if(Prev[Index]!=i){
                    if(ontouchstop)
                        stop_all_sounds();
                    play_sound(i,main_transpose,0);
                    Prev[Index]=i;    
                }                    
        }
    }

    /**
     * Replaces any running rhythm with a new prepared player for rn 0-7, which are the indices the
     * eight rhythm buttons pass.
     */
    public void play_rhythm(int rn){
    	stop_rhythm();
    	rhythm = new MediaPlayer();
    	switch(rn){
    	case 0: rhythm = MediaPlayer.create(MainActivity.this, R.raw.rhythm1); break;
    	case 1: rhythm = MediaPlayer.create(MainActivity.this, R.raw.rhythm2); break;
    	case 2: rhythm = MediaPlayer.create(MainActivity.this, R.raw.rhythm3); break;
    	case 3: rhythm = MediaPlayer.create(MainActivity.this, R.raw.rhythm4); break;
    	case 4: rhythm = MediaPlayer.create(MainActivity.this, R.raw.rhythm5); break;
    	case 5: rhythm = MediaPlayer.create(MainActivity.this, R.raw.rhythm6); break;
    	case 6: rhythm = MediaPlayer.create(MainActivity.this, R.raw.rhythm7); break;
    	case 7: rhythm = MediaPlayer.create(MainActivity.this, R.raw.rhythm8); break;
    	}
    	rhythm.start();
    }
    public void stop_rhythm(){
    	if(rhythm != null){
	    	rhythm.stop();
	    	rhythm.release();
	    	// Clearing the reference makes a second stop_rhythm or onDestroy call skip the
	    	// release.
	    	rhythm = null;
    	}
    }

    @Override
    protected void onDestroy() {
        // Frees the MediaPlayer and the SoundPool with all loaded samples when the activity goes
        // away.
        stop_rhythm();
        sound.release();
        super.onDestroy();
    }

     // callback the views position;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // Layout is done by the time the window first gains focus, so view positions are valid
        // then; the flag keeps later focus changes, such as returning from the interstitial, from
        // recomputing.
        if (hasFocus && Bool_IsfirstTime) {
            Bool_IsfirstTime= false;
            LinearLayout linearlayout1=(LinearLayout) findViewById(R.id.linearlayout1);
            LinearLayout linearlayout2=(LinearLayout) findViewById(R.id.linearlayout2);


            key[0] = (Button) findViewById(R.id.arabic1);
            key[1] = (Button) findViewById(R.id.arabic2);
            key[2] = (Button) findViewById(R.id.arabic3);
            key[3] = (Button) findViewById(R.id.arabic4);
            key[4] = (Button) findViewById(R.id.arabic5);
            key[5] = (Button) findViewById(R.id.arabic6);
            key[6] = (Button) findViewById(R.id.arabic7);

            key[7] = (Button) findViewById(R.id.qanon1);
            key[8] = (Button) findViewById(R.id.qanon2);
            key[9] = (Button) findViewById(R.id.qanon3);
            key[10] = (Button) findViewById(R.id.qanon4);
            key[11] = (Button) findViewById(R.id.qanon5);
            key[12] = (Button) findViewById(R.id.qanon6);
            key[13] = (Button) findViewById(R.id.qanon7);

            key[14] = (Button) findViewById(R.id.oud1);
            key[15] = (Button) findViewById(R.id.oud2);
            key[16] = (Button) findViewById(R.id.oud3);
            key[17] = (Button) findViewById(R.id.oud4);
            key[18] = (Button) findViewById(R.id.oud5);
            key[19] = (Button) findViewById(R.id.oud6);
            key[20] = (Button) findViewById(R.id.oud7);
            
            // getLeft, getTop and the others are relative to each view's parent. Keys 0-13 keep
            // those bounds. Keys 14-20 are shifted right by linearlayout2's right edge and down by
            // linearlayout1's bottom, with the top set to that bottom. Example: right edge 300,
            // bottom 400, key bounds 10,0,60,100 give the Rect 310,400,360,500.
            for(int i=0;i<key.length;i++)
            {
                if(i<14)
                    key_rect[i]=new Rect(key[i].getLeft(), key[i].getTop(), key[i].getRight(), key[i].getBottom());
                else
                    key_rect[i]=new Rect(key[i].getLeft()+linearlayout2.getRight(), linearlayout1.getBottom(),
                            key[i].getRight()+linearlayout2.getRight(), key[i].getBottom()+linearlayout1.getBottom());
            }
        }
    }

    /**
     * Sets the rate of the key's latest stream to main_transpose plus pitch, so 1 + 0 restores
     * normal speed. SoundPool accepts rates from 0.5 to 2.0.
     */
    public void pitch_sound(int sn){
        // if we enabled pitch change 
        if(pitch_enable){
            sound.setRate(sound_stream_id[instrument_offset + sn], main_transpose + pitch);
        }
    }
    
    /**
     * Marks the sounding key by giving its label a different opaque ARGB text color;
     * note_unhilight sets the resting color.
     */
    public void note_hilight(int nn){
        key[nn].setTextColor(0xffe3070c);
    }
    
    public void note_unhilight(int nn){
        key[nn].setTextColor(0xff060606);
    }

    /**
     * sn must be a key that load_sounds has already put, because a missing key unboxes null and
     * throws. rep 0 plays once and -1 loops. trans becomes the playback rate, and the returned
     * stream ID is saved so later stop and rate calls can reach it.
     */
    public void play_sound(int sn, float trans, int rep){
            sound_stream_id[sn] = sound.play(sound_map.get(sn), inst_vol, inst_vol, 1, rep, trans);
    }

    public void stop_sound(int sn){
        sound.stop(sound_stream_id[sn]);
    }

    /**
     * Covers only indices 0-20, so one-shot, effect and rhythm streams keep playing through note
     * changes.
     */
    public void stop_all_sounds()
    {
       for(int i = 0 ; i<key.length ; i++){
           sound.stop(sound_stream_id[i]);
       }
    }
    /**
     * Stops SoundPool streams for sample indices 25-32; the MediaPlayer started by play_rhythm is
     * stopped only by stop_rhythm.
     */
    public void stop_rhythm_sounds()
    {
       for(int i = 25 ; i<33 ; i++){
           sound.stop(sound_stream_id[i]);
       }
    }
}
