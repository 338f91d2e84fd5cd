/*
 * Runs one timed exercise step of a workout. It shows the current exercise's name and position,
 * cycles its coach images once a second, and counts down 30 seconds on a progress wheel, with tick
 * sounds at 3, 2 and 1 and a whistle at 0. The exercise list comes from the application object and
 * the current index from PreferenceManager; onCreate calls showResult, whose CountDownTimer hands
 * off to a one-second ONESEC timer. That timer advances the saved index and either reopens the
 * instruction screen for the next exercise or shows the completion view, whose five-second timer
 * leads to the break screen. Pause, stop and a confirmed back press each cancel the running timers
 * and reset saved state before leaving.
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.common.ProgressTimer;
import com.elnobex.phetam.common.ProgressWheel;
import com.elnobex.phetam.model.PhotosLoader;
import com.elnobex.phetam.persist.ExercisePlay;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the views, timers and players as fields shared between the slideshow handler, the
 * countdown callbacks, the timer subclasses and the dialogs.
 */
public class ExerciseEncoursActivity extends Activity {
	private TextView txt_timer, txt_name, txt_exercises, txt_enter;
	ImageView img_exerciseplay_one, img_stop, img_bonjour, img_playpause;
	Context context;
	Activity activity;
	Bitmap bmp;
	/**
	 * Exercises for the whole session, replaced in onCreate by the list held on the Storing
	 * application object; play_count indexes into it.
	 */
	ArrayList<ExercisePlay> exercisePlaysList = new ArrayList<ExercisePlay>();
	JSONObject jsonObj;
	/**
	 * These are the ProgressTimer subclasses defined below: timer1 holds the one-second ONESEC
	 * hand-off and five_sec_timer holds the completion timer. The exit dialogs and onDestroy
	 * cancel the non-null ones among them.
	 */
	ProgressTimer timer1 = null,three_sec_timer = null,
			five_sec_timer = null, one_sec_timer = null;
	RelativeLayout exercise_encours_main_lay, exercise_encours_sub_lay,
			exercise_encours_end_lay;
	TextView txt_exercise_encours_end_1, txt_exercise_encours_end_2,
			txt_exercise_encours_end_3;
	MediaPlayer mp_clap, mp_visil, mp_toc_one, mp_toc_two, mp_toc_three;
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	int loader = 0;
	String coach = "";
	String language = "";
	PhotosLoader imageLoader;
	String imgUrl;
	ImageView action_imageView;
	ProgressWheel wheelProgress;
	LinearLayout layout_exercise_encours_progressbar;
	int progress = 0;
	CountDownTimer timer;
	/**
	 * Message code for the delayed slideshow messages; the removeMessages(1000) calls elsewhere
	 * target exactly these.
	 */
	private final int MSG_SHOW_SLIDE = 1000;
	/**
	 * play_count is the zero-based index of the current exercise, read from and written back to
	 * PreferenceManager; exercise_count is the list size.
	 */
	int play_count, exercise_count;
	String output, secondsString;
	long milliseconds = 0;
	long runnable_seconds;
	/**
	 * sec is the fixed length of each exercise in seconds, used both for the countdown and for the
	 * session total shown in txt_timer.
	 */
	int sec = 30, count = 0;
	float percentage = 0.0f;
	long seconds, minutes, hours;
	int sec_value;
	int progress_count = 0;
	/**
	 * flashProgress is the index of the next slideshow image and wraps to 0 after the last one;
	 * set_wheel holds the whole seconds left in the countdown.
	 */
	int flashProgress = 0, set_wheel = 30;
	Typeface Lato_Bla, Lato_Bol, Lato_Lig, Lato_Reg, Helv_Lig, Helv_Med,
			Helv_Bol;
	boolean running = true;
	int length;
ProgressTimer textViewTimer1 = null;
long timeLeft;
Handler handler;
/**
 * These are one-shot flags for the countdown sounds. Because onTick fires about every 10 ms, each
 * whole-second value is seen roughly a hundred times, and without the flags each of those ticks
 * would create and start a new player.
 */
boolean toc_sound_three=false;
boolean toc_sound_two=false;
boolean toc_sound_one=false;
boolean toc_sound_zero=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole setup sits in one try. If any step throws, such as a missing font asset or an
		// empty user list, the error is printed and the remaining steps are skipped.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.exercise_encours);
			// Keeps the display awake while the countdown runs without any touch input.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			context = this;
			activity = this;
			Lato_Bla = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bla.ttf");
			Lato_Bol = Typeface.createFromAsset(context.getAssets(),
					"Lato-Bol.ttf");
			Lato_Lig = Typeface.createFromAsset(context.getAssets(),
					"Lato-Lig.ttf");
			Lato_Reg = Typeface.createFromAsset(context.getAssets(),
					"Lato-Reg.ttf");
			Helv_Lig = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-LtCn_1.otf");
			Helv_Med = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTPro-MdCn.otf");
			Helv_Bol = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeueLTStd-BdCn.otf");
			setActionBar();
			imageLoader = new PhotosLoader(activity);
			wheelProgress = (ProgressWheel) findViewById(R.id.exercise_encours_progressbar);
			layout_exercise_encours_progressbar = (LinearLayout) findViewById(R.id.layout_exercise_encours_progressbar);
			txt_timer = (TextView) findViewById(R.id.txt_exercise_encours_timer);
			txt_name = (TextView) findViewById(R.id.txt_exercise_encours_name);
			txt_exercises = (TextView) findViewById(R.id.txt_exercise_encours_count);
			txt_enter = (TextView) findViewById(R.id.txt_exercise_encours_enter);
			img_exerciseplay_one = (ImageView) findViewById(R.id.img_exercise_instruc_one);
			exercise_encours_main_lay = (RelativeLayout) findViewById(R.id.exercise_encours_main_lay);
			exercise_encours_sub_lay = (RelativeLayout) findViewById(R.id.exercise_encours_sub_lay);
			exercise_encours_end_lay = (RelativeLayout) findViewById(R.id.exercise_encours_end_lay);
			txt_exercise_encours_end_1 = (TextView) findViewById(R.id.txt_exercise_encours_end_1);
			txt_exercise_encours_end_2 = (TextView) findViewById(R.id.txt_exercise_encours_end_2);
			txt_exercise_encours_end_3 = (TextView) findViewById(R.id.txt_exercise_encours_end_3);
			img_bonjour = (ImageView) findViewById(R.id.img_exercise_encours_bonjour);
			txt_exercise_encours_end_1.setTypeface(Helv_Bol);
			txt_exercise_encours_end_2.setTypeface(Lato_Bol);
			txt_exercise_encours_end_3.setTypeface(Lato_Reg);
			exercise_encours_sub_lay.setVisibility(View.GONE);
			exercise_encours_end_lay.setVisibility(View.GONE);
			txt_timer.setTypeface(Helv_Lig);
			txt_enter.setTypeface(Helv_Lig);
			txt_name.setTypeface(Helv_Bol);
			txt_exercises.setTypeface(Helv_Lig);
			img_stop = (ImageView) findViewById(R.id.img_exercise_encours_stop);
			img_playpause = (ImageView) findViewById(R.id.img_exercise_encours_pause);
			// Requires at least one saved user. The first entry supplies the language and the
			// coach gender, which selects male or female images throughout.
			userArrayList = PreferenceManager.getUserDetails(context);
			coach = userArrayList.get(0).getCoach_gender();
			language = userArrayList.get(0).getLanguage();
			
			txt_enter.setText(getString(R.string.exercise_encourse_enter));

			// Any coach value other than "male" falls back to the female thumbnail, matching the
			// female-image branch of the slideshow.
			if (coach.equals("male")) {
				img_bonjour.setImageResource(R.drawable.thumb_male);
			} else {
				img_bonjour.setImageResource(R.drawable.thumb_female);
			}
			try {
				// Restores the index of the exercise to run; showResult depends on both this index
				// and the list being set first.
				play_count = PreferenceManager.getPlay_count(context);
				// The list lives on the Storing application object rather than in this activity.
				exercisePlaysList  = ((Storing)activity.getApplication()).getExercisePlaysArrayList();
				
				showResult();

			} catch (Exception e) {
				e.printStackTrace();
			}
			img_stop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showStopDialog();
				}
			});
			img_playpause.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Stops the slideshow messages and pauses the countdown timers before leaving.
					// It then stores a 30-second timer count, zero wheel progress and the "paused"
					// playing state, opens the instruction screen and finishes this activity.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(handler!=null)
							{
								handler.removeMessages(1000);
							}
							if(timer!=null){
							timer.cancel();
							}
							if(timer1!=null)
							{
							timer1.pause();
							}
							if(textViewTimer1!=null)
							{
								textViewTimer1.pause();
							}
							PreferenceManager.set_PauseTimerCount(30, context);
							PreferenceManager.set_PauseWheelCount(0, context);
							PreferenceManager.save_playing("paused", context);
							Intent splIntent = new Intent(context,
									ExerciseInstructionActivity.class);
							startActivity(splIntent);
							finish();
						}
					});

					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a readable duration from milliseconds and drops zero parts. For example, 90000 ms
	 * gives seconds 90, minutes 1 and hours 0, reduced to 30 s and 1 min, so the result is "1
	 * min30 sec"; 3600000 ms gives "1 Hrs". Units are appended with no space between parts.
	 */
	public String formatTime(long millis) {
		output = "";
		// This writes the shared seconds field, while minutes and hours here are locals that hide
		// the fields of the same names.
		seconds = millis / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		hours = hours % 60;

		String secondsD = String.valueOf(seconds);
		String minutesD = String.valueOf(minutes);
		String hoursD = String.valueOf(hours);

		if (seconds < 10) {
			secondsD = "0" + seconds;
		}
		if (minutes < 10) {
			minutesD = "0" + minutes;
		}
		if (hours < 10) {
			hoursD = "0" + hours;
		}
		// Picks the largest nonzero unit to lead. With hours and minutes both zero only seconds
		// remain, so 0 ms yields "0 sec".
		if (!hoursD.equals("00")) {
			if (seconds == 0) {
				if (minutes == 0) {
					output = (hours) + " Hrs";
				} else {
					output = (hours) + " Hrs" + (minutes) + " min";
				}
			} else {
				if (minutes == 0) {
					output = (hours) + " Hrs" + (seconds) + " sec";
				} else {
					output = (hours) + " Hrs" + (minutes) + " min"
							+ (seconds) + " sec";
				}
			}
		} else if (!minutesD.equals("00")) {
			if (seconds == 0) {
				output = (minutes) + " min";
			} else {
				output = (minutes) + " min" + (seconds) + " sec";
			}
		} else {
			output = (seconds) + " sec";
		}

		return output;
	}
	/**
	 * Uses the same split as formatTime but always returns zero-padded "HH:MM:SS"; for example,
	 * 90000 ms gives "00:01:30".
	 */
	public String formatTimeBreak(long millis) {
		output = "";
		seconds = millis / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		hours = hours % 60;

		String secondsD = String.valueOf(seconds);
		String minutesD = String.valueOf(minutes);
		String hoursD = String.valueOf(hours);

		if (seconds < 10) {
			secondsD = "0" + seconds;
		}
		if (minutes < 10) {
			minutesD = "0" + minutes;
		}
		if (hours < 10) {
			hoursD = "0" + hours;
		}
		
		output = hoursD+":"+minutesD+":"+secondsD;
		return output;
	}

	/**
	 * Replaces the default action bar title and home icon with the custom action_tablet layout.
	 */
	public void setActionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = getLayoutInflater();

		View mCustomView = mInflater.inflate(R.layout.action_tablet,
				new LinearLayout(this), false);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Fills the header texts, stores the session total, builds the slideshow handler, and starts
	 * the 30-second countdown for the exercise at play_count.
	 */
	public void showResult() {
		try {
			exercise_count = exercisePlaysList.size();
			// With more than one exercise, sec_value is the total in whole minutes: 4 exercises
			// give 120 s, and 120 % 3600 / 60 = 2. Otherwise it is the 30 seconds of the single
			// exercise.
			if (exercisePlaysList.size() > 1) {
				secondsString = "min";
				sec_value = (sec * exercise_count) % 3600 / 60;
			} else {
				secondsString = "sec";
				sec_value = sec;
			}
			// The session total is 30 s per exercise. With 4 exercises, formatTime(120000) shows "
			// 2 min" and formatTimeBreak saves "00:02:00".
			txt_timer.setText(" "
					+ formatTime(sec * exercise_count * 1000));
			PreferenceManager.saveTime(formatTimeBreak(sec * exercise_count * 1000),context);
			// Shows the one-based position, so play_count 0 of 4 reads "1/4". When play_count
			// already equals the size, the raw count is shown instead of count plus one.
			if (play_count == exercisePlaysList.size()) {
				txt_exercises.setText(getString(R.string.exercise_encourse_ecercise)
								+ " " + (play_count) + "/" + exercise_count);
			} else {
				txt_exercises.setText(getString(R.string.exercise_encourse_ecercise)
						+ " " + (play_count + 1) + "/" + exercise_count);
			}

			// If play_count is not a valid index, this get throws and the outer catch skips the
			// rest of the method, so no slideshow or countdown starts.
			txt_name.setText(exercisePlaysList.get(play_count).getName());

			// Cycles through the current exercise's images, one per second
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) 
				{

					super.handleMessage(msg);

					// Each message shows the image at flashProgress, advances the index and queues
					// the next message one second later, so the loop keeps itself running until
					// removeMessages(1000) stops it. With three images the indices run 0, 1, 2, 0,
					// 1 and so on. An empty image list fails the size test, so nothing is shown
					// and no further message is queued.
					if (coach.equals("male")) 
					{
						if (flashProgress < exercisePlaysList.get(play_count).getMaleImages().size()) {
							AnimateandSlideShow();
							flashProgress++;
							sendEmptyMessageDelayed(MSG_SHOW_SLIDE,1000);
							if (flashProgress == exercisePlaysList.get(play_count).getMaleImages().size()) {
								flashProgress = 0;
							}
						}
					} 
					else
					{
						if (flashProgress < exercisePlaysList.get(play_count).getFemaleImages().size()) {
							AnimateandSlideShow();
							flashProgress++;
							
							
							sendEmptyMessageDelayed(MSG_SHOW_SLIDE,1000);
							
							if (flashProgress == exercisePlaysList.get(play_count).getFemaleImages().size()) {
								flashProgress = 0;
							}
						}
					}

				}
			};
			// An empty playing state marks a fresh start. Both branches build the same 30-second
			// countdown, so the stored state does not change the timing here.
			if(PreferenceManager.get_playing(context).equals("")){
				milliseconds = (sec * 1000);
		// Ticks every 10 ms. The wheel angle is 360 minus 0.012 degrees per remaining millisecond,
		// so 30000 ms left gives 0, 15000 ms gives 180 and 0 ms gives a full 360.
		timer = new CountDownTimer(milliseconds, 10) {

			public void onTick(long millisUntilFinished) {
				try {

					percentage = 360 - (millisUntilFinished * (float) 0.012);
					wheelProgress.setProgress(percentage);
					// Integer division truncates, so 2999 ms left reads 2. The label therefore
					// counts down from 29 to 0, and the sound checks below see each value for
					// about a second.
					set_wheel = (int) (millisUntilFinished / 1000);

					wheelProgress.setText(String.valueOf(set_wheel));
					// Each of 3, 2 and 1 plays the tick sound once and 0 plays the whistle once,
					// each on its own player that stops and releases itself on completion.
					if (set_wheel==3) {
					if(toc_sound_three==false){
					mp_toc_three = MediaPlayer.create(activity,
								R.raw.toc);
						mp_toc_three.setAudioStreamType(AudioManager.STREAM_MUSIC);
						
						mp_toc_three.start();
						mp_toc_three.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp_toc_three.stop();
								mp_toc_three.release();
								
							}
						});
						
						mp_toc_three.setOnErrorListener(new OnErrorListener() {

							// Returning false lets MediaPlayer go on to call the completion
							// listener, which stops and releases this player.
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								mp_toc_three.start();
								return false;
							}
						});
						toc_sound_three = true;
					}
					
					}
					else if (set_wheel==2) {
						if(toc_sound_two==false){
						mp_toc_two = MediaPlayer.create(activity,
								R.raw.toc);
						mp_toc_two.setAudioStreamType(AudioManager.STREAM_MUSIC);
						
						mp_toc_two.start();
						mp_toc_two.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp_toc_two.stop();
								mp_toc_two.release();
								
							}
						});
						mp_toc_two.setOnErrorListener(new OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								mp_toc_two.start();
								return false;
							}
						});
						toc_sound_two = true;
					}
					}
					else if (set_wheel==1) {
						if(toc_sound_one==false){
						mp_toc_one = MediaPlayer.create(activity,
								R.raw.toc);
						mp_toc_one.setAudioStreamType(AudioManager.STREAM_MUSIC);
						
						mp_toc_one.start();
						mp_toc_one.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp_toc_one.stop();
								mp_toc_one.release();
								
							}
						});
						mp_toc_one.setOnErrorListener(new OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								mp_toc_one.start();
								return false;
							}
						});
						toc_sound_one = true;
					}
					}
					else if (set_wheel==0) {
						if(toc_sound_zero==false){
						mp_visil = MediaPlayer.create(activity,
								R.raw.sifflet);
						mp_visil.setAudioStreamType(AudioManager.STREAM_MUSIC);
						
						mp_visil.start();
						mp_visil.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp_visil.stop();
								mp_visil.release();
								
							}
						});
						mp_visil.setOnErrorListener(new OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								mp_visil.start();
								return false;
							}
						});
						toc_sound_zero = true;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// When the 30 seconds end, a one-second ONESEC timer holds the wheel full at "0"
			// before moving on.
			public void onFinish() 
			{
					try {
						timer1 = new ONESEC(1000, 1000);
						timer1.start();
						
					} catch (Exception e) {
							e.printStackTrace();
						}
				
			}
		}.start();

		// Starts the slideshow at once. This first message's code is flashProgress rather than
		// MSG_SHOW_SLIDE; handleMessage ignores the code, but only the later delayed messages
		// match removeMessages(1000).
		if (handler != null) {
			handler.sendEmptyMessage(flashProgress);
		}
			}
			else{
				// Builds the same countdown as the fresh-start branch, starting again from the
				// full 30 seconds.
				milliseconds = (sec * 1000);
		timer = new CountDownTimer(milliseconds, 10) {

			public void onTick(long millisUntilFinished) {
				try {
					percentage = 360 - (millisUntilFinished * (float) 0.012);
					wheelProgress.setProgress(percentage);
					set_wheel = (int) (millisUntilFinished / 1000);
					wheelProgress.setText(String.valueOf(set_wheel));
					if (set_wheel==3) {
						if(toc_sound_three==false){
						mp_toc_three = MediaPlayer.create(activity,
									R.raw.toc);
							mp_toc_three.setAudioStreamType(AudioManager.STREAM_MUSIC);
							
							mp_toc_three.start();
							mp_toc_three.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mp_toc_three.stop();
									mp_toc_three.release();
									
								}
							});
							
							mp_toc_three.setOnErrorListener(new OnErrorListener() {

								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									mp_toc_three.start();
									return false;
								}
							});
							toc_sound_three = true;
						}
						
						}
						else if (set_wheel==2) {
							if(toc_sound_two==false){
							mp_toc_two = MediaPlayer.create(activity,
									R.raw.toc);
							mp_toc_two.setAudioStreamType(AudioManager.STREAM_MUSIC);
							
							mp_toc_two.start();
							mp_toc_two.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mp_toc_two.stop();
									mp_toc_two.release();
									
								}
							});
							mp_toc_two.setOnErrorListener(new OnErrorListener() {

								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									mp_toc_two.start();
									return false;
								}
							});
							toc_sound_two = true;
						}
						}
						else if (set_wheel==1) {
							if(toc_sound_one==false){
							mp_toc_one = MediaPlayer.create(activity,
									R.raw.toc);
							mp_toc_one.setAudioStreamType(AudioManager.STREAM_MUSIC);
							
							mp_toc_one.start();
							mp_toc_one.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mp_toc_one.stop();
									mp_toc_one.release();
									
								}
							});
							mp_toc_one.setOnErrorListener(new OnErrorListener() {

								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									mp_toc_one.start();
									return false;
								}
							});
							toc_sound_one = true;
						}
						}
						else if (set_wheel==0) {
							if(toc_sound_zero==false){
							mp_visil = MediaPlayer.create(activity,
									R.raw.sifflet);
							mp_visil.setAudioStreamType(AudioManager.STREAM_MUSIC);
							
							mp_visil.start();
							mp_visil.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mp_visil.stop();
									mp_visil.release();
									
								}
							});
							mp_visil.setOnErrorListener(new OnErrorListener() {

								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									mp_visil.start();
									return false;
								}
							});
							toc_sound_zero = true;
						}
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Makes the same hand-off to ONESEC as the fresh-start branch.
			public void onFinish() {
					try {
						timer1 = new ONESEC(1000, 1000);
						timer1.start();
						
					} catch (Exception e) {
							e.printStackTrace();
						}
				
			}
		}.start();

		if (handler != null) {
			handler.sendEmptyMessage(flashProgress);
		}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the action bar and shows the end-of-session overlay with a greeting that uses the
	 * first user's first name. It then starts a five-second timer that claps and then opens the
	 * break screen.
	 */
	public void call_Complete_All_View() {
		getActionBar().hide();
		exercise_encours_sub_lay.setVisibility(View.VISIBLE);
		exercise_encours_end_lay.setVisibility(View.VISIBLE);
		txt_exercise_encours_end_1.setText(getString(R.string.exrecise_end_1));
		txt_exercise_encours_end_2.setText(getString(R.string.exrecise_end_2)+" "+userArrayList.get(0).getFirstname() + " !");
		txt_exercise_encours_end_3.setText(getString(R.string.exrecise_end_3));
		five_sec_timer = new Five_Sec_Timer(1000, 5000);
		five_sec_timer.start();
	}
	/**
	 * Called after ONESEC has saved the advanced play_count; it opens the instruction screen and
	 * finishes this activity.
	 */
	public void call_Next_Exercise_View(){
		Intent splIntent = new Intent(context, ExerciseInstructionActivity.class);
		startActivity(splIntent);
		finish();
	}

	/**
	 * Loads the image at flashProgress for the current exercise from a local file path, chosen by
	 * the coach's gender. A path whose file does not exist is skipped, and the image already on
	 * screen stays.
	 */
	protected void AnimateandSlideShow() {
		try {
			if (coach.equals("male")) {
				imgUrl = exercisePlaysList.get(play_count).getMaleImages().get(flashProgress).getTask_image_path().trim();
				if(!imgUrl.equals(null)||!imgUrl.equals("")||!imgUrl.equals("null"))
				{
					File imgFile = new  File(imgUrl);
					if(imgFile.exists()){
						 bmp = CommonMethods.decodeFile(imgFile);
						img_exerciseplay_one.setImageBitmap(bmp);
						}
				}
			} else {
				imgUrl = exercisePlaysList.get(play_count).getFemaleImages().get(flashProgress).getTask_image_path().trim();
				if(!imgUrl.equals(null)||!imgUrl.equals("")||!imgUrl.equals("null"))
				{
					File imgFile = new  File(imgUrl);
					if(imgFile.exists()){
						 bmp = CommonMethods.decodeFile(imgFile);
						img_exerciseplay_one.setImageBitmap(bmp);
						}
				}
			}

		} catch (Exception e) {
			// An out-of-range index or a decode failure is printed here, and the handler still
			// queues the next slideshow message.
			e.printStackTrace();
		}

		
	}

	@Override
	protected void onDestroy() {
		// Drops every pending slideshow message and cancels each of these timers so none of them
		// fires into a destroyed activity.
		if (handler != null) handler.removeCallbacksAndMessages(null);
		if (timer != null) timer.cancel();
		if (timer1 != null) timer1.cancel();
		if (textViewTimer1 != null) textViewTimer1.cancel();
		if (three_sec_timer != null) three_sec_timer.cancel();
		if (five_sec_timer != null) five_sec_timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of leaving at once.
		showErrorDialog();
	}
	/**
	 * Confirms leaving the session. On yes, all timers and slideshow messages stop, and saved
	 * progress resets to the first exercise with a 30-second count, zero wheel and empty playing
	 * state; then ExerciseActivity opens and this activity finishes. Cancel only dismisses the
	 * dialog.
	 */
	public void showErrorDialog()
	{
		try{
			String ok=getString(R.string.exrecise_exit_alert_yes);
			String cancel=getString(R.string.mes_rect_alert_close);
			String message=getString(R.string.exrecise_exit_alert);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(true);

			builder.setNeutralButton(ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try{
						if(handler!=null)
						{
							handler.removeMessages(1000);
						}
						if(timer!=null){
						timer.cancel();
						// Each timer field is set to null after it is cancelled, so onDestroy
						// skips it.
						timer = null;
						}
						if(timer1!=null)
						{
						timer1.cancel();
						timer1 = null;
						}
						if(textViewTimer1!=null)
						{
							textViewTimer1.cancel();
							textViewTimer1 = null;
						}
						if(three_sec_timer!=null)
						{
						three_sec_timer.cancel();
						three_sec_timer = null;
						}
						if(five_sec_timer!=null)
						{
						five_sec_timer.cancel();
						five_sec_timer = null;
						}
						PreferenceManager.setPlay_count(0, context);
						PreferenceManager.set_PauseTimerCount(30, context);
						PreferenceManager.set_PauseWheelCount(0, context);
						PreferenceManager.save_playing("", context);
						Intent splIntent = new Intent(context,ExerciseActivity.class);
						startActivity(splIntent);
						finish();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton(cancel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});


			AlertDialog dialog = builder.create();

			dialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Performs the same reset as showErrorDialog, but opens ExercisePlayActivity with the extra
	 * FROM set to "EXERCISE".
	 */
	public void showStopDialog()
	{
		try{
			String ok=getString(R.string.exrecise_exit_alert_yes);
			String cancel=getString(R.string.mes_rect_alert_close);
			String message=getString(R.string.exrecise_exit_alert);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(true);

			builder.setNeutralButton(ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try{
						if(handler!=null)
						{
							handler.removeMessages(1000);
						}
						if(timer!=null){
						timer.cancel();
						timer = null;
						}
						if(timer1!=null)
						{
						timer1.cancel();
						timer1 = null;
						}
						if(textViewTimer1!=null)
						{
							textViewTimer1.cancel();
							textViewTimer1 = null;
						}
						if(three_sec_timer!=null)
						{
						three_sec_timer.cancel();
						three_sec_timer = null;
						}
						if(five_sec_timer!=null)
						{
						five_sec_timer.cancel();
						five_sec_timer = null;
						}
						PreferenceManager.setPlay_count(0, context);
						PreferenceManager.set_PauseTimerCount(30, context);
						PreferenceManager.set_PauseWheelCount(0, context);
						PreferenceManager.save_playing("", context);
						Intent splIntent = new Intent(context,ExercisePlayActivity.class);
						splIntent.putExtra("FROM", "EXERCISE");
						startActivity(splIntent);
						finish();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton(cancel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});


			AlertDialog dialog = builder.create();

			dialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A ProgressTimer whose ticks do nothing and whose finish opens the instruction screen and
	 * finishes this activity.
	 */
	public class Three_Sec_Timer extends ProgressTimer {
		public Three_Sec_Timer() {
		}

		public Three_Sec_Timer(long interval, long duration) {
			super(interval, duration);

		}

		@Override
		protected void onTick() {
		}

		@Override
		protected void onFinish() {
			// The navigation is posted to the main thread; runOnUiThread runs the block at once if
			// the caller is already there.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
							Intent splIntent = new Intent(context,
									ExerciseInstructionActivity.class);
							startActivity(splIntent);
							finish();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
	/**
	 * Provides the one-second hold after each countdown. Its ticks keep the wheel full at "0", and
	 * its finish moves the session on.
	 */
	public class ONESEC extends ProgressTimer {
		public ONESEC() {
		}

		public ONESEC(long interval, long duration) {
			super(interval, duration);

		}

		@Override
		protected void onTick() 
		{
			try 
			{
				
				wheelProgress.setText("0");
				wheelProgress.setProgress(360);
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onFinish() {
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() 
				{
					try 
					{
						if(handler!=null)
						{
							handler.removeMessages(1000);
						}
						// Advances to the next exercise. Reaching the list size means the session
						// is over: the index is saved as 0 and the completion view is shown.
						// Otherwise the new index is saved and the instruction screen reopens.
						// Both paths store a timer count of 30 and a wheel count of 0 and clear
						// the playing state.
						play_count++;
						
				if (play_count == exercisePlaysList.size()) {
				play_count = 0;
				PreferenceManager.setPlay_count(play_count, context);
				progress_count = 0;
				PreferenceManager.set_PauseTimerCount(30, context);
				PreferenceManager.set_PauseWheelCount(progress_count, context);
				PreferenceManager.save_playing("", context);
				call_Complete_All_View();

			} else {
				PreferenceManager.setPlay_count(play_count, context);
				progress_count = 0;
				PreferenceManager.set_PauseTimerCount(30, context);
				PreferenceManager.set_PauseWheelCount(progress_count, context);
				PreferenceManager.save_playing("", context);
				call_Next_Exercise_View();
			}
			
						
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * call_Complete_All_View builds this with interval 1000 and duration 5000. Each tick starts a
	 * new clap player, and the finish opens the break screen.
	 */
	public class Five_Sec_Timer extends ProgressTimer {
		public Five_Sec_Timer() {
		}

		public Five_Sec_Timer(long interval, long duration) {
			super(interval, duration);

		}

		@Override
		protected void onTick() 
		{
			try 
			{
				// Creates a new player on every tick and keeps only the latest in mp_clap, so
				// onFinish can stop only that one.
				mp_clap = MediaPlayer.create(activity, R.raw.clap);
				mp_clap.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onFinish() {
			try 
			{
					// Stops only the most recent clap if it is still playing, then finishes on the
					// main thread by opening the break screen.
					if (mp_clap.isPlaying()) {
						mp_clap.stop();
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent splIntent = new Intent(context,
									Exercise_BreakActivity.class);
							startActivity(splIntent);
							finish();
						}
					});


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
