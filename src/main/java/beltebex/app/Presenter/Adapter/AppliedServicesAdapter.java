/*
 * Binds the list of applied services, showing each ServicesDM's name, price with currency and
 * round image. The adapter only reads the list handed to its constructor.
 */
package beltebex.app.Presenter.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import beltebex.app.Model.ServicesDM;
import beltebex.app.R;

public class AppliedServicesAdapter extends RecyclerView.Adapter<AppliedServicesAdapter.MyViewHolder> {
    private static final String TAG = "Adapter_My_Order";
    private Context mContext;
    private List<ServicesDM> servicesDMS;

    public  class MyViewHolder extends RecyclerView.ViewHolder {
        TextView price, name;

        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            price = view.findViewById(R.id.tv_servicePrice);
            name = view.findViewById(R.id.tv_serviceName);
            imageView = view.findViewById(R.id.iv_serviceImage);
        }
    }

    public AppliedServicesAdapter(Context mContext, List<ServicesDM> servicesDMS) {
        this.mContext = mContext;
        this.servicesDMS = servicesDMS;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_applied_services, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so one bad item does not stop the
        // list from drawing.
        try {
            ServicesDM object = servicesDMS.get(position);
            holder.name.setText(object.getName());
            // e.g. a price of 75 shows as "75 " followed by the R.string.SAR text.
            holder.price.setText(object.getPrice() + " " + mContext.getString(R.string.SAR));
            // Image name appended to the upload prefix, cropped to a circle, with holder_image as
            // placeholder and on error.
            Glide.with(mContext).load("https://app.example/public/upload/" + object.getImage()).apply(new RequestOptions().error(R.drawable.holder_image).placeholder(R.drawable.holder_image).circleCrop()).into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return servicesDMS.size();
    }

}
