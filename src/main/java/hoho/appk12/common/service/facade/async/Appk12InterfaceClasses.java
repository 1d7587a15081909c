/*
 * Holds a fixed set of fully qualified facade interface names. The set is filled once, when the
 * class is loaded, and returned by get.
 */
package hoho.appk12.common.service.facade.async;

import java.util.HashSet;
import java.util.Set;

public class Appk12InterfaceClasses {

    private final static Set<String> interfaces = new HashSet<String>();

    static {

        interfaces.add("hoho.appk12.common.service.facade.BlackboardFacade");

        interfaces.add("hoho.appk12.common.service.facade.BoardWebrtcFacade");

        interfaces.add("hoho.appk12.common.service.facade.K12DataFacade");

        interfaces.add("hoho.appk12.common.service.facade.TeacherFacade");

    }

    /**
     * Returns the shared set itself, so any change a caller makes is seen by every later caller.
     */
    public static Set<String> get() {
        return interfaces;
    }

}
