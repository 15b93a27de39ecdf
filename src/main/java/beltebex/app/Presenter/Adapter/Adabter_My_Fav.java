/*
 * Shows a list of Row_SessionsPage entries as favourite cards with name, rate, job, price and a
 * remote image, and opens the provider profession screen for the chosen card. onCreateViewHolder
 * inflates row_fav and builds a holder, and onBindViewHolder fills it from the shared list and
 * wires the card's two tap targets. The holder constructor also sets the adapter-wide LangCode and
 * userInfo, which AcceptProviderOffer later reads when it posts an offer acceptance with Volley.
 * The server's status and message from that request are shown by dialog_alart_0, whose confirm
 * button can open Home and finish the hosting Activity. The row tap callback is read from the
 * adapter field at tap time, so setmOnItemClickListener must be called before the first tap.
 */
package beltebex.app.Presenter.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.android.volley.RetryPolicy;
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
import beltebex.app.View.Activities.Provider.ProviderProfessionActivity;

public class Adabter_My_Fav extends RecyclerView.Adapter<Adabter_My_Fav.MyViewHolder> {
    private static final String TAG = "Adabter_My_Fav";
    int row_index = -1;
    boolean click = false;
    /*
    define private variable
     */
    String LangCode;
    private Context mContext;
    private List<Row_SessionsPage> arrayList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Replaced with a new UserInfo each time a holder is created; it supplies the user_id posted
     * by AcceptProviderOffer.
     */
    UserInfo userInfo;
    /*
    get on item click listner
     */

    public void setmOnItemClickListener(
            final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The list is stored by reference, so binding and getItemCount always read the caller's
     * current list; changes made to it show only after a notify call.
     */
    public Adabter_My_Fav(Context mContext,
                          List<Row_SessionsPage> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }
    /*
    class hold view in list
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /*
        define varable
         */
        RelativeLayout line_onclick;
        TextView jop, rat, name, price,vat;
        Button choose;
        OnItemClickListener listener;
        ImageView image;
        /**
         * Looks up each child view once per inflated row so onBindViewHolder can reuse them on
         * recycling; the listener kept here is the one set when the holder was created.
         */
        public MyViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            /*
            define varable
             */
            image = (ImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            rat = (TextView) view.findViewById(R.id.rat);
            jop = (TextView) view.findViewById(R.id.jop);
            price = (TextView) view.findViewById(R.id.price);
            vat = (TextView) view.findViewById(R.id.vat);
            choose = (Button) view.findViewById(R.id.choose);
            line_onclick= (RelativeLayout) view.findViewById(R.id.line_onclick);
            /*
            get lang code
             */
            LangCode = Locale.getDefault().getLanguage();
            // Stored on the adapter, not the holder, so the instance from the most recently
            // created holder is the one the request uses.
            userInfo = new UserInfo(mContext);
        }
    }
    /*
    set on view holder
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // applies row_fav's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fav, parent, false);
        // A holder created before setmOnItemClickListener keeps null in its own listener field.
        return new MyViewHolder(view, mOnItemClickListener);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder,  final int position) {
        final Row_SessionsPage row_sessionsPage = arrayList.get(position);
        /*
        Create instance for text
         */
        String noName = mContext.getResources().getString(R.string.no_name);
        String currency = mContext.getResources().getString(R.string.SAR);
        // First and last name joined by one space, so first "A" and last "B" give "A B".
        holder.name.setText(row_sessionsPage.getName()+" "+row_sessionsPage.getName_last());
        holder.rat.setText(arrayList.get(position).getRate());
        // String concatenation turns the job value into text, so a null object shows as the word
        // null.
        holder.jop.setText( ""+arrayList.get(position).getJop());
        holder.price.setText(arrayList.get(position).getOrder_total()+" "+currency);
        // Price and VAT label show only for a non-empty total that is not exactly "0": "150" shows
        // "150" plus the currency, while "" or "0" hides both; "0.00" is still shown.
        if (!arrayList.get(position).getOrder_total().isEmpty() && !arrayList.get(position).getOrder_total().equalsIgnoreCase("0")){
            holder.price.setVisibility(View.VISIBLE);
            holder.vat.setVisibility(View.VISIBLE);
        }else {
            holder.price.setVisibility(View.GONE);
            holder.vat.setVisibility(View.GONE);
        }
        // The placeholder shows while loading and the error drawable when the load fails, for
        // example for a missing icon file.
        RequestOptions options=new RequestOptions();
        options.placeholder(R.drawable.holder_image);
        options.error(R.drawable.holder_image);
        // The address is the upload base path followed by the row's icon name; override(250) asks
        // Glide to decode at 250 by 250 pixels instead of the source size.
        Glide.with(mContext).setDefaultRequestOptions(options).load("https://media-host.example/public/upload/"+row_sessionsPage.getIcon()).apply(new RequestOptions().override(250)).into(holder.image);
        holder.choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the provider screen for this row's provider with proff_id "0" and type
                // "fav"; the id becomes text through concatenation.
                Intent intent = new Intent(mContext, ProviderProfessionActivity.class);
                intent.putExtra("provider_id", ""+arrayList.get(position).getId());
                intent.putExtra("proff_id","0");
                intent.putExtra("type","fav");
                Log.d(TAG, " ProviderProfessionActivity getExtraIntent: "+arrayList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        holder.line_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row is rebound before the listener runs; the position goes out as a
                // string, so the third row sends "2".
                notifyDataSetChanged();
                mOnItemClickListener.onClicked(view,""+position);

            }
        });

    }

    @Override
    public int getItemCount() {

        return arrayList.size();
    }

    /**
     * Yes/no popup: status "0" shows the close icon, relabels done to Ok and only dismisses, while
     * any other status shows the check icon and done opens the provider screen for the row at
     * postion; cancel only dismisses either way.
     */
    public void dialog_alart(String text,final String status,final int postion){
        final AlertDialog dialog;
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext); // Create dialog
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//inflate layout
        View view = inflater.inflate(R.layout.popup_yes_no, null);
        //variable
        ImageView checkImage = view.findViewById(R.id.check);
        if (status.equals("0")){
            checkImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.close));
        }else {
            checkImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check));

        }
        TextView textDialog =(TextView)view.findViewById(R.id.text_dialog);
        Button done = (Button) view.findViewById(R.id.done);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        alert.setView(view);
        dialog = alert.create();
        // The dialog cannot be closed by touching outside it, so only done or cancel closes it.
        dialog.setCanceledOnTouchOutside(false);
        textDialog.setText(text);
        dialog.show();
        if (status.equalsIgnoreCase("0")){
            done.setText(mContext.getResources().getString(R.string.Ok));
        }
        // onTouch receives the first press event and returns true to consume it, so the action
        // runs on the press, not on release, and no click listener fires.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (status.equals("0")){
                }else {
                    Intent intent = new Intent(mContext, ProviderProfessionActivity.class);
                    intent.putExtra("provider_id", ""+arrayList.get(postion).getId());
                    intent.putExtra("proff_id","0");
                    intent.putExtra("type","fav");
                    mContext.startActivity(intent);

                }
                dialog.dismiss();
                return true;
            }
        });
        cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.dismiss();
                return true;
            }
        });

    }



    /**
     * Posts user_id, provider_id and order_id as form fields with the device language in a lang
     * header; the reply's status and message go to dialog_alart_0, which alone tells success from
     * failure.
     */
    private void AcceptProviderOffer(final String provider_id,final String order_id) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://media-host.example/api/AcceptProviderOffer", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response.toString());

                try {
                    // A reply that is not JSON or lacks status or message throws JSONException,
                    // which is caught and printed, so no dialog appears.
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");;
                    if (status.equals("1")) {
                        dialog_alart_0(message,status);
                    } else {
                        dialog_alart_0(message,status);

                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts are only logged, so the user sees no message.
                Log.e(TAG, "Login Error: " + error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Concatenation turns the stored user id into text for the form body.
                params.put("user_id", ""+userInfo.getKeyID());
                params.put("provider_id",provider_id);
                params.put("order_id",order_id);
                Log.d(TAG, "getParams: params  "+params);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lang",LangCode);
                Log.d(TAG, "onCreateView:ffff "+ LangCode);
                return params;
            }

        };
        int socketTimeout = 30000;// 30 seconds
        // A 30000 ms timeout with zero retries sends the POST only once; a slow server ends in
        // onErrorResponse instead of a second acceptance being sent, and the backoff multiplier
        // has no effect.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        MySingleton.getMinstance(mContext).addToRequestQueue(strReq);
    }
    /**
     * Single-button result popup: status "0" shows the close icon and Ok and only dismisses, while
     * any other status opens Home and finishes the host, so mContext must be an Activity or the
     * cast throws ClassCastException.
     */
    public void dialog_alart_0(String text, final String status){
        final AlertDialog dialog;
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext); // Create dialog
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//inflate layout
        View view = inflater.inflate(R.layout.popup, null);
        //variable
        ImageView checkImage = view.findViewById(R.id.check);
        if (status.equals("0")){
            checkImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.close));
        }else {
            checkImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check));

        }
        TextView textDialog =(TextView)view.findViewById(R.id.text_dialog);
        Button done = (Button) view.findViewById(R.id.done);
        alert.setView(view);
        dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);
        textDialog.setText(text);
        dialog.show();
        if (status.equalsIgnoreCase("0")){
            done.setText(mContext.getResources().getString(R.string.Ok));
        }
        // As in dialog_alart, the action fires on the first touch event and consumes it.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (status.equals("0")){
                }else {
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
