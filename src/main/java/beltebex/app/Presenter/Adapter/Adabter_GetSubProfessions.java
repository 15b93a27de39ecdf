/*
 * RecyclerView adapter for sub-professions that shows each row's name and a circular Glide-loaded
 * icon. Built with type "selectProfession", it shows a checkbox per row and keeps
 * HomeFragment.arrayChosenSubProfession, a static list shared with that fragment, in step with the
 * boxes: checking adds the row's id, and unchecking removes one matching entry. Any other type
 * hides the checkbox. Each position gets its own view type, so a holder, and the checkbox state it
 * carries, is never recycled into a different position.
 */
package beltebex.app.Presenter.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import beltebex.app.Model.Row_GetSubProfessions;
import beltebex.app.Presenter.Utilities.OnItemClickListener;
import beltebex.app.R;
import beltebex.app.View.Fragments.HomeFragment;

public class Adabter_GetSubProfessions  extends RecyclerView.Adapter<Adabter_GetSubProfessions.MyViewHolder>
{
    private List<Row_GetSubProfessions> arrayList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    int row_index = -1;
    boolean click = false;
    /**
     * Compared case-insensitively to "selectProfession" on every bind to decide checkbox
     * visibility.
     */
    String type ;


    public Adabter_GetSubProfessions(Context mContext, List<Row_GetSubProfessions> arrayList, String type) {

        this.mContext = mContext;
        this.arrayList  = arrayList;
        this.type  = type;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title ;
        LinearLayout line ;
        OnItemClickListener listener;
        CheckBox checkBox;
        public MyViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;
            image    = itemView.findViewById(R.id.image);
            title    = itemView.findViewById(R.id.title);
            line    = itemView.findViewById(R.id.line);
            checkBox =itemView.findViewById(R.id.cb_checkProfession);

        }
    }
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener ;
    }


    /**
     * Ids are simply positions, so they change if the list is reordered or items are inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position means RecyclerView's recycled pool only returns a holder to the
     * position it was made for. This stops one row's checked state from showing up on another, at
     * the cost of inflating a view per position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_services, parent, false);
                return new MyViewHolder(view,mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final Row_GetSubProfessions row_Services = arrayList.get(position);
        holder.title.setText(row_Services.getName() + " ");

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);

        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load("https://media.example/public/upload/" +row_Services.getIcon())
                .apply(new RequestOptions().override(250).circleCrop()).into(holder.image);

     if(type.equalsIgnoreCase("selectProfession")){
         holder.checkBox.setVisibility(View.VISIBLE);
     }else {
         holder.checkBox.setVisibility(View.GONE);
     }

        // The listener is replaced on each bind, so the box always updates the id of the row
        // currently bound to this holder.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Adds the id without checking for an existing entry; the change listener fires
                // only when the state actually flips.
                HomeFragment.arrayChosenSubProfession.add(row_Services.getId());
                Log.d("onCheckedChanged", "onCheckedChanged: Add:ChildId " + row_Services.getId());
                Log.d("onCheckedChanged", "onCheckedChanged: Add: " + HomeFragment.arrayChosenSubProfession);


            } else {
                // indexOf finds the first equal id, or -1 if none is present. Removing by that
                // index takes out one entry only, and the -1 case skips removal entirely.
                int index = HomeFragment.arrayChosenSubProfession.indexOf(row_Services.getId());
                if (index >= 0) {
                    try {
                        HomeFragment.arrayChosenSubProfession.remove(index);

                    } catch (Exception e) {
                        // A failed removal is only printed, leaving the shared list unchanged.
                        e.printStackTrace();
                    }
                }

                Log.d("onCheckedChanged", "onCheckedChanged: Remove:ChildId " + row_Services.getId());
                Log.d("onCheckedChanged", "onCheckedChanged: Remove: " + HomeFragment.arrayChosenSubProfession);
            }

        });


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }



}
