/*
 * Payment screen for one order. It reads the order id and amount from the launching intent, lets
 * the user pick a card brand from three tiles, and on Pay asks the backend to prepare a checkout
 * for that order and brand. The returned checkout id opens the checkout SDK's activity in test
 * mode. Its outcome arrives in onActivityResult, where success posts the transaction to the
 * backend to mark the order paid, and this screen closes once the server reports status 1. Both
 * requests go through the shared MySingleton queue, send a "lang" header and show a progress HUD
 * that each callback dismisses.
 */
package beltebex.app.View.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;

public class PaymentInit extends AppCompatActivity {
    private final static String TAG = "PaymentInit";
    UserInfo userInfo;
    TextView total_price,name_title;

    /**
     * These defaults hold until the end of onCreate reads the intent extras, and they remain if
     * reading the extras throws.
     */
    String orderId = "0";
    String paymentType = "visa"; //visa, master, mada
    String orderTotal = "0.0";

    Button pay;
    LinearLayout visa_layout, master_layout, mada_layout;

    /**
     * Shown at the start of each request and dismissed in both the success and error callbacks, so
     * it covers exactly one request at a time.
     */
    KProgressHUD progressHUD;
    /**
     * Captured once in onCreate and sent as the "lang" header on both backend requests.
     */
    String LangCode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_init);
        userInfo=new UserInfo(PaymentInit.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LangCode=Locale.getDefault().getLanguage();

        ImageView back_btn =findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        name_title=findViewById(R.id.name_title);
        name_title.setText(getResources().getString(R.string.payment));
        total_price=findViewById(R.id.total_price);
        progressHUD=new KProgressHUD(PaymentInit.this);
        // The spinner is configured once here and reused for the checkout request and the
        // mark-paid request.
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        visa_layout=findViewById(R.id.visa);
        master_layout=findViewById(R.id. master);

        mada_layout=findViewById(R.id.mada);

        pay=findViewById(R.id.pay);
        visa_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: visa clicked");
                choosePayment("visa");
            }
        });

        master_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: master clicked");
                choosePayment("master");
            }
        });
        mada_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: mada clicked");
                choosePayment("mada");
            }
        });
        // The click reads the orderId and paymentType fields when tapped, so it uses the extras
        // read below and the latest tile choice. If no tile was tapped, the brand is still "visa".
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCheckoutId(orderId,paymentType);
            }
        });

        // When the activity starts without extras, getExtras() returns null. The exception is
        // swallowed, so orderId stays "0" and the price text keeps the layout's value.
        try{
            orderId=getIntent().getExtras().getString("order_id");
            orderTotal=getIntent().getExtras().getString("amount");
            total_price.setText(orderTotal+" "+getString(R.string.sar));
        }catch (Exception e){

        }
    }
    /**
     * First clears every tile, then highlights the matching one. The match ignores case, but the
     * stored type is always the lowercase literal. An unrecognised string leaves all tiles cleared
     * and paymentType unchanged.
     */
    private void choosePayment(String choose){
        resetPaymentChoose();
        if(choose.equalsIgnoreCase("visa"))
            setPaymentChoose("visa");
        else if(choose.equalsIgnoreCase("master"))
            setPaymentChoose("master");
        else if(choose.equalsIgnoreCase("mada"))
            setPaymentChoose("mada");
    }
    /**
     * View.setBackground was added in API 16, so older devices use the older setBackgroundDrawable
     * with the same default drawable.
     */
    private void resetPaymentChoose(){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            visa_layout.setBackgroundDrawable(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_default));
            master_layout.setBackgroundDrawable(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_default));
            mada_layout.setBackgroundDrawable(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_default));
        } else {
            visa_layout.setBackground(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_default));
            master_layout.setBackground(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_default));
            mada_layout.setBackground(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_default));
        }
    }
    /**
     * Stores the brand before highlighting it. This lowercase value becomes the brand segment of
     * the checkout URL and, uppercased, the only brand the checkout UI offers.
     */
    private void setPaymentChoose(String choose){
        paymentType = choose;
        Log.d(TAG, "setPaymentChoose: "+paymentType);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (choose.equalsIgnoreCase("visa"))
                visa_layout.setBackgroundDrawable(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_active));
            else if (choose.equalsIgnoreCase("master"))
                master_layout.setBackgroundDrawable(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_active));
            else if (choose.equalsIgnoreCase("mada"))
                mada_layout.setBackgroundDrawable(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_active));
        } else {
            if (choose.equalsIgnoreCase("visa"))
                visa_layout.setBackground(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_active));
            else if (choose.equalsIgnoreCase("master"))
                master_layout.setBackground(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_active));
            else if (choose.equalsIgnoreCase("mada"))
                mada_layout.setBackground(ContextCompat.getDrawable(PaymentInit.this, R.drawable.payment_active));
        }
    }



    /**
     * Example: orderId "57" and brand "mada" request the path ending PrepareTheCheckout/57/mada.
     * The JSON reply must contain "id"; a missing key or a non-JSON body throws JSONException and
     * shows the retry dialog. The URL uses the paymentBrand parameter, while the SDK brand set
     * uses the paymentType field; from the Pay button both hold the same value.
     */
    public void requestCheckoutId(final String orderId, String paymentBrand) {
        progressHUD.show();
        String url = "https://backend.example/api/PrepareTheCheckout/"+orderId +"/"+paymentBrand;
        Log.d(TAG, "requestCheckoutId: "+url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        Log.d(TAG, "onResponse: "+response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String checkoutId = jsonObject.getString("id");
                            Log.d(TAG, "onResponse: "+checkoutId);
                            Set<String> paymentBrands = new LinkedHashSet<>(); // set of payment brands you want to show in the checkout user interface
                            // Only the chosen brand is added, for example "mada" becomes "MADA",
                            // so the checkout screen offers just that one method.
                            paymentBrands.add(paymentType.toUpperCase());
                            // The provider runs in TEST mode, so the checkout goes to the SDK's
                            // test environment.
                            CheckoutSettings checkoutSettings = new CheckoutSettings(checkoutId,  paymentBrands, Connect.ProviderMode.TEST); // create checkout object
                            checkoutSettings.setShopperResultUrl("companyname://result"); // Set your shopper result URL
                            Intent intent = checkoutSettings.createCheckoutActivityIntent(PaymentInit.this); // create intent
                            // Request code 242 is passed, but onActivityResult switches only on
                            // resultCode and never checks it.
                            PaymentInit.this.startActivityForResult(intent, 242);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helpers.showDialog(PaymentInit.this, getString(R.string.PleaseTryAgain), "0");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHUD.dismiss();
                        Helpers.showDialog(PaymentInit.this, getString(R.string.PleaseTryAgain), "0");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String,String> params = new HashMap<String, String>();
                params.put("lang", LangCode);
                return params;
            }
        };

        // A 30000 ms timeout with no retries, so a slow prepare call fails once and the retry
        // dialog appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        MySingleton.getMinstance(PaymentInit.this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG, "onActivityResult: "+resultCode);
        // Result codes 100 and 101 are matched as literals next to the SDK's RESULT_ERROR
        // constant. Any other code falls through the switch and does nothing.
        switch (resultCode) {
            case 100: // checkout RESULT_OK
                Log.d(TAG, "onActivityResult: CheckoutActivity RESULT_OK");
                Transaction transaction = data.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION");
                Log.d(TAG, "onActivityResult: transaction "+ transaction.toString());
                // The order is marked paid as soon as a transaction comes back, before the
                // synchronous/asynchronous check below, and the transaction is sent as its
                // toString text.
                makeOrderPaid(orderId,paymentType,transaction.toString());
                String resourcePath = data.getStringExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_RESOURCE_PATH");

                if (transaction.getTransactionType() == TransactionType.SYNC)
                    // check the status of synchronous transaction
                    break;
                else
                    // wait for the callback of the asynchronous transaction
                    break;
            case 101: // checkout RESULT_CANCELED
                Log.d(TAG, "onActivityResult: CheckoutActivity RESULT_CANCELED");
                // shopper canceled the checkout process
                break;
            case CheckoutActivity.RESULT_ERROR:
                // Errors occurred during the checkout process
                Log.d(TAG, "onActivityResult: CheckoutActivity RESULT_ERROR");
                // The error is only logged. No dialog is shown, so the user stays on this screen
                // and can tap Pay again.
                PaymentError error = data.getParcelableExtra(CheckoutActivity.CHECKOUT_RESULT_ERROR);
                Log.d(TAG, "onActivityResult: "+error.getErrorMessage());
                break;
        }
    }
    /**
     * Posts the user id, order id, brand and transaction text as form fields. A reply shaped like
     * {"data":{"status":1}} finishes this screen. Any other status, or a missing "data" or
     * "status", shows the retry dialog. No retry policy is set, so Volley's default applies,
     * unlike the prepare request.
     */
    void makeOrderPaid(String order_id,String type , String transaction){
        progressHUD.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/makeOrderPaid",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // getJSONObject and getInt throw JSONException when the key is missing
                            // or of the wrong type, which leads to the same retry dialog as a
                            // non-1 status.
                            JSONObject data = object.getJSONObject("data");
                            int status = data.getInt("status");
                            if(status==1){
                                finish();
                            } else {
                                Helpers.showDialog(PaymentInit.this, getString(R.string.PleaseTryAgain), "0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helpers.showDialog(PaymentInit.this, getString(R.string.PleaseTryAgain), "0");
                        }
                        Log.d(TAG, "readJSON: ViewProvider "+ response);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHUD.dismiss();
                        Helpers.showDialog(PaymentInit.this, getString(R.string.PleaseTryAgain), "0");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Prefixing "" converts the id to the string form that form parameters need;
                // order_id is handled the same way.
                map.put("user_id", ""+userInfo.getKeyID());
                map.put("order_id", ""+order_id);
                map.put("type", type);
                map.put("transaction", transaction);
                Log.d(TAG, "getParams: map "+map);
                return map;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String,String> params = new HashMap<String, String>();
                params.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff "+LangCode);

                return params;
            }
        };
        // Access the RequestQueue through your singleton class.
        MySingleton.getMinstance(PaymentInit.this).addToRequestQueue(stringRequest);
    }
}
