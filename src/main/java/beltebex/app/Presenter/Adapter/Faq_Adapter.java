/*
 * Binds a list of FAQ entries, setting each row's question and answer text from Row_Faq. Each
 * holder also sets the shared userInfo and LangCode fields, although binding uses neither of them.
 */
package beltebex.app.Presenter.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import beltebex.app.Model.Row_Faq;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.R;

public class Faq_Adapter extends RecyclerView.Adapter<Faq_Adapter.MyViewHolder> {
    private static final String TAG = "Adapter_My_Order";
    private Context mContext;
    private List<Row_Faq> arraylist;
    UserInfo userInfo;
    String LangCode;

    public Faq_Adapter(Context mContext, List<Row_Faq> arraylist) {
        this.mContext = mContext;
        this.arraylist = arraylist;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
      TextView faq_question , faq_answer;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Runs for every holder, replacing the adapter-wide userInfo each time.
            userInfo=new UserInfo(mContext);

            faq_question = itemView.findViewById(R.id.faq_question );
            faq_answer = itemView.findViewById(R.id.faq_answer );

            LangCode = Locale.getDefault().getLanguage();


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_faq, parent, false);
        return new MyViewHolder(row);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Question and answer are read straight from the list item at this position, with no
        // formatting.
        Row_Faq row_faq = arraylist.get(position);
        holder.faq_question.setText(arraylist.get(position).getFaq_question());
        holder.faq_answer.setText(arraylist.get(position).getFaq_answer());

    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }


}
