/*
 * Wires DocumentPreviewFragment through AndroidAnnotations. The builder stores type and filePath
 * in the argument Bundle. onCreate reads them back before the base onCreate runs. After the view
 * is created, pdf_view is bound and showPdf is called, so the fields are always read before any
 * PDF load is attempted. onDestroyView clears the view references.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.cyvenex.hoho.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentPreviewFragment_
    extends DocumentPreviewFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes the registration in injectArguments to this fragment's notifier, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Gives null while no content view exists.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to fragment_document_preview when the base class supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_document_preview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the viewer reference along with the root view.
        pdfView = null;
    }

    /**
     * Registers the listener and then copies the arguments into the fields, both before
     * super.onCreate.
     */
    private void injectArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for a chain such as builder().type("pdf").filePath(path).build().
     */
    public static DocumentPreviewFragment_.DocumentPreviewFragmentBuilder builder() {
        return new DocumentPreviewFragment_.DocumentPreviewFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pdfView = ((PDFView) hasViews.findViewById(R.id.pdf_view));
        // showPdf depends on pdfView, so it runs only after the lookup above.
        showPdf();
    }

    /**
     * Absent keys, or no arguments at all, leave type and filePath null. showPdf then loads
     * nothing.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("type")) {
                type = args.getString("type");
            }
            if (args.containsKey("filePath")) {
                filePath = args.getString("filePath");
            }
        }
    }

    public static class DocumentPreviewFragmentBuilder
        extends FragmentBuilder<DocumentPreviewFragment_.DocumentPreviewFragmentBuilder, DocumentPreviewFragment>
    {

        @Override
        public DocumentPreviewFragment build() {
            // Each call makes a new fragment that carries the builder's argument Bundle.
            DocumentPreviewFragment_ fragment = new DocumentPreviewFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Stored under "type", the same key readArguments looks up.
         */
        public DocumentPreviewFragment_.DocumentPreviewFragmentBuilder type(String type) {
            args.putString("type", type);
            return this;
        }

        /**
         * Stored under "filePath", the same key readArguments looks up.
         */
        public DocumentPreviewFragment_.DocumentPreviewFragmentBuilder filePath(String filePath) {
            args.putString("filePath", filePath);
            return this;
        }

    }

}
