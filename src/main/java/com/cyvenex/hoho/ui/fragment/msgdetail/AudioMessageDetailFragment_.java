/*
 * Subclass that binds the fragment arguments and views declared by AudioMessageDetailFragment's
 * annotations. onCreate copies Bundle arguments into fields, and onCreateView inflates the audio
 * detail layout when the superclass returns no view. onViewCreated then fires onViewChanged, which
 * looks up each view, wires the control click to togglePlayback and calls setupViews.
 * onDestroyView nulls every view field again, which is why the base class checks views for null.
 * The Builder stores values under the same keys that loadArguments reads.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.SeekBarWaveformView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioMessageDetailFragment_
  extends AudioMessageDetailFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier while arguments bind and the superclass onCreate runs, so
    // registration goes to it; the previous notifier is then restored for other fragments.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    bindArguments(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Before onCreateView and after onDestroyView there is no content view, so every lookup
    // returns null.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_audio_msg_detail, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Superclass cleanup, which cancels the recognizer, runs before the view references are
    // dropped.
    super.onDestroyView();
    contentView_ = null;
    waveformView = null;
    durationText = null;
    recordLayout = null;
    wordsScroll = null;
    wordsText = null;
    controlIcon = null;
  }

  private void bindArguments(Bundle savedInstanceState_) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadArguments();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged only now that the view exists, so findViewById resolves against
    // contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static AudioMessageDetailFragment_.Builder builder() {
    return new AudioMessageDetailFragment_.Builder();
  }

  public static class Builder
    extends FragmentBuilder<AudioMessageDetailFragment_.Builder, AudioMessageDetailFragment> {

    @Override
    public AudioMessageDetailFragment build() {
      AudioMessageDetailFragment_ fragment_ = new AudioMessageDetailFragment_();
      // The argument Bundle filled by the setters below becomes what loadArguments reads in
      // onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public AudioMessageDetailFragment_.Builder setFilePath(String filePath) {
      args.putString("filePath", filePath);
      return this;
    }

    public AudioMessageDetailFragment_.Builder setUrl(String url) {
      args.putString("url", url);
      return this;
    }

    public AudioMessageDetailFragment_.Builder setVoiceToText(boolean voiceToText) {
      args.putBoolean("voiceToText", voiceToText);
      return this;
    }

    public AudioMessageDetailFragment_.Builder setMessage(MessageObj messageObj) {
      args.putSerializable("messageObj", messageObj);
      return this;
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    waveformView = (SeekBarWaveformView) hasViews.findViewById(R.id.wv_wave);
    durationText = (TextView) hasViews.findViewById(R.id.tv_audio_duration);
    recordLayout = (LinearLayout) hasViews.findViewById(R.id.ll_audio_rec);
    wordsScroll = (ScrollView) hasViews.findViewById(R.id.sv_words);
    wordsText = (TextView) hasViews.findViewById(R.id.tv_words);
    controlIcon = (ImageView) hasViews.findViewById(R.id.iv_control);

    if (controlIcon != null) {
      controlIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AudioMessageDetailFragment_.this.togglePlayback(view);
        }
      });
    }

    setupViews();
  }

  private void loadArguments() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("filePath")) {
        filePath = args.getString("filePath");
      }
      if (args.containsKey("url")) {
        url = args.getString("url");
      }
      if (args.containsKey("voiceToText")) {
        voiceToText = args.getBoolean("voiceToText");
      }
      {
        // messageObj is applied even when absent, so setMessage(null) clears any earlier message;
        // the other keys are copied only when present.
        Object value = args.getSerializable("messageObj");
        if (value != null) {
          setMessage((MessageObj) value);
        } else {
          setMessage(null);
        }
      }
    }
  }

  @Override
  void updateProgress(final float percent) {
    // Posts the superclass update to the UI thread with no delay, so player callbacks from other
    // threads touch the waveform only there.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AudioMessageDetailFragment_.super.updateProgress(percent);
      }
    }, 0L);

  }
}
