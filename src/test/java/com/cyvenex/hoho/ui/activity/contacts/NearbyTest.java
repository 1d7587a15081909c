/*
 * Checks the Nearby screen reached from Add friends, opened twice in one test. Bob first reports a
 * place through his own LBS facade. The newly registered user then opens Nearby with no device
 * location and sees the unavailable tip. Next, Robolectric's shadow location manager is given a
 * GPS location near Bob's place, and the reopened screen lists Bob. After each test, the long link
 * is closed through ContactMoreTest.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.notice.NoticeTest.Other;
import com.cyvenex.hoho.hhnet.rpc.facade.LBSService;
import com.cyvenex.hoho.ui.activity.AddFriendsActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupJobsTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.mobile.common.lbs.v2.LocationManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import hoho.appserv.common.service.facade.model.LocationInfoDTO;

/** Nearby people: from Add friends, the users who reported a place near the device's are listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class NearbyTest {

    static {
        // Runs once when the class loads, before Robolectric builds the test application for any
        // test in it.
        StandIns.start();
    }

    @After
    public void closeTheLongLink() {
        // JUnit runs this after each test, whether it passed or failed, and hands teardown to
        // ContactMoreTest's method of the same name.
        new ContactMoreTest().closeTheLongLink();
    }

    @Test
    public void nearbyListsWhoReportedAPlaceCloseToTheDevice() {
        Other bob = ContactJobsTest.other("Bob");
        LocationInfoDTO place = new LocationInfoDTO();
        place.setLatitude(30.2800);
        place.setLongitude(120.1600);
        // Reported before A registers, so Bob's place is already on the server by the time A's
        // Nearby screen asks for people close by.
        bob.get(LBSService.class).reportLocation(place);
        Activity main = SignInTest.register("13900001651");
        StandIns.grantPermissions();
        Activity contacts = ContactMoreTest.contacts(main);
        contacts.findViewById(R.id.ll_right_layout).performClick();
        Activity add = SignInTest.next(contacts, AddFriendsActivity_.class);

        // no fix yet: the screen says so
        add.findViewById(R.id.rl_add_friend_nearby).performClick();
        Activity nearby = SignInTest.next(add, NearbyBaseActivity_.class);
        // The first attempt ends at the location-unavailable tip, given up to 10000 ms to show.
        assertTrue("the tip shows", StandIns.await(() -> GroupJobsTest.shows(nearby, LocationManager2.TIP_LOCATION_UNAVAILABLE), 10000));
        // Finishing the first Nearby screen means the second click opens a new one, which reads
        // the location simulated below.
        nearby.finish();

        // the device knows where it is, a few hundred metres from Bob
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Bob is about 0.0059° north and 0.0049° east of here, roughly 650 m and 470 m, so about
        // 800 m apart.
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        // Stamped with the current time so that any check on the location's age sees it as new.
        here.setTime(System.currentTimeMillis());
        LocationManager platform = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the location is simulated, so the simulated location belongs to an
        // enabled provider.
        Shadows.shadowOf(platform).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(platform).simulateLocation(here);
        StandIns.userPause();
        add.findViewById(R.id.rl_add_friend_nearby).performClick();
        Activity again = SignInTest.next(add, NearbyBaseActivity_.class);
        // Given twice the first wait, since the location must be read and the nearby list must
        // come back from the server.
        assertTrue("Bob is listed", StandIns.await(() -> GroupJobsTest.shows(again, "Bob"), 20000));
    }
}
