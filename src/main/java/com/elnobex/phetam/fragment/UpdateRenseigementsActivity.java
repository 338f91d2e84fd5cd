/*
 * Reuses the RenseigementsActivity form and changes only the step-2 URL and what happens with its
 * answer. It also presets the gender.
 */
package com.elnobex.phetam.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.elnobex.phetam.APIConstants;
import com.elnobex.phetam.MainActivity;
import com.elnobex.phetam.R;
import com.elnobex.phetam.RenseigementsActivity;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.PreferenceManager;
import com.elnobex.phetam.persist.user_details;


/*
 * The weekly update of the measurements: the form of RenseigementsActivity, opened on the stored
 * user's gender and posted to stats-update.php; the user_details answered are kept and the user
 * goes back to MainActivity.
 */
public class UpdateRenseigementsActivity extends RenseigementsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate has built the form, and clicking the femme view lets the
		// form's own handler switch the gender. A missing stored user throws here.
		if (PreferenceManager.getUserDetails(this).get(0).getGender().equals("female")) {
			findViewById(R.id.txt_reseignements_femme).performClick();
		}
	}

	@Override
	protected String step2Url() {
		return APIConstants.stats_update;
	}

	@Override
	protected void run_step2_PostExecute() {
		// A null jsonObj or a missing key is only printed, so the user stays on the form with no
		// message. Finishing after success keeps back from returning to the form.
		try {
			if (jsonObj.getString("success").equals(getString(R.string.true_bool))) {
				PreferenceManager.setUserDetails(this, user_details.fromAnswer(jsonObj));
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else {
				CommonMethods.showErrorDialog(this, jsonObj.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
