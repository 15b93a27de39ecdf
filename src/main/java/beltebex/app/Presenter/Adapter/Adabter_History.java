/*
 * RecyclerView adapter for the order history list. A row with provider id "0" shows only its id
 * and a "no provider offers" text; any other row shows the name, time and date, star rating and
 * total with a currency label. Every row also gets a Glide-loaded image and a done marker set by
 * status. Taps go to an OnItemClickListener_S with the row's id and position, both as strings. The
 * listener must be set before holders are created, since onCreateViewHolder passes it in and the
 * click handler calls the field. Both branches set each view's visibility, so a recycled holder
 * never keeps another row's shown or hidden state.
 */
package beltebex.app.Presenter.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import beltebex.app.Model.Row_Sessions;
import beltebex.app.Presenter.Utilities.OnItemClickListener_S;
import beltebex.app.R;

public class Adabter_History extends RecyclerView.Adapter<Adabter_History.MyViewHolder>
{
    private List<Row_Sessions> arrayList;
    private Context mContext;
    private OnItemClickListener_S mOnItemClickListener;
    int row_index = -1;
    boolean click = false;

    public Adabter_History(Context mContext, List<Row_Sessions> arrayList) {

        this.mContext = mContext;
        this.arrayList  = arrayList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView done;


        RatingBar simpleRatingBar ;
        TextView name ; // name
        TextView rat ; //time+date
        TextView jop ;
        TextView price ;
        TextView vat ;
        RelativeLayout line_onclick;
        OnItemClickListener_S listener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener_S listener) {
            super(itemView);

            this.listener = listener;
            image    = itemView.findViewById(R.id.image);
            name    = itemView.findViewById(R.id.name);
            rat    = itemView.findViewById(R.id.rat);
            jop    = itemView.findViewById(R.id.jop);
            price    = itemView.findViewById(R.id.price);
            simpleRatingBar    = itemView.findViewById(R.id.simpleRatingBar);
            vat    = itemView.findViewById(R.id.vat);
            line_onclick    = itemView.findViewById(R.id.line_onclick);
            done    = itemView.findViewById(R.id.done);

        }
    }
    public void setmOnItemClickListener(OnItemClickListener_S mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener ;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history, parent, false);
                return new MyViewHolder(view,mOnItemClickListener);
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final Row_Sessions row_Sessions = arrayList.get(position);
        // Resource strings are looked up on each bind so they follow the current locale.
        String no_provider_offers_now = mContext.getResources().getString(R.string.no_provider_offers_now);
        String SAR = mContext.getResources().getString(R.string.SAR);

        // The provider id is compared as the string "0". For example, row id 42 with no provider
        // shows "#42" followed by the no-provider text, and the details are hidden.
        if (arrayList.get(position).getProvider_id().equals("0")) {

            holder.name.setText("#" + row_Sessions.getId() + " " + no_provider_offers_now);
            holder.rat.setVisibility(View.GONE);

            holder.jop.setVisibility(View.GONE);

            holder.simpleRatingBar.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.vat.setVisibility(View.GONE);

        } else {

            holder.rat.setVisibility(View.VISIBLE);

            holder.simpleRatingBar.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.vat.setVisibility(View.VISIBLE);

            // jop stays hidden in both branches, so the rating bar is the only visible form of the
            // rate.
            holder.jop.setVisibility(View.GONE);

            holder.name.setText("" + row_Sessions.getName());
            holder.rat.setText(arrayList.get(position).getTime() + " " + arrayList.get(position).getDate());
            holder.jop.setText(arrayList.get(position).getRate() + "/5");
            // rate must be empty or a decimal string. Empty shows zero stars; "4.5", for example,
            // shows four and a half.
            if (arrayList.get(position).getRate().isEmpty()) {
                holder.simpleRatingBar.setRating(0);

            } else {
                holder.simpleRatingBar.setRating(Float.parseFloat(arrayList.get(position).getRate()));

            }
            // The total is shown as text followed by the SAR string resource, e.g. "120" plus that
            // label.
            holder.price.setText(arrayList.get(position).getOrder_total() + " " + SAR);

        }
        // INVISIBLE keeps the done view's space in the layout without drawing it, while GONE
        // removes the space. So only finished rows reserve room for it.
        if (arrayList.get(position).getStatus().equals("finish")) {
            holder.done.setVisibility(View.INVISIBLE);

        } else {
            holder.done.setVisibility(View.GONE);

        }

        // Falls back to default_team while loading or on failure. Unlike the profession adapters,
        // no circleCrop is applied.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_team);
        requestOptions.error(R.drawable.default_team);

        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load("https://media.example/public/upload/" + row_Sessions.getIcon())
                .apply(new RequestOptions().override(250)).into(holder.image);

        holder.line_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rebinds all rows, then reports the tap. For example, position 3 holding id 57
                // calls onClicked_S with "57" and "3".
                notifyDataSetChanged();
                mOnItemClickListener.onClicked_S(view,""+arrayList.get(position).getId(),""+position);
            }
        });



    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }



}
