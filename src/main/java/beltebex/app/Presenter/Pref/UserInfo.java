/*
 * Wraps one private SharedPreferences file named userinfo, which holds the user's profile,
 * address, location, shop, cart and language values. The constructor opens the file and creates a
 * single Editor that every setter reuses. Each setter puts one value and calls apply, so the
 * getters see the new value at once while the disk write happens in the background. The getters
 * read straight from prefs with fixed defaults. clearUserInfo and remove call commit instead,
 * which writes synchronously before returning.
 */
package beltebex.app.Presenter.Pref;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {
    /**
     * Changing this name points the class at a different file, and values saved earlier are no
     * longer read.
     */
    private static final String PREF_NAME = "userinfo";
    private static final String TAG = UserSession.class.getSimpleName();
    /**
     * Each constant's string is the stored key, and several differ from their field names:
     * get_state_name stores state_name, Lan stores Lan_ar_en and get_type_cart stores type_cart.
     * Renaming a string orphans values already on disk.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_EMAIL = "email";
    /**
     * id, id_category, arraylist_size and gps_pop are stored as ints; reading one of these keys
     * with getString throws ClassCastException, so the getter type must match the setter.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_ID_CATEGORY = "id_category";

    private static final String KEY_MOBILE = "mobile";
    private static final String lat_location = "lat_location";
    private static final String lan_location = "lan_location";
    private static final String state_id = "state_id";
    private static final String city_id = "city_id";
    private static final String region_id = "region_id";
    private static final String user_building_num = "user_building_num";
    private static final String user_flat_num = "user_flat_num";

    private static final String user_street = "user_street";
    private static final String user_image_profile = "user_image_profile";
    private static final String is_active = "is_active";
    private static final String get_procat_id = "get_procat_id";
    private static final String get_state_name = "state_name";
    private static final String get_city_name = "city_name";
    private static final String get_region_name = "region_name";
    private static final String Shop_id_r = "Shop_id_r";
    private static final String id_GetShopCategoryProducts = "id_GetShopCategoryProducts";

    private static final String get_type_cart = "type_cart";
    private static final String Delivery_expenses = "Delivery_expenses";
    private static final String region_id_start = "region_id_start";
    private static final String arraylist_size = "arraylist_size";

    private static final String shop_id_new = "shop_id_new";

    private static final String IMageHeader = "IMageHeader";

    private static final String ImageProfile = "ImageProfile";

    private static final String user_floor_num = "user_floor_num";
    private static final String gps_pop = "gps_pop";
    private static final String Lan = "Lan_ar_en";
    private static final String Terms = "Terms";
    private static final String langSelected = "langSelected";
    Context ctx;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    public UserInfo(Context ctx) {
        this.ctx = ctx;

        // MODE_PRIVATE limits the file to this app.
        prefs = ctx.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // One Editor is held for the object's lifetime; because every setter calls apply right
        // after its put, values are not batched across calls.
        editor = prefs.edit();

    }

    /**
     * set id.
     */
    public void setId(int id) {
        // Stored as an int, and getKeyID returns 0 when it is unset, so an absent id and a stored
        // 0 read the same.
        editor.putInt(KEY_ID, id);
        editor.apply();
    }

    public void setUsername(String value) {
        editor.putString(KEY_USERNAME, value);
        editor.apply();
    }

    public void setgps_pop(int value) {
        editor.putInt(gps_pop, value);
        editor.apply();
    }

    public void setDelivery_expenses(String value) {
        editor.putString(Delivery_expenses, value);
        editor.apply();
    }


    public void setEmail(String email) {
        editor.putString(KEY_EMAIL, email);
        editor.apply();
    }

    public void setMobile(String value) {
        editor.putString(KEY_MOBILE, value);
        editor.apply();
    }

    /**
     * Latitude and longitude are kept as strings, so no numeric parsing or range check happens
     * here.
     */
    public void setLat_location(String value) {
        editor.putString(lat_location, value);
        editor.apply();
    }

    public void setLan_location(String value) {
        editor.putString(lan_location, value);
        editor.apply();
    }

    public void setstate_id(String value) {
        editor.putString(state_id, value);
        editor.apply();

    }

    public void setcity_id(String value) {
        editor.putString(city_id, value);
        editor.apply();
    }

    public void setregion_id(String value) {
        editor.putString(region_id, value);
        editor.apply();
    }

    public void setuser_building_num(String value) {
        editor.putString(user_building_num, value);
        editor.apply();
    }

    public void setuser_flat_num(String value) {
        editor.putString(user_flat_num, value);
        editor.apply();
    }

    /**
     * Despite the _num in the name, this writes the user_street key that getuser_street reads.
     */
    public void setuser_street_num(String value) {
        editor.putString(user_street, value);
        editor.apply();
    }

    public void setuser_image_profile(String value) {
        editor.putString(user_image_profile, value);
        editor.apply();
    }

    public void setis_active(String value) {
        editor.putString(is_active, value);
        editor.apply();
    }

    public void set_shop_id_new(String value) {
        editor.putString(shop_id_new, value);
        editor.apply();
    }
 public void set_IMageHeader(String value) {
        editor.putString(IMageHeader, value);
        editor.apply();
    }
    public void set_ImageProfile(String value) {
        editor.putString(ImageProfile, value);
        editor.apply();
    }
    public void setuser_floor_num(String value) {
        editor.putString(user_floor_num, value);
        editor.apply();
    }

    /**
     * Stored as an int under id_category.
     */
    public void setIDCATEGORY(int value) {
        editor.putInt(KEY_ID_CATEGORY, value);
        editor.apply();
    }

    public void setID_GetShopCategoryProducts(String value) {
        editor.putString(id_GetShopCategoryProducts, value);
        editor.apply();
    }

    /**
     * Stored as an int; getArraylist_size returns 0 when it is unset.
     */
    public void setArraylist_size(int value) {
        editor.putInt(arraylist_size, value);
        editor.apply();
    }

    public void setget_procat_id(String value) {
        editor.putString(get_procat_id, value);
        editor.apply();
    }

    public void set_state_name(String value) {
        editor.putString(get_state_name, value);
        editor.apply();
    }

    public void set_city_name(String value) {
        editor.putString(get_city_name, value);
        editor.apply();
    }

    public void set_region_name(String value) {
        editor.putString(get_region_name, value);
        editor.apply();
    }

    public void set_type_cart(String value) {
        editor.putString(get_type_cart, value);
        editor.apply();
    }

    public void set_Shop_id_r(String value) {
        editor.putString(Shop_id_r, value);
        editor.apply();
    }

    public void set_region_id_start(String value) {
        editor.putString(region_id_start, value);
        editor.apply();
    }

    public void setLan(String value) {
        editor.putString(Lan, value);
        editor.apply();
    }

    public void setTerms(String value) {
        editor.putString(Terms, value);
        editor.apply();
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public void setLangSelected(Boolean value) {

        editor.putBoolean(langSelected, value);

        editor.apply();
    }

    public int getKeyID() {
        // Returns 0 when no id is stored, including after remove or clearUserInfo.
        return prefs.getInt(KEY_ID, 0);
    }

    public String getKeyUsername() {
        // String getters return the empty string when the key is absent, so an unset value and a
        // saved empty string cannot be told apart.
        return prefs.getString(KEY_USERNAME, "");
    }

    public String getKeyEmail() {
        return prefs.getString(KEY_EMAIL, "");
    }

    public String getKeyMOBILE() {
        return prefs.getString(KEY_MOBILE, "");
    }

    public String getLat_location() {
        return prefs.getString(lat_location, "");
    }

    public String getLan_location() {
        return prefs.getString(lan_location, "");
    }

    public String getstate_id() {
        return prefs.getString(state_id, "");
    }

    public String getcity_id() {
        return prefs.getString(city_id, "");
    }

    public String getregion_id() {
        return prefs.getString(region_id, "");
    }

    public String getuser_building_num() {
        return prefs.getString(user_building_num, "");
    }

    public String getuser_floor_num() {
        return prefs.getString(user_floor_num, "");
    }

    public String getuser_flat_num() {
        return prefs.getString(user_flat_num, "");
    }

    public String getuser_street() {
        return prefs.getString(user_street, "");
    }

    public String getuser_image_profile() {
        return prefs.getString(user_image_profile, "");
    }

    public String getis_active() {
        return prefs.getString(is_active, "");
    }

    public String getget_procat_id() {
        return prefs.getString(get_procat_id, "");
    }

    public String get_state_name() {
        return prefs.getString(get_state_name, "");
    }

    public String get_city_name() {
        return prefs.getString(get_city_name, "");
    }

    public String get_region_name() {
        return prefs.getString(get_region_name, "");
    }

    public String get_Shop_id_r() {
        return prefs.getString(Shop_id_r, "");
    }

    public String getId_GetShopCategoryProducts() {
        return prefs.getString(id_GetShopCategoryProducts, "");
    }

    public String gettype_cart() {
        return prefs.getString(get_type_cart, "");
    }

    public String getDelivery_expenses() {
        return prefs.getString(Delivery_expenses, "");
    }

    public String getregion_id_start() {
        return prefs.getString(region_id_start, "");
    }

    public int getArraylist_size() {
        return prefs.getInt(arraylist_size, 0);
    }

    public String getShop_Id_new() {
        return prefs.getString(shop_id_new, "");
    }

    public String getIMageHeader() {
        return prefs.getString(IMageHeader, "");
    }
    public String getImageProfile() {
        return prefs.getString(ImageProfile, "");
    }

    public int getgps_pop() {
        // Returns 0 when gps_pop has never been set.
        return prefs.getInt(gps_pop, 0);
    }

    public String getLan() {
        return prefs.getString(Lan, "");
    }

    public String getTerms() {
        return prefs.getString(Terms, "");
    }

    public boolean getLangSelected() {
        // Returns false until setLangSelected has stored a value.
        return prefs.getBoolean(langSelected, false);
    }

    public void clearUserInfo() {
        // Clears every key in the userinfo file; commit blocks until the change is written, unlike
        // the setters' apply.
        editor.clear();
        editor.commit();
    }

    public void remove() {
        // Removes only the stored id and leaves the profile, address and language values in place;
        // getKeyID then returns 0.
        editor.remove(KEY_ID);
        editor.commit();
    }

}
