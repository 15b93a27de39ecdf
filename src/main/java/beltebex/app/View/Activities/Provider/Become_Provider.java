package beltebex.app.View.Activities.Provider;

import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import beltebex.app.Model.SubProfModel;

/**
 * Holds the chosen services shared with ProviderServicesAdapter. Nothing in the app opens a
 * provider sign-up screen, so there is no screen here, only the fields.
 */
public class Become_Provider {

    /**
     * The chosen services; the adapter removes entries from this list.
     */
    public static ArrayList<SubProfModel> subProfModels;
    /**
     * subProfModels as Gson text.
     */
    public static String jsonPrice;
    /**
     * One {proff_id, proff_price} object per chosen service.
     */
    public static JSONArray arrayProfs;
    /**
     * The last object put in arrayProfs.
     */
    public static JSONObject object;
    /**
     * The panel shown while at least one service is chosen.
     */
    public static LinearLayout linearChosenProf;
}
