/*
 * Shows the help screen under a toolbar with a white title and a back arrow; the arrow goes
 * through onBackPressed, so it behaves like the system Back key.
 */
package ru.valvofen.timemessagement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        // When the layout has no such toolbar, the screen still shows, just without a title or a
        // back arrow.
        if (toolbar != null) {
            toolbar.setTitle(R.string.help);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing the arrow through onBackPressed gives it the same result as pressing
                    // Back.
                    AboutActivity.this.onBackPressed();
                }
            });
        }
    }
}
