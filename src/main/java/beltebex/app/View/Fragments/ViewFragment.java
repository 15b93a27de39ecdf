/*
 * A pager page that shows a number and hands it to its host activity, which must implement
 * OnFragmentInteractionListener. number starts at -1, meaning unset. onCreateView or a visibility
 * change fills it through randomNumber. Once the page is attached and becomes visible, it passes
 * the number to onFragmentCreated.
 */
package beltebex.app.View.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import beltebex.app.R;

public class ViewFragment extends Fragment {

    private OnFragmentInteractionListener listener;
    /**
     * -1 means not yet set; both read paths fill it before using it.
     */
    private int number = -1;
    private View rootView;
    private TextView textView;

    public static Fragment newInstance(int number) {
        Fragment f = new ViewFragment();

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.viewpager_fragment, container, false);
        textView = (TextView) rootView.findViewById(R.id.text);

        if (number == -1) {
            randomNumber();
        }

        textView.setText(String.valueOf(number));
        Log.i("Fragment","number: "+number);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        try{
            this.listener = (OnFragmentInteractionListener)this.getActivity();
        }catch(ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(activity);
        // A page marked visible before it was attached reports now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && listener != null) {
            if (number == -1) {
                randomNumber();
            }
            Log.i("Fragment","call activity: "+number);
            // listener is assigned in onAttach; before that, onAttach reports instead.
            listener.onFragmentCreated(number);
            Log.i("Fragment","call activity: "+number);
        }


    }

    /**
     * Sets number to 5 whatever its earlier value; callers only invoke it while number is -1.
     */
    public void randomNumber() {
        number = 5;
    }

    public int getNumber(){
        return number;
    }

    /**
     * Called each time the page becomes visible while attached, so it can run more than once for
     * the same page.
     */
    public interface OnFragmentInteractionListener{
        public void onFragmentCreated(int number);
    }

}
