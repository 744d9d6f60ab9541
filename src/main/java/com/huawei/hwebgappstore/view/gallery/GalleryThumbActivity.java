/*
 * Shows the images in an "images" folder, ordered by the page number in their names, as covers in
 * a CoverFlowView that opens on a given page. Choosing a cover returns result code 2 with the page
 * in "choosePage"; the cancel button returns code 2 with no data. Pausing records the current
 * cover and clears all covers, and the next resume adds them back and reselects that page. The
 * page is also kept across recreation in the saved state.
 */
package com.huawei.hwebgappstore.view.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryThumbActivity extends Activity implements View.OnClickListener,
    CoverFlowView.CoverFlowListener {
  private CoverFlowView coverFlow;

  /**
   * Sorted paths; a path's index here is the number its cover is added with.
   */
  private List<String>  imagePaths;
  private String        imagesDir;
  private int           currentPage;
  private ImageView     cancelButton;
  /**
   * Set only by onPause, so onResume rebuilds covers only after they were cleared; the first
   * resume after onCreate skips the rebuild because loadImages already added them.
   */
  private boolean       reloadImages = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_gallery_thumb);
    // Intent extras are read first, so a "page" saved in the instance state overrides the intent's
    // "currentPage".
    readIntentExtras();
    if (savedInstanceState != null&&savedInstanceState.containsKey("page") ) {
      currentPage = savedInstanceState.getInt("page",0);
    }
    bindViews();
    loadImages();
    setListeners();
  }

  private void setListeners() {
    coverFlow.setListener(this);
    cancelButton.setOnClickListener(this);
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      // A missing "currentPage" key gives 0.
      currentPage = extras.getInt("currentPage");
      imagesDir = extras.getString("imagesPath") + File.separator + "images";
    }

  }

  private void loadImages() {
    // listFiles returns null when the path is not a readable directory, and the loop is then
    // skipped.
    File[] files = new File(imagesDir).listFiles();
    imagePaths = new ArrayList<String>(15);
    int count = 0;
    if (null != files && files.length > 0) {
      for (int index = 0; index < files.length; index++) {
        String imagePath = ViewUtil.getFilePath(files[index]);
        imagePaths.add(imagePath);
      }
    }
    if (imagePaths.size() <= 0) {
      ToastUtil.showToast(this, getResources().getString(R.string.gallery_not_find_thumbnail), true);
      // finish() does not end this method, so the rest still runs with an empty list and adds no
      // covers.
      finish();
    }
    // Order by the number between the last '_' and the extension
    Collections.sort(imagePaths, new Comparator<String>() {

      @Override
      public int compare(final String lhsPath, final String rhsPath) {
        // A name is ordered by the digit run between the last underscore and the last dot, such as
        // page_12.jpg giving 12; any other name sorts after the numbered ones.
        int lhsValue = pageNumber(lhsPath);
        int rhsValue = pageNumber(rhsPath);
        if (lhsValue > rhsValue) {
          return 1;
        } else if (lhsValue < rhsValue) {
          return -1;
        } else {
          return 0;
        }
      }
    });
    for (String filePath : imagePaths) {
      coverFlow.addCover(filePath, count);
      count++;
    }
    coverFlow.setNumberOfImages(imagePaths.size());
    coverFlow.setSelectedCover(currentPage);
  }

  /**
   * For example, ".../page_12.jpg" gives 12. A name with no dot after the last underscore, or a
   * non-numeric run, gives Integer.MAX_VALUE; those names compare equal to each other and keep
   * their listFiles order, since Collections.sort is stable.
   */
  private static int pageNumber(String path) {
    int start = path.lastIndexOf("_") + 1;
    int end = path.lastIndexOf(".");
    if (end < start) {
      return Integer.MAX_VALUE;
    }
    try {
      return Integer.parseInt(path.substring(start, end));
    } catch (NumberFormatException e) {
      return Integer.MAX_VALUE;
    }
  }

  private void bindViews() {
    coverFlow = (CoverFlowView) findViewById(R.id.coverflow);
    cancelButton = (ImageView) findViewById(R.id.img_cancel);
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Read back under "page" in onCreate.
    outState.putInt("page", currentPage);
  }

  @Override
  public void onCoverScrolled(CoverFlowView coverFlow, int cover) {

  }


  @Override
  public void onCoverChosen(CoverFlowView coverFlow, int cover) {
    Intent intent = new Intent();
    intent.putExtra("choosePage", cover);
    // The cover index is the page number, because covers were added in sorted order.
    setResult(2, intent);
    finish();
  }

  @Override
  public void onCoverStopped(CoverFlowView coverFlow, int cover) {

  }

  @Override
  public void onCoverCentered(CoverFlowView coverFlow, int cover) {

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.img_cancel:
        // Cancel uses the same result code as a choice, so the caller can only tell them apart by
        // the missing "choosePage" data.
        setResult(2, null);
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onResume() {
    if (reloadImages) {
      int count = 0;
      for (String filePath : imagePaths) {
        coverFlow.addCover(filePath, count);
        count++;
      }
      coverFlow.setNumberOfImages(imagePaths.size());
    }
    reloadImages = false;
    // Runs on every resume, so the page recorded in onPause is shown again.
    coverFlow.setSelectedCover(currentPage);
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The page must be read before clearCovers, or the position would be lost.
    currentPage = coverFlow.getCurrentCover();
    coverFlow.clearCovers();
    reloadImages = true;
  }
}
