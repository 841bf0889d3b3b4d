package com.sylavo.lumi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches lumi as Android would and prints what its screen shows, each visible view
 * with its id, class and text. Run it with: mvn -q test -Dtest=LumiLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class LumiLauncher {

    @Test
    public void launch() {
        lumi activity = Robolectric.buildActivity(lumi.class).setup().get();
        System.out.println("lumi's screen:");
        // Starts at the decor view, so the window's own containers are printed too.
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print "-"; looking up NO_ID would throw.
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
