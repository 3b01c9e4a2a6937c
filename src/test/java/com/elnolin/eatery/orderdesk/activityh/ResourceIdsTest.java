/*
 * Checks under Robolectric that resources looked up by name at runtime keep the numeric ids in the
 * project's R class. It reflects over each nested R type and compares each matching field's
 * constant with the id the runtime returns.
 */
package com.elnolin.eatery.orderdesk.activityh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every resource that the project defines keeps the id its committed R.java gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void definedResourcesKeepTheCommittedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = R.class.getPackage().getName();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Fields that are not plain ints, such as int arrays, are skipped because getInt
                // would fail on them.
                if (field.getType() != int.class) {
                    continue;
                }
                int id = res.getIdentifier(field.getName(), type.getSimpleName(), pkg);
                // An id of 0 means no resource of that name and type exists, so that field is left
                // unchecked.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), id);
                    checked++;
                }
            }
        }
        // The count keeps the test from passing when every lookup returned 0.
        assertTrue("no resource found", checked > 200);
        assertEquals("提示", res.getString(net.hockeyapp.android.R.string.tip));
    }
}
