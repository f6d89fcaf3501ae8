/*
 * Settings screen with two checkboxes that turn notification sound and vibration off. Their states
 * are read from PreferenceHelper under the keys "sound_off" and "vibro_off" and written back on
 * every change. Unticking a box also plays a sample, the default notification sound or a
 * one-second vibration, so the user hears or feels what was turned back on.
 */
package ru.valvofen.timemessagement;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class PrefActivity extends AppCompatActivity {

    CheckBox inputCheckBoxSoundOff, inputCheckBoxVibroOff;
    PreferenceHelper preferenceHelper;
    private Context context;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pref);

        context = getApplicationContext();
        // The vibrator is fetched once here and then used by startVibro.
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);

        // PreferenceHelper must be initialised before the getBoolean calls below.
        PreferenceHelper.getInstance().init(getApplicationContext());
        preferenceHelper = PreferenceHelper.getInstance();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_pref_activity);
        if (toolbar != null) {
            toolbar.setTitle(R.string.pref);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            setSupportActionBar(toolbar);

            // The back arrow behaves like the system Back button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefActivity.this.onBackPressed();
                }
            });
        }

        inputCheckBoxSoundOff = (CheckBox) findViewById(R.id.CheckBoxSound);
        inputCheckBoxVibroOff = (CheckBox) findViewById(R.id.CheckBoxVibro);

        // устанавливаем сохраненные значания, если они есть
        inputCheckBoxSoundOff.setChecked(preferenceHelper.getBoolean("sound_off"));
        inputCheckBoxVibroOff.setChecked(preferenceHelper.getBoolean("vibro_off"));

        // Listeners are attached only after the saved states are applied, so restoring a ticked
        // box neither plays a sample nor saves the value again.
        inputCheckBoxSoundOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches save the new state; only unticking, which turns the feature back
                // on, adds the sample.
                if(isChecked){
                    preferenceHelper.putBoolean("sound_off", isChecked);
                }else {
                    preferenceHelper.putBoolean("sound_off", isChecked);
                    startSound(context);
                }
            }
        });

        inputCheckBoxVibroOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    preferenceHelper.putBoolean("vibro_off", isChecked);
                }else {
                    preferenceHelper.putBoolean("vibro_off", isChecked);
                    startVibro(context);
                }
            }
        });
    }

    private void startVibro(Context context){
        // Vibrates for 1000 ms.
        vibrator.vibrate(1000);
    }

    private void startSound(Context context){
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
        // A null ringtone is skipped, so when no default notification sound is available nothing
        // plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
