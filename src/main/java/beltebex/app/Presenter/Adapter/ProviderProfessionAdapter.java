/*
 * Lists professions, each with its name, circular image and checkbox. Checking a box adds the
 * profession's id to the static list ProviderProfessionActivity.arrayChosenSubProfession, and
 * unchecking removes that id, so the activity reads the user's choices from shared static state
 * rather than from this adapter. getItemViewType returns the position, so every row has its own
 * view type and a holder is only reused for the same row, keeping each checkbox tied to one
 * profession. Item ids are the positions too.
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

import beltebex.app.Model.ProfessionDM;
import beltebex.app.Presenter.Utilities.OnItemClickListener;
import beltebex.app.R;
import beltebex.app.View.Activities.Provider.ProviderProfessionActivity;

public class ProviderProfessionAdapter extends RecyclerView.Adapter<ProviderProfessionAdapter.MyViewHolder> {


    private Context mContext;
    private List<ProfessionDM> arrayList;
    private OnItemClickListener mOnItemClickListener;
    String type;

    public ProviderProfessionAdapter(Context mContext, List<ProfessionDM> arrayList) {

        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        LinearLayout line;
        CheckBox checkBox;
        OnItemClickListener listener;

        public MyViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            line = itemView.findViewById(R.id.line);
            checkBox = itemView.findViewById(R.id.cb_checkProfession);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_services, parent, false);
        // The listener is stored in the holder at creation; set it with setmOnItemClickListener
        // before the list is shown.
        return new MyViewHolder(row, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {
            final ProfessionDM row = arrayList.get(position);
            // The name is shown with a trailing space added.
            String txt = row.getName() + " ";

            holder.title.setText(txt);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.holder_image);
            requestOptions.error(R.drawable.holder_image);
            // Default options give the placeholder and error image; the applied options decode the
            // image at 250 pixels and crop it to a circle.
            Glide.with(mContext).setDefaultRequestOptions(requestOptions).load("https://app.example/public/upload/" + row.getImage()).apply(new RequestOptions().override(250).circleCrop()).into(holder.image);
            // Setting this listener does not fire for the box's current state; only later user
            // toggles change the shared list.
            holder.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    // Adds the id without checking for duplicates.
                    ProviderProfessionActivity.arrayChosenSubProfession.add(row.getId());
                    Log.d("onCheckedChanged", "arrayChosenSubProfession: Add:ChildId " + row.getId());
                    Log.d("onCheckedChanged", "arrayChosenSubProfession: Add: " + ProviderProfessionActivity.arrayChosenSubProfession);
                } else {
                    // Finds the first matching id; -1 when it is absent, and that case is skipped.
                    int index = ProviderProfessionActivity.arrayChosenSubProfession.indexOf(row.getId());
                    if (index >= 0) {
                        try {
                            // Removes by the int index found above, so only that one element goes.
                            ProviderProfessionActivity.arrayChosenSubProfession.remove(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("onCheckedChanged", "arrayChosenSubProfession: Remove:ChildId " + row.getId());
                    Log.d("onCheckedChanged", "arrayChosenSubProfession: Remove: " + ProviderProfessionActivity.arrayChosenSubProfession);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    @Override
    public long getItemId(int position) {

        // Item ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // One view type per position, so the recycler pool keeps holders separate for each row and
        // never rebinds one row's holder, with its checkbox state, to a different profession.
        return position;
    }

}
