/*
 * Inflates the speed-test screen's layout without a parent and checks the five values its
 * SpeedBarView holds after inflation: the stroke width, two colours and two angles.
 */
package com.android.free.vpn.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.v2.vpn.security.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedBarViewTest {

  @Test
  public void readsItsFiveAttributesFromTheSpeedTestLayout() {
    Application app = RuntimeEnvironment.getApplication();
    View root = LayoutInflater.from(app).inflate(R.layout.activity_vpn_speed, null);
    SpeedBarView bar = root.findViewById(R.id.speed_barview);
    float density = app.getResources().getDisplayMetrics().density;

    // The width is compared in pixels, 16 times the display density, within 0.01; at density 1.5
    // it must be 24.
    assertEquals(16 * density, bar.strokeWidth, 0.01);
    assertEquals(0xFFCFD8DC, bar.backgroundColor);
    assertEquals(0xFF2E7D32, bar.progressColor);
    assertEquals(135, bar.startAngle, 0);
    assertEquals(270, bar.totalAngle, 0);
  }
}
