/*
 * Lets the user pick an appointment date and time and an optional offer code, then passes them on
 * to MapsActivity. onCreate reads the chosen sub-profession ids, type and provider id from the
 * launching intent. The date button chains a date picker into a time picker and stores the result
 * in Date and time. The choose button needs both to be set. It then starts MapsActivity directly
 * when the offer code is blank, or first validates the code with volleyCheckPromoCode, which
 * starts the same screen on success. dialog_alart shows the shared popup for rejected input and
 * server messages.
 */
package beltebex.app.View.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.MapsActivity;

public class SelectDate extends AppCompatActivity {
    private static final String TAG = "SelectDate";
    Button choose, choosedate;
    KProgressHUD progressHUD;
    /**
     * Date and time stay empty until a valid pick and are reset to empty when a past date is
     * chosen; the choose button checks both before going on. LangCode is sent as the lang header
     * of the promo-code request.
     */
    String proff_id = "", Date = "", time = "", LangCode, offer_code_st = "";
    EditText offer_code;
    /**
     * Sub-profession ids from the launching intent, forwarded unchanged to MapsActivity under the
     * same "proff_id" key.
     */
    ArrayList<Integer> arrayChosenSubProfession;
    String type = "";
    String provider_id = "";
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_date_activity);

        LangCode = Locale.getDefault().getLanguage();
        ImageView back_btn = findViewById(R.id.back_btn);
        offer_code = findViewById(R.id.offer_code);
        TextView name_title = findViewById(R.id.name_title);
        name_title.setText(R.string.Select_Date);
        LangCode = Locale.getDefault().getLanguage();
        userInfo = new UserInfo(this);
        Log.d(TAG, "onCreate: userInfo.getLan()  " + userInfo.getLan());
        // A saved language of "ar", or failing that a device language of "ar", switches the back
        // arrow to the back_right drawable; otherwise the layout's default image stays.
        if (userInfo.getLan().equals("ar")) {
            back_btn.setImageResource(R.drawable.back_right);

        } else if (LangCode.equals("ar")) {
            back_btn.setImageResource(R.drawable.back_right);

        }
        Log.d(TAG, "onCreate:Locale.getDefault().getDisplayLanguage() " + LangCode);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // One spinner is reused for every promo-code request; volleyCheckPromoCode shows it and
        // both of its callbacks dismiss it.
        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        choosedate = findViewById(R.id.choosedate);
        choose = findViewById(R.id.choose);
        // If the intent has no extras, getExtras() returns null and the resulting exception is
        // swallowed, so type and provider_id keep their empty defaults and the screen still opens.
        try {
            arrayChosenSubProfession = new ArrayList<>();
            // Replaces the empty list created just above; getIntegerArrayListExtra returns null
            // when the key is absent, and that null is what gets forwarded later.
            arrayChosenSubProfession = getIntent().getIntegerArrayListExtra("proff_id");
            type = getIntent().getExtras().getString("type", "");
            provider_id = getIntent().getExtras().getString("provider_id", "");
            Log.d(TAG, "Date: onCheckedChanged " + provider_id);
            Log.d(TAG, "Date: onCheckedChanged " + type);
            Log.d(TAG, "Date: onCheckedChanged " + arrayChosenSubProfession);
        } catch (Exception ignored) {

        }


        choosedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context context = SelectDate.this;
                // The current moment seeds both pickers, so the date dialog opens on today and the
                // time dialog on the present hour and minute.
                final Calendar c = Calendar.getInstance();


                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(
                                    DatePicker view,
                                    final int year,
                                    final int monthOfYear,
                                    final int dayOfMonth) {

                                // The time dialog opens only after a date is confirmed. Its
                                // callback captures year, monthOfYear and dayOfMonth from the
                                // enclosing listener, so date and time are validated and stored
                                // together. The false argument makes the picker use a 12-hour
                                // display.
                                TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        Calendar rightNow = Calendar.getInstance(TimeZone.getDefault());
                                        int ActuallYear = rightNow.get(Calendar.YEAR);
                                        // Calendar and DatePicker both count months from 0, so
                                        // both sides get +1 to compare on the same scale; the
                                        // offset cancels out in the comparisons.
                                        int ActualMonth = rightNow.get(Calendar.MONTH) + 1;
                                        int ActualCurrentDate = rightNow.get(Calendar.DATE);
                                        int AppointmentYear = year;
                                        int AppointmentMonth = monthOfYear + 1;
                                        int AppointmentCurrentDate = dayOfMonth;
                                        // compare date: dates before today are rejected
                                        if (((ActuallYear > AppointmentYear)
                                                || (ActuallYear == AppointmentYear) && ((ActualMonth > AppointmentMonth)))) {
                                            // Reached when the picked year is earlier, or the year
                                            // matches and the month is earlier. For example,
                                            // current month index 5 and picked index 3 in the same
                                            // year give 6 > 4. Clearing time, Date and the button
                                            // label forces a new pick before choose will proceed.
                                            dialog_alart(getResources().getString(R.string.date_), "0");
                                            time = "";
                                            Date = "";
                                            choosedate.setText("");
                                        } else if (((ActuallYear == AppointmentYear) && (ActualMonth == AppointmentMonth) && (ActualCurrentDate > AppointmentCurrentDate))) {
                                            dialog_alart(getResources().getString(R.string.date_), "0");
                                            time = "";
                                            Date = "";
                                            choosedate.setText("");

                                        } else {

                                            // Values are concatenated without zero padding. Hour 9
                                            // and minute 5 give "9:5", and month index 2 with day
                                            // 7 ends the date string in "-3-7".
                                            time = hourOfDay + ":" + minute;
                                            Date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                            choosedate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + "  " + hourOfDay + ":" + minute);
                                            Log.d(TAG, "onDateSet: ===== date_send " + choosedate.getText());

                                        }
                                    }
                                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                                timePickerDialog.show();

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks the flow until a valid date and time have been picked, showing the
                // Select_Date text in the popup.
                if (time.equals("") || Date.equals("")) {
                    dialog_alart(getResources().getString(R.string.Select_Date), "0");

                } else {
                    // A blank offer code skips the server check and opens MapsActivity at once.
                    if (offer_code.getText().toString().equals("")) {
                        Intent intent = new Intent(SelectDate.this, MapsActivity.class);

                        // These extras must match the ones built in volleyCheckPromoCode's success
                        // path, since either path can start MapsActivity.
                        intent.putIntegerArrayListExtra("proff_id", arrayChosenSubProfession);
                        intent.putExtra("type", "" + type);
                        intent.putExtra("provider_id", "" + provider_id);
                        intent.putExtra("Date", "" + Date);
                        intent.putExtra("time", "" + time);
                        offer_code_st = offer_code.getText().toString();
                        // Inside this branch the code text is already empty, so offer_code is
                        // always sent as "0" here.
                        if (offer_code_st.equals("")) {
                            intent.putExtra("offer_code", "0");
                        } else {
                            intent.putExtra("offer_code", "" + offer_code_st);
                        }
                        Log.d(TAG, "onClick:offer_code " + offer_code.getText());
                        startActivity(intent);
                    } else {
                        // A non-blank code is checked by the server first; MapsActivity is started
                        // only from that request's success response.
                        volleyCheckPromoCode();
                    }

                }

            }
        });

    }

    /**
     * Posts the typed offer code with the device language as the lang header and opens
     * MapsActivity if the server accepts it. The spinner stays visible until one of the two
     * callbacks runs.
     */
    void volleyCheckPromoCode() {
        progressHUD.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/CheckPromoCode", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressHUD.dismiss();
                Log.d(TAG, "readJSON: CheckPromoCode " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The body must be a JSON object with string fields status and message. A
                    // missing key or a non-JSON body throws and falls to the catch below, which
                    // shows the generic retry text.
                    String status = object.getString("status");
                    String message = object.getString("message");
                    // Status "0" means the code was rejected: the server's message is shown with
                    // the close icon and the user stays here to edit the code. Any other status
                    // proceeds.
                    if (status.equals("0")) {
                        dialog_alart(message, status);

                    } else {
                        Intent intent = new Intent(SelectDate.this, MapsActivity.class);

                        offer_code_st = offer_code.getText().toString();
                        if (offer_code_st.equals("")) {
                            intent.putExtra("offer_code", "0");
                        } else {
                            intent.putExtra("offer_code", "" + offer_code_st);
                        }
                        intent.putIntegerArrayListExtra("proff_id", arrayChosenSubProfession);
                        intent.putExtra("type", "" + type);
                        intent.putExtra("provider_id", "" + provider_id);
                        intent.putExtra("Date", "" + Date);
                        intent.putExtra("time", "" + time);
                        Log.d(TAG, "onClick:offer_code " + offer_code.getText());
                        startActivity(intent);

                    }

                } catch (Exception ignored) {
                    Helpers.showDialog(SelectDate.this, getString(R.string.PleaseTryAgain), "0");
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures dismiss the spinner and show the generic retry text;
                // the error itself is only logged.
                progressHUD.dismiss();

                Helpers.showDialog(SelectDate.this, getString(R.string.PleaseTryAgain), "0");

                Log.d(TAG, "readJSON:gggggggggggg " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("offer_code", "" + offer_code.getText().toString());
                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<>();
                mapHeader.put("lang", LangCode);
                return mapHeader;
            }
        };
        // Nothing is sent until the request is added to the queue obtained from MySingleton.
        MySingleton.getMinstance(this).addToRequestQueue(request);
    }

    /**
     * Shows the popup layout as a modal message: status "0" gets the close icon, any other value
     * the check icon. The button reads Ok in both cases, and touching outside the dialog does not
     * close it.
     */
    public void dialog_alart(String text, String status) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.popup, null);

        ImageView check = dialogView.findViewById(R.id.check);
        if (status.equals("0")) {
            check.setImageDrawable(getResources().getDrawable(R.drawable.close));

        } else {
            check.setImageDrawable(getResources().getDrawable(R.drawable.check));

        }
        TextView text_dialog = dialogView.findViewById(R.id.text_dialog);
        Button done = dialogView.findViewById(R.id.done);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        text_dialog.setText(text);
        dialog.show();

        if (status.equalsIgnoreCase("0")) {
            done.setText(getString(R.string.Ok));
        } else {
            done.setText(getString(R.string.Ok));
        }


        // This is a touch listener, not a click listener, so the first touch event on the button
        // (the press itself) dismisses the dialog; returning true consumes the event.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (status.equals("0")) {

                }

                dialog.dismiss();
                return true;
            }
        });
    }
}
