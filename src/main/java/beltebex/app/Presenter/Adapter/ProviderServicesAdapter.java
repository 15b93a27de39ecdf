/*
 * Shows the provider's chosen services as rows with a name, a price and a remove icon. A click on
 * that icon removes the entry from Become_Provider's static subProfModels list and refreshes the
 * rows. It then rebuilds two serialized forms of that list in Become_Provider's static fields: a
 * Gson JSON string in jsonPrice and a JSONArray of id/price objects in arrayProfs.
 * Become_Provider's chosen-services container is then shown or hidden to match whether any entries
 * remain. The row count comes from the list passed to the constructor, while removal acts on
 * Become_Provider.subProfModels.
 */
package beltebex.app.Presenter.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.SubProfModel;
import beltebex.app.R;
import beltebex.app.View.Activities.Provider.Become_Provider;

public class ProviderServicesAdapter extends RecyclerView.Adapter<ProviderServicesAdapter.MyViewHolder> {

    /**
     * Backs getItemCount and the bound rows; the reference is kept as given, so a removal through
     * Become_Provider.subProfModels changes the count only when both refer to the same list.
     */
    private ArrayList<SubProfModel> subProfModels;
    private static final String TAG = "ProviderServicesAdapter";

    private Context context;
    public ProviderServicesAdapter(Context context, ArrayList<SubProfModel> subProfModels) {
        this.context = context;
        this.subProfModels= subProfModels ;

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.provider_services, parent, false); //Inflating the layout
        MyViewHolder vhItem = new MyViewHolder(v); //Creating ViewHolder and passing the object of type view
        return vhItem;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        try {
            final SubProfModel m = (subProfModels.get(position));

            holder.name.setText(m.getName());
            holder.price.setText(m.getPrice());


            holder.imageRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // position is the index captured when this row was bound, not one re-read
                        // at click time.
                        Become_Provider.subProfModels.remove(position);
                        notifyItemRangeRemoved(position,Become_Provider.subProfModels.size());
                        // A full data refresh follows the range notice, so every row is rebound
                        // and each listener captures its current index again.
                        notifyDataSetChanged();
                        Gson gson =new Gson();
                        // Re-serializes the remaining entries with Gson, so jsonPrice matches the
                        // list after the removal.
                        Become_Provider.jsonPrice = gson.toJson(Become_Provider.subProfModels);

                        setJsonArray();

                        Log.d(TAG, " adapter ProviderServicesAdapter: "+Become_Provider.jsonPrice );

                    }catch (Exception e){
                            Log.d(TAG, "ProviderServicesAdapter: "+e );
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setJsonArray(){

        // Rebuilds arrayProfs from scratch with one object per remaining entry, keyed proff_id and
        // proff_price; Become_Provider.object is replaced on each pass, and a JSONException on one
        // entry skips only that entry.
        Become_Provider.arrayProfs = new JSONArray();
        for(int x =0 ; x<Become_Provider.subProfModels.size() ; x++){
            Become_Provider.object = new JSONObject();
            try {

                Become_Provider.object.put("proff_id", Become_Provider.subProfModels.get(x).getId());
                Become_Provider.object.put("proff_price", Become_Provider.subProfModels.get(x).getPrice());

                Become_Provider.arrayProfs.put(Become_Provider.object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int visible;
        // Example: removing the only entry leaves length 0, so the container becomes GONE; with
        // two entries left it stays VISIBLE.
        if (Become_Provider.arrayProfs.length() > 0) {

            visible=View.VISIBLE;
        } else {
            visible=View.GONE;
        }
        Become_Provider.linearChosenProf.setVisibility(visible);
        Log.d(TAG, "setJsonArray: Adapter "+Become_Provider.arrayProfs);
    }
    @Override
    public int getItemCount() {
        return subProfModels.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name ,price;
        ImageView imageRemove;

        public MyViewHolder(View itemView) {

            super(itemView);
            name = itemView.findViewById(R.id.tv_serviceName);
            price = itemView.findViewById(R.id.tv_servicePrice);
            imageRemove=itemView.findViewById(R.id.iv_removeProf);

        }
    }
}
