/*
 * Hosts the feedback or bug-report screen. It applies the theme from SupportModel, picks a
 * fragment from the intent's TYPE extra on a fresh start, then hands itself to
 * SupportModel.initSupport. Shared state lives in the SupportModel singleton. This activity
 * forwards activity results, back presses and night-mode changes to it. A restored instance or a
 * change in orientation closes the screen instead of rebuilding it. Every finish first dismisses
 * the model's dialog.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.zoho.zanalytics.databinding.SupportLayoutBinding;

public class SupportActivity extends AppCompatActivity {

    SupportLayoutBinding binding;
    Feedback feedback;
    ReportBug reportBug;
    OtherDetails otherDetails;
    /**
     * Orientation at creation, compared against each configuration change.
     */
    int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //customize theme
        if(SupportModel.getInstance().feedbackTheme !=-1) {
            // setTheme must run before super.onCreate for the theme to reach the inflated views;
            // -1 means no custom theme.
            setTheme(SupportModel.getInstance().feedbackTheme);
        }
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.support_layout);


        // Fragments are added only on a fresh start. A missing TYPE defaults to FEEDBACK, and any
        // other type leaves the frame empty.
        if (savedInstanceState == null) {

            int type = getIntent().getIntExtra(SupportModel.getInstance().TYPE, SupportModel.getInstance().FEEDBACK);

            if (type == SupportModel.getInstance().REPORT) {
                reportBug = new ReportBug();
                // commitAllowingStateLoss lets the transaction proceed even if the state has
                // already been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame,reportBug).commitAllowingStateLoss();

            } else if (type == SupportModel.getInstance().FEEDBACK) {

                feedback = new Feedback();
                getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame,feedback).commitAllowingStateLoss();
            }
        }

        // Support variables are reset unless the caller passes isAlreadyPresent as true;
        // initSupport runs in both cases.
        if(!getIntent().getBooleanExtra("isAlreadyPresent", false)) {
            SupportModel.getInstance().refreshSupportVariables();
        }
        SupportModel.getInstance().initSupport(SupportActivity.this);
        orientation = getResources().getConfiguration().orientation;

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // A restored instance is closed instead of being shown again.
        super.onRestoreInstanceState(savedInstanceState);
        this.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 101, whatever its resultCode, opens an image chooser. The chosen
        // images come back under PICK_FILE_REQUEST_CODE.
        if(requestCode == 101){
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Multiple selection is requested only on API 18 and above.
                photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(Intent.createChooser(photoPickerIntent,"Select Picture"), SupportModel.getInstance().PICK_FILE_REQUEST_CODE);
        }
        // A null data intent, as from a cancelled picker, skips attachment handling; account
        // results pass resultCode and data unchanged.
        if (requestCode == SupportModel.getInstance().PICK_FILE_REQUEST_CODE && data != null) {
            SupportModel.getInstance().handleAttachment(data);
        }
        if (requestCode == SupportModel.getInstance().ADD_ACCOUNTS_REQUEST) {
            SupportModel.getInstance().handleAccount(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Check the fragment currently shown.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sentiment_frame);
        // OtherDetails always goes back to feedback, and ReportBug does so only when isDintExit()
        // is true; anything else closes the activity.
        if (fragment instanceof OtherDetails || (fragment instanceof ReportBug && SupportModel.getInstance().isDintExit())) {
            SupportModel.getInstance().switchToFeedback(); // Go to feedback fragment.
        } else {
            super.onBackPressed(); // Close activity
        }
        // dontExit is set to true after every back press, whichever branch ran.
        SupportModel.getInstance().setDontExit(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back-press handling before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(SupportModel.getInstance().supportStatus!=null) {

            // Masking uiMode keeps only the night bits, and each of the three values is forwarded
            // unchanged, only when a supportStatus listener is set.
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    SupportModel.getInstance().supportStatus.onThemeChanged(Configuration.UI_MODE_NIGHT_NO);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    SupportModel.getInstance().supportStatus.onThemeChanged(Configuration.UI_MODE_NIGHT_YES);
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    SupportModel.getInstance().supportStatus.onThemeChanged(Configuration.UI_MODE_NIGHT_UNDEFINED);
                    break;
            }
        }
        // Any orientation different from the one seen at creation closes the screen.
        if(orientation!=newConfig.orientation){
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 101) {
            for (int i = 0; i < permissions.length; i++) {
                // For request 101, a denied permission finishes the activity only when this
                // instance created the report fragment; otherwise reportBug is null.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && reportBug != null) {
                    finish();
                }
            }
        }
    }

    @Override
    public void finish() {
        // The dialog is dismissed before super.finish, so every close path, including those above,
        // clears it.
        SupportModel.getInstance().checkAndDismissDialog();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
