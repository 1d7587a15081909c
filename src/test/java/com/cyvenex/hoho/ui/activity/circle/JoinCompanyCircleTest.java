/*
 * Tests joining a company circle by confirming a company mail address. Setup happens outside the
 * app. One helper registers a second account and its company through plain RPC proxies. Another
 * sets the company's mail domain by reflection on an object kept in the system properties.
 * openMailedLink plays the user opening the verification mail. cityScreenOf and verifyScreenOf
 * walk from the main screen through search, city and work year to the verification screen. tapRow
 * and shows act on lists without a real layout pass. One test opens the mailed link and finds the
 * circle with its members. The other leaves the link unopened, resends it, deletes the
 * application, and finds that the link no longer works.
 */
package com.cyvenex.hoho.ui.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.config.ServerConfig;
import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.hhnet.rpc.facade.CompanyFacade;
import com.cyvenex.hoho.model.CityModel;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.login.SignedIn;
import com.cyvenex.hoho.ui.view.tab.MyFragmentTabHost;
import com.cyvenex.mobile.common.rpc.Config;
import com.cyvenex.mobile.common.transport.Transport;
import com.cyvenex.mobile.framework.rpc.service.impl.DefaultTransport;
import com.cyvenex.mobile.framework.rpc.service.impl.TransportCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import hoho.appserv.common.service.facade.model.CompanyCreateRequest;

/**
 * Each test uses its own mobile numbers, company name and mail domain.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = TestHHApplication.class)
public class JoinCompanyCircleTest {

    static {
        // Runs once when the class loads, so StandIns is up before either test registers anything.
        StandIns.start();
    }

    /** The device goes away: its long link closes, so it does not fight the next test's link for the same device. */
    /** Another user, by plain RPC, has registered a company on the server; its network id. */
    static String companyRegisteredByAnotherUser(String mobile, String name) {
        // The transport and proxy cache are built here from new objects pointed at
        // ServerConfig.url, not taken from the app's signed-in client.
        Transport transport = new DefaultTransport();
        TransportCache rpc = new TransportCache(new Config() {
            public String getUrl() {
                return ServerConfig.url;
            }

            public Transport getTransport() {
                return transport;
            }
        });
        AppRegisterLoginService account = rpc.getProxy(AppRegisterLoginService.class);
        account.validateMobile(mobile);
        // validateMobile is called first. The code passed to registerByMobile is the one
        // StandIns.smsCode reports for that number.
        account.registerByMobile(mobile, StandIns.smsCode(mobile), "secret2");
        CompanyCreateRequest company = new CompanyCreateRequest();
        company.setFullName(name);
        // Only the network id of the new company is returned, and it is what companyMailDomain
        // needs.
        return rpc.getProxy(CompanyFacade.class).createCompany(company).getNetworkId();
    }

    /** The company's administrator registers its mail domain (on the web, outside the app). */
    static void companyMailDomain(String networkId, String domain) {
        Object servers = System.getProperties().get("hoho.standins.servers");
        try {
            // Looks up a public companyMailDomain(String, String) on the object's own class and
            // calls it. Any reflective failure, including an exception thrown inside the method,
            // is rethrown as IllegalStateException.
            servers.getClass().getMethod("companyMailDomain", String.class, String.class).invoke(servers, networkId, domain);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user opens the link in the mail the server sent them; whether the server took it. */
    static boolean openMailedLink(String address) throws java.io.IOException {
        java.net.HttpURLConnection link = (java.net.HttpURLConnection) new java.net.URL(StandIns.mailedLink(address)).openConnection();
        try {
            // Only a 200 response counts as taken. Any other status gives false, and an I/O
            // failure propagates to the test.
            return link.getResponseCode() == 200;
        } finally {
            // Runs even when getResponseCode throws, so the connection is always released.
            link.disconnect();
        }
    }

    static int cityRow(ListView list, String city) {
        // The adapter is checked on each pass, so a list with no adapter yet gives -1 rather than
        // throwing. For example, if the second row's city name equals city, the result is 1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (city.equals(((CityModel) list.getAdapter().getItem(i)).getCityName())) {
                return i;
            }
        }
        return -1;
    }

    static void tapRow(ListView list, int row) {
        // Builds the row's view with no recycled view and passes the row as both position and id,
        // so the item listener fires even though the list has not been laid out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** From the main screen: the company circle page, a search for the company, its row; the city screen. */
    static Activity cityScreenOf(MainActivity main, String company) {
        // Taps on tab 3 the link whose path is /world/network/company. The join screen must be the
        // next one started.
        SignedIn.tapTabLink(main, 3, "/world/network/company");
        Activity join = SignInTest.next(main, JoinCompanyNetworkActivity_.class);
        join.findViewById(R.id.lin_search_network).performClick();
        Activity choose = SignInTest.next(join, ChooseCircleActivity_.class);
        EditText search = choose.findViewById(R.id.et_search_circle);
        search.setText(company);
        // Sends the keyboard's search action, which is what starts the search, since setText alone
        // only fills the box.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView companies = choose.findViewById(R.id.lv_search);
        StandIns.await(() -> companies.getAdapter() != null && companies.getAdapter().getCount() > 0, 30000);
        // The first search result is taken as the company, so the search text must match it before
        // any other.
        tapRow(companies, 0);
        return SignInTest.next(choose, ChooseCityActivity_.class);
    }

    /** The company verification screen, reached through a city from the unzipped config and a work year. */
    static Activity verifyScreenOf(MainActivity main, String company) {
        Activity cities = cityScreenOf(main, company);
        ListView cityList = cities.findViewById(R.id.lv_sort);
        assertTrue(StandIns.await(() -> cityRow(cityList, "杭州") >= 0, 30000));
        // The click goes to the row's lin_city view, not to the list's item click, since that
        // inner view is the one clicked.
        cityList.getAdapter().getView(cityRow(cityList, "杭州"), null, cityList).findViewById(R.id.lin_city).performClick();
        // The work-year choice opens ChooseCircleActivity_ again, and its first row is picked.
        Activity years = SignInTest.next(cities, ChooseCircleActivity_.class);
        tapRow((ListView) years.findViewById(R.id.lv_search), 0);
        return SignInTest.next(years, CompanyVerifyActivity_.class);
    }

    /** A finger tap on a row of a list whose rows answer touches on the list (BaseQuickAdapter's listener). */
    static void tapRow(RecyclerView list, int row) {
        // Aims 1 pixel inside the top-left corner of the child at that index, so the index counts
        // laid-out children from the top of the list.
        float x = list.getChildAt(row).getLeft() + 1, y = list.getChildAt(row).getTop() + 1;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, so the pair reads as a
        // tap, not as a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static boolean shows(RecyclerView list, int nameView, String text) {
        list.measure(0, 0);
        // Measures with both specs at 0, which means unspecified. It then lays the list out at
        // 1080 by 4000 pixels, so rows exist as children even if the screen never laid the list
        // out.
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(nameView);
            if (name != null && text.equals(name.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aUserConfirmsTheCompanyMailJoinsTheCircleAndSeesItsMembersWithThemself() throws Exception {
        String acme = companyRegisteredByAnotherUser("13900000205", "Acme Robotics");
        // The domain is set before the user reaches the verification screen, which must already
        // show it as the suffix.
        companyMailDomain(acme, "@acme.example");
        MainActivity main = (MainActivity) SignInTest.register("13900000105");
        Activity verify = verifyScreenOf(main, "Acme");
        assertEquals("@acme.example", ((TextView) verify.findViewById(R.id.tv_mail_suffix)).getText().toString());
        ((EditText) verify.findViewById(R.id.et_email)).setText("ann");
        verify.findViewById(R.id.tv_login).performClick();
        Activity waiting = SignInTest.next(verify, WaitEmailVerifyActivity_.class);
        assertEquals("ann@acme.example", ((TextView) waiting.findViewById(R.id.tv_email)).getText().toString());
        assertEquals("杭州", ((TextView) waiting.findViewById(R.id.tv_city)).getText().toString());

        // Opening the link is what confirms the mail; until then the circle only waits.
        assertTrue(openMailedLink("ann@acme.example"));
        waiting.onBackPressed();
        MainActivity home = (MainActivity) SignInTest.next(waiting, MainActivity_.class);
        ((MyFragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        RecyclerView circles = home.findViewById(R.id.lv_my_circle);
        assertTrue(StandIns.await(() -> shows(circles, R.id.tv_name, "Acme Robotics"), 30000));
        // Row 0 is tapped as the Acme circle, which assumes it is the first row of the list.
        tapRow(circles, 0);
        Activity circle = SignInTest.next(home, CircleListActivity_.class);
        circle.findViewById(R.id.sil_all_group_member).performClick();
        Activity people = SignInTest.next(circle, FindNetworkPeopleActivity_.class);
        RecyclerView members = people.findViewById(R.id.lv_hos_view);
        // Both names must be found in the same poll of the members list.
        assertTrue(StandIns.await(() -> shows(members, R.id.title, "Ann") && shows(members, R.id.title, "hoho0205"), 30000));
    }

    @Test
    public void untilTheMailedLinkIsOpenedTheCircleWaitsAndCanBeResentOrDeleted() throws Exception {
        String bolt = companyRegisteredByAnotherUser("13900000206", "Bolt Foundry");
        companyMailDomain(bolt, "@bolt.example");
        MainActivity main = (MainActivity) SignInTest.register("13900000106");
        Activity verify = verifyScreenOf(main, "Bolt");
        EditText mailbox = verify.findViewById(R.id.et_email);
        mailbox.setText("   ");
        // Text made only of spaces leaves the send button disabled.
        assertFalse(verify.findViewById(R.id.tv_login).isEnabled());
        mailbox.setText("ann");
        verify.findViewById(R.id.tv_login).performClick();
        Activity waiting = SignInTest.next(verify, WaitEmailVerifyActivity_.class);
        waiting.onBackPressed();
        MainActivity home = (MainActivity) SignInTest.next(waiting, MainActivity_.class);
        ((MyFragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        RecyclerView circles = home.findViewById(R.id.lv_my_circle);
        // The circle row shows the pending status while the mailed link is unopened, and tapping
        // it reopens the waiting screen.
        assertTrue(StandIns.await(() -> shows(circles, R.id.tv_status, "Email activating"), 30000));
        tapRow(circles, 0);
        waiting = SignInTest.next(home, WaitEmailVerifyActivity_.class);

        waiting.findViewById(R.id.tv_repeat_email).performClick();
        // The resend is confirmed only by the latest toast reading Sent, polled for up to 30
        // seconds.
        assertTrue(StandIns.await(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()), 30000));
        waiting.findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation, and the positive button of the latest dialog gives it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the screen leaves for the main screen only once the server has dropped the application
        SignInTest.next(waiting, MainActivity_.class);
        // After the deletion the same mailed link no longer gets a 200 response.
        assertFalse(openMailedLink("ann@bolt.example"));
    }
}
