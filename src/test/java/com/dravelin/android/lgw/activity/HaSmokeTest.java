package com.dravelin.android.lgw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HaSmokeTest {
	@Test
	public void spin() {
		org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
		Context ctx = RuntimeEnvironment.getApplication();
		new File(ctx.getFilesDir(), "games/curr_game/pics").mkdirs();
		PlayerDao dao = new PlayerDao(ctx);
		dao.insertPlayer("Ann", 0, 1, 13);
		dao.insertPlayer("Bob", 0, 0, 2);
		new GameDao(ctx).insertAvailableAlcohol("Vodka", 1, 40);
		ctx.getSharedPreferences("GameScreenPrefs", 0).edit().putInt("topView", 1).commit();
		GameScreen s = Robolectric.buildActivity(GameScreen.class).setup().get();
		s.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		shadowOf(Looper.getMainLooper()).idle();
		View d=s.getWindow().getDecorView(); System.out.println("decor "+d.getVisibility()+" "+d.getWindowVisibility()+" "+d.isAttachedToWindow()+" "+d.getWidth()+" lv "+s.getListView().getWindowVisibility()+" "+s.getListView().getHeight()+" "+s.findViewById(R.id.adview).getWindowVisibility()); StartScreen ss=Robolectric.buildActivity(StartScreen.class).setup().get(); android.app.Activity pa=Robolectric.buildActivity(android.app.Activity.class).setup().get(); shadowOf(Looper.getMainLooper()).idle(); Object vr=pa.getWindow().getDecorView().getViewRootImpl(); System.out.println("appVisible "+org.robolectric.util.ReflectionHelpers.getField(vr,"mAppVisible")+" "+org.robolectric.util.ReflectionHelpers.getField(vr,"mViewVisibility")+" first "+org.robolectric.util.ReflectionHelpers.getField(vr,"mFirst")+" "+org.robolectric.util.ReflectionHelpers.getField(vr,"mStopped")); System.out.println("plain "+pa.getWindow().getDecorView().getWindowVisibility()); System.out.println("ss "+ss.getWindow().getDecorView().getWindowVisibility());System.out.println("rows " + s.getListView().getChildCount() + " state " + s.viewState);
		View top = s.findViewById(R.id.game_screen_top);
		long t = SystemClock.uptimeMillis();
		top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		top.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			android.widget.ViewFlipper f=(android.widget.ViewFlipper)s.findViewById(R.id.gs_player_flipper); System.out.println(i + " state " + s.viewState + " v " + s.velocity+" "+(f==null?"":f.getDisplayedChild()+" "+f.isFlipping()+" "+f.getChildCount()+" "+f.isShown()+" "+f.getWindowVisibility()+" "+f.getCurrentView().getAnimation()));
		}
	}
}
