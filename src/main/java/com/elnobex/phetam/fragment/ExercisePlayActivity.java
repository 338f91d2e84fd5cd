/*
 * Shows the intro screen for a sport's exercise pack: it fetches the pack's exercises from a
 * server, downloads each exercise's images for the user's coach gender, and loops those images as
 * a slideshow beside summary text. onCreate starts ExercisePlayDoInBackgrd when online. Its
 * background step runs postData and runLoginPostExecute, which parse the JSON and store the list
 * in the Storing application object; showResult then reads that list back on the UI thread.
 * Offline, showResult runs at once and uses whatever list Storing already holds. A Handler
 * advances the slideshow every two seconds until the user starts the pack or goes back.
 */
package com.elnobex.phetam.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.common.SaveBitMapToSDCard;
import com.elnobex.phetam.model.PhotosLoader;
import com.elnobex.phetam.persist.ExercisePlay;
import com.elnobex.phetam.persist.FemaleImages;
import com.elnobex.phetam.persist.MaleImages;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExercisePlayActivity extends Activity
{
	Context context;
	AQuery aQuery;
	Typeface Lato_Reg, Lato_Lig, Lato_Bol, Lato_Bla, Helv_Bol, Helv_Med,
			Helv_Lig;
	Activity activity;

	/**
	 * Created in showResult only when the exercise list is non-empty, so it can still be null when
	 * the user leaves; both exit paths check it before cancelling messages.
	 */
	Handler handler;

	public int currentimageindex = 0;
	/**
	 * Seconds per exercise; showResult uses it both for the total-duration label and, unconverted,
	 * in the greeting text.
	 */
	int sec = 30;

	private TextView txt_desc, txt_enter, txt_commence, txt_timer;
	ImageView img_exerciseplay_one;
	LinearLayout lay_exerciseplay_commence;
	ArrayList<user_details> userArrayList = new ArrayList<user_details>();
	/**
	 * Index of the exercise whose images the slideshow cycles; loaded from preferences in
	 * showResult and reset to 0 there when it equals the list size.
	 */
	int play_count;
	int exercise_count;

	Jsonfunctions jsonfunctions;
	JSONObject jsonObj;
	String coach = "", language = "";
	String response;
	JSONArray jobjChantier;

	ArrayList<ExercisePlay> exercisePlaysList = new ArrayList<ExercisePlay>();
	ArrayList<MaleImages> maleArrayList = new ArrayList<MaleImages>();
	ArrayList<FemaleImages> femalelArrayList = new ArrayList<FemaleImages>();
	String imgUrl;
	ImageView slidingimage;
	Bitmap bmp;

	ArrayList<String> urlArrayList_male = new ArrayList<String>();
	PhotosLoader imageLoader;

	ImageView img_bonjour;
	TextView txt_bonjour;

	private final int MSG_SHOW_SLIDE = 1000;
	/**
	 * Holds the same value as MSG_SHOW_SLIDE, so removeMessages(MSG_SHOW_SLIDE) in onBackPressed
	 * also removes the slideshow's rescheduled messages.
	 */
	private final int MSG_SHOW_SLIDE_RUN = 1000;
	/**
	 * Position of the next image within the current exercise's image list; the handler wraps it to
	 * 0 after the last image.
	 */
	int flashProgress = 0;
	ImageView steadyImage;
	Button submit;
	SaveBitMapToSDCard save_bmp;
	InputMethodManager imm;

	String id_port = "";
	String name = "";
	int loader = 0;
	int count = 0;
	String FROM = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_play);
		context = (Context) this;
		activity = this;
		aQuery = new AQuery(context);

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

		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		setActionBar();

		jsonfunctions = new Jsonfunctions(context);
		save_bmp = new SaveBitMapToSDCard(context);

		id_port = PreferenceManager.getIdPort(context);
		name = PreferenceManager.getName(context);

		imageLoader = new PhotosLoader(activity);

		txt_timer = (TextView) findViewById(R.id.txt_exerciseplay_timer);
		txt_enter = (TextView) findViewById(R.id.txt_exerciseplay_enter);
		txt_desc = (TextView) findViewById(R.id.txt_exerciseplay_desc);
		txt_commence = (TextView) findViewById(R.id.txt_exerciseplay_commence);
		img_exerciseplay_one = (ImageView) findViewById(R.id.img_exerciseplay_one);
		lay_exerciseplay_commence = (LinearLayout) findViewById(R.id.lay_exerciseplay_commence);

		txt_timer.setTypeface(Helv_Lig);
		txt_enter.setTypeface(Helv_Bol);
		txt_desc.setTypeface(Helv_Lig);
		txt_commence.setTypeface(Lato_Bol);

		txt_bonjour = (TextView) findViewById(R.id.txt_exercisesplay_bonjour);
		txt_bonjour.setTypeface(Lato_Reg);
		img_bonjour = (ImageView) findViewById(R.id.img_exerciseplay_bonjour);

		userArrayList = PreferenceManager.getUserDetails(context);

		// Only the first stored user is read; its coach gender decides every later choice between
		// male and female images and the bottom background.
		coach = userArrayList.get(0).getCoach_gender();
		language = userArrayList.get(0).getLanguage();

		// Records which screen opened this one; onBackPressed uses it to choose the back
		// destination.
		FROM = this.getIntent().getExtras().getString("FROM");

		if (coach.equals("male"))
		{
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img_male);
		} else
		{
			img_bonjour.setBackgroundResource(R.drawable.bottom_bg_img);
		}

		txt_commence.setText(getString(R.string.exerciseplay_commence));

		lay_exerciseplay_commence.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent splIntent = new Intent(context,
						ExerciseInstructionActivity.class);
				startActivity(splIntent);
				// Clearing every pending message stops the slideshow before the screen finishes,
				// so no delayed message runs on the closed activity.
				if (handler != null)
				{
					handler.removeCallbacksAndMessages(null);
				}
				finish();
			}
		});

		try
		{
			// Online, the list is refetched and images downloaded; offline, showResult falls back
			// to the list already held by Storing, which may be empty.
			if (CommonMethods.isOnline(context))
			{
				new ExercisePlayDoInBackgrd().execute();
			} else
			{
				Toast.makeText(context, getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();

				showResult();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void ClearNotificationpostData()
	{
		try
		{
			// The clear request is sent only when the user's done count is something other than
			// the text "0".
			if (!userArrayList.get(0).getUser_exercise_done_count()
					.equals("0"))
			{
				// Runs the network post off the UI thread; the response is ignored and failures
				// are only printed.
				new AsyncTask<Void, Void, Void>()
				{
					@Override
					protected Void doInBackground(Void... params)
					{
						// Set URL Parameters
						try
						{
							String URL = "http://203.0.113.10:7080/API/clear-notification.php?";

							HashMap<String, String> val = new HashMap<String, String>();
							val.put("session", userArrayList.get(0)
									.getSession());
							val.put("exercise_notification", "yes");

							jsonfunctions.postToURL(URL, val);

						} catch (Exception e)
						{
							e.printStackTrace();
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result)
					{
					}
				}.execute();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Draws the image at flashProgress for exercise play_count, reading the local path that
	 * runLoginPostExecute stored from save_bmp.Download. The image is decoded only if that file
	 * exists; otherwise the previous bitmap stays on screen. Only the list matching the coach is
	 * read, since the other gender's list is left null when parsing.
	 */
	protected void AnimateandSlideShow()
	{

		if (coach.equals("male"))
		{
			imgUrl = (exercisePlaysList.get(play_count).getMaleImages()
					.get(flashProgress).getTask_image_path()).trim();

			if (!imgUrl.equals(null) || !imgUrl.equals("")
					|| !imgUrl.equals("null"))
			{

				File imgFile = new File(imgUrl);
				if (imgFile.exists())
				{
					bmp = CommonMethods.decodeFile(imgFile);
					img_exerciseplay_one.setImageBitmap(bmp);
				}
			}
		} else
		{
			imgUrl = (exercisePlaysList.get(play_count).getFemaleImages()
					.get(flashProgress).getTask_image_path()).trim();
			if (!imgUrl.equals(null) || !imgUrl.equals("")
					|| !imgUrl.equals("null"))
			{
				File imgFile = new File(imgUrl);
				if (imgFile.exists())
				{
					bmp = CommonMethods.decodeFile(imgFile);
					img_exerciseplay_one.setImageBitmap(bmp);
				}
			}
		}

	}

	/**
	 * Hides the home icon and title and shows the action_tablet layout as the whole action bar.
	 */
	public void setActionBar()
	{
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = getLayoutInflater().inflate(R.layout.action_tablet,
				new LinearLayout(this), false);

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// Stops the slideshow first; the later preference resets clear the stored play
			// position, pause timer value of 30, wheel count, playing flag, sport id and name, so
			// the next pack starts fresh.
			if (handler != null)
			{
				handler.removeMessages(MSG_SHOW_SLIDE);
			}
			PreferenceManager.setPlay_count(0, context);
			PreferenceManager.set_PauseTimerCount(30, context);
			PreferenceManager.set_PauseWheelCount(0, context);
			PreferenceManager.save_playing("", context);
			PreferenceManager.saveIdPort("", context);
			PreferenceManager.saveName("", context);

			// Coming from the exercise list, that screen is started explicitly; from anywhere else
			// the default back behaviour applies.
			if (FROM.equals("EXERCISE"))
			{
				Intent splIntent = new Intent(context, ExerciseActivity.class);
				startActivity(splIntent);
				finish();
			} else
			{
				super.onBackPressed();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancelable progress dialog while postData runs on a background thread, then
	 * calls showResult on the UI thread and dismisses the dialog.
	 */
	private class ExercisePlayDoInBackgrd extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute()
		{
			processDialog = ProgressDialog.show(context, "",
					getString(R.string.connexion), true);
			processDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				if (exercisePlaysList.size() != 0)
				{
					// Empties the old list so a refetch does not append duplicates to entries from
					// an earlier load.
					exercisePlaysList.clear();
				}
				postData();
			} catch (Exception e)
			{
				processDialog.dismiss();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{

			try
			{
				showResult();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			if (processDialog.isShowing())
			{
				processDialog.dismiss();
			}

		}
	}

	/**
	 * Posts the session and the stored sport id, then parses the reply into jsonObj. This runs on
	 * the background thread, so runLoginPostExecute and every image download it triggers block
	 * that thread until done.
	 */
	private void postData()
	{

		try
		{
			String URL = "http://203.0.113.10:7080/API/get-exercises.php?";

			HashMap<String, String> val = new HashMap<String, String>();
			val.put("session", userArrayList.get(0).getSession());
			val.put("id_sport", id_port);

			response = jsonfunctions.postToURL(URL, val);
			jsonObj = new JSONObject(response);

			runLoginPostExecute();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void runLoginPostExecute()
	{
		try
		{
			// Success is decided by comparing the "success" field with the true_bool string
			// resource.
			if (jsonObj.getString("success").equals(
					getString(R.string.true_bool)))
			{
				String array_value = jsonObj.getString("get_exercises");
				String pack = jsonObj.getString("pack");
				String pack_description = jsonObj.getString("pack_description");

				jobjChantier = new JSONArray(array_value);

				// Declared outside the loop and rebuilt per exercise only for the coach's gender,
				// so each ExercisePlay gets a fresh list for that gender and null for the other.
				ArrayList<MaleImages> maleImagesArrayList = null;
				ArrayList<FemaleImages> femaleImagesArrayList = null;

				for (int i = 0; i < jobjChantier.length(); i++)
				{

					String id_sport_pack_exercise = jobjChantier.getJSONObject(
							i).getString("id_sport_pack_exercise").toString();
					String name = jobjChantier.getJSONObject(i)
							.getString("name").toString();
					String description = jobjChantier.getJSONObject(i)
							.getString("description").toString();
					String order = jobjChantier.getJSONObject(i)
							.getString("order").toString();
					String male_images = jobjChantier.getJSONObject(i)
							.getString("male_images").toString();
					String female_images = jobjChantier.getJSONObject(i)
							.getString("female_images").toString();

					if (coach.equals("male"))
					{

						JSONArray maleJsonArray = new JSONArray(male_images);
						maleImagesArrayList = new ArrayList<MaleImages>();

						for (int j = 0; j < maleJsonArray.length(); j++)
						{
							String id_photo_male = maleJsonArray
									.getJSONObject(j).getString("id_photo")
									.toString();
							String exe_url_male = maleJsonArray
									.getJSONObject(j).getString("exe_url")
									.toString();
							// Downloads the image synchronously and keeps the returned local path,
							// which AnimateandSlideShow later loads from disk.
							String task_image_path = save_bmp
									.Download(exe_url_male);

							maleImagesArrayList.add(new MaleImages(
									id_photo_male, exe_url_male,
									task_image_path));

						}
					} else
					{

						JSONArray femaleJsonArray = new JSONArray(female_images);
						femaleImagesArrayList = new ArrayList<FemaleImages>();

						for (int j = 0; j < femaleJsonArray.length(); j++)
						{

							String id_photo_female = femaleJsonArray
									.getJSONObject(j).getString("id_photo")
									.toString();
							String exe_url_female = femaleJsonArray
									.getJSONObject(j).getString("exe_url")
									.toString();

							String task_image_path = save_bmp
									.Download(exe_url_female);

							femaleImagesArrayList.add(new FemaleImages(
									id_photo_female, exe_url_female,
									task_image_path));

						}
					}

					// Pack name and description come from the top level of the reply, so every
					// entry carries the same values; showResult reads them from entry 0.
					exercisePlaysList.add(new ExercisePlay(pack,
							pack_description, id_sport_pack_exercise, name,
							description, order, maleImagesArrayList,
							femaleImagesArrayList));

				}

				((Storing) activity.getApplication())
						.setExercisePlaysArrayList(exercisePlaysList);

			} else
			{
				try
				{
					// This method runs on the background thread, so the dialog has to be posted to
					// the UI thread. Only the "no_exercises" message, matched ignoring case, shows
					// anything; other failures leave the screen without a list.
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							try
							{
								if (jsonObj.getString("message")
										.equalsIgnoreCase("no_exercises"))
								{
									NoExerciseDialog(getResources().getString(
											R.string.no_exercise));
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}

						}
					});

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Shows a non-cancelable dialog whose only button returns to ExerciseActivity and closes this
	 * screen.
	 */
	void NoExerciseDialog(String error_message)
	{

		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(error_message);
			builder.setCancelable(false);
			builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
					Intent splIntent = new Intent(ExercisePlayActivity.this,
							ExerciseActivity.class);
					startActivity(splIntent);
					finish();

				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void showResult()
	{
		try
		{
			// Refreshes the list reference from Storing so the online and offline paths read the
			// same data.
			play_count = PreferenceManager.getPlay_count(context);
			exercisePlaysList = ((Storing) activity.getApplication())
					.getExercisePlaysArrayList();

			if (exercisePlaysList.size() != 0)
			{
				// The pack name is uppercased and wrapped in two single quotes on each side.
				txt_enter.setText(getString(R.string.exerciseplay_enter) + " \'"
						+ "\'" + exercisePlaysList.get(0).getPack().toUpperCase() +
						"\'\'");
				exercise_count = exercisePlaysList.size();

				// Total duration is shown in minutes for several exercises, in seconds for one
				String min_sec = "sec";
				// With one exercise the label stays in seconds; with several it becomes whole
				// minutes. For example, 5 exercises give 30 * 5 = 150, 150 % 3600 = 150, 150 / 60
				// = 2, shown as "2 min"; integer division drops the remaining 30 seconds.
				int sec_value = sec;

				if(exercisePlaysList.size()> 1){
					min_sec = "min";
					sec_value = sec * exercise_count % 3600 / 60;
				}

				txt_desc.setText(exercisePlaysList.get(0).getPack_description());
				txt_timer.setText(" " + sec_value +" "+min_sec+ " / " + exercise_count + " "
						+ getString(R.string.exerciseplay_exercise));

				txt_bonjour.setText(getString(R.string.exerciseplay_bonjour_1)
						+ " \'" + "\'" + exercisePlaysList.get(0).getName()
								+"\'\' " + getString(R.string.exerciseplay_bonjour_4)
						+ " " + exercise_count + " "
						+ getString(R.string.exerciseplay_bonjour_2) + " "
						+ sec + " "
						+ getString(R.string.exerciseplay_bonjour_3));

				// A stored play_count equal to the list size means every exercise was played, so
				// the slideshow and stored count restart from the first exercise.
				if (play_count == exercisePlaysList.size())
				{
					play_count = 0;
					PreferenceManager.setPlay_count(0, context);
				}

				handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						super.handleMessage(msg);

						// Each message shows one image, advances flashProgress and schedules the
						// next message 2000 ms later, wrapping to the first image after the last.
						// If the current exercise has no images, nothing is shown and no message
						// is scheduled, so the loop stops.
						if (coach.equals("male"))
						{
							if (flashProgress < exercisePlaysList
									.get(play_count).getMaleImages().size())
							{
								AnimateandSlideShow();
								flashProgress++;

								sendEmptyMessageDelayed(MSG_SHOW_SLIDE_RUN, 2000);
								if (flashProgress == exercisePlaysList.get(play_count)
										.getMaleImages().size())
									flashProgress = 0;

							}
						} else
						{
							if (flashProgress < exercisePlaysList
									.get(play_count).getFemaleImages().size())
							{
								AnimateandSlideShow();
								flashProgress++;
								sendEmptyMessageDelayed(MSG_SHOW_SLIDE_RUN, 2000);

								if (flashProgress == exercisePlaysList.get(play_count)
										.getFemaleImages().size())
									flashProgress = 0;
							}
						}
					}
				};
				// Starts the loop at once; the message code is ignored by handleMessage, so
				// passing flashProgress has no effect beyond sending a message.
				handler.sendEmptyMessage(flashProgress);
			}

			// The flag on Storing makes the clear-notification request fire once per time it is
			// set; it is reset right after sending.
			if (((Storing) activity.getApplication()).getItemClickedBase())
			{
				ClearNotificationpostData();
				((Storing) activity.getApplication()).setItemClickedBase(false);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
