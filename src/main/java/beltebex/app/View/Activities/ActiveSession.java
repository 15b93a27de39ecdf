/*
 * Shows one order's details fetched from a server and lets the user pay, track the provider, rate
 * it or reschedule the booking. onCreate reads order_id, provider_id and Status from the launching
 * Intent, wires the buttons and sets their visibility from Status. Both onResume and
 * pull-to-refresh call Volley_GetShipmentInfo, whose response goes through readJSON_GetMyInvoices
 * into fields such as order_total, the coordinates and provider_id that the click handlers read
 * later. Rescheduling runs from dialog_alart_DataChose, where chained date and time pickers fill
 * Date and time, to volleyUserBookReschedule and then dialog_alart, which shows the server's
 * message and returns to Home when the status is not "0".
 */
package beltebex.app.View.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.ServicesDM;
import beltebex.app.Presenter.Adapter.AppliedServicesAdapter;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.Provider.RateProvider;

public class ActiveSession extends AppCompatActivity {



    private static final String TAG = "ActiveSession";
    String LangCode;
    UserInfo userInfo;
    RecyclerView listServices;
    RelativeLayout linearLayoutDiscount;
    ArrayList<ServicesDM> servicesDMS;
    ServicesDM servicesDM;
    AppliedServicesAdapter appliedServicesAdapter;
    KProgressHUD progressHUD;
    LinearLayout linearAppliedServices;
    /**
     * Pickup and provider coordinates stay empty until the first successful parse; the Track
     * button tests lat_driver to decide whether tracking is possible.
     */
    String lat_shipment = "", lng_shipment = "", lat_driver = "", lng_driver = "";
    TextView Provider_Name, Client_Name, Time, tv_total, textDiscount, tv_payment_status, textDate;

    /**
     * If the Intent carries no extras, getExtras() returns null and the try block below throws;
     * the catch swallows it, so these defaults remain and the request is sent with order_id "0".
     */
    String order_id = "0", order_total = "0", provider_id = "";
    SwipeRefreshLayout swipeRefreshLayout;
    String type = "", Status = "";
    Button Reschedule, TRACK_PROVIDER, RATE_PROVIDER, Checkout;

    /**
     * Date and time hold the reschedule pick. An empty time means nothing has been chosen yet.
     * They are fields, so a reopened reschedule dialog still accepts the previous pick.
     */
    String Date = "";
    String time = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helpers.localDirections(ActiveSession.this);
        Helpers.localLanguage(ActiveSession.this);
        setContentView(R.layout.active_session_activity);
        LangCode = Locale.getDefault().getLanguage();

        ImageView Back_btn = (ImageView) findViewById(R.id.back_btn);
        TextView textTile = (TextView) findViewById(R.id.name_title);
        textTile.setText(R.string.ActiveSession);

        LangCode = Locale.getDefault().getLanguage();
        userInfo = new UserInfo(ActiveSession.this);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_payment_status = (TextView) findViewById(R.id.tv_payment_status);
        tv_payment_status.setText(getString(R.string.unpaid));
        Log.d(TAG, "onCreate: userInfo.getLan()  " + userInfo.getLan());
        // The back arrow is swapped for the right-pointing drawable when either the stored
        // language or the device language is "ar".
        String langDir = userInfo.getLan();
        if (langDir.equals("ar")) {
            Back_btn.setImageResource(R.drawable.back_right);
        } else if (LangCode.equals("ar")) {
            Back_btn.setImageResource(R.drawable.back_right);
        }
        Log.d(TAG, "onCreate:Locale.getDefault().getDisplayLanguage() " + LangCode);

        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        try {
            order_id = getIntent().getExtras().getString("order_id");
            provider_id = getIntent().getExtras().getString("provider_id");
            Status = getIntent().getExtras().getString("Status", "");

        } catch (Exception ignored) {
        }

        // A single HUD instance is shown at the start of each request method and dismissed in
        // every response and error path.
        progressHUD =
                new KProgressHUD(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f);

        Reschedule = (Button) findViewById(R.id.Reschedule);
        Provider_Name = (TextView) findViewById(R.id.Provider_Name);
        Client_Name = (TextView) findViewById(R.id.Client_Name);
        textDate = (TextView) findViewById(R.id.Date);
        Time = (TextView) findViewById(R.id.Time);
        TRACK_PROVIDER = (Button) findViewById(R.id.TRACK_PROVIDER);
        Checkout = (Button) findViewById(R.id.payOrder);
        RATE_PROVIDER = (Button) findViewById(R.id.RATE_PROVIDER);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swl_refreshList);
        listServices = (RecyclerView) findViewById(R.id.listServices);
        linearAppliedServices = (LinearLayout) findViewById(R.id.ll_linearAppliedServices);
        linearLayoutDiscount = (RelativeLayout) findViewById(R.id.containerDiscount);
        textDiscount = (TextView) findViewById(R.id.tv_discountValue);

        // A span count of 1 with HORIZONTAL orientation lays the applied services out as a single
        // horizontally scrolling row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        listServices.setLayoutManager(gridLayoutManager);

        listServices.setHasFixedSize(true);
        listServices.setItemAnimator(new DefaultItemAnimator());
        servicesDMS = new ArrayList<ServicesDM>();
        // The adapter holds servicesDMS, and readJSON_GetMyInvoices clears and refills that same
        // list in place. The adapter is attached only after a response with a non-empty service
        // array.
        appliedServicesAdapter = new AppliedServicesAdapter(ActiveSession.this, servicesDMS);


        // The amount is order_total as last parsed, so it is still "0" before the first response.
        // The button is made visible only when the server reports payment_paid as 0.
        Checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActiveSession.this, PaymentInit.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("amount", order_total);
                startActivity(intent);

            }
        });
        TRACK_PROVIDER.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first response lat_driver is "". Android's JSONObject.getString turns
                // a JSON null into the text "null", so that case is caught too. Only the latitude
                // is tested.
                if (lat_driver.isEmpty() || lat_driver.equals("0") || lat_driver.equals("null")) {
                    Helpers.showDialog(ActiveSession.this, getString(R.string.providerNoLocation), "0");
                } else {
                    Intent intent = new Intent(ActiveSession.this, Track.class);
                    intent.putExtra("captain_lat", lat_driver);
                    intent.putExtra("captain_lng", lng_driver);
                    intent.putExtra("order_lat", lat_shipment);
                    intent.putExtra("order_lng", lng_shipment);
                    startActivity(intent);
                }
            }
        });
        // Status comes from the Intent with a default of "". "finish" swaps tracking and
        // rescheduling for the rate button, and "reschedule" hides only the reschedule button.
        if (Status.equals("finish")) {
            TRACK_PROVIDER.setVisibility(View.GONE);
            Reschedule.setVisibility(View.GONE);
            RATE_PROVIDER.setVisibility(View.VISIBLE);
        } else if (Status.equals("reschedule")) {
            Reschedule.setVisibility(View.GONE);
        }

        Reschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" gives the dialog the schedule icon and the Confirm label.
                dialog_alart_DataChose(getResources().getString(R.string.reschedule_booking), "1", getResources().getString(R.string.enter_date));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing refetches the order. Both listeners stop the refresh spinner.
                Volley_GetShipmentInfo();
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Fetching in onResume reloads the order each time the screen returns, for example after
        // PaymentInit or RateProvider, so the paid state and customer_rate are read again.
        Volley_GetShipmentInfo();
    }

    void Volley_GetShipmentInfo() {
        progressHUD.show();
        // POSTs order_id as a form parameter, with the device language in a "lang" header.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/GetOrderDetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressHUD.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                readJSON_GetMyInvoices(response);
                Log.d(TAG, "onResponse:  GetOrderDetails " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Helpers.showDialog(ActiveSession.this, getString(R.string.PleaseTryAgain), "0");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                map.put("order_id", order_id);
                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return map;
            }
        };
        // A 30000 ms timeout with 0 retries means a timed-out POST is not resent and goes straight
        // to the error listener's retry popup.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(ActiveSession.this).addToRequestQueue(stringRequest);
    }

    /**
     * Fills the screen from the response's "data" object. The first missing key or wrong type
     * throws JSONException, which is logged and shows the retry popup. Every field assigned before
     * that point keeps its new value, and everything after keeps its old one.
     */
    private void readJSON_GetMyInvoices(String response) {
        try {
            JSONObject myData = new JSONObject(response);
            JSONObject jsonData = myData.getJSONObject("data");
            Client_Name.setText(jsonData.getString("user_name"));
            Provider_Name.setText(jsonData.getString("provider_name"));
            textDate.setText(jsonData.getString("order_date"));
            Time.setText(jsonData.getString("order_time"));
            // The discount row is shown only when the value is neither empty nor "0"; for example
            // "15" displays as "15 %". If the key is absent, the row's visibility is left as it
            // was.
            if (jsonData.has("offer_discount")) {
                if (!jsonData.getString("offer_discount").isEmpty() && !jsonData.getString("offer_discount").equalsIgnoreCase("0")) {
                    linearLayoutDiscount.setVisibility(View.VISIBLE);
                    textDiscount.setText(jsonData.getString("offer_discount") + " %");
                } else
                    linearLayoutDiscount.setVisibility(View.GONE);
            }
            if (jsonData.has("payment_paid")) {
                // A payment_paid of 0 reveals Checkout, and any other integer switches the label
                // to the paid text. Nothing here hides Checkout again, and the unpaid text is set
                // only in onCreate.
                if (jsonData.getInt("payment_paid") == 0)
                    Checkout.setVisibility(View.VISIBLE);
                else
                    tv_payment_status.setText(getString(R.string.paid));
            }
            // getDouble followed by string concatenation always gives a decimal form, so a total
            // of 150 becomes "150.0". That string is both displayed and passed to PaymentInit.
            order_total = jsonData.getDouble("order_total") + "";
            tv_total.setText(order_total + " " + getString(R.string.sar));
            lat_shipment = jsonData.getString("order_lat");
            lng_shipment = jsonData.getString("order_lng");
            // Clearing before refilling keeps a refresh from duplicating the service cards.
            servicesDMS.clear();
            if (jsonData.has("sub_proff")) {
                JSONArray subService = jsonData.getJSONArray("sub_proff");
                Log.d(TAG, "readJSON_GetMyInvoices: " + subService);
                if (subService.length() > 0) {
                    for (int i = 0; i < subService.length(); i++) {
                        JSONObject sub = subService.getJSONObject(i);
                        servicesDM = new ServicesDM();
                        servicesDM.setName(sub.getString("proff_name"));
                        servicesDM.setImage(sub.getString("proff_img"));
                        servicesDM.setPrice(sub.getString("proff_price"));
                        servicesDMS.add(servicesDM);
                    }
                    // The adapter is notified and attached again on every non-empty response.
                    // Attaching it here is what first connects the RecyclerView to the list.
                    appliedServicesAdapter.notifyDataSetChanged();
                    listServices.setAdapter(appliedServicesAdapter);
                } else {
                    linearAppliedServices.setVisibility(View.GONE);
                }

            } else {
                linearAppliedServices.setVisibility(View.GONE);
            }
            // The provider coordinates are read after the services. If any earlier key throws,
            // lat_driver and lng_driver keep their previous values for the Track button.
            lat_driver = jsonData.getString("provider_lat");
            lng_driver = jsonData.getString("provider_lng");
            Log.d(TAG, "readJSON_GetMyInvoices: TRACK_PROVIDER " + lat_driver);
            Log.d(TAG, "readJSON_GetMyInvoices: TRACK_PROVIDER " + lng_driver);
            Log.d(TAG, "readJSON_GetMyInvoices: TRACK_PROVIDER " + lat_shipment);
            Log.d(TAG, "readJSON_GetMyInvoices: TRACK_PROVIDER " + lng_shipment);
            provider_id = jsonData.getString("provider_id");
            // customer_rate is captured in the listener. "0" opens RateProvider with provider_id
            // and order_id, and any other value shows the already-rated toast. RATE_PROVIDER has
            // no click listener until a parse reaches this point.
            final String customer_rate = jsonData.getString("customer_rate");
            RATE_PROVIDER.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customer_rate.equals("0")) {
                        Intent intent = new Intent(ActiveSession.this, RateProvider.class);
                        intent.putExtra("provider_id", provider_id);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ActiveSession.this, "" + ActiveSession.this.getString(R.string.providerRatedBefore), Toast.LENGTH_SHORT).show();

                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
            Helpers.showDialog(ActiveSession.this, getString(R.string.PleaseTryAgain), "0");
        }

    }

    /**
     * Builds the reschedule popup with a visible date button. Type "0" gives the close icon and
     * Ok, and any other value gives the schedule icon and Confirm. The request is sent only from
     * Done, after a time has been picked.
     */
    public void dialog_alart_DataChose(String text_dialog_name, final String type, String TitleMess) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup, null);

        ImageView check_image = (ImageView) dialogView.findViewById(R.id.check);
        TextView mes = (TextView) dialogView.findViewById(R.id.mes_dialog);
        final Button date = (Button) dialogView.findViewById(R.id.date);
        date.setVisibility(View.VISIBLE);

        if (type.equals("0"))
            check_image.setImageDrawable(getResources().getDrawable(R.drawable.close));
        else
            check_image.setImageDrawable(getResources().getDrawable(R.drawable.schedule_icon));

        TextView text_dialog = (TextView) dialogView.findViewById(R.id.text_dialog);
        final Button btnDone = (Button) dialogView.findViewById(R.id.done);


        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        text_dialog.setText(text_dialog_name);
        mes.setVisibility(View.VISIBLE);
        mes.setText(TitleMess);

        dialog.show();
        if (type.equalsIgnoreCase("0"))
            btnDone.setText(getString(R.string.Ok));
        else
            btnDone.setText(getString(R.string.Confirm));


        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current time seeds both pickers. Choosing a date opens the time picker, and
                // the false argument shows the time picker in 12-hour mode.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(ActiveSession.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, final int year,
                                                  final int month, final int dayOfMonth) {

                                new TimePickerDialog(ActiveSession.this,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker timePicker,
                                                                  int selectedHour, int selectedMin) {
                                                Log.d("Original", "Got clicked");

                                                Log.d(TAG, "onTimeSet: ===" + selectedHour);
                                                Log.d(TAG, "onTimeSet: ===0" + selectedMin);

                                                // DatePicker months are zero-based, hence the +1, so
                                                // an index of 0 is sent as 1. Hours and minutes are
                                                // not zero-padded, so 9 hours and 5 minutes become
                                                // "9:5". The same text is also written onto the
                                                // activity's Reschedule button.
                                                Reschedule.setText(year + "-" + (month + 1) + "-" + dayOfMonth + "  " + selectedHour + ":" + selectedMin);
                                                time = selectedHour + ":" + selectedMin;
                                                Date = year + "-" + (month + 1) + "-" + dayOfMonth;
                                                date.setText(year + "-" + (month + 1) + "-" + dayOfMonth + "  " + selectedHour + ":" + selectedMin);
                                            }
                                        }, c.get(Calendar.HOUR_OF_DAY), c
                                        .get(Calendar.MINUTE), false).show();
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only time is tested. Date is assigned in the same callback, so a non-empty time
                // means Date is set as well.
                if (time.equals("")) {
                    dialog_alart(getResources().getString(R.string.Select_Date), "0");
                } else {
                    // The picker dialog closes at once; the server's answer appears later in a
                    // separate dialog_alart popup.
                    volleyUserBookReschedule(time, Date);
                    dialog.dismiss();
                }


            }
        });
    }

    /**
     * POSTs user_id, order_id and the picked time and date, with the language header. No retry
     * policy is set here, so the request uses Volley's default policy rather than the 30000 ms,
     * no-retry one above.
     */
    void volleyUserBookReschedule(final String order_time, final String order_date) {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/UserBookReschedule", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressHUD.dismiss();
                Log.d(TAG, "readJSON: RescheduleResponse " + response);
                try {
                    JSONObject myData = new JSONObject(response);
                    // The server's status string is passed through as is. dialog_alart treats "0"
                    // as failure and any other value as success.
                    String status = myData.getString("status");
                    String message = myData.getString("message");
                    dialog_alart(message, status);
                } catch (Exception Ignore) {
                    progressHUD.dismiss();
                    dialog_alart(getString(R.string.PleaseTryAgain), "0");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                dialog_alart(getString(R.string.PleaseTryAgain), "0");
                Log.d(TAG, "readJSON:gggggggggggg " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                map.put("user_id", userInfo.getKeyID() + "");
                map.put("order_id", order_id);
                map.put("order_time", order_time);
                map.put("order_date", order_date);
                Log.d(TAG, "getParams: mapReschedule " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("lang", LangCode);

                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return map;
            }
        };

        MySingleton.getMinstance(ActiveSession.this).addToRequestQueue(stringRequest);
    }

    public void dialog_alart(String text_dialog_name, final String status) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup, null);

        ImageView check_image = (ImageView) dialogView.findViewById(R.id.check);
        // "0" shows the close icon and any other status shows the check icon; both branches below
        // label the button Ok.
        if (status.equals("0"))
            check_image.setImageDrawable(getResources().getDrawable(R.drawable.close));
        else
            check_image.setImageDrawable(getResources().getDrawable(R.drawable.check));

        TextView text_dialog = (TextView) dialogView.findViewById(R.id.text_dialog);
        final Button btnDone = (Button) dialogView.findViewById(R.id.done);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        text_dialog.setText(text_dialog_name);

        dialog.show();

        if (status.equalsIgnoreCase("0"))
            btnDone.setText(getString(R.string.Ok));
        else
            btnDone.setText(getString(R.string.Ok));
        // onTouch runs on the first touch event, which is normally the press-down, and returning
        // true consumes it. A non-"0" status opens Home and finishes this activity; the popup is
        // dismissed in every case.
        btnDone.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!status.equals("0")) {
                    Intent intent = new Intent(ActiveSession.this, Home.class);
                    startActivity(intent);
                    finish();
                }
                dialog.dismiss();
                return true;
            }
        });
    }

}
