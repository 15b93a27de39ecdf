package beltebex.app.Presenter.Utilities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley RequestQueue of the app. The queue is made from the application context on
 * the first call, so it outlives the activity or fragment that asked for it.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private RequestQueue requestQueue;
    private Context context;

    private MySingleton(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MySingleton getMinstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        // Made lazily once; Volley.newRequestQueue also starts the queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
