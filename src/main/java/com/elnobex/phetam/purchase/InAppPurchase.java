/*
 * Screens that sell packs extend this activity and implement the On… interface that matches the
 * tag they pass. sendPaymentMethod checks connectivity, then uses the boolean answer of
 * PlayStoreBilling.purchase to decide whether PurchaseDoInBackgrd runs. That task posts to the URL
 * chosen by isSportTag, then calls onPackPurchased only when the server's answer reports success.
 * An answer that does not parse, or that reports failure, shows an error dialog instead.
 */
package com.elnobex.phetam.purchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.vending.billing.PlayStoreBilling;
import com.elnobex.phetam.APIConstants;
import com.elnobex.phetam.R;
import com.elnobex.phetam.common.CommonMethods;
import com.elnobex.phetam.common.Jsonfunctions;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the screens that sell packs. sendPaymentMethod asks the store to buy the pack's product;
 * once it is paid, the purchase is recorded with the server (sport-pack-purchase.php for sport
 * packs, diet-pack-purchase.php for diet packs) and the calling screen's On… callback, chosen by
 * the caller's tag, reloads its packs.
 */
public class InAppPurchase extends Activity {

    /**
     * Each interface below pairs with one tag in onPackPurchased: EA here, then CEA, MR, MRIA,
     * MRL, MREA, MPEA and MEEA in declaration order. A screen without the interface for its tag
     * gets no callback.
     */
    public interface OnExerciseActivity {
        void getOnExerciseActivity();
    }

    public interface OnCoach_EvolutionActivity {
        void getOnCoach_EvolutionActivity();
    }

    public interface OnMes_Recettes {
        void getMes_Recettes();
    }

    public interface OnMes_Recettes_InfoNextActivity {
        void getOnMes_Recettes_InfoNextActivity();
    }

    public interface OnMes_Recettes_list {
        void getOnMes_Recettes_list();
    }

    public interface OnMesRepas_EvolutionActivity {
        void getOnMesRepas_EvolutionActivity();
    }

    public interface OnMesPasEvolutionActivity {
        void getOnMesPasEvolutionActivity();
    }

    public interface OnMesExercise_EvolutionActivity {
        void getOnMesExercise_EvolutionActivity();
    }

    /**
     * productId is the pack's android_productid, id_pack its id_pack, payType the purchase type
     * sent to the server ("payable"), tag the caller: EA, CEA, MEEA, MPEA (sport packs) or MR,
     * MRL, MRIA, MREA (diet packs). language is not used.
     */
    public void sendPaymentMethod(String productId, String language, String session, String id_pack,
                                  String payType, String tag) {
        try {
            // When offline, nothing is bought or sent; the user sees only a short toast.
            if (!CommonMethods.isOnline(this)) {
                Toast.makeText(this, getResources().getString(R.string.no_internet),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a true answer from the store starts the server call; false shows the failure
            // dialog, and nothing is recorded.
            if (PlayStoreBilling.purchase(productId)) {
                new PurchaseDoInBackgrd(session, id_pack, payType, tag).execute();
            } else {
                CommonMethods.showErrorDialog(this,
                        getResources().getString(R.string.alert_purchase_failed));
            }
        } catch (Exception e) {
            // Exceptions here are only logged; the user sees no dialog for them.
            e.printStackTrace();
        }
    }

    /**
     * Any tag outside these four, including an unknown one, goes to the diet URL. A null tag
     * throws inside doInBackground, which catches it and returns null.
     */
    private static boolean isSportTag(String tag) {
        return tag.equals("EA") || tag.equals("CEA") || tag.equals("MEEA") || tag.equals("MPEA");
    }

    /**
     * Runs the callback of the screen that made the purchase.
     */
    private void onPackPurchased(String tag) {
        // The checks run in order and at most one callback fires; the instanceof test keeps a
        // wrong tag from causing a ClassCastException.
        if (tag.equals("EA") && this instanceof OnExerciseActivity) {
            ((OnExerciseActivity) this).getOnExerciseActivity();
        } else if (tag.equals("CEA") && this instanceof OnCoach_EvolutionActivity) {
            ((OnCoach_EvolutionActivity) this).getOnCoach_EvolutionActivity();
        } else if (tag.equals("MEEA") && this instanceof OnMesExercise_EvolutionActivity) {
            ((OnMesExercise_EvolutionActivity) this).getOnMesExercise_EvolutionActivity();
        } else if (tag.equals("MPEA") && this instanceof OnMesPasEvolutionActivity) {
            ((OnMesPasEvolutionActivity) this).getOnMesPasEvolutionActivity();
        } else if (tag.equals("MR") && this instanceof OnMes_Recettes) {
            ((OnMes_Recettes) this).getMes_Recettes();
        } else if (tag.equals("MRL") && this instanceof OnMes_Recettes_list) {
            ((OnMes_Recettes_list) this).getOnMes_Recettes_list();
        } else if (tag.equals("MRIA") && this instanceof OnMes_Recettes_InfoNextActivity) {
            ((OnMes_Recettes_InfoNextActivity) this).getOnMes_Recettes_InfoNextActivity();
        } else if (tag.equals("MREA") && this instanceof OnMesRepas_EvolutionActivity) {
            ((OnMesRepas_EvolutionActivity) this).getOnMesRepas_EvolutionActivity();
        }
    }

    /**
     * Records a paid pack with the server.
     */
    private class PurchaseDoInBackgrd extends AsyncTask<Void, Void, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, both on the main thread; it stays
         * null if showing failed.
         */
        private ProgressDialog processDialog;
        private final String session;
        private final String id_pack;
        private final String payType;
        private final String tag;

        PurchaseDoInBackgrd(String session, String id_pack, String payType, String tag) {
            this.session = session;
            this.id_pack = id_pack;
            this.payType = payType;
            this.tag = tag;
        }

        @Override
        protected void onPreExecute() {
            try {
                processDialog = ProgressDialog.show(InAppPurchase.this, "",
                        getResources().getString(R.string.connexion), true);
                // Not cancellable, so the user cannot leave the dialog while the purchase is being
                // recorded.
                processDialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread and returns the raw response text, or null when building or
            // posting the request threw.
            try {
                HashMap<String, String> val = new HashMap<String, String>();
                val.put("session", session);
                String url;
                // Sport packs send the pack id under id_sport and diet packs under id_pack; the
                // session and type keys are the same for both.
                if (isSportTag(tag)) {
                    url = APIConstants.purchase_sport_url;
                    val.put("id_sport", id_pack);
                } else {
                    url = APIConstants.purchase_diet_url;
                    val.put("id_pack", id_pack);
                }
                val.put("type", payType);
                return new Jsonfunctions(InAppPurchase.this).postToURL(url, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Dismissed before parsing so a later failure cannot leave the dialog on screen;
                // the null check covers a failed show.
                if (processDialog != null && processDialog.isShowing()) {
                    processDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject pay_jsonObj;
            try {
                // A response that does not parse as a JSON object, including null from a failed
                // request, ends here with the not-recorded dialog.
                pay_jsonObj = new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
                CommonMethods.showErrorDialog(InAppPurchase.this,
                        getResources().getString(R.string.alert_purchase_not_recorded));
                return;
            }
            try {
                // success is compared with the true_bool string resource, so the server's value
                // must match that text exactly; anything else shows the server's message.
                if (pay_jsonObj.getString("success").equals(
                        getResources().getString(R.string.true_bool))) {
                    onPackPurchased(tag);
                } else {
                    // A missing message key throws and is only logged, so the user then sees
                    // nothing.
                    CommonMethods.showErrorDialog(InAppPurchase.this, pay_jsonObj.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
