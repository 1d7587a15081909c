/*
 * Shows the result of a red envelope. The subclass supplies detailResponse and topicTitle from the
 * intent and calls onAuthStarted once the views are bound. bindContent fills in the sender header,
 * then chooses a view by role. The author sees received counts and the list of receivers. Anyone
 * else sees either the amount they got and their position, or a "grab over" message. Both the back
 * button and the system back key end in exitAndTrack, which posts RED_ENVELOPE_NOT_GRABBED before
 * finishing when detailResponse says the envelope was not grabbed.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.RedEnvelopeDetailAdapter;
import com.cyvenex.hoho.ui.view.SpanLinkMovementMethod;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.PriceFormatUtils;

import hoho.appserv.common.service.facade.model.RedEnvelopeDTO;
import hoho.appserv.common.service.facade.model.RedEnvelopeDetailResponse;

public class RedEnvelopGetActivity extends BaseActivity {

    TopView topView;

    SimpleDraweeView avatar;

    TextView nameText;

    TextView descText;

    RelativeLayout detailLayout;

    TextView amountText;

    TextView indexText;

    LinearLayout receiveLayout;

    TextView receiveStatus;

    RecyclerView receiverList;

    /**
     * Must be non-null before onAuthStarted, because bindContent and exitAndTrack use it without
     * checks.
     */
    RedEnvelopeDetailResponse detailResponse;

    String topicTitle;

    void onAuthStarted() {
        setupTopBar();

        bindContent();
    }

    private void setupTopBar() {
        topView.setAppTitle(R.string.str_get_red_envelope);
        topView.setAppTitleTextColor(R.color.yellow_envelop);
        topView.setLeftImgResource(R.drawable.arrow_back_yellow);
        topView.setTopBackgroundRes(R.color.red_money);
        topView.setDividerVisible(false);
    }

    private void bindContent() {
        bindSender();

        // The author view and the grab view are exclusive; each one hides the other's layout.
        if (detailResponse.isAuthor()) {
            showAuthorView();
        } else {
            showGrabView();
        }
    }

    private void bindSender() {
        RedEnvelopeDTO redEnvelopeDTO = detailResponse.getRedEnvelopeDTO();
        // default_avatar is passed as the placeholder image for the avatar URL.
        ImageUtils.loadImage(RedEnvelopGetActivity.this, avatar, redEnvelopeDTO.getAvatarUrl(), R.drawable.default_avatar);

        nameText.setText(String.format(getString(R.string.red_packet_of), redEnvelopeDTO.getNickname()));
        descText.setText(topicTitle);
    }

    private void showAuthorView() {
        detailLayout.setVisibility(View.GONE);
        receiveLayout.setVisibility(View.VISIBLE);

        // An empty parts list shows the waiting text with the envelope's total amount; all amounts
        // are in cents and go through PriceFormatUtils.centsToYuanString.
        if (detailResponse.getParts().size() == 0) {
            receiveStatus.setText(String.format(
                    getString(R.string.red_packet_wait_get),
                    PriceFormatUtils.centsToYuanString(detailResponse.getRedEnvelopeDTO().getAmount())
            ));
        } else {
            // Four format arguments, in order: receive count, total envelope count, received
            // amount and total amount. The received amount is cast to int before the cents
            // conversion.
            receiveStatus.setText(getString(R.string.str_red_envelope_status,
                            "" + detailResponse.getReceiveCount(),
                            "" + detailResponse.getRedEnvelopeDTO().getCount(),
                            PriceFormatUtils.centsToYuanString((int) detailResponse.getReceivedAmount()),
                            PriceFormatUtils.centsToYuanString(detailResponse.getRedEnvelopeDTO().getAmount())
                    )
            );

            // Turns off the list's own nested scrolling and gives it a vertical
            // LinearLayoutManager before the adapter is attached.
            receiverList.setNestedScrollingEnabled(false);
            receiverList.setLayoutManager(new LinearLayoutManager(this));
            RedEnvelopeDetailAdapter adapter = new RedEnvelopeDetailAdapter(detailResponse.getParts(), this);
            receiverList.setAdapter(adapter);
        }
    }

    private void showGrabView() {
        detailLayout.setVisibility(View.VISIBLE);
        receiveLayout.setVisibility(View.GONE);

        // Both a grab made earlier (isGrabed) and one that succeeded now (isSuccess) show the
        // amount and the user's position; only when both are false does the grab_over message
        // appear.
        if (detailResponse.isGrabed()) {
            setAmountText(amountText, PriceFormatUtils.centsToYuanString(detailResponse.getGrabAmount()) + getString(R.string.str_yuan));
            indexText.setText(getString(R.string.str_get_red_envelop_index, "" + detailResponse.getUserIndex()));
        } else {
            if (detailResponse.isSuccess()) {
                setAmountText(amountText, PriceFormatUtils.centsToYuanString(detailResponse.getGrabAmount()) + getString(R.string.str_yuan));
                indexText.setText(getString(R.string.str_get_red_envelop_index, "" + detailResponse.getUserIndex()));
            } else {
                amountText.setTextSize(DeviceInfoUtil.px2dp(100.0F));
                amountText.setTextColor(ContextCompat.getColor(this, R.color.tip_black));
                amountText.setText(R.string.grab_over);
                // In that case indexText shows how many parts were received, taken from the size
                // of the parts list.
                indexText.setText(String.format(
                        getString(R.string.red_packet_received_count),
                        detailResponse.getParts().size()
                ));
            }
        }
    }

    void onBackClick() {
        exitAndTrack();
    }

    void onBalanceClick() {
        MyBalanceActivity_.builder(this).start();
    }

    /**
     * Applies a 14dp AbsoluteSizeSpan from the first occurrence of the str_yuan suffix to the end.
     * Callers pass the amount followed by str_yuan, so only the suffix changes size and the digits
     * keep the view's own text size.
     */
    private void setAmountText(TextView textView, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(
                new AbsoluteSizeSpan(DeviceInfoUtil.dp2px(14.0F)), text.indexOf(getString(R.string.str_yuan)), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        textView.setMovementMethod(SpanLinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    @Override
    public void onBackPressed() {
        exitAndTrack();
    }

    /**
     * The event is posted only when isGrabed is false, and it is posted before finish.
     */
    private void exitAndTrack() {
        if (!detailResponse.isGrabed()) {
            EventCenter.getInstance().postEvent(EventCenter.RED_ENVELOPE_NOT_GRABBED);
        }
        finish();
    }


}
