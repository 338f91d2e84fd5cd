/*
 * Shows 4 at once. A main-thread Handler then sends itself MSG_COUNT every second and decrements
 * count each time. onDestroy drops any pending message.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;

/**
 * The last seconds before an exercise: ExerciseInstructionActivity stops its count on 4, this
 * screen shows 3, 2, 1 a second apart with the toc sound, then starts ExerciseEncoursActivity.
 */
public class ExerciseCountdownActivity extends Activity {
    private static final int MSG_COUNT = 1;
    TextView txt_countdown;
    int count = 4;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_countdown);
        setActionBar();
        txt_countdown = (TextView) findViewById(R.id.txt_exercise_countdown);
        txt_countdown.setTypeface(Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-BdCn.otf"));
        txt_countdown.setText(String.valueOf(count));

        // Handler() binds to the looper of the thread that creates it, here the main one, so
        // handleMessage may update the TextView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Traced from 4: the messages at 1, 2 and 3 s show 3, 2 and 1 and play the sound.
                // The message at 4 s reaches 0, launches the exercise and finishes, and sends no
                // further message.
                count--;
                if (count > 0) {
                    txt_countdown.setText(String.valueOf(count));
                    // create returns null when the sound cannot be prepared, which only skips the
                    // sound. A new player is made every second, so each one releases itself when
                    // playback ends.
                    MediaPlayer mp_toc = MediaPlayer.create(ExerciseCountdownActivity.this, R.raw.toc);
                    if (mp_toc != null) {
                        mp_toc.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mp_toc.start();
                    }
                    sendEmptyMessageDelayed(MSG_COUNT, 1000);
                } else {
                    startActivity(new Intent(ExerciseCountdownActivity.this, ExerciseEncoursActivity.class));
                    finish();
                }
            }
        };
        handler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
    }

    public void setActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        // The throwaway LinearLayout serves only as the parent for generating layout params.
        // Passing false keeps the view unattached so the action bar can take it.
        View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(this), false);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Without this, a message still queued after the user leaves would start
        // ExerciseEncoursActivity anyway.
        handler.removeMessages(MSG_COUNT);
        super.onDestroy();
    }
}
