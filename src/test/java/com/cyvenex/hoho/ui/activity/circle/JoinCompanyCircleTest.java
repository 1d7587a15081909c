package com.cyvenex.hoho.ui.activity.circle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.config.ServerConfig;
import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.hhnet.rpc.facade.CompanyFacade;
import com.cyvenex.hoho.model.CityModel;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.login.SignedIn;
import com.cyvenex.mobile.common.rpc.Config;
import com.cyvenex.mobile.common.transport.Transport;
import com.cyvenex.mobile.framework.rpc.service.impl.DefaultTransport;
import com.cyvenex.mobile.framework.rpc.service.impl.TransportCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hoho.appserv.common.service.facade.model.CompanyCreateRequest;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = TestHHApplication.class)
public class JoinCompanyCircleTest {

    static {
        StandIns.start();
    }

    /** Another user, by plain RPC, has registered a company on the server. */
    static void companyRegisteredByAnotherUser(String mobile, String name) {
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
        account.registerByMobile(mobile, StandIns.smsCode(mobile), "secret2");
        CompanyCreateRequest company = new CompanyCreateRequest();
        company.setFullName(name);
        rpc.getProxy(CompanyFacade.class).createCompany(company);
    }

    static boolean listHasCity(ListView list, String city) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (city.equals(((CityModel) list.getAdapter().getItem(i)).getCityName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCompanyFoundBySearchIsPlacedInACityFromTheUnzippedConfig() {
        companyRegisteredByAnotherUser("13900000205", "Acme Robotics");
        MainActivity main = SignedIn.mainScreen("13900000105");
        SignedIn.tapTabLink(main, 3, "/world/network/company");
        Activity join = SignedIn.next(main, JoinCompanyNetworkActivity_.class);
        join.findViewById(R.id.lin_search_network).performClick();
        Activity choose = SignedIn.next(join, ChooseCircleActivity_.class);
        EditText search = choose.findViewById(R.id.et_search_circle);
        search.setText("Acme");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView companies = choose.findViewById(R.id.lv_search);
        StandIns.await(() -> companies.getAdapter() != null && companies.getAdapter().getCount() > 0, 10000);
        companies.performItemClick(companies.getAdapter().getView(0, null, companies), 0, 0);
        Activity cities = SignedIn.next(choose, ChooseCityActivity_.class);
        ListView cityList = cities.findViewById(R.id.lv_sort);
        assertTrue(StandIns.await(() -> listHasCity(cityList, "杭州"), 10000));
    }
}
