/*
 * Plays entry animations, runs an ArrowBlinkTimer for what remains of a five-second window, and
 * launches StartScreen through startMainScreen, which the goOn button handler calls. The start
 * time survives a recreation of the activity: onSaveInstanceState stores it, onCreate reads it
 * back, and onResume subtracts the time already spent so the timer covers only the rest of the
 * window.
 */
package com.dravelin.android.lgw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.util.DrinkHelper;

public class SplashScreen extends TrackedActivity {

  RelativeLayout startLayout;
  ImageView startImage;
  ImageView logoImage;
  Animation fromLeftAnim;
  Animation toRightAnim;
  Animation fromTopAnim;
  Animation toMiddleAnim;
  CountDownTimer countDownTimer;
  DrinkHelper helper = new DrinkHelper();
  /**
   * Guard so the exit sequence runs only once per instance.
   */
  boolean launched = false;
  boolean arrowDark;
  /**
   * Milliseconds already spent on the splash before this resume, capped at 4000.
   */
  long elapsedTime;
  long createdTime;
  long savedStartTime;

  public void startMainScreen() {
    // Later calls return here, so the exit animations are not restarted and no second listener is
    // attached.
    if (launched) return;
    launched = true;
    Intent intent = new Intent(SplashScreen.this, StartScreen.class);
    startLayout.startAnimation(toRightAnim);
    logoImage.startAnimation(toMiddleAnim);
    // The listener on the exit animation receives the StartScreen intent.
    toRightAnim.setAnimationListener(new SplashAnimationListener(this, intent));
  }

  /**
   * The View parameter matches an XML onClick handler.
   */
  public void goOn(View button) {
    startMainScreen();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_screen);
    helper.applyFullscreen(this);
    startImage = (ImageView) findViewById(R.id.sps_start);
    logoImage = (ImageView) findViewById(R.id.sps_logo);
    startLayout = (RelativeLayout) findViewById(R.id.sps_start_rl);
    fromLeftAnim = AnimationUtils.loadAnimation(this, R.anim.from_l);
    toRightAnim = AnimationUtils.loadAnimation(this, R.anim.to_r);
    fromTopAnim = AnimationUtils.loadAnimation(this, R.anim.from_t);
    toMiddleAnim = AnimationUtils.loadAnimation(this, R.anim.to_m);
    // fillAfter keeps the logo at its final position after these animations end.
    fromTopAnim.setFillAfter(true);
    toMiddleAnim.setFillAfter(true);
    startLayout.startAnimation(fromLeftAnim);
    // When the activity is restored, the original start time is kept and the logo drop-in is
    // skipped.
    if (savedInstanceState != null && savedInstanceState.containsKey("startTime")) {
      savedStartTime = savedInstanceState.getLong("startTime");
    } else {
      logoImage.startAnimation(fromTopAnim);
    }
    createdTime = System.currentTimeMillis();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // On a first launch savedStartTime is 0 and elapsedTime keeps its value. After a restore 1500
    // ms in, elapsedTime is 1500, so the timer runs for 3500 ms; the 4000 cap leaves at least 1000
    // ms.
    if (savedStartTime != 0) {
      elapsedTime = System.currentTimeMillis() - savedStartTime;
    }
    elapsedTime = (elapsedTime <= 4000) ? elapsedTime : 4000;

    Log.i("running", elapsedTime + "");
    countDownTimer = new ArrowBlinkTimer(this, 5000 - elapsedTime, 450);
    countDownTimer.start();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saves the original start time. For example, an instance created at 10000 with 1500 ms
    // elapsed stores 8500, and the next instance measures from there.
    outState.putLong("startTime", createdTime - elapsedTime);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStop() {
    // Cancelled while the activity is stopped; onResume creates and starts a fresh timer.
    countDownTimer.cancel();
    super.onStop();
  }
}
