package uk.co.syrodex.myschoolapp.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import uk.co.syrodex.myschoolapp.app.models.School;

/**
 * Shows a splash screen for two seconds, tinted and imaged from the school passed in, then
 * replaces itself with the main screen, which receives that same school. The school arrives in the
 * launch extras or, after the activity is recreated, from the state written in
 * onSaveInstanceState. A Handler posts the delayed switch, and onDestroy cancels it.
 */
public class SplashActivity extends AppCompatActivityExt2 {

    public static final String ARG_SCHOOL_UI = "ui";

    private static final int SPLASH_DURATION = 2000; //in milliseconds
    private Handler mHandler;

    private School mSchool;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_SCHOOL_UI, mSchool);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //hide action bar
        getSupportActionBar().hide();

        // On recreation the copy saved in onSaveInstanceState is used; otherwise the school comes
        // from the launch extras and may be null.
        if (savedInstanceState != null) {
            mSchool = savedInstanceState.getParcelable(ARG_SCHOOL_UI);
        } else {
            mSchool = getExtrasT(ARG_SCHOOL_UI);
        }

        //set status bar color if Android 5.0
        Window window = this.getWindow();
        // setStatusBarColor exists only from API 21; on older versions, or without a school, the
        // status bar keeps its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (mSchool != null) {
                window.setStatusBarColor(mSchool.getPrimaryColor());
            }
        }

        //load splash image
        if (mSchool != null && !TextUtils.isEmpty(mSchool.splash_image)) {
            // The splash_image value goes through getResourceUrl to build the address, and Glide
            // then loads that address into the view asynchronously.
            String splashUrl = this.getApi().getResourceUrl(mSchool.splash_image);
            ImageView img = (ImageView) findViewById(R.id.img);

            Glide.with(this)
                 .load(splashUrl)
                 .into(img);
        }

        //run timer that will move to main activity
        final SplashActivity activity = this;
        mHandler = new Handler();
        // The clear flags start the main screen in a fresh task, so Back from it cannot return to
        // this splash.
        mHandler.postDelayed(() -> {
            activity.finish();
            Intent intent = new Intent(activity, MainActivity.class);

            //start main activity in a fresh task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            //!*** MUST PROPERLY SET SCHOOL ***!
            intent.putExtra(ARG_SCHOOL_UI, mSchool);
            activity.startActivity(intent);
            //slide transition
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }, SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        // After Back or a rotation the destroyed splash opens nothing; a recreated one posts again.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
