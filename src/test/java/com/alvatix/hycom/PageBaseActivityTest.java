package com.alvatix.hycom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alvatix.HeFeiGongAn.introduction.IntroductionActivity;
import com.alvatix.RequestPer;
import com.yanzhenjie.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageBaseActivityTest {

    @Test
    public void permissionRequestReportsGrantedAndRefused() {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        activity.setRequestPer(new RequestPer() {
            @Override
            public void isPermission(Boolean connect) {
                results.add(connect);
            }
        });
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.RequestPermission(new String[]{Manifest.permission.CAMERA});
        assertEquals("[true]", results.toString());

        activity.RequestPermission(new String[]{Manifest.permission.RECORD_AUDIO});
        Intent asked = shadowOf(activity).getNextStartedActivity();
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, asked).create().get();
        dialog.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[true, false]", results.toString());
    }
}
