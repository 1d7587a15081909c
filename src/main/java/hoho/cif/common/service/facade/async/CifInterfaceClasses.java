/*
 * Holds the qualified interface names used as prefixes in the method strings of the Async stubs in
 * this package, one name per stub.
 */
package hoho.cif.common.service.facade.async;

import java.util.HashSet;
import java.util.Set;

public class CifInterfaceClasses {

    /**
     * A HashSet drops duplicates and does not keep insertion order.
     */
    private static final Set<String> interfaces = new HashSet<>();

    static {
        interfaces.add("hoho.cif.common.service.facade.AppDataFacade");
        interfaces.add("hoho.cif.common.service.facade.AppRegisterLoginService");
        interfaces.add("hoho.cif.common.service.facade.AuthFacade");
        interfaces.add("hoho.cif.common.service.facade.DeviceInfoService");
        interfaces.add("hoho.cif.common.service.facade.FigureService");
        interfaces.add("hoho.cif.common.service.facade.FigureSettingsFacade");
        interfaces.add("hoho.cif.common.service.facade.RegisterLoginFacade");
        interfaces.add("hoho.cif.common.service.facade.UserFacade");
    }

    /**
     * Returns the set built in the static block itself, so every caller gets the same instance.
     */
    public static Set<String> get() {
        return interfaces;
    }

}
