package beltebex.app.Presenter.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import beltebex.app.Model.Row_GetMainProfessions;
import beltebex.app.Presenter.Utilities.OnItemClickListener;
import beltebex.app.R;

/**
 * RecyclerView adapter that shows main professions, each row with its name and a circular icon
 * loaded by Glide. A tap on a row is reported to a listener, passing the row's id as a string.
 * onCreateViewHolder hands the current listener to each holder, and the click handler calls the
 * field directly, so setmOnItemClickListener must run before rows are created or tapped. A tap
 * also stores the position in row_index and rebinds every row.
 */
public class Adabter_GetMainProfessions extends RecyclerView.Adapter<Adabter_GetMainProfessions.MyViewHolder>
{
    private List<Row_GetMainProfessions> arrayList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 until a row is tapped, then that row's adapter position.
     */
    int row_index = -1;
    boolean click = false;

    public Adabter_GetMainProfessions(Context mContext, List<Row_GetMainProfessions> arrayList) {

        this.mContext = mContext;
        this.arrayList  = arrayList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title ;
        LinearLayout line ;
        OnItemClickListener listener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;
            image    = itemView.findViewById(R.id.image);
            title    = itemView.findViewById(R.id.title);
            line    = itemView.findViewById(R.id.line);
        }
    }
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener ;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_nav_services, parent, false);
                return new MyViewHolder(view,mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final Row_GetMainProfessions row_Services = arrayList.get(position);
        // A trailing space is appended to the name before display.
        holder.title.setText(row_Services.getName() + " ");

        // The same drawable serves as placeholder and error image, so a slow or failed load looks
        // the same.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);

        // The row's icon file name is appended to the upload base path. override(250) decodes the
        // image at 250 pixels, and circleCrop crops it to a circle.
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load("https://media.example/public/upload/" +row_Services.getIcon())
                .apply(new RequestOptions().override(250).circleCrop()).into(holder.image);

        holder.line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // position is captured when the row is bound. For example, tapping position 2 whose
               // row id is 17 calls onClicked with "17", after notifyDataSetChanged has queued a
               // rebind of all rows.
               row_index = position;
               notifyDataSetChanged();
                mOnItemClickListener.onClicked(view,""+arrayList.get(position).getId());
            }
        });



    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }



}
