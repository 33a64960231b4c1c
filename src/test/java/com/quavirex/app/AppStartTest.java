package com.quavirex.app;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import app.dartside.DartPeer;

import example.DartSide;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launchingMainActivityRegistersChannelsThatAnswer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger dart = DartPeer.of(activity.getFlutterEngine().getDartExecutor());

        assertEquals(Build.VERSION.SDK_INT, DartSide.call(dart, "quavirex/accessibility", "getSdkVersion", null).value);
        Map<?, ?> info = (Map<?, ?>) DartSide.call(dart, "quavirex/device", "getDeviceInfo", null).value;
        assertEquals(Build.VERSION.SDK_INT, info.get("sdkInt"));
        assertEquals("notImplemented", DartSide.call(dart, "quavirex/ui", "noSuchMethod", null).kind);
    }
}
