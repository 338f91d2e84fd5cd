/*
 * Shows the instruction screen for one exercise of a stored routine: its name, its description,
 * its place in the routine, and a looping slideshow of local images picked by the coach gender in
 * the saved user details. onCreate reads the user details, the current exercise index and the
 * exercise list held by the Application, then calls showResult. showResult fills the views and
 * starts two main-thread Handlers that share the activity's counters. One Handler moves the
 * slideshow on every two seconds through AnimateandSlideShow. The other counts down to
 * ExerciseCountdownActivity, unless a saved playing state makes the screen offer a resume panel
 * that leads to ExerciseEncoursActivity instead.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.model.PhotosLoader;
import com.elnobex.phetam.persist.ExercisePlay;
import com.elnobex.phetam.persist.FemaleImages;
import com.elnobex.phetam.persist.MaleImages;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseInstructionActivity extends Activity {
    Context context;
    Activity activity;
    PhotosLoader imageLoader;
    InputMethodManager imm;
    JSONObject jsonObj;
    JSONArray jobjChantier;
    String response;
    ArrayList<user_details> userArrayList = new ArrayList<user_details>();

    String coach = "", language = "", imgUrl;
    private TextView txt_name, txt_desc, txt_exercises,txt_countdown;
    ImageView img_exerciseplay_one, img_exerciseplay_two, img_exerciseplay_three;
    ImageView slidingimage;
    ImageView steadyImage;
    ArrayList<ExercisePlay> exercisePlaysList = new ArrayList<ExercisePlay>();
    ArrayList<MaleImages> maleArrayList = new ArrayList<MaleImages>();
    ArrayList<FemaleImages> femalelArrayList = new ArrayList<FemaleImages>();
    Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg;
    Typeface Helv_Lig, Helv_Med, Helv_Bol;
    public int currentimageindex = 0;
    Button submit;
    ArrayList<String> urlArrayList_male = new ArrayList<String>();
    Jsonfunctions jsonfunctions;
    /**
     * play_count is the index into exercisePlaysList of the exercise shown, read from preferences
     * in onCreate.
     */
    int play_count, exercise_count, count;
    private final int MSG_SHOW_SLIDE = 1000;
    Bitmap bmp;
    /**
     * flashProgress is the index of the next slideshow image and wraps back to 0.
     * flashProgress_run is the countdown value; it is decremented before it is shown, so the first
     * number on screen is 10, not 11.
     */
    int flashProgress = 0, flashProgress_run = 11;
    LinearLayout lay_exercise_instruc_countdown, lay_exercise_instruc_refender;
    TextView txt_exercise_instruc_refender;
    int sec = 30;
    String id_port = "", name = "";
    Handler handler, handler_run;
    int loader = 0;
    long seconds;
    String output;
    /**
     * This has the same value, 1000, as MSG_SHOW_SLIDE, but each constant is only posted to and
     * removed from its own Handler, so the two never clash.
     */
    private final int MSG_SHOW_SLIDE_RUN = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs in one try. Any exception, such as get(0) on an empty user details list,
        // is printed and skips the remaining steps, showResult included.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.exercise_instruction);
            // Keeps the display awake while the slideshow and countdown run without user input.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            context = this;
            activity = this;
            Lato_Bla = Typeface.createFromAsset(context.getAssets(), "Lato-Bla.ttf");
            Lato_Bol = Typeface.createFromAsset(context.getAssets(), "Lato-Bol.ttf");
            Lato_Lig = Typeface.createFromAsset(context.getAssets(), "Lato-Lig.ttf");
            Lato_Reg = Typeface.createFromAsset(context.getAssets(), "Lato-Reg.ttf");
            Helv_Lig = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-LtCn_1.otf");
            Helv_Med = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-MdCn.otf");
            Helv_Bol = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTStd-BdCn.otf");
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            setActionBar();
            jsonfunctions = new Jsonfunctions(context);
            imageLoader = new PhotosLoader(activity);
            txt_name = (TextView) findViewById(R.id.txt_exercise_instruc_name);
            txt_desc = (TextView) findViewById(R.id.txt_exercise_instruc_desc);
            txt_exercises = (TextView) findViewById(R.id.txt_exercise_instruc_count);

            img_exerciseplay_one = (ImageView) findViewById(R.id.img_exercise_instruc_one);

            lay_exercise_instruc_countdown = (LinearLayout) findViewById(R.id.lay_exercise_instruc_countdown);
            lay_exercise_instruc_refender = (LinearLayout) findViewById(R.id.lay_exercise_instruc_refender);
            txt_exercise_instruc_refender = (TextView) findViewById(R.id.txt_exercise_instruc_refender);
            txt_countdown = (TextView) findViewById(R.id.txt_exercise_instruc_countdown);

            txt_exercises.setTypeface(Helv_Lig);
            txt_name.setTypeface(Helv_Bol);
            txt_desc.setTypeface(Helv_Med);

            txt_exercise_instruc_refender.setTypeface(Helv_Bol);

            // Only the first user entry is read. Later checks compare coach with "male", and every
            // other value selects the female image lists.
            userArrayList = PreferenceManager.getUserDetails(context);
            coach = userArrayList.get(0).getCoach_gender();
            language = userArrayList.get(0).getLanguage();
            play_count = PreferenceManager.getPlay_count(context);
            // The list comes from the Application subclass Storing. If it is empty, showResult
            // fills no views and starts neither Handler.
            exercisePlaysList = ((Storing) activity.getApplication()).getExercisePlaysArrayList();
            showResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        // The throwaway LinearLayout is passed only so the custom layout's parameters resolve;
        // attachToRoot is false, so the view is handed to the action bar unattached.
        View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet, new LinearLayout(this), false);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
    }
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaving always goes through the confirmation
        // dialog.
        showStopDialog();
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending message stops a delayed slide or countdown tick from running on
        // the destroyed activity and opening another screen.
        if (handler_run != null) handler_run.removeCallbacksAndMessages(null);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The result is only the seconds within the current minute, without padding. For example,
     * 125000 ms gives 125 s, 125 % 60 = 5, and returns "5". The minute and hour values computed
     * alongside do not change the returned text. The fields seconds and output are overwritten on
     * each call.
     */
    public String formatTimeBreak(long milliSeconds) {
        output = "";
        seconds = milliSeconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        String secondsD;
        String minutesD;
        String hoursD;

        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 60;

        secondsD = String.valueOf(seconds);

        minutesD = String.valueOf(minutes);
        String.valueOf(hours);
        if (minutes < 10)

            minutesD = "0" + minutes;

        if (hours < 10)

            minutesD = "0" + hours;

        output = secondsD;
        return output;
    }

    public void showStopDialog() {

        String ok = getString(R.string.exrecise_exit_alert_yes);
        String cancel = getString(R.string.mes_rect_alert_close);
        String message = getString(R.string.exrecise_exit_alert);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                ExerciseInstructionActivity.this);

        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, close current activity
                if (handler_run != null) handler_run.removeMessages(MSG_SHOW_SLIDE_RUN);
                if (handler != null) handler.removeMessages(MSG_SHOW_SLIDE);
                // Writes the play count back unchanged, resets the pause timer to 30 and the pause
                // wheel to 0, and clears the playing state to "". With that state empty, the next
                // time this screen opens, showResult shows the countdown rather than the resume
                // panel.
                PreferenceManager.setPlay_count(PreferenceManager.getPlay_count(context), context);
                PreferenceManager.set_PauseTimerCount(30, context);
                PreferenceManager.set_PauseWheelCount(0, context);
                PreferenceManager.save_playing("", context);

                Intent splIntent = new Intent(context, ExercisePlayActivity.class);
                splIntent.putExtra("FROM", "EXERCISE");
                startActivity(splIntent);
                finish();

            }
        });
        // Cancel only dismisses the dialog. Both Handlers keep running while it is open, so the
        // countdown can still move on to the next screen.
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showResult() {
        try {
            if (exercisePlaysList.size() != 0) {
                exercise_count = exercisePlaysList.size();
                int current;
                if (exercisePlaysList.size() > 1) {
                    current = sec * exercise_count % 3600 / 60;
                } else {
                    current = sec;
                }

                // play_count must lie between 0 and size - 1. Otherwise get throws, and the catch
                // skips the rest of the method, so neither Handler starts.
                txt_name.setText(exercisePlaysList.get(play_count).getName());
                txt_desc.setText(exercisePlaysList.get(play_count).getDescription());
                // The position is shown 1-based. For example, play_count 2 in a five-exercise list
                // gives "3/5".
                txt_exercises.setText(getString(R.string.exercise_encourse_ecercise) + " " + (play_count + 1) + "/" + exercise_count);

                if (play_count == exercisePlaysList.size()) {
                    PreferenceManager.setPlay_count(0, context);
                }


                // Each message shows the image at flashProgress, moves the index on, and queues
                // the next message after 2000 ms. At the end of the list the index wraps to 0, so
                // three images show as 0, 1, 2, 0, and so on until the messages are removed. The
                // coach check runs on every tick. An empty image list shows nothing and queues
                // nothing, so the slideshow stays stopped.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (coach.equals("male")) {
                            if (flashProgress < exercisePlaysList.get(play_count).getMaleImages().size()) {
                                AnimateandSlideShow();
                                flashProgress++;
                                sendEmptyMessageDelayed(MSG_SHOW_SLIDE, 2000);
                                if (flashProgress == exercisePlaysList.get(play_count).getMaleImages().size()) {
                                    flashProgress = 0;
                                }
                            }
                        } else {
                            if (flashProgress < exercisePlaysList.get(play_count).getFemaleImages().size()) {
                                AnimateandSlideShow();
                                flashProgress++;
                                sendEmptyMessageDelayed(MSG_SHOW_SLIDE, 2000);
                                if (flashProgress == exercisePlaysList.get(play_count).getFemaleImages().size()) {
                                    flashProgress = 0;
                                }
                            }
                        }
                    }
                };
                // The first slide shows at once. The message's what value is flashProgress, 0
                // here, but handleMessage ignores it.
                handler.sendEmptyMessage(flashProgress);
                // Each tick lowers the value by one, shows it, and queues another tick after 1000
                // ms. Starting from 11, it shows 10, 9, 8, 7, 6, 5, 4 at one-second steps. On the
                // eighth tick, about seven seconds in, the value reaches 3, and the branch below
                // takes over.
                handler_run = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (flashProgress_run <= 11) {
                            flashProgress_run -= 1;
                            txt_countdown.setText(String.valueOf(flashProgress_run));
                            sendEmptyMessageDelayed(MSG_SHOW_SLIDE_RUN, 1000);
                            // Here the display stays at "4" rather than showing 3, and the screen
                            // leaves. Setting the value to 19 makes the <= 11 check fail, so a
                            // tick already queued does nothing.
                            if (flashProgress_run < 4) {
                                txt_countdown.setText(String.valueOf(4));

                                try {
                                    handler_run.removeMessages(MSG_SHOW_SLIDE_RUN);
                                    flashProgress_run = 19;
                                    // The slideshow is stopped before ExerciseCountdownActivity
                                    // opens and this activity finishes.
                                    handler.removeMessages(MSG_SHOW_SLIDE);
                                    Intent splIntent = new Intent(context, ExerciseCountdownActivity.class);
                                    startActivity(splIntent);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };

                // An empty playing state means a fresh start, so the countdown is shown and
                // started. Any other value hides the countdown without ever starting it, shows the
                // resume panel, and waits for a tap.
                if(PreferenceManager.get_playing(context).equals("")){
                    lay_exercise_instruc_countdown.setVisibility(View.VISIBLE);
                    lay_exercise_instruc_refender.setVisibility(View.GONE);
                    handler_run.sendEmptyMessage(flashProgress_run);
                }else{
                    lay_exercise_instruc_countdown.setVisibility(View.GONE);
                    lay_exercise_instruc_refender.setVisibility(View.VISIBLE);
                    txt_exercise_instruc_refender.setText(getString(R.string.exrecise_resume));
                    lay_exercise_instruc_refender.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both Handlers are cleared before ExerciseEncoursActivity opens, so
                            // no slide runs after this screen finishes.
                            handler_run.removeMessages(MSG_SHOW_SLIDE_RUN);
                            handler.removeMessages(MSG_SHOW_SLIDE);

                            Intent splIntent = new Intent(context, ExerciseEncoursActivity.class);
                            startActivity(splIntent);
                            finish();
                        }
                    });
                }



            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image at flashProgress of the current exercise's male or female list. It relies on
     * the Handler's bounds check having passed for that index. The path is a local file. If the
     * file is missing, the previous image stays on screen. The decoded bitmap replaces the one
     * held in bmp. Any exception, such as a null path at trim, is printed and skips only this
     * slide; the Handler still queues the next one.
     */
    protected void AnimateandSlideShow() {
        try {

            if (coach.equals("male")) {
                imgUrl = ((MaleImages) exercisePlaysList.get(play_count).getMaleImages().get(flashProgress)).getTask_image_path().trim();
                if (!imgUrl.equals(null) || !imgUrl.equals("") || !imgUrl.equals("null")) {
                    File imgFile = new File(imgUrl);

                    if (imgFile.exists()) {
                        bmp = CommonMethods.decodeFile(imgFile);
                        img_exerciseplay_one.setImageBitmap(bmp);
                    }
                }
            } else {
                imgUrl = ((FemaleImages) exercisePlaysList.get(play_count).getFemaleImages().get(flashProgress)).getTask_image_path().trim();
                if (!imgUrl.equals(null) || !imgUrl.equals("") || !imgUrl.equals("null")) {
                    File imgFile = new File(imgUrl);

                    if (imgFile.exists()) {
                        bmp = CommonMethods.decodeFile(imgFile);
                        img_exerciseplay_one.setImageBitmap(bmp);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
