/*
 * Drives runtime permission requests for six permission groups on a BaseActivity, using the
 * PermissionUtils checks from PermissionsDispatcher. Each request method does one of three things:
 * it calls the group's Enter callback at once when the permissions are already granted, hands the
 * activity a PermissionRequest to resume later when a rationale should be shown, or asks the
 * system directly with a fixed request code from 0 to 5. The activity must forward its permission
 * results to onRequestPermissionsResult here, which maps the code back to its group and picks
 * Enter, Exit or Stop. Each group's array and code appear in three places: the request method, the
 * result switch and the callback class. They must stay matched in all three.
 */
package com.cyvenex.hoho.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Holds no per-call state: everything pending lives in the activity or in a callback's weak
 * reference, so the methods can be called from any BaseActivity.
 */
final class PermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
    };

    private static final String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
    };

    /**
     * Every entry must be granted for the storage group to pass. hasSelfPermissions and
     * verifyPermissions check each entry, so a denied READ_PHONE_STATE alone fails the whole
     * group.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private static final String[] AUDIO_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Both fine and coarse location must be granted. Granting only one still counts as a denial
     * for this group.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private static final String[] CALL_PHONE_PERMISSIONS = {
            Manifest.permission.CALL_PHONE,
    };

    /**
     * With camera already granted, onGroupAEnter runs synchronously and no dialog appears. If the
     * system says a rationale should be shown, releaseGroupA receives a callback whose proceed()
     * repeats the request with code 0. Otherwise the system dialog is requested directly, and the
     * outcome arrives in onRequestPermissionsResult with code 0.
     */
    static void requestCamera(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.onGroupAEnter();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.releaseGroupA(new CameraPermissionCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 0);
        }
    }

    /**
     * Same three-way flow as requestCamera, for READ_CONTACTS with onGroupBEnter, releaseGroupB
     * and code 1.
     */
    static void requestContacts(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CONTACTS_PERMISSIONS)) {
            target.onGroupBEnter();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CONTACTS_PERMISSIONS)) {
            target.releaseGroupB(new ContactsPermissionCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, CONTACTS_PERMISSIONS, 1);
        }
    }

    /**
     * Same flow for the three storage-group permissions, with onGroupCEnter, releaseGroupC and
     * code 2.
     */
    static void requestStorage(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.onGroupCEnter();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
            target.releaseGroupC(new StoragePermissionCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 2);
        }
    }

    /**
     * Same flow for RECORD_AUDIO, with onGroupDEnter, releaseGroupD and code 3.
     */
    static void requestAudio(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, AUDIO_PERMISSIONS)) {
            target.onGroupDEnter();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, AUDIO_PERMISSIONS)) {
            target.releaseGroupD(new AudioPermissionCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, AUDIO_PERMISSIONS, 3);
        }
    }

    /**
     * Same flow for both location permissions, with onGroupEEnter, releaseGroupE and code 4.
     */
    static void requestLocation(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
            target.onGroupEEnter();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            target.releaseGroupE(new LocationPermissionCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, 4);
        }
    }

    /**
     * Same flow for CALL_PHONE, with onGroupFEnter, releaseGroupF and code 5.
     */
    static void requestCallPhone(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CALL_PHONE_PERMISSIONS)) {
            target.onGroupFEnter();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CALL_PHONE_PERMISSIONS)) {
            target.releaseGroupF(new CallPhonePermissionCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, CALL_PHONE_PERMISSIONS, 5);
        }
    }

    /**
     * Call this from the activity's own onRequestPermissionsResult with the code it received.
     * Codes outside 0 to 5 fall to default and are ignored, so the activity's other request codes
     * pass through untouched.
     */
    static void onRequestPermissionsResult(BaseActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case 0:
                // When the app targets an SDK below 23, grantResults alone is not relied on: the
                // live permission state must also be granted, or Exit runs without looking at
                // grantResults. From target 23 on, grantResults decides.
                if (PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
                    // verifyPermissions needs every entry of grantResults to be granted. An empty
                    // array, as when the request is interrupted, counts as not granted and goes to
                    // Exit or Stop.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.onGroupAEnter();
                    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                        // Denied, but the system would still show a rationale, so the user can be
                        // asked again.
                        target.onGroupAExit();
                    } else {
                        // Denied with no rationale offered, as after the user chose not to be
                        // asked again. A new request would not show the dialog.
                        target.onGroupAStop();
                    }
                } else {
                    target.onGroupAExit();
                }
                break;
            // Cases 1 to 5 repeat case 0's decision with their own array and group callbacks.
            case 1:
                if (PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, CONTACTS_PERMISSIONS)) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.onGroupBEnter();
                    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CONTACTS_PERMISSIONS)) {
                        target.onGroupBExit();
                    } else {
                        target.onGroupBStop();
                    }
                } else {
                    target.onGroupBExit();
                }
                break;
            case 2:
                if (PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.onGroupCEnter();
                    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                        target.onGroupCExit();
                    } else {
                        target.onGroupCStop();
                    }
                } else {
                    target.onGroupCExit();
                }
                break;
            case 3:
                if (PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, AUDIO_PERMISSIONS)) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.onGroupDEnter();
                    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, AUDIO_PERMISSIONS)) {
                        target.onGroupDExit();
                    } else {
                        target.onGroupDStop();
                    }
                } else {
                    target.onGroupDExit();
                }
                break;
            case 4:
                if (PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.onGroupEEnter();
                    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                        target.onGroupEExit();
                    } else {
                        target.onGroupEStop();
                    }
                } else {
                    target.onGroupEExit();
                }
                break;
            case 5:
                if (PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, CALL_PHONE_PERMISSIONS)) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.onGroupFEnter();
                    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CALL_PHONE_PERMISSIONS)) {
                        target.onGroupFExit();
                    } else {
                        target.onGroupFStop();
                    }
                } else {
                    target.onGroupFExit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Given to releaseGroupA so the activity can resume the request later, for example after
     * showing an explanation. Holding the activity weakly means a callback kept beyond the
     * activity's life does not keep it in memory.
     */
    private static final class CameraPermissionCallback implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private CameraPermissionCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity activity = this.activityRef.get();
            // Once the activity has been collected, proceed() does nothing and no request is made.
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 0);
            }
        }
    }

    /**
     * Same as CameraPermissionCallback, for contacts with code 1.
     */
    private static final class ContactsPermissionCallback implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private ContactsPermissionCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, CONTACTS_PERMISSIONS, 1);
            }
        }
    }

    /**
     * Same pattern for the storage group with code 2.
     */
    private static final class StoragePermissionCallback implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private StoragePermissionCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 2);
            }
        }
    }

    /**
     * Same pattern for audio with code 3.
     */
    private static final class AudioPermissionCallback implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private AudioPermissionCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, AUDIO_PERMISSIONS, 3);
            }
        }
    }

    /**
     * Same pattern for location with code 4.
     */
    private static final class LocationPermissionCallback implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private LocationPermissionCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 4);
            }
        }
    }

    /**
     * Same pattern for CALL_PHONE with code 5.
     */
    private static final class CallPhonePermissionCallback implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private CallPhonePermissionCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, CALL_PHONE_PERMISSIONS, 5);
            }
        }
    }
}
