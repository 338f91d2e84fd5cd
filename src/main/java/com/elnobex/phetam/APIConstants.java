/*
 * Holds, as static string constants, the full addresses of every server endpoint the app calls.
 * All endpoints share one host and port over plain HTTP and sit under the same API path. Screens
 * pass these constants to the JSON helper, which posts parameters to them. The class has only
 * static fields, so callers never create an instance.
 */
package com.elnobex.phetam;

public class APIConstants {
    /**
     * This is the only constant without a trailing '?' or '=', so parameters cannot be appended to
     * it the way they are to the others.
     */
    public static final String pass_key = "http://203.0.113.10:7080/API/PASS_KEY_PLACEHOLDER";
    /**
     * Most constants end in '?' so that a query string can follow directly after the script path.
     */
    public static final String login_url = "http://203.0.113.10:7080/API/login.php?";
    /**
     * The three registration steps are separate scripts; this screen calls step three, and it
     * sends the session that earlier steps stored.
     */
    public static final String step_one_reg_url = "http://203.0.113.10:7080/API/register-form-step1.php?";
    public static final String step_two_reg_url = "http://203.0.113.10:7080/API/register-form-step2.php?";
    public static final String step_three_reg_url = "http://203.0.113.10:7080/API/register-form-step3.php?";
    public static final String forget_password_url = "http://203.0.113.10:7080/API/forgot-password.php?";
    /**
     * This ends with "id_pack=", so the caller appends only the pack id value. For example, id 7
     * gives "...get-recipes.php?id_pack=7".
     */
    public static final String recipes_url = "http://203.0.113.10:7080/API/get-recipes.php?id_pack=";
    /**
     * This ends with "d_recipe=", so only the recipe value is appended. get_recipies_detail points
     * at the same script but ends with '?' and takes named parameters instead.
     */
    public static final String recipes_detail_url = "http://203.0.113.10:7080/API/get-recipe-detail.php?d_recipe=";
    public static final String call_recipie_by_idpack = "http://203.0.113.10:7080/API/get-recipes-new.php?";
    public static final String all_recipies = "http://203.0.113.10:7080/API/get-my-recipes-new.php?";
    public static final String get_recipies_detail = "http://203.0.113.10:7080/API/get-recipe-detail.php?";

    public static final String add_ingredient_url = "http://203.0.113.10:7080/API/create-ingredient.php?";
    public static final String add_my_ingredient_list = "http://203.0.113.10:7080/API/add_my_ingredient_list.php?";
    public static final String type_aligments_url = "http://203.0.113.10:7080/API/get-type-aliments.php?";
    public static final String get_all_ingredients = "http://203.0.113.10:7080/API/get-all-ingredients.php?";
    public static final String get_my_ingredients = "http://203.0.113.10:7080/API/get-my-ingredients.php?";
    public static final String type_aligments_search_url = "http://203.0.113.10:7080/API/get-ingredients.php?";
    public static final String type_aligments_ing_url = "http://203.0.113.10:7080/API/get-ingredient-details.php?";

    public static final String account_url = "http://203.0.113.10:7080/API/my-account.php?";
    public static final String diet_url = "http://203.0.113.10:7080/API/get-diet-packs.php?";
    public static final String sport_url = "http://203.0.113.10:7080/API/get-sport-packs.php?";
    public static final String exerciseplay_url = "http://203.0.113.10:7080/API/get-exercises.php?";
    public static final String statistics_url = "http://203.0.113.10:7080/API/get-stats.php?";
    public static final String sponsor_email_url = "http://203.0.113.10:7080/API/sent-email-friends.php?";
    public static final String repas_statistics_url = "http://203.0.113.10:7080/API/get-repas-stats.php?";

    public static final String language_url = "http://203.0.113.10:7080/API/countries-list.php?";
    public static final String purchase_diet_url = "http://203.0.113.10:7080/API/diet-pack-purchase.php?";
    public static final String purchase_sport_url = "http://203.0.113.10:7080/API/sport-pack-purchase.php?";
    public static final String stats_update = "http://203.0.113.10:7080/API/stats-update.php?";
    public static final String valid_session_url = "http://203.0.113.10:7080/API/get-session-valid.php?";
    public static final String history_update_url = "http://203.0.113.10:7080/API/update-exercise-history.php?";
    public static final String history_url = "http://203.0.113.10:7080/API/exercise-history-list.php?";
    /**
     * The path includes an extra "android-push" folder under API, unlike the other entries.
     */
    public static final String register_android_push = "http://203.0.113.10:7080/API/android-push/register-android-push.php?";
    public static final String updated_meals_period = "http://203.0.113.10:7080/API/get-updated-meals-peroid.php?";

    public static final String get_booster_video = "http://203.0.113.10:7080/API/get-booster-video.php?";

    public static final String promo_code_api = "http://203.0.113.10:7080/API/get-promo-code.php?";

    public static final String clear_notification = "http://203.0.113.10:7080/API/clear-notification.php?";

    public static final String done_viewed_count = "http://203.0.113.10:7080/API/moncoach-list-view.php?";
    public static final String add_viewed_count = "http://203.0.113.10:7080/API/add-moncoach-view.php?";
}
