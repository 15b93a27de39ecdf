/*
 * Confirmation screen whose single button opens Home.
 */
package beltebex.app.View.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import beltebex.app.R;

public class NewBooking extends AppCompatActivity {
    Button NewBooking;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_booking);
        NewBooking = (Button)findViewById(R.id.NewBooking);

        NewBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewBooking.this,Home.class);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so Back from Home does
                // not return to it.
                finish();
            }
        });
    }
}
