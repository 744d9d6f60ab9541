/*
 * Requests an authorization file for the scanned content through AuthorizationPdfLoader each time
 * the fragment resumes, with a progress popup covering the request. If the response map carries a
 * file path, the file is shown: PDFs render page by page into a ViewPager2, and other files open
 * through ViewUtil.openFile. isNetBad shows a no-network view that retries when tapped while
 * connected, and any other result shows the default view. A successful load clears scanContent so
 * later resumes send nothing, and the top-bar back button deletes the downloaded file.
 */
package com.huawei.hwebgappstore.control.core.zxing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.zxing.adapter.PdfViewAdapter;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.zxing.AuthorizationPdfLoader;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @SmartModel : 官方渠道验证
 */
@SuppressLint("ValidFragment")
public class ChannelVerificationFragment extends BaseSwipeBackFragment {
    /**
     * The page view is 20 dp narrower than the screen, while the bitmap is only 4 dp narrower, so
     * the bitmap background is scaled down to fit each view.
     */
    private static final int PADDING_ = 20;
    private static final int FILL_GAP = 4;
    private View contentView;
    private CommonTopBar topBar;
    private Map<String, Object> requestParams;
    private RelativeLayout defaultView;
    private Context context;
    private String scanContent;
    private BasePresenter scanModel;
    private FrameLayout noNetView;
    private StatisticsManager statsReporter;
    private String filePath = "";
    private List<ImageView> pageViews = new ArrayList<>(15);
    private ViewPager2 pdfPager;
    private PresenterLauncher requestLoader;

    /**
     * Leaves scanContent null, so requestScanResult sends no request.
     */
    public ChannelVerificationFragment() {
    }

    public ChannelVerificationFragment(String scanContent) {
        this.scanContent = scanContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.channel_verificatin_layout, null);
        return attachSwipeBack(contentView);
    }

    @Override
    public void initView() {
        topBar = contentView.findViewById(R.id.channel_verification_topbar);
        defaultView = contentView.findViewById(R.id.show_default_view);
        noNetView = contentView.findViewById(R.id.show_no_net_view);
        pdfPager = contentView.findViewById(R.id.vvp_pdf);
    }

    @Override
    public void initData() {
        // The host activity doubles as the Context for the loaders, resources and network check,
        // and is cast to MainActivityHome below.
        context = getFragmentActivity();
        statsReporter = StatisticsManager.getInstance(context.getApplicationContext());
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int hwstrings = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(hwstrings);
        topBar.setCenterTextView(R.string.scan_qr_code_result);
    }

    /**
     * Requests on every resume while scanContent is non-empty; a successful load clears it, so
     * returning to this screen does not reload.
     */
    public void onResume() {
        super.onResume();
        requestScanResult();
    }

    public void onPause() {
        super.onPause();
        statsReporter.report("", "", 32000, 0, stayTime, 3000);
    }

    /**
     * The launcher, loader and parameter map are recreated on each call; the scanned text goes
     * under the key "scanResult".
     */
    public void requestScanResult() {
        if (!TextUtils.isEmpty(scanContent)) {
            requestLoader = new PresenterLauncher(context);
            scanModel = new AuthorizationPdfLoader(context);
            requestParams = new HashMap<>(15);
            requestParams.put("scanResult", scanContent);
            fetchResult();
        }
    }

    /**
     * The progress popup shows before the request and is dismissed inside the callback, so it covers
     * the request round trip.
     */
    private void fetchResult() {
        AnalyticsTracker.getInstance().show(context);
        // The same scanModel and requestParams are reused when the no-network view retries.
        requestLoader.launch(scanModel, new ObjectCallback() {
            public void onObject(Object responseObject) {
                Boolean isNetBad = null;
                try {
                    // A null or non-Map response throws here and is logged. filePath then keeps
                    // its previous value, which is empty at first, so the default view is shown.
                    Map<String, Object> responseParams = (Map<String, Object>) responseObject;
                    filePath = (String) responseParams.get("filePath");
                    isNetBad = (Boolean) responseParams.get("isNetBad");
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                if (filePath != null && !"".equals(filePath)) {
                    // Clearing the scan content stops onResume from requesting the same file
                    // again.
                    scanContent = "";
                    showFile(new File(filePath));
                } else if (Boolean.TRUE.equals(isNetBad)) {
                    showNoNetwork();
                } else {
                    defaultView.setVisibility(View.VISIBLE);
                }
                AnalyticsTracker.getInstance().dismiss();
            }
        }, requestParams);
    }

    private void showNoNetwork() {
        noNetView.setVisibility(View.VISIBLE);
        // Language index 0 or 1 picks a localized background; any other index keeps the layout's
        // background.
        if (SCTApplication.getLanguageIndex() == 0) {
            noNetView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.default_no_network_pressed));
        } else if (SCTApplication.getLanguageIndex() == 1) {
            noNetView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.default_no_network_en_pressed));
        }
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while offline does nothing; once connected, it hides the view and repeats
                // the saved request.
                if (NetworkUtils2.isNetworkConnected(context)) {
                    noNetView.setVisibility(View.GONE);
                    fetchResult();
                }
            }
        });
    }

    /**
     * If the decoded path contains ".pdf", the file renders in-app; otherwise it opens externally.
     * A null encoded path falls back to the whole URI string.
     */
    private void showFile(File file) {
        String fileName = ViewUtil.getFileUri(file);
        Uri path = Uri.parse(fileName);
        String decodePath = Uri.decode(path.getEncodedPath());
        if (!TextUtils.isEmpty(decodePath) && decodePath.contains(".pdf")) {
            renderPdf(decodePath);
        } else {
            String realPath = decodePath == null ? path.toString() : decodePath;
            File realFile = new File(realPath);
            ViewUtil.openFile(context, realFile);
        }
    }

    /**
     * 删除文件
     */
    public void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            if (!file.delete()) {
                LogUtil2.logError("file delete failed");
            }
        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler navigates back first and then deletes the downloaded file, if one
                // arrived.
                getSupportActivity().goBack();
                if (filePath != null && !"".equals(filePath)) {
                    deleteFile(filePath);
                }
            }
        });
    }

    /**
     * Same rendering as the certificate screen: one page open at a time, and a bitmap as wide as
     * the screen minus FILL_GAP dp with the page's aspect ratio.
     */
    private void renderPdf(String fileName) {
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(fileName),
                    ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor)) {
            int pageCount = pdfRenderer.getPageCount();
            pageViews.clear();
            int width = DensityUtil2.dip2px(getActivity(), FILL_GAP);
            int widthPixels = DensityUtil2.getScreenWidth(getActivity()) - width;
            for (int i = 0; i < pageCount; ++i) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                try {
                    Bitmap bitmap = Bitmap.createBitmap(widthPixels, widthPixels * page.getHeight()
                            / page.getWidth(), Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView imageView = createPageView(page.getWidth(), page.getHeight());
                    imageView.setBackground(new BitmapDrawable(bitmap));
                    pageViews.add(imageView);
                } finally {
                    page.close();
                }
            }
            PdfViewAdapter vpAdapter = new PdfViewAdapter(pageViews);
            pdfPager.setAdapter(vpAdapter);
            pdfPager.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * WRAP_CONTENT is replaced by an explicit size. For example, on a 1080 px screen where 20 dp
     * is 60 px, a 595 by 842 page gives 1020 by 858840 / 595 = 1443 px.
     */
    private ImageView createPageView(int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int imgPadding = DensityUtil2.dip2px(getActivity(), PADDING_);
        int screenWidth = DensityUtil2.getScreenWidth(getActivity()) - imgPadding;
        int imgHeight = screenWidth * height / width;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = screenWidth;
        params.height = imgHeight;
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);
        return imageView;
    }
}
