/*
 * Maps a service interface to an implementation instance by reading the ServiceBinding annotations
 * on this class's own fields, then building the bound class through its no-argument constructor.
 * getService looks up by interface class and keeps one instance per interface in instanceCache, so
 * repeated calls share that object. getServiceByName keeps only the implementation class name in
 * classNameMap and builds a new instance on each call. Both paths scan ServiceManager's declared
 * fields, so adding a binding means adding an annotated field here. clear empties both maps and
 * drops the singleton.
 */
package com.telnenor.tunion.core;

import android.content.Context;

import com.telnenor.tunion.core.annotation.ServiceBinding;
import com.telnenor.tunion.core.jump.JumpService;
import com.telnenor.tunion.core.login.AliLoginService;
import com.telnenor.tunion.sdk.ITUnionJumpService;
import com.telnenor.tunion.sdk.ITUnionLoginService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ServiceManager {

  private Context context;
  private Map<String,String> classNameMap = new HashMap<String,String>(); // 由于Name不会变，可以进行缓存，只第一次读取时写入
  /**
   * Keyed by fully qualified interface name and filled only by findAnnotatedService, so getService
   * hands back the same object until clear runs.
   */
  private Map<String,ModuleInitializer> instanceCache = new HashMap<>();
  private static final String SERVICE_MANAGER_TAG = "FusionServiceManager";

  /**
   * Only the annotation is used: the field's value is never read and its name does not matter.
   * Because service() is bounded by ModuleInitializer, each bound interface must extend it.
   */
  @ServiceBinding(service = ITUnionJumpService.class,implementation = JumpService.class)
  private String jumpServiceKey;

  @ServiceBinding(service = ITUnionLoginService.class,implementation = AliLoginService.class)
  private String loginServiceKey;

  /**
   * volatile so that the double-checked creation in getInstance hands other threads a fully
   * constructed manager.
   */
  private static volatile ServiceManager instance = null;

  private ServiceManager() {
  }

  public static ServiceManager getInstance() {
    if (instance == null) {
      synchronized (ServiceManager.class) {
        if (instance == null) {
          instance = new ServiceManager();
        }
      }
    }

    return instance;
  }
  /**
   * After this, getInstance builds a fresh manager, but a caller still holding the old reference
   * keeps using the emptied maps.
   */
  public void clear() {
    if (classNameMap != null) {
      classNameMap.clear();
    }
    if (instanceCache != null) {
      instanceCache.clear();
    }
    instance = null;
  }
  private void registerName(String key, String value) {
    classNameMap.put(key, value);
  }

  private void registerClass(Class<? extends ModuleInitializer> key, Class<? extends ModuleInitializer> value) {
    classNameMap.put(key.getName(), value.getName());
  }

  /**
   * Unchecked cast of whatever the binding produced; null comes back when no field binds key, the
   * class cannot be loaded or constructed, or it is not a ModuleInitializer. Example:
   * getService(ITUnionLoginService.class) returns a cached AliLoginService.
   */
  public <T> T getService(Class<T> key) {
    return (T) findAnnotatedService(key.getName());
  }
  private ModuleInitializer findAnnotatedService(String key) {
    // Locks on the String class object, so every lookup through this method runs one at a time,
    // whatever the key.
    synchronized (key.getClass()) {
      ModuleInitializer instance = instanceCache.get(key);
      if (instance == null) {
        Class cls = ServiceManager.class;
        Field fields[] = cls.getDeclaredFields();
        for (Field field : fields) {
          ServiceBinding annotation = field.getAnnotation(ServiceBinding.class);
          if (annotation != null) {
            Class<? extends ModuleInitializer> serviceCls = annotation.service();
            // Matching is by fully qualified interface name. The first matching field returns, so
            // a second binding for the same interface is never reached.
            if (annotation != null && annotation.service().getName().equals(key)) {
              // Name键对应的实现类
              String vName = annotation.implementation().getName();
              try {
                Class<?> forName = Class.forName(vName);
                Object object = forName.newInstance();
                if (object instanceof ModuleInitializer) {
                  instance = (ModuleInitializer) object;
                  // Only a successful build is cached; after a failure instance stays null, and
                  // the next call scans the fields and tries again.
                  instanceCache.put(annotation.service().getName(),instance);
                }
              } catch (InstantiationException e) {
                e.printStackTrace();
              } catch (IllegalAccessException e) {
                e.printStackTrace();
              } catch (ClassNotFoundException e) {
                e.printStackTrace();
              }
              return instance;
            }
          }
        }
      }
      return instance;
    }

  }

  /**
   * key is a fully qualified interface name. Unlike getService, each call returns a new object,
   * and an unknown key costs a full field scan every time because nothing gets registered for it.
   */
  public ModuleInitializer getServiceByName(String key) {
    ModuleInitializer instance = null;
    String implName = classNameMap.get(key);
    // 在第一次无法获取的情况下，进行反射获取，并缓存
    if (implName == null) {
      Class cls = ServiceManager.class;
      // 根据Class获取直接定义的所有成员
      Field fields[] = cls.getDeclaredFields();
      // 遍历属性列表，查找包含注解ServiceBinding的属性
      for (Field field : fields) {
        ServiceBinding annotation = field.getAnnotation(ServiceBinding.class);
        if (annotation != null && annotation.service().getName().equals(key)) {
          // 接口名对应的实现类
          String implementName = annotation.implementation().getName();
          instance = instantiate(implementName);
          try {
            Class<?> forName = Class.forName(implementName);
            Object object = forName.newInstance();
            if (object instanceof ModuleInitializer) {
              instance = (ModuleInitializer) object;
              // Records the interface-to-implementation name, so later calls skip the field scan
              // and go straight to instantiate.
              registerName(annotation.service().getName(),annotation.implementation().getName());
            }
          } catch (InstantiationException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (ClassNotFoundException e) {
            e.printStackTrace();
          }
          return instance;
        }
      }
      return instance;
    }else {
      // On the cached-name path, any construction failure shows up only as a null return.
      instance = instantiate(implName);
    }
    return instance;
  }


  /**
   * Loads vName with Class.forName and calls its no-argument constructor. A load, access or
   * construction error is printed and gives null, and so does a class that is not a
   * ModuleInitializer.
   */
  private ModuleInitializer instantiate(String vName) {
    try {
      Class<?> forName = Class.forName(vName);
      Object object = forName.newInstance();
      if (object instanceof ModuleInitializer) {
        return (ModuleInitializer) object;
      }
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

}
