/*
 * Shows the service providers' offers for an order as a list, with the provider's name, rating,
 * job, total price and image on each row. Tapping a row passes the row position, as a string, to
 * the click listener. The choose button opens a yes/no popup, and confirming it posts an accept
 * request for that provider and order. The server's reply is shown in a result popup, and a
 * success there opens Home and finishes the hosting Activity. userInfo and LangCode are shared
 * fields that each view holder sets and that the request reads.
 */
package beltebex.app.Presenter.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.Row_SessionsPage;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.Presenter.Utilities.OnItemClickListener;
import beltebex.app.R;
import beltebex.app.View.Activities.Home;

public class Adabter_Sessions_page extends RecyclerView.Adapter<Adabter_Sessions_page.MyViewHolder> {
    private static final String TAG = "Adabter_Sessions_page";
    int row_index = -1;
    boolean click = false;
    /**
     * Must be an Activity context: the popups are built on it, and dialog_alart_0 casts it to
     * Activity to finish it after a successful acceptance.
     */
    private Context mContext;
    private List<Row_SessionsPage> arrayList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * userInfo and LangCode are set in the MyViewHolder constructor, not in the adapter
     * constructor, so they stay null until the first holder has been created; AcceptProviderOffer
     * reads both.
     */
    UserInfo userInfo;
    String LangCode;

    public Adabter_Sessions_page(Context mContext, List<Row_SessionsPage> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView rat;
        TextView jop;
        TextView price;
        Button choose;
        RelativeLayout line_onclick;
        OnItemClickListener listener;

        public MyViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            rat = itemView.findViewById(R.id.rat);
            jop = itemView.findViewById(R.id.jop);
            price = itemView.findViewById(R.id.price);
            choose = itemView.findViewById(R.id.choose);
            line_onclick = itemView.findViewById(R.id.line_onclick);

            // Every new holder sets this again to the device's current language code, which is
            // later sent as the lang request header.
            LangCode = Locale.getDefault().getLanguage();
            userInfo = new UserInfo(mContext);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_page, parent, false);
        // The listener set at this moment is stored in the holder; the row click in
        // onBindViewHolder reads the adapter field instead, so setmOnItemClickListener must be
        // called before any row is tapped.
        return new MyViewHolder(row, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Row_SessionsPage row_sessionsPages = arrayList.get(position);

        String no_name = mContext.getResources().getString(R.string.no_name);
        String sar = mContext.getResources().getString(R.string.SAR);
        holder.name.setText(row_sessionsPages.getName() + " " + row_sessionsPages.getName_last());
        holder.rat.setText(arrayList.get(position).getRate());
        // Appending "" turns the job value into a String before it is shown.
        holder.jop.setText(arrayList.get(position).getJop() + "");
        // Joins the order total and the currency text with a space, e.g. a total of 150 shows as
        // "150 " followed by the R.string.SAR text.
        holder.price.setText(arrayList.get(position).getOrder_total() + " " + sar);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);
        // The image address is a fixed upload prefix plus the row's icon file name; holder_image
        // is shown while loading and when the load fails.
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load("https://app.example/public/upload/" + row_sessionsPages.getIcon()).into(holder.image);


        holder.choose.setOnClickListener(new View.OnClickListener() {//نريد اختيار مقدم خدم
            @Override
            public void onClick(View v) {
                // Status "1" makes the popup a confirmation: check icon, Yes label, and pressing
                // done sends the accept request for this row.
                dialog_alart(mContext.getResources().getString(R.string.are_sure), "1", position);

            }
        });


        holder.line_onclick.setOnClickListener(new View.OnClickListener() {//المقدم الخدمة
            @Override
            public void onClick(View v) {
                // All rows are rebound before the listener gets the position as a string, e.g. the
                // third row sends "2".
                notifyDataSetChanged();
                mOnItemClickListener.onClicked(v, position + "");
            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * status "0" gives an info-only popup with the close icon and an Ok button that only
     * dismisses. Any other status shows the check icon and Yes, and done then accepts the offer at
     * index postion using that row's id and order id.
     */
    public void dialog_alart(String message, String status, final int postion) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        View mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_yes_no, null);
        ImageView check = mView.findViewById(R.id.check);
        if (status.equals("0")) {
            check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.close));
        } else {
            check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check));
        }

        TextView message_text = mView.findViewById(R.id.text_dialog);
        Button done = mView.findViewById(R.id.done);
        Button cancel = mView.findViewById(R.id.cancel);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        // Touching outside does not close it, so only the done or cancel button can.
        dialog.setCanceledOnTouchOutside(false);
        message_text.setText(message);

        dialog.show();


        if (status.equalsIgnoreCase("0")) {
            done.setText(mContext.getResources().getString(R.string.Ok));
        } else {
            done.setText(mContext.getResources().getString(R.string.Yes));
        }

        // A touch listener rather than a click listener, so it runs on the first touch event (the
        // press) and consumes it by returning true.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!status.equals("0")) {
                    AcceptProviderOffer(arrayList.get(postion).getId() + "", arrayList.get(postion).getOrder_id());
                }
                dialog.dismiss();

                return true;
            }
        });

        cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();

                return true;
            }
        });

    }

    //-----------------------------------------------------------------------------------------------
    private void AcceptProviderOffer(final String provider_id, final String order_id) {//نريد اختيار مقدم خدم
        // The reply must be JSON holding "status" and "message". Both branches pass them unchanged
        // to dialog_alart_0, where status alone chooses the icon and whether to go Home.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/AcceptProviderOffer",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Login Response: " + response);
                        try {

                            JSONObject object = new JSONObject(response);

                            String status = object.getString("status");
                            String message = object.getString("message");
                            if (status.equals("1")) {
                                dialog_alart_0(message, status);
                            } else {
                                dialog_alart_0(message, status);
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only printed, and no popup
                            // appears.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show the failure popup: the offer was not accepted.
                Log.e(TAG, "Login Error: " + error.getMessage());
                dialog_alart_0(mContext.getString(R.string.PleaseTryAgain), "0");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The current user's id, turned into a String by appending "".
                map.put("user_id", userInfo.getKeyID() + "");
                map.put("provider_id", provider_id);
                map.put("order_id", order_id);
                Log.d(TAG, "getParams: params  " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Language code taken from the device locale when a holder was created.
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        // 30-second timeout with zero retries, so a POST that times out is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue from MySingleton; Volley delivers the callbacks on
        // the main thread, where showing popups is allowed.
        MySingleton.getMinstance(mContext).addToRequestQueue(stringRequest);
    }

//==========================الاستجابة لطلب تقديم الخدمة==================================================
    public void dialog_alart_0(String message, String status) {
        // Result popup with a single done button. status "0" means failure: close icon, Ok label,
        // and done just dismisses. Any other status shows the check icon and keeps the layout's
        // own button text.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        View mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup, null);
        ImageView check = mView.findViewById(R.id.check);
        if (status.equals("0")) {
            check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.close));
        } else {
            check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check));
        }

        TextView message_text = mView.findViewById(R.id.text_dialog);
        Button done = mView.findViewById(R.id.done);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        message_text.setText(message);

        dialog.show();
        if (status.equalsIgnoreCase("0")) {
            done.setText(mContext.getResources().getString(R.string.Ok));
        }
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On success, Home is started and the hosting Activity is finished, so the user
                // cannot return to this list with back.
                if (!status.equals("0")) {
                    Intent intent = new Intent(mContext, Home.class);
                    mContext.startActivity(intent);
                    ((Activity) (mContext)).finish();

                }
                dialog.dismiss();
                return true;
            }
        });

    }
}
