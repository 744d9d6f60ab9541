/*
 * Shows the result of an official verification for scanned QR content: the content is sent through
 * a PresenterLauncher with a CertificateLoader, and the callback picks one outcome. A Throwable or
 * null response shows the default view, and the string "201" shows the "already exists" view. A
 * ScanBean becomes one styled text block. Any other response is read as a map whose file path is
 * shown: PDFs are rendered page by page into a ViewPager2, and other files go to
 * ViewUtil.openFile. The stored filePath stops onResume from requesting again, and the file is
 * deleted on back press or swipe-back hide. onCreateView must run before initView because initView
 * reads contentView.
 */
package com.huawei.hwebgappstore.control.core.zxing;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.zxing.adapter.PdfViewAdapter;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.zxing.CertificateLoader;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @SmartModel : 官方验证查询结果
 */
@SuppressLint("ValidFragment")
public class Certificate extends BaseSwipeBackFragment implements View.OnClickListener {
    /**
     * Margin in dp taken off the screen width, both for each rendered page bitmap and for the
     * ImageView that holds it, so the two sizes match.
     */
    private static final int PADDING = 4;
    private StatisticsManager statsReporter;
    private View contentView;
    private CommonTopBar topBar;
    private RelativeLayout defaultView;
    private FrameLayout waitLayout;
    private FrameLayout noNetView;
    private ScanBean scanResult;
    private TextView swiftNumberText;
    private TextView contentText;
    private TextView timeText;
    /**
     * An empty string means no file has arrived yet; every reader of this field tests for both
     * null and empty.
     */
    private String filePath = "";
    private ViewPager2 pdfPager;
    private PresenterLauncher requestLoader;
    /**
     * Cleared and refilled by renderPdf with one ImageView per PDF page, then handed to
     * PdfViewAdapter.
     */
    private List<ImageView> pageViews = new ArrayList<>(15);
    private String scanContent;
    private RelativeLayout existView;
    private FrameLayout newLayout;

    /**
     * The scanned content is accepted only through this constructor, because the class declares no
     * no-argument constructor.
     */
    public Certificate(String scanContent) {
        this.scanContent = scanContent;
    }

    @Override
    public void initView() {
        contentText = contentView.findViewById(R.id.tv_content);
        timeText = contentView.findViewById(R.id.tv_time);
        swiftNumberText = contentView.findViewById(R.id.tv_swiftNumber);
        topBar = contentView.findViewById(R.id.certficate_topbar);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Casts the host activity to MainActivityHome, so hosting this fragment in any other
        // activity throws ClassCastException here.
        int back = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(back);
        topBar.setCenterTextView(R.string.scan_qr_code_result);
        defaultView = contentView.findViewById(R.id.show_default_view);
        waitLayout = contentView.findViewById(R.id.layout_wait_result);
        noNetView = contentView.findViewById(R.id.show_no_net_view);
        pdfPager = contentView.findViewById(R.id.vvp_pdf);
        existView = contentView.findViewById(R.id.show_exist_view);
        newLayout = contentView.findViewById(R.id.fl_new);
    }

    @Override
    public void initData() {
        // loadScanInfo, called from onResume, uses requestLoader and statsReporter, so this must
        // have run before the first resume.
        requestLoader = new PresenterLauncher(getActivity());
        statsReporter = StatisticsManager.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });
    }

    /**
     * Intentionally empty; the top-bar back button uses its own anonymous listener from
     * initListener.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on resume until a file path has arrived, so returning from a file
        // opened elsewhere does not load and open it again.
        if (filePath == null || "".equals(filePath)) {
            loadScanInfo();
        }
    }

    /**
     * 获取扫描的二维码信息（网络加载）
     */
    private void loadScanInfo() {
        // Request input is the raw scan content plus the current language index from
        // SCTApplication.
        CertificateLoader request = new CertificateLoader(getActivity(), scanContent, SCTApplication.getLanguageIndex(), 0);
        requestLoader.launch(request, new ObjectCallback() {
            @Override
            public void onObject(Object responseObject) {
                // Dispatch order matters: failure is checked first, then the "201" string, then
                // ScanBean; anything left falls to the else branch, which assumes a Map.
                if ((responseObject instanceof Throwable) || (responseObject == null)) {
                    newLayout.setVisibility(View.VISIBLE);
                    waitLayout.setVisibility(View.GONE);
                    defaultView.setVisibility(View.VISIBLE);

                } else if (handleStatusCode(responseObject)) {
                    //加载到已存在的view
                   newLayout.setVisibility(View.VISIBLE);

                } else {
                    if (responseObject instanceof ScanBean) {
                        try {
                            newLayout.setVisibility(View.GONE);
                            // The field is set before showScanInfo because that method reads
                            // scanResult; any exception while formatting is logged, and the wait
                            // layout is still hidden below.
                            scanResult = (ScanBean) responseObject;
                            showScanInfo();
                        } catch (Exception e) {
                            LogUtil2.logError(e.getMessage());
                        }
                    } else {
                        Map<String, Object> responseParams = (Map<String, Object>) responseObject;
                        showResultMap(responseParams);
                    }
                    waitLayout.setVisibility(View.GONE);
                }
            }
        }, new HashMap<String, Object>(15));
        // Re-fetches the statistics singleton through the fragment activity's application context.
        statsReporter = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
    }

    /**
     * Setting the filePath field here also marks the file for deletion on exit and stops later
     * resumes from requesting again. If a value has the wrong type, the cast throws, filePath
     * keeps its previous value, and the default view is shown.
     */
    private void showResultMap(Map<String, Object> responseParams) {
        newLayout.setVisibility(View.VISIBLE);
        Boolean isNetBad = null;
        try {
            filePath = (String) responseParams.get("filePath");
            isNetBad = (Boolean) responseParams.get("isNetBad");
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        if (filePath != null && !"".equals(filePath)) {
            showFile(new File(filePath));
        } else {
            newLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
            defaultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only for a String response equal to "201", after swapping the wait and default
     * views for existView; the caller then only reveals newLayout.
     */
    private boolean handleStatusCode(Object responseObject) {
        //已存在情况
        if (responseObject instanceof String) {
            if ("201".equals(responseObject.toString())) {
                waitLayout.setVisibility(View.GONE);
                defaultView.setVisibility(View.GONE);
                existView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the file to a URI string, then decodes its path. If ".pdf" appears anywhere in that
     * path, for example "/x/cert.pdf", the file is rendered in-app; otherwise the file opens
     * externally. A null encoded path falls back to the whole URI string.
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
            ViewUtil.openFile(getActivity(), realFile);
        }
    }

    /**
     * Removes the file before leaving by the back key; onSwipeBackHidden does the same for the
     * swipe gesture, so both exits clean up.
     */
    @Override
    public boolean onBackPressed() {
        if (filePath != null && !"".equals(filePath)) {
            deleteFile(filePath);
        }
        return super.onBackPressed();
    }

    @Override
    public void onSwipeBackHidden() {
        if (filePath != null && !"".equals(filePath)) {
            deleteFile(filePath);
        }
        super.onSwipeBackHidden();
    }

    /**
     * 删除文件
     */
    public void deleteFile(String fileName) {
        // A file that is already gone is ignored, and a failed delete is only logged.
        File file = new File(fileName);
        if (file.exists()) {
            if (!file.delete()) {
                LogUtil2.logError("file delete failed");
            }
        }
    }

    /**
     * The descriptor and renderer are closed by try-with-resources, and each page is closed in
     * finally before the next opens, since PdfRenderer allows one open page at a time. Bitmap
     * height keeps the page aspect with integer division. For example, 1068 px wide times an
     * 842/595 page gives 899256 / 595 = 1511 px.
     */
    private void renderPdf(String fileName) {
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(fileName),
                    ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor)) {
            int pageCount = pdfRenderer.getPageCount();
            pageViews.clear();
            int width = DensityUtil2.dip2px(getActivity(), PADDING);
            int widthPixels = DensityUtil2.getScreenWidth(getActivity()) - width;
            for (int i = 0; i < pageCount; ++i) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                try {
                    Bitmap bitmap = Bitmap.createBitmap(widthPixels, widthPixels * page.getHeight() / page.getWidth(),
                            Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView imageView = createPageView(page.getWidth(), page.getHeight());
                    // The bitmap is set as the background, so it is drawn to the view bounds that
                    // createPageView sized.
                    imageView.setBackground(new BitmapDrawable(bitmap));
                    pageViews.add(imageView);
                } finally {
                    page.close();
                }
            }
            PdfViewAdapter vpAdapter = new PdfViewAdapter(pageViews);
            pdfPager.setAdapter(vpAdapter);
            // The pager is shown only after every page has rendered; an IOException is logged and
            // leaves the pager as it was.
            pdfPager.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Uses the same width formula as renderPdf so the view matches its bitmap. The MATCH_PARENT
     * values are replaced by an explicit width and an aspect-scaled height.
     */
    private ImageView createPageView(int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int imgPadding = DensityUtil2.dip2px(getActivity(), PADDING);
        int screenWidth = DensityUtil2.getScreenWidth(getActivity()) - imgPadding;
        int imgHeight = screenWidth * height / width;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = screenWidth;
        params.height = imgHeight;
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Builds one SpannableString from the twelve labels made by fillInfoLines and the ScanBean
     * values, with realOwner appearing twice. Span offsets are computed by adding lengths in the
     * same order as the concatenation, so any change to one must be mirrored in the other, or the
     * colors land on the wrong text.
     */
    private void showScanInfo() {
        String goodsName = scanResult.getGoodsName();
        StringBuffer goodsNameBuf = new StringBuffer();
        goodsNameBuf.append(goodsName);
        String goodsNum = scanResult.getGoodsNum();
        String dealerName = scanResult.getDealerName();
        String realOwner = scanResult.getRealOwner();
        String productCode = scanResult.getProductCode();
        String auditor = scanResult.getAuditor();
        StringBuffer auditorBuf = new StringBuffer();
        auditorBuf.append(auditor);
        String time = scanResult.getTime();
        timeText.setText(time);
        String swiftNumber = scanResult.getSwiftNumber();
        swiftNumberText.setText(swiftNumber);

        ArrayList<StringBuffer> sbList = new ArrayList<>(15);
        fillInfoLines(sbList);

        // Order: label 0, goodsName, labels 1 and 2, goodsNum, labels 3 and 4, dealerName, label
        // 5, realOwner, labels 6 and 7, auditor, label 8, realOwner, labels 9 to 11, productCode.
        SpannableString spannableString = new SpannableString(
                "" + sbList.get(0) + goodsNameBuf
                        + sbList.get(1) + sbList.get(2) + goodsNum
                        + sbList.get(3) + sbList.get(4) + dealerName
                        + sbList.get(5) + realOwner
                        + sbList.get(6) + sbList.get(7) + auditor
                        + sbList.get(8) + realOwner + sbList.get(9)
                        + sbList.get(10) + sbList.get(11) + productCode);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Equals the end of label 1. For example, with label 0 = 60, goodsName = 5, label 1 = 4,
        // label 2 = 3 and goodsNum = 6 characters, styleStart = 69 and goodsNumEnd = 78, so the
        // bold span covers label 2 and goodsNum.
        int styleStart = sbList.get(0).length() + sbList.get(1).length() + goodsNameBuf.length();
        int goodsNameEnd = sbList.get(0).length() + goodsNameBuf.length();
        int goodsNumStart = goodsNameEnd + sbList.get(1).length() + sbList.get(2).length();
        // goodsName and auditor lengths come from StringBuffers, which append null as the four
        // characters "null", matching the concatenation. A null goodsNum, dealerName, realOwner or
        // productCode throws NullPointerException here, and the caller's catch logs it.
        int goodsNumEnd = goodsNumStart + goodsNum.length();
        int dealerNameStart = goodsNumEnd + sbList.get(3).length() + sbList.get(4).length();
        int dealerNameEnd = dealerNameStart + dealerName.length();
        int realOwnerStart = dealerNameEnd + sbList.get(5).length();
        int realOwnerEnd = realOwnerStart + realOwner.length();
        int auditorStart = realOwnerEnd + sbList.get(6).length() + sbList.get(7).length();
        int auditorEnd = auditorStart + auditorBuf.length();
        int secondOwnerStart = auditorEnd + sbList.get(8).length();
        int secondOwnerEnd = secondOwnerStart + realOwner.length();
        int productCodeStart = secondOwnerEnd + sbList.get(9).length() + sbList.get(10).length()
                + sbList.get(11).length();
        int productCodeEnd = productCodeStart + productCode.length();
        spannableString.setSpan(styleSpan, styleStart, goodsNumEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Label 0's length is where goodsName starts, so this red span covers exactly the product
        // name.
        spannableString.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.text_result_red)), sbList.get(0).length(),
                goodsNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.text_result_red)), goodsNumStart, goodsNumEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.text_result_red)), dealerNameStart, dealerNameEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.text_result_red)), realOwnerStart, realOwnerEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.text_result_red)), auditorStart, auditorEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.text_result_red)), secondOwnerStart, secondOwnerEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.text_result_red)), productCodeStart, productCodeEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(spannableString);
    }

    //填充信息
    private void fillInfoLines(ArrayList<StringBuffer> sbList) {
        // Produces exactly twelve entries whose positions 0 to 11 showScanInfo reads by index. The
        // leading spaces and "\n\n" are part of each length used for the span offsets.
        addInfoLine(sbList, "\n\n" + "                                                   "
                + getResources().getString(R.string.Certificate_info));
        addInfoLine(sbList, getResources().getString(R.string.Certificate_info1));
        addInfoLine(sbList, getResources().getString(R.string.Certificate_info2));

        addInfoLine(sbList, "\n\n" + "      " + getResources().getString(R.string.Certificate_info3));
        addInfoLine(sbList, getResources().getString(R.string.Certificate_info4));
        addInfoLine(sbList, getResources().getString(R.string.Certificate_info5));
        addInfoLine(sbList, getResources().getString(R.string.Certificate_info6) + "\n\n");

        addInfoLine(sbList, "        " + getResources().getString(R.string.Certificate_info7));
        addInfoLine(sbList, getResources().getString(R.string.Certificate_info8));
        addInfoLine(sbList, getResources().getString(R.string.Certificate_info9) + "\n\n");

        addInfoLine(sbList, "        " + getResources().getString(R.string.Certificate_info10) + "\n\n");

        addInfoLine(sbList, "        " + getResources().getString(R.string.Certificate_info11));
    }

    private void addInfoLine(ArrayList<StringBuffer> list, String info) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(info);
        list.add(buffer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied.
        // attachSwipeBack wraps the view, and contentView must be set here before initView reads
        // it.
        contentView = inflater.inflate(R.layout.certficate, null);
        return attachSwipeBack(contentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the event with stayTime, which comes from the base fragment.
        statsReporter.reportEvent("", "", 23000, 3, 0, stayTime);
    }
}
