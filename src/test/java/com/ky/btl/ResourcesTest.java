/*
 * Checks under Robolectric that the app's manifest and packaged resources agree with the generated
 * R class. Each test reads resources through the application context held in two fields, and
 * compares what loads against R constants. The tests cover the manifest label, icon and theme, a
 * theme attribute, the structure of an XML file, the name behind every R constant, and the
 * contents of string arrays. No test depends on another having run first.
 */
package com.ky.btl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Robolectric supplies the application, and resources is built from this context, so this
     * field must stay declared first.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void manifestNamesTheAppsLabelIconAndTheme() {
        ApplicationInfo info = context.getApplicationInfo();
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.mipmap.app_icon, info.icon);
        assertEquals(R.style.UnityThemeSelector, info.theme);
        // loadLabel resolves labelRes through the package manager, so this checks that the
        // manifest label reads the same text as R.string.app_name.
        assertEquals(resources.getString(R.string.app_name), info.loadLabel(context.getPackageManager()).toString());
    }

    @Test
    public void onlyTheTranslucentThemeGivesATranslucentWindow() {
        assertTrue(windowIsTranslucent(R.style.UnityThemeSelector_Translucent));
        assertFalse(windowIsTranslucent(R.style.UnityThemeSelector));
    }

    private boolean windowIsTranslucent(int style) {
        // A new theme starts empty, so only the given style decides the attribute; force=true lets
        // its values overwrite any already set.
        Resources.Theme theme = resources.newTheme();
        theme.applyStyle(style, true);
        TypedArray values = theme.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            // When the style leaves windowIsTranslucent unset, the false default makes the method
            // report an opaque window.
            return values.getBoolean(0, false);
        } finally {
            // Recycling in finally releases the TypedArray even if getBoolean throws.
            values.recycle();
        }
    }

    @Test
    public void providerPathsIsAPathsFile() throws Exception {
        XmlResourceParser parser = resources.getXml(R.xml.provider_paths);
        // Skips the document start and any whitespace until the parser reaches the root element.
        while (parser.next() != XmlPullParser.START_TAG) { }
        assertEquals("paths", parser.getName());
        // The second loop stops on the root's first child element, which must carry a path
        // attribute; getAttributeValue returns null when it is missing.
        while (parser.next() != XmlPullParser.START_TAG) { }
        assertNotNull(parser.getAttributeValue(null, "path"));
    }

    @Test
    public void everyConstantInRNamesItsResource() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name = resources.getResourcePackageName(id) + ":" + resources.getResourceTypeName(id)
                        + "/" + resources.getResourceEntryName(id).replace('.', '_');
                assertEquals("com.ky.btl:" + type.getSimpleName() + "/" + field.getName(), name);
            }
        }
    }

    @Test
    public void countryGroupsHoldCountriesOfTheirLetterWithCallingCodes() throws Exception {
        for (char letter = 'a'; letter <= 'z'; letter++) {
            // Each of the 26 arrays is found by reflection, so a missing letter fails with
            // NoSuchFieldException rather than an assertion.
            int id = R.array.class.getField("smssdk_country_group_" + letter).getInt(null);
            for (String item : resources.getStringArray(id)) {
                // (?i) makes the first letter case-insensitive; the rest requires non-comma text,
                // one comma and a digits-only code, as in "China,86" for letter c, and the item
                // itself becomes the failure message.
                assertTrue(item, item.matches("(?i)" + letter + "[^,]*,[0-9]+"));
            }
        }
    }

    @Test
    public void stringArrayAndDrawableLoadThroughR() {
        // These assertions use literal values, so changing the English text or the China entry in
        // group c fails this test.
        assertEquals("Share completed", resources.getString(R.string.ssdk_oks_share_completed));
        assertTrue(Arrays.asList(resources.getStringArray(R.array.smssdk_country_group_c)).contains("China,86"));
        assertNotNull(resources.getDrawable(R.drawable.ssdk_logo, null));
    }
}
