/*
 * Subclass of SendToActivity that binds its views, copies launch extras into its fields and offers
 * an IntentBuilder for starting it. In onCreate it swaps in its own view-change notifier,
 * registers itself, injects the extras and runs the base onCreate; it then sets the layout, which
 * triggers onViewChanged. onViewChanged looks up the views, wires the contacts row to the picker
 * and calls onAuthStarted, so the extras and views are both ready when the base class loads its
 * list. The builder's many method names for one value all write the same extra key that
 * injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendToActivity_
    extends SendToActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects view-change listeners so that setContentView can notify them once the layout
     * exists.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public SendToActivity_()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Route view-change notifications to this activity while the base class is created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Extras are injected before super.onCreate, so the base fields hold their launch values
        // before any base code runs.
        prepareState(bundle);
        super.onCreate(bundle);
        // The previous notifier is restored right after super.onCreate, so listeners registered
        // later do not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which calls onViewChanged and, through it,
        // onAuthStarted.
        setContentView(R.layout.activity_send_to);
    }

    private void prepareState(Bundle bundle)
    {
        // Registers on the notifier installed in onCreate, so the later setContentView calls
        // onViewChanged on this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the layout is set, so view lookups in
        // onViewChanged find the new views.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    /**
     * These static methods all return a new IntentBuilder; the extra names like builder and intent
     * create the same object.
     */
    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builder(Context context) {
        return intentBuilder(context);
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return intentBuilder(context);
    }

    public static IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder fragmentBuilder(Fragment fragment) {
        return intentBuilder(fragment);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return intentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Views missing from the layout come back null; only sil_contacts is checked before use.
        topview = (TopView)hasViews.findViewById(R.id.topview);
        sil_contacts = (SettingItemLayout)hasViews.findViewById(R.id.sil_contacts);
        tv_list_type = (TextView)hasViews.findViewById(R.id.tv_list_type);
        recycler_view = (RecyclerView)hasViews.findViewById(R.id.recycler_view);
        if(sil_contacts != null)
            sil_contacts.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SendToActivity_.this.openContactPicker();
                }

            });
        // Called after the views are bound, so onAuthStarted and initData can use every view
        // field.
        onAuthStarted();
    }

    private void injectExtras()
    {
        // An extra is copied only when its key is present, so absent keys keep the field defaults,
        // such as false for getGroupId.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("messageObj"))
                messageObj = (MessageObj)bundle.getSerializable("messageObj");
            if(bundle.containsKey("sendToType"))
                sendToType = bundle.getString("sendToType");
            if(bundle.containsKey("url"))
                url = bundle.getString("url");
            if(bundle.containsKey("contact"))
                contact = (Contact)bundle.getSerializable("contact");
            if(bundle.containsKey("localGroupDTO"))
                localGroupDTO = (LocalGroupDTO)bundle.getSerializable("localGroupDTO");
            if(bundle.containsKey("tbSearchResult"))
                tbSearchResult = (TBSearchResult)bundle.getSerializable("tbSearchResult");
            if(bundle.containsKey("imagePath"))
                imagePath = bundle.getString("imagePath");
            if(bundle.containsKey("videoPath"))
                videoPath = bundle.getString("videoPath");
            // Read from the key that returnGroupId and boardInvite write.
            if(bundle.containsKey("getGroupId"))
                getGroupId = bundle.getBoolean("getGroupId");
        }
    }

    @Override
    public void setIntent(Intent intent)
    {
        // A new intent refreshes the extra fields, but the list is not reloaded because
        // onAuthStarted is not run again.
        super.setIntent(intent);
        injectExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Results go to the support fragment first, then to a platform fragment, then to an
            // activity context.
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(activityFragment != null)
                activityFragment.startActivityForResult(intent, requestCode, lastOptions);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            // With a context that is not an Activity the screen is started without a request code,
            // so no result comes back.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the message under "messageObj". message, setMessageObj and withMessage write the
         * same key.
         */
        public IntentBuilder messageObj(MessageObj messageObj)
        {
            return super.extra("messageObj", messageObj);
        }

        public IntentBuilder message(MessageObj messageObj) {
            return messageObj(messageObj);
        }

        public IntentBuilder setMessageObj(MessageObj messageObj) {
            return messageObj(messageObj);
        }

        public IntentBuilder withMessage(MessageObj messageObj) {
            return messageObj(messageObj);
        }

        /**
         * All eight setters for the mode write the same "sendToType" key, which initData compares
         * with the TYPE_ constants.
         */
        public IntentBuilder sendToType(String s)
        {
            return super.extra("sendToType", s);
        }

        public IntentBuilder mode(String s) {
            return sendToType(s);
        }

        public IntentBuilder sendType(String s) {
            return sendToType(s);
        }

        public IntentBuilder setOperateType(String s) {
            return sendToType(s);
        }

        public IntentBuilder setSendToType(String s) {
            return sendToType(s);
        }

        public IntentBuilder setSendType(String s) {
            return sendToType(s);
        }

        public IntentBuilder type(String s) {
            return sendToType(s);
        }

        public IntentBuilder withType(String s) {
            return sendToType(s);
        }

        public IntentBuilder contact(Contact contact)
        {
            return super.extra("contact", contact);
        }

        public IntentBuilder setContact(Contact contact) {
            return contact(contact);
        }

        public IntentBuilder localGroupDTO(LocalGroupDTO localGroupDTO)
        {
            return super.extra("localGroupDTO", localGroupDTO);
        }

        public IntentBuilder group(LocalGroupDTO localGroupDTO) {
            return localGroupDTO(localGroupDTO);
        }

        public IntentBuilder groupDTO(LocalGroupDTO localGroupDTO) {
            return localGroupDTO(localGroupDTO);
        }

        public IntentBuilder tbSearchResult(TBSearchResult tbSearchResult)
        {
            return super.extra("tbSearchResult", tbSearchResult);
        }

        public IntentBuilder result(TBSearchResult tbSearchResult) {
            return tbSearchResult(tbSearchResult);
        }

        public IntentBuilder imagePath(String s)
        {
            return super.extra("imagePath", s);
        }

        public IntentBuilder setImagePath(String s) {
            return imagePath(s);
        }

        public IntentBuilder videoPath(String s)
        {
            return super.extra("videoPath", s);
        }

        public IntentBuilder setVideoPath(String s) {
            return videoPath(s);
        }

        /**
         * boardInvite is the same call; true turns on group-id pick mode.
         */
        public IntentBuilder returnGroupId(boolean flag)
        {
            return super.extra("getGroupId", flag);
        }

        public IntentBuilder boardInvite(boolean flag) {
            return returnGroupId(flag);
        }

        private android.app.Fragment activityFragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, SendToActivity_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            // The fragment's activity is the launch context, while the fragment keeps the request
            // code so that the result is delivered to it.
            super(fragment.getActivity(), SendToActivity_.class);
            supportFragment = fragment;
        }
    }

}
