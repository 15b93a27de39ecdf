/*
 * Lists Row_Sessions entries as session cards in row_home_page rows showing a date, a star rating,
 * a price, a reschedule notice and a remote image, and reports row taps through
 * OnItemClickListener_S. A row whose provider id is "0" becomes a prompt to view all offers with
 * every detail hidden, and any other row gets the full card. onBindViewHolder writes the month,
 * day and year into adapter fields before reading them back for the date text. addlisttop prepends
 * rows to the shared list and notifies each insert, so adapter positions stay in step with the
 * list. The tap callback is read from the adapter field when the row is tapped, so
 * setmOnItemClickListener must be called before the first tap.
 */
package beltebex.app.Presenter.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import beltebex.app.Model.Row_Sessions;
import beltebex.app.Presenter.Utilities.OnItemClickListener_S;
import beltebex.app.R;

public class Adabter_Sessions extends RecyclerView.Adapter<Adabter_Sessions.MyViewHolder> {
    /**
     * These are fields, not locals. If a date fails to parse, they are emptied, so no date is
     * shown.
     */
    String monthName, dayNumber, yearnum;
    int row_index = -1;
    boolean click = false;
    /*
    define private variable
     */
    private Context mContext;
    private List<Row_Sessions> arrayList;
    private OnItemClickListener_S mOnItemClickListener;
    /*
    get on item click listner
     */

    public void setmOnItemClickListener(
            final OnItemClickListener_S mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The list is kept by reference, so addlisttop inserts into the same list the caller passed
     * in.
     */
    public Adabter_Sessions(Context mContext,
                            List<Row_Sessions> arrayList) {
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
        TextView jop, rat, name, price, vat;
        Button choose;
        ImageView image;
        LinearLayout linearRescheduleState;
        TextView state;
        OnItemClickListener_S listener;
        RatingBar simpleRatingBar;

        public MyViewHolder(View view, OnItemClickListener_S listener) {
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
            choose = (Button) view.findViewById(R.id.choose);
            vat = (TextView) view.findViewById(R.id.vat);
            simpleRatingBar = (RatingBar) view.findViewById(R.id.simpleRatingBar); // inititate a rating bar
            line_onclick = (RelativeLayout) view.findViewById(R.id.line_onclick);
            linearRescheduleState = (LinearLayout) view.findViewById(R.id.ll_linearScheduleState);
            state = (TextView) view.findViewById(R.id.tv_rescheduleState);

            // Hidden once per holder; binding never shows it again, so no card in this list has a
            // choose button.
            choose.setVisibility(View.GONE);

        }
    }
    /*
    set on view holder
     */

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_home_page, parent, false);
        return new MyViewHolder(view, mOnItemClickListener);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Row_Sessions row_sessions = arrayList.get(position);
        /*
        Create instance for text
         */
        String clickToViewAllOffers = mContext.getResources().getString(R.string.clicktoviewalloffers);
        String currency = mContext.getResources().getString(R.string.SAR);

        // A provider id of "0" marks the placeholder row: only the name and the image remain, with
        // the name showing the view-all prompt at 16 sp.
        if (arrayList.get(position).getProvider_id().equals("0")) {
            holder.name.setText(clickToViewAllOffers);
            holder.name.setTextSize(16);
            holder.rat.setVisibility(View.GONE);
            holder.jop.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.vat.setVisibility(View.GONE);
            holder.simpleRatingBar.setVisibility(View.GONE);
            holder.linearRescheduleState.setVisibility(View.GONE);
        } else {
            holder.rat.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, hides the job view but keeps its space in the layout.
            holder.jop.setVisibility(View.INVISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.vat.setVisibility(View.VISIBLE);
            // Only "0" hides the notice; any other value, such as "1" or "2", shows the same hold
            // text.
            if (row_sessions.getRescheduleState().equalsIgnoreCase("0")) {
                holder.linearRescheduleState.setVisibility(View.GONE);
            } else {
                holder.linearRescheduleState.setVisibility(View.VISIBLE);
                holder.state.setText(mContext.getString(R.string.RescheduleStateHold));
            }
            try {
                // split yyyy-MM-dd into month name, day number and year
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(arrayList.get(position).getDate());
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMMM");
                SimpleDateFormat simpleDateformatNum = new SimpleDateFormat("dd");
                SimpleDateFormat simpleDateformatYear = new SimpleDateFormat("yyyy");
                monthName = simpleDateformat.format(date);
                dayNumber = simpleDateformatNum.format(date);
                yearnum = simpleDateformatYear.format(date);
            } catch (ParseException e) {
                monthName = dayNumber = yearnum = "";
                e.printStackTrace();
            }
            holder.simpleRatingBar.setVisibility(View.VISIBLE);
            // Day first: "dd" pads to two digits, so day 5 shows as "05" before the month name and
            // the year, and a failed parse leaves only the two spaces.
            holder.rat.setText(dayNumber + " " + monthName + " " + yearnum);
            holder.jop.setText("" + arrayList.get(position).getRate());
            // The literal text "null", compared case-insensitively, and an empty name both show
            // the no-name string.
            if (row_sessions.getName().equalsIgnoreCase("null") || row_sessions.getName().isEmpty()) {
                holder.name.setText(mContext.getString(R.string.no_name_provider));
            } else {
                holder.name.setText("" + row_sessions.getName());
            }
            // A rate that is null or not a number shows no stars.
            try {
                holder.simpleRatingBar.setRating(Float.parseFloat(arrayList.get(position).getRate()));
            } catch (Exception e) {
                holder.simpleRatingBar.setRating(0);

            }

            Log.d(VolleyLog.TAG, "onBindViewHolder: Price " + row_sessions.getOrder_total());
            holder.price.setText(arrayList.get(position).getOrder_total() + " " + currency);
            // Same rule as the favourites list: "" or "0" hides price and VAT, while any other
            // total shows both.
            if (!arrayList.get(position).getOrder_total().isEmpty() && !arrayList.get(position).getOrder_total().equalsIgnoreCase("0")) {
                holder.price.setVisibility(View.VISIBLE);
                holder.vat.setVisibility(View.VISIBLE);
            } else {
                holder.price.setVisibility(View.GONE);
                holder.vat.setVisibility(View.GONE);
            }
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_team);
        options.error(R.drawable.default_team);
        // The address is the upload base path plus the icon name; default_team shows while loading
        // and on failure, and the decode is capped at 250 pixels.
        Glide.with(mContext).setDefaultRequestOptions(options).load("https://media-host.example/public/upload/" + row_sessions.getIcon()).apply(new RequestOptions().override(250)).into(holder.image);

        holder.line_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's current position, not the one it was bound at: rows added at the top
                // move it. The callback receives the row id and the position, both as strings.
                int current = holder.getAdapterPosition();
                notifyDataSetChanged();
                mOnItemClickListener.onClicked_S(view, "" + arrayList.get(current).getId(), "" + current);

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /*
    add item to top list
     */
    public void addlisttop(List<Row_Sessions> arrayList) {
        // Item i goes to index i, so the new items keep their own order above the old ones: adding
        // [a, b] to [x] gives [a, b, x], with notifyItemInserted for 0 and then 1.
        for (int i = 0; i < arrayList.size(); i++) {
            this.arrayList.add(i, arrayList.get(i));
            notifyItemInserted(i);
        }


    }

}
