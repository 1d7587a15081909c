package com.cyvenex.hoho.ui.activity.math;

import android.content.Context;
import android.os.Bundle;

import com.cyvenex.hoho.model.MessageObj;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Launch side of MathWriteActivity: reads the formula message and orientation extras before the
 * base sets up.
 */
public final class MathWriteActivity_ extends MathWriteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("messageObj")) {
                messageObj = (MessageObj) extras.getSerializable("messageObj");
            }
            landscape = extras.getBoolean("landscape", false);
        }
        super.onCreate(savedInstanceState);
    }

    public static MathWriteActivity_.IntentBuilder_ intent(Context context) {
        return new MathWriteActivity_.IntentBuilder_(context);
    }

    public static MathWriteActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new MathWriteActivity_.IntentBuilder_(fragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MathWriteActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, MathWriteActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MathWriteActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public MathWriteActivity_.IntentBuilder_ messageObj(MessageObj messageObj) {
            return super.extra("messageObj", messageObj);
        }

        public MathWriteActivity_.IntentBuilder_ message(MessageObj messageObj) {
            return messageObj(messageObj);
        }

        public MathWriteActivity_.IntentBuilder_ landscape(boolean landscape) {
            return super.extra("landscape", landscape);
        }
    }
}
