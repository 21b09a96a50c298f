/*
 * Hosts the calculator and video screens in one frame, switched by a bottom navigation bar and
 * opened on the screen named by CurrentScreen.section. Back pops back-stack entries first. With
 * none left it needs a second press within two seconds, which shows a preloaded interstitial ad if
 * one is ready and otherwise finishes the activity. Dismissing the ad opens a notice dialog. A
 * granted write permission with request code 0 saves a watermarked PNG screenshot of the window to
 * external storage and asks the media scanner to index it.
 */
package net.jalvilio.uaevatcalculator.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.calculator.ui.VideoFragment;
import app.calculator.ui.CalculatorFragment;
import app.tracking.CurrentScreen;
import ui.dialog.DialogDismissListener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import net.jalvilio.uaevatcalculator.R;

public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public BottomNavigationView navigationView;
    /**
     * backPressedOnce is true between a first back press and its two-second reset. An ad click
     * also sets it, with no reset timer.
     */
    public Boolean backPressedOnce = false;
    /**
     * interstitialAd is created and starts loading in onCreate, and onBackPressed checks it at the
     * second press.
     */
    public InterstitialAd interstitialAd;


    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // While the back stack has entries, back pops it and never arms the exit flag.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            // This is the second press inside the window. If the ad is loaded it is shown and the
            // activity stays open; otherwise the activity finishes. Either way the press ends
            // here, so the flag and toast are not set again.
            if (backPressedOnce) {
                if(interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
                else {
                    ExitHandler.onExit();
                    finish();
                }
                return;
            }
            // A first press arms the flag, shows a warning and clears the flag after 2000 ms
            // through a Handler on this thread's looper. Presses at 0 ms and 1500 ms count as a
            // double press; presses at 0 ms and 2500 ms do not.
            backPressedOnce = true;
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }



 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigationView = findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener

                (new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        int id = item.getItemId();
                        // Tab switches replace the fragment without addToBackStack, so they add no
                        // back-stack entries and back goes straight to the exit logic.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        if (id == R.id.calculator) {
                            transaction.replace(R.id.frame_layout, new CalculatorFragment());
                        } else if (id == R.id.videos) {
                            transaction.replace(R.id.frame_layout, new VideoFragment());
                        } else {
                            // Returning false for any other item leaves the selection unchanged
                            // and commits nothing.
                            return false;
                        }
                        transaction.commit();
                        return true;
                    }
                });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A null section throws NullPointerException from this switch. Any other unmatched value
        // adds no fragment, but ft.commit() still runs.
        switch(CurrentScreen.section) {
            case "calculator":
                ft.replace(R.id.frame_layout, new CalculatorFragment());
                navigationView.getMenu().findItem(R.id.calculator).setChecked(true);
                break;
            case "video" :
                navigationView.getMenu().findItem(R.id.videos).setChecked(true);
                ft.replace(R.id.frame_layout, new VideoFragment());
                break;
        }
        ft.commit();
        // The ad loads in the background once per onCreate. Its listener below acts only on
        // dismissal and clicks.
        this.interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After the ad closes, a notice dialog without a title bar appears.
                // setCancelable(false) stops back presses and outside touches from cancelling it.
                Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialog);
                ((TextView) dialog.findViewById(R.id.text_dialog))
                        .setText("We show not more than 1 Ad per 6 hours.\n Thank you for using our app!");
                dialog.findViewById(R.id.btn_dialog).setOnClickListener(new DialogDismissListener(MainActivity.this, dialog));
                dialog.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click arms the exit flag with no timer to clear it, so the next back press
                // with an empty back stack counts as the second one.
                backPressedOnce = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };


        this.interstitialAd.loadAd(this.interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }



    /**
     * Only request code 0 is handled here; other codes get just the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Hands a fragment's request, whose code carries the fragment's index, on to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // Anything other than exactly one granted result, including an empty array from an
            // interrupted request, takes the denial branch.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById(android.R.id.content),
                            "Write permission was granted. Screenshot captured.", Snackbar.LENGTH_SHORT).show();

                // The file name takes no spaces or colons, which external storage refuses.
                CharSequence now = DateFormat.format("yyyy-MM-dd_hh-mm-ss", new Date());

                // The folder under external storage is created on first use, and mkdirs also
                // creates any missing parents.
                File fl = new File(Environment.getExternalStorageDirectory() + "/UAEVATCalculator");
                if(!fl.exists()) {
                    fl.mkdirs();
                }

                try {

                    // create bitmap screen capture
                    String mPath = Environment.getExternalStorageDirectory().toString() + "/UAEVATCalculator/Screenshot_" + now + ".png";
                    // The root view's drawing cache is copied with createBitmap before caching is
                    // switched off, so the capture no longer depends on the cache.
                    View v1 = getWindow().getDecorView().getRootView();
                    v1.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);
                    // The watermarked copy, not the raw capture, is what gets written as PNG.
                    Bitmap mBitmap = addWatermark(bitmap);
                    File imageFile = new File(mPath);
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    int quality = 100;
                    mBitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    Toast.makeText(this, "Screen captured successfully", Toast.LENGTH_SHORT).show();
                    // The media scanner broadcast asks the system to index the new file so gallery
                    // apps can list it.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(imageFile));
                    sendBroadcast(intent);


                } catch (Throwable e) {
                    // Several errors may come out of file handling
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to take screenshot", Toast.LENGTH_SHORT).show();
                }



            } else {
                // Write permission request was denied.
                    Snackbar.make(findViewById(android.R.id.content), "Write permission request was denied.", Snackbar.LENGTH_SHORT)
                            .show();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns a new bitmap with the source's size and config, the source drawn at the origin and
     * the launcher icon at (10, 20). The app name goes on a baseline at (120, 80) in 32-pixel
     * anti-aliased text, and the source itself is left unchanged.
     */
    public final Bitmap addWatermark(Bitmap src){
        Bitmap mbitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                src.getConfig());
        Canvas canvas = new Canvas(mbitmap);
        canvas.drawBitmap(src, 0, 0, null);
        Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        canvas.drawBitmap(watermark, 10, 20, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(32);

        canvas.drawText("UAE VAT Calculator", 120, 80, paint);


        return mbitmap;

    }
}
