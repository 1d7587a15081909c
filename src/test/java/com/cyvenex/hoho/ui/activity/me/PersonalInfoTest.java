/*
 * Registers an account and opens its current figure's profile through the profile tab's figure
 * link. It then renames the figure in the name editor and checks both the profile label and
 * ContactManager's copy of the figure.
 */
package com.cyvenex.hoho.ui.activity.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.login.SignedIn;
import com.cyvenex.hoho.ui.view.TopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class PersonalInfoTest {

    static {
        StandIns.start();
    }

    @Test
    public void aNewNameIsSavedAndShown() {
        MainActivity main = (MainActivity) SignInTest.register("13900000102");
        String figureId = ContactManager.getInstance().getCurrentFigureId();
        SignedIn.tapTabLink(main, 3, "/myprofile/figures/figure?figureId=" + figureId);
        Activity profile = SignInTest.next(main, PersonalInfoActivity_.class);
        profile.findViewById(R.id.rl_name).performClick();
        // Tapping the name row starts the editor for a result; the test opens the recorded intent
        // itself and, after saving, passes the editor's result code and intent back to the profile
        // by hand.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(profile).getNextStartedActivityForResult();
        Activity editor = StandIns.open(request.intent);
        ((EditText) editor.findViewById(R.id.et_name)).setText("Bea");
        ((TopView) editor.findViewById(R.id.topview)).getRightTextView().performClick();
        Shadows.shadowOf(profile).receiveResult(request.intent, Shadows.shadowOf(editor).getResultCode(),
                Shadows.shadowOf(editor).getResultIntent());
        TextView name = profile.findViewById(R.id.tv_name);
        // The await's outcome is not checked here; the assertion that follows reports the actual
        // text if the label never changed.
        StandIns.await(() -> "Bea".contentEquals(name.getText()), 10000);
        assertEquals("Bea", name.getText().toString());
        // The rename must also reach the figure cache, looked up by the same id used in the link.
        assertEquals("Bea", ContactManager.getInstance().getFigure(figureId).getFigureName());
    }
}
