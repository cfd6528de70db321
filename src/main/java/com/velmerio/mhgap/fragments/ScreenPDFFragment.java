/*
 * Shows a screen's PDF file with the PDFView library. The file path comes from DataService for the
 * screen's File name. The view opens on the first page, and once the first page has rendered it
 * logs page sizes and fits the document to the view's width.
 */
package com.velmerio.mhgap.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.services.DataService;

import java.io.File;

public class ScreenPDFFragment extends ScreenBaseFragment {

    public static ScreenPDFFragment newInstance(Screen screen) {
        ScreenPDFFragment screenListFragment = new ScreenPDFFragment();
        screenListFragment.setScreen(screen);
        return screenListFragment;
    }

    /**
     * Assigned by the generated binding and nulled again on unbind.
     */
    @BindView(R.id.pdfView)
    PDFView pdfView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_screen_pdf, container, false);
        ButterKnife.bind(this, v);
        Log.d("mhgap", "Loading screen " + screen);

        setupUI(v);


        Log.i("mhgap", "Loading pdf " + Uri.fromFile(new File(DataService.getInstance().getPdf(screen.File))).toString());
        // The same path is resolved twice, once for the log and once here; load starts reading the
        // file after the options are set.
        pdfView.fromFile(new File(DataService.getInstance().getPdf(screen.File)))
                .defaultPage(0)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                        Log.i("mhgap", pageWidth + "," + pageHeight + "," + pdfView.getCurrentPage());
                        Log.i("mhgap", "Val: " + pdfView.getOptimalPageWidth() + "," + pdfView.getOptimalPageHeight());
                        pdfView.fitToWidth();
                    }
                })
                .load();


        return v;
    }




}
