/*
 * Keeps app-wide state for the process as an Android Application subclass: a static instance
 * handed out by getInstance, plus many in-memory lists, flags and strings that other code reads
 * and replaces through getter and setter pairs. onCreate stores the instance, picks a storage
 * folder (an app-named folder on external storage when mounted, otherwise the internal cache),
 * creates it, and sets AQuery's network and bitmap cache limits and cache folder. Getters return
 * the live list objects, so a caller that edits a returned list changes what every later caller
 * sees, while setters swap in a whole new list. clearApplicationData uses the recursive deleteDir
 * to wipe the app's private data folder except "lib".
 */
package com.elnobex.phetam;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.persist.All_Ingredients;
import com.elnobex.phetam.persist.All_IngredientsAndRecipies;
import com.elnobex.phetam.persist.English;
import com.elnobex.phetam.persist.Exercise;
import com.elnobex.phetam.persist.ExercisePlay;
import com.elnobex.phetam.persist.Exercise_History;
import com.elnobex.phetam.persist.France;
import com.elnobex.phetam.persist.GetRecipies;
import com.elnobex.phetam.persist.Get_All_Recipies;
import com.elnobex.phetam.persist.History;
import com.elnobex.phetam.persist.Ingredients;
import com.elnobex.phetam.persist.MesRepasStaticsAll;
import com.elnobex.phetam.persist.Recettes;
import com.elnobex.phetam.persist.Statistics;
import com.elnobex.phetam.persist.Total_counts;
import com.elnobex.phetam.persist.Type_Aligment;
import com.elnobex.phetam.persist.Type_Aligment_Detail;
import com.elnobex.phetam.persist.Type_Aligment_Search;
import com.elnobex.phetam.persist.user_details;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class Storing extends Application {
	/**
	 * Assigned in onCreate and replaceable through setInstance; getInstance returns whatever was
	 * stored last.
	 */
	private static Storing instance;
	/**
	 * Storage folder chosen in onCreate: external storage plus the app name when media is mounted,
	 * otherwise the internal cache folder.
	 */
	private File dir;
	private Handler handler;
	
	/**
	 * Built in onCreate with this Application passed in, so it only exists once the app has
	 * started.
	 */
	private Jsonfunctions jsonfunctions;
	
	private JSONObject get_all_recipies_jsonObj;
	private String get_all_recipies_response;
	private JSONObject jsonObj_ing;
	private String response_ing;
	
	ArrayList<user_details> user_details = new ArrayList<user_details>();
	
	ArrayList<English> EnglishArrayList = new ArrayList<English>();
	ArrayList<France> FranceArrayList = new ArrayList<France>();
	
	/** Items Arraylists **/
	ArrayList<Exercise> exArrayList = new ArrayList<Exercise>();
	ArrayList<Type_Aligment> type_Aligments = new ArrayList<Type_Aligment>();
	ArrayList<Type_Aligment_Search> tAligment_Searchs = new ArrayList<Type_Aligment_Search>();
	ArrayList<Type_Aligment_Detail> type_Aligment_Details = new ArrayList<Type_Aligment_Detail>();
	ArrayList<Exercise_History> histories_list = new ArrayList<Exercise_History>();
	
	ArrayList<History> hist_list = new ArrayList<History>();
	
	ArrayList<ExercisePlay> exercisePlaysArrayList = new ArrayList<ExercisePlay>();
	
	/**
	 * Three separate Statistics lists, each with its own getter and setter; the MesRepasStaticsAll
	 * lists below follow the same three-way split.
	 */
	ArrayList<Statistics> thirty_staticsArrayList = new ArrayList<Statistics>();
	ArrayList<Statistics> three_staticsArrayList = new ArrayList<Statistics>();
	ArrayList<Statistics> six_staticsArrayList = new ArrayList<Statistics>();
	
	/**
	 * Returns the stored list itself, not a copy, so additions made by the caller become shared
	 * state for the whole app.
	 */
	public ArrayList<English> getEnglishArrayList() {
		return EnglishArrayList;
	}
	
	/**
	 * Replaces the reference outright; a caller still holding the old list keeps editing a list no
	 * one else will see, and passing null makes the getter return null.
	 */
	public void setEnglishArrayList(ArrayList<English> englishArrayList) {
		EnglishArrayList = englishArrayList;
	}
	
	public ArrayList<France> getFranceArrayList() {
		return FranceArrayList;
	}
	
	public void setFranceArrayList(ArrayList<France> franceArrayList) {
		FranceArrayList = franceArrayList;
	}
	
	ArrayList<Get_All_Recipies> get_All_RecipiesArrayList = new ArrayList<Get_All_Recipies>();
	
	ArrayList<GetRecipies> get_Selected_recipies = new ArrayList<GetRecipies>();
	ArrayList<Ingredients> get_all_Ingredients_ArrayList = new ArrayList<Ingredients>();
	
	ArrayList<Ingredients> get_Sorted_Ingredients_ArrayList = new ArrayList<Ingredients>();
	
	ArrayList<Ingredients> Sorted_Ingredients_ArrayList_forINFO = new ArrayList<Ingredients>();
	ArrayList<All_Ingredients> ALL_Ingredients_ArrayList = new ArrayList<All_Ingredients>();
	ArrayList<Total_counts> total_countsArrayList = new ArrayList<Total_counts>();
	
	ArrayList<MesRepasStaticsAll> thirty_mesRepasStaticsAlls = new ArrayList<MesRepasStaticsAll>();
	ArrayList<MesRepasStaticsAll> three_mesRepasStaticsAlls = new ArrayList<MesRepasStaticsAll>();
	ArrayList<MesRepasStaticsAll> six_mesRepasStaticsAlls = new ArrayList<MesRepasStaticsAll>();
	
	/**
	 * Same live-reference rule as the other getters: the returned list is the field, not a copy.
	 */
	public ArrayList<MesRepasStaticsAll> getThirty_mesRepasStaticsAlls() {
		return thirty_mesRepasStaticsAlls;
	}
	
	public void setThirty_mesRepasStaticsAlls(ArrayList<MesRepasStaticsAll> thirty_mesRepasStaticsAlls) {
		this.thirty_mesRepasStaticsAlls = thirty_mesRepasStaticsAlls;
	}
	
	public ArrayList<MesRepasStaticsAll> getThree_mesRepasStaticsAlls() {
		return three_mesRepasStaticsAlls;
	}
	
	public void setThree_mesRepasStaticsAlls(ArrayList<MesRepasStaticsAll> three_mesRepasStaticsAlls) {
		this.three_mesRepasStaticsAlls = three_mesRepasStaticsAlls;
	}
	
	public ArrayList<MesRepasStaticsAll> getSix_mesRepasStaticsAlls() {
		return six_mesRepasStaticsAlls;
	}
	
	public void setSix_mesRepasStaticsAlls(ArrayList<MesRepasStaticsAll> six_mesRepasStaticsAlls) {
		this.six_mesRepasStaticsAlls = six_mesRepasStaticsAlls;
	}

	ArrayList<All_IngredientsAndRecipies> get_All_IngredientsAndRecipiesArrayList = new ArrayList<All_IngredientsAndRecipies>();
	 
	 public ArrayList<All_IngredientsAndRecipies> getGet_All_IngredientsAndRecipiesArrayList() {
			return get_All_IngredientsAndRecipiesArrayList;
		}

		public void setGet_All_IngredientsAndRecipiesArrayList(
				ArrayList<All_IngredientsAndRecipies> get_All_IngredientsAndRecipiesArrayList) {
			this.get_All_IngredientsAndRecipiesArrayList = get_All_IngredientsAndRecipiesArrayList;
		}
	
	public ArrayList<Total_counts> getTotal_countsArrayList() {
		return total_countsArrayList;
	}
	
	public void setTotal_countsArrayList(ArrayList<Total_counts> total_countsArrayList) {
		this.total_countsArrayList = total_countsArrayList;
	}
	
	public ArrayList<All_Ingredients> getALL_Ingredients_ArrayList() {
		return ALL_Ingredients_ArrayList;
	}
	
	public void setALL_Ingredients_ArrayList(ArrayList<All_Ingredients> aLL_Ingredients_ArrayList) {
		ALL_Ingredients_ArrayList = aLL_Ingredients_ArrayList;
	}
	
	public ArrayList<Ingredients> getSorted_Ingredients_ArrayList_forINFO() {
		return Sorted_Ingredients_ArrayList_forINFO;
	}
	
	public void setSorted_Ingredients_ArrayList_forINFO(ArrayList<Ingredients> sorted_Ingredients_ArrayList_forINFO) {
		Sorted_Ingredients_ArrayList_forINFO = sorted_Ingredients_ArrayList_forINFO;
	}
	
	/**
	 * Overrides the reference onCreate stored; getInstance then returns this value, including null
	 * if null is passed.
	 */
	public static void setInstance(Storing instance) {
		Storing.instance = instance;
	}
	
	public ArrayList<Ingredients> getGet_Sorted_Ingredients_ArrayList() {
		return get_Sorted_Ingredients_ArrayList;
	}
	
	public void setGet_Sorted_Ingredients_ArrayList(ArrayList<Ingredients> get_Sorted_Ingredients_ArrayList) {
		this.get_Sorted_Ingredients_ArrayList = get_Sorted_Ingredients_ArrayList;
	}
	
	/**
	 * Navigation flags, all false until set through the get and set methods further down.
	 */
	boolean isBackPressed = false;
	boolean isBaseClicked = false;
	
	boolean isTabclickEvent = false;
	
	String device_token_id = "";
	
	/**
	 * Assigns instance first, so getInstance works for anything that runs later in this method.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		jsonfunctions = new Jsonfunctions(this);
		// Only the mounted state allows writing to external storage; any other state falls back to
		// the private cache folder.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The folder name comes from the app_name string resource, placed directly under the
			// external storage root.
			dir = new File(Environment.getExternalStorageDirectory(), getApplicationContext().getResources().getString(R.string.app_name));
		} else {
			dir = getApplicationContext().getCacheDir();
		}
		// Creates the folder and any missing parents on first run; later launches find it already
		// in place and skip this.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		// Caps AQuery's simultaneous network fetches at 8.
		AjaxCallback.setNetworkLimit(8);
		BitmapAjaxCallback.setIconCacheLimit(20);
		BitmapAjaxCallback.setCacheLimit(40);
		// Image size limit in pixels: 400 * 400 = 160,000, while setMaxPixelLimit caps the whole
		// bitmap cache at 2,000,000 pixels.
		BitmapAjaxCallback.setPixelLimit(400 * 400);
		BitmapAjaxCallback.setMaxPixelLimit(2000000);
		
		// Unlike dir, this path skips the mounted check and always points at the app-named folder
		// on external storage.
		File ext = Environment.getExternalStorageDirectory();
		File cacheDir = new File(ext, getString(R.string.app_name));
		
		AQUtility.setCacheDir(cacheDir);
	}
	
	/**
	 * Returns null if called before onCreate has run and setInstance has not been used.
	 */
	public static Storing getInstance() {
		return instance;
	}
	
	public ArrayList<Ingredients> getGet_all_Ingredients_ArrayList() {
		return get_all_Ingredients_ArrayList;
	}
	
	public void setGet_all_Ingredients_ArrayList(ArrayList<Ingredients> get_all_Ingredients_ArrayList) {
		this.get_all_Ingredients_ArrayList = get_all_Ingredients_ArrayList;
	}
	
	// clearing data and cache
	public void clearApplicationData() {
		// The parent of getCacheDir is the app's private data folder, so every entry beside the
		// cache, and the cache itself, is a candidate for deletion.
		File cache = getCacheDir();
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				// Entries named exactly "lib" survive; for children {cache, files, lib}, cache and
				// files are deleted and lib is kept.
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));
					// The logged path is fixed text with the entry name appended, not the real
					// absolute path.
					Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
				}
			}
		}
	}
	
	/**
	 * Deletes depth-first, since File.delete fails on a folder that still has entries; contents go
	 * first, then the folder itself.
	 */
	public static boolean deleteDir(File dir) {
		
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				// Stops at the first entry that cannot be deleted and reports false, leaving the
				// remaining siblings and the parent folder untouched.
				if (!success) {
					
					return false;
				}
			}
		}
		
		// Reached directly for plain files and for folders once emptied; the result says whether
		// this last delete succeeded.
		return dir.delete();
	}
	
	public ArrayList<GetRecipies> getGet_Selected_recipies() {
		return get_Selected_recipies;
	}
	
	public void setGet_Selected_recipies(ArrayList<GetRecipies> get_Selected_recipies) {
		this.get_Selected_recipies = get_Selected_recipies;
	}
	
	public ArrayList<Get_All_Recipies> getGet_All_RecipiesArrayList() {
		return get_All_RecipiesArrayList;
	}
	
	public void setGet_All_RecipiesArrayList(ArrayList<Get_All_Recipies> get_All_RecipiesArrayList) {
		this.get_All_RecipiesArrayList = get_All_RecipiesArrayList;
	}
	
	public ArrayList<Statistics> getThirty_staticsArrayList() {
		return thirty_staticsArrayList;
	}
	
	public void setThirty_staticsArrayList(ArrayList<Statistics> thirty_staticsArrayList) {
		this.thirty_staticsArrayList = thirty_staticsArrayList;
	}
	
	public ArrayList<Statistics> getThree_staticsArrayList() {
		return three_staticsArrayList;
	}
	
	public void setThree_staticsArrayList(ArrayList<Statistics> three_staticsArrayList) {
		this.three_staticsArrayList = three_staticsArrayList;
	}
	
	public ArrayList<Statistics> getSix_staticsArrayList() {
		return six_staticsArrayList;
	}
	
	public void setSix_staticsArrayList(ArrayList<Statistics> six_staticsArrayList) {
		this.six_staticsArrayList = six_staticsArrayList;
	}
	
	public ArrayList<ExercisePlay> getExercisePlaysArrayList() {
		return exercisePlaysArrayList;
	}
	
	public void setExercisePlaysArrayList(ArrayList<ExercisePlay> exercisePlaysArrayList) {
		this.exercisePlaysArrayList = exercisePlaysArrayList;
	}
	
	public ArrayList<History> getHist_list() {
		return hist_list;
	}
	
	public void setHist_list(ArrayList<History> hist_list) {
		this.hist_list = hist_list;
	}
	
	public ArrayList<Exercise_History> getHistories_list() {
		return histories_list;
	}
	
	public void setHistories_list(ArrayList<Exercise_History> histories_list) {
		this.histories_list = histories_list;
	}
	
	/**
	 * A boxed Boolean: setLogout(null) makes getLogout return null, which throws when unboxed into
	 * a boolean.
	 */
	Boolean logout = false;
	
	public Boolean getLogout() {
		return logout;
	}
	
	public void setLogout(Boolean logout) {
		this.logout = logout;
	}
	
	/**
	 * Starts as an empty string until setSession stores a value.
	 */
	String session = "";
	
	public String getSession() {
		return session;
	}
	
	public void setSession(String session) {
		this.session = session;
	}
	
	ArrayList<Recettes> reArrayList = new ArrayList<Recettes>();
	
	public ArrayList<Recettes> getReArrayList() {
		return reArrayList;
	}
	
	public void setReArrayList(ArrayList<Recettes> reArrayList) {
		this.reArrayList = reArrayList;
	}
	
	/**
	 * Starts at 0 until setPosition_auctes stores another value.
	 */
	int position_auctes = 0;
	
	public int getPosition_auctes() {
		return position_auctes;
	}
	
	public void setPosition_auctes(int position_auctes) {
		this.position_auctes = position_auctes;
	}
	
	public ArrayList<Exercise> getExArrayList() {
		return exArrayList;
	}
	
	public void setExArrayList(ArrayList<Exercise> exArrayList) {
		this.exArrayList = exArrayList;
	}
	
	public ArrayList<Type_Aligment> getType_Aligments() {
		return type_Aligments;
	}
	
	public void setType_Aligments(ArrayList<Type_Aligment> type_Aligments) {
		this.type_Aligments = type_Aligments;
	}
	
	public ArrayList<Type_Aligment_Search> gettAligment_Searchs() {
		return tAligment_Searchs;
	}
	
	public void settAligment_Searchs(ArrayList<Type_Aligment_Search> tAligment_Searchs) {
		this.tAligment_Searchs = tAligment_Searchs;
	}
	
	public boolean getisTabclickEvent() {
		return isTabclickEvent;
	}
	
	/**
	 * Takes a boxed Boolean but stores into a primitive field, so passing null throws
	 * NullPointerException at unboxing.
	 */
	public void setisTabclickEvent(Boolean isTabclickEvent) {
		this.isTabclickEvent = isTabclickEvent;
	}
	
	public void setisBackPressed(boolean isBackPressed) {
		this.isBackPressed = isBackPressed;
	}
	
	public boolean getisBackPressed() {
		return isBackPressed;
	}
	
	/**
	 * Setter and getter for isBaseClicked, named differently from the field they use.
	 */
	public void setItemClickedBase(boolean isClicked) {
		this.isBaseClicked = isClicked;
	}
	
	public boolean getItemClickedBase() {
		return isBaseClicked;
	}
	
	/**
	 * A separate list from ALL_Ingredients_ArrayList; getALL_Ingredients_ArrayList and its setter
	 * work on the other field, not this one.
	 */
	ArrayList<All_Ingredients> all_IngredientsArrayList = new ArrayList<All_Ingredients>();
	/***************** REST Page Response ***********************/
	
	public boolean AU_REST_SUCCESS = false;
	
	/**
	 * The field is public and false by default, so code may read or write it directly as well as
	 * through this pair.
	 */
	public boolean isAU_REST_SUCCESS() {
		return AU_REST_SUCCESS;
	}
	
	public void setAU_REST_SUCCESS(boolean aU_REST_SUCCESS) {
		AU_REST_SUCCESS = aU_REST_SUCCESS;
	}
	
}
