/*
 * A pager page that shows one text message, which newInstance stores in the fragment's arguments
 * under KEY_MESSAGE and onCreateView reads back into the TextView.
 */
package beltebex.app.View.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import beltebex.app.R;

public class ViewPagerFragmentText extends Fragment{

    private static final String KEY_MESSAGE="message";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.viewpager_fagment_text,container,false);
       TextView textView=(TextView) view.findViewById(R.id.textview_in_fragment);
         // Precondition: the arguments must come from newInstance. They live in the arguments
         // Bundle, so the message is still there when the system recreates the fragment.
         textView.setText(getArguments().getString(KEY_MESSAGE));

        return view;
    }
    public static Fragment newInstance(String message){
        Bundle b=new Bundle();
        b.putString(KEY_MESSAGE,message);
        Fragment fragment=new ViewPagerFragmentText();
        fragment.setArguments(b);
        return fragment;
    }
}
