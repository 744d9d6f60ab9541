/*
 * Loads a product tree into a pinned-header section list and shows a paged list of response
 * documents that grows when the user pulls up at its end. When the activity is created,
 * ProductLoadTask fetches the tree through ApiClient if the network is connected, or parses the
 * JSON cached in the app cache directory if it is not. The tree is flattened into four
 * index-aligned lists and an array of ProductItem rows for the section list. The first successful
 * online result is kept as cachedJson and written to the cache file in onDestroy.
 * ProductRefreshTask replaces responseList with page 1 and resets totalPages and pageIndex, and
 * ProductPageLoader appends later pages while pageIndex does not exceed totalPages.
 * ProductListAdapter holds the same responseList object, so both tasks mutate it in place and then
 * refresh the list view.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.async.PinnedHeaderAdapter;
import com.huawei.hwebgappstore.async.PinnedHeaderListView;
import com.huawei.hwebgappstore.async.ProductItem;
import com.huawei.hwebgappstore.custom.ProductSectionAdapter;
import com.huawei.hwebgappstore.jsonbean.ProductBean;
import com.huawei.hwebgappstore.jsonbean.ProductChildrenBean;
import com.huawei.hwebgappstore.jsonbean.ProductClassifyBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class EBGProductFragmentPad extends EBGBaseFragmentPad {
    private View rootView6;
    private PinnedHeaderListView sectionListView;
    private ProductSectionAdapter sectionAdapter;
    private PinnedHeaderAdapter pinnedAdapter;
    private PullToRefreshListView pullListView;
    private ProductListAdapter productAdapter;
    String sourceName;
    /**
     * JSON text of the first product tree loaded online; onDestroy writes it to the file that
     * ProductLoadTask reads when offline, and it stays null if no online load succeeded.
     */
    private String cachedJson;

    /**
     * These four lists grow together by one entry per product child, in tree order, so index i in
     * each list and in the section list's items refers to the same product; classifyIds repeats
     * the parent's id once for every child.
     */
    List<String> productIds = new ArrayList<String>();
    List<String> classifyIds = new ArrayList<String>();
    List<String> productNames = new ArrayList<String>();
    List<String> extenQuestions = new ArrayList<String>();

    private ResponseInfoBean responseInfo;
    /**
     * Page count from the last first-page response; it starts at 0, so ProductPageLoader requests
     * nothing until a refresh has set it.
     */
    private int totalPages;
    private List<ProductClassifyBean> classifies = new ArrayList<ProductClassifyBean>();

    /**
     * Shared by reference with ProductListAdapter, so after it is changed only
     * notifyDataSetChanged is needed to redraw the list.
     */
    List<ResponseBean> responseList = new ArrayList<ResponseBean>();
    /**
     * Number of the next page to request; after a refresh it is 2. Example: with totalPages 3, two
     * successful pull-ups raise it to 4, and further pull-ups then request nothing.
     */
    int pageIndex = 1;

    /**
     * These three values are passed unchanged to getResponseList by ProductPageLoader on every
     * page request.
     */
    String searchKey;
    String categoryId;
    String sectionId;

    /**
     * Counts finished ProductLoadTask runs, so that only the first run can set cachedJson.
     */
    private int loadCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView6 = inflater.inflate(R.layout.list_product_pad, null);
        sectionListView = (PinnedHeaderListView) rootView6.findViewById(R.id.section_list_view);
        pullListView = (PullToRefreshListView) rootView6.findViewById(R.id.pull_list);
        return rootView6;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task's onPostExecute runs on the main thread after this method returns, so the list
        // setup below is done before the tree arrives.
        new ProductLoadTask().execute();
        pullListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling up at the end of the list triggers the refresh listener, which is how the
        // next page gets loaded.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullListView.getLoadingLayoutProxy(true, true).setPullLabel(
                getString(R.string.continue_downpull));// 刚下拉时，显示的提示
        pullListView.getLoadingLayoutProxy(true, true).setReleaseLabel(
                getString(R.string.release_downpull));// 下来达到一定距离时，显示的提示
        pullListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
                getString(R.string.loading_downpull));// 刷新时
        // 数据显示
        productAdapter = new ProductListAdapter(getActivity(), responseList);
        // Starts out bound to the empty responseList; the refresh and page tasks fill that list
        // later.
        pullListView.setAdapter(productAdapter);
        pullListView.setOnItemClickListener(new ProductListItemClickListener(this));
        // 上拉刷新
        pullListView.setOnRefreshListener(new ProductListRefreshListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches to HomeChangeFragment at index 0 only for request 1002 returning result 2020
        // with the "menu" extra set to "1"; every other result is ignored.
        if (requestCode == 1002
                && resultCode == 2020) {
            String backType = data.getStringExtra("menu");
            if (backType != null && "1".equals(backType)) {
                fragmentChanger.changeFragment(
                        new HomeChangeFragment(), 0);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cache file is only overwritten when an online load produced JSON, so an offline
        // session keeps the previous cache; any write error is printed and does not stop
        // destruction.
        try {
            if (cachedJson != null) {
                File file = new File(getActivity().getCacheDir().toString()
                        + "/EBGProductFragment2");
                FileUtils.writeToFile(cachedJson, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Products-List");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Products-List");
    }

    /** 加载产品分类信息 */
    final class ProductLoadTask extends AsyncTask<Object, Object, ProductBean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show(20000L);
        }

        @Override
        protected ProductBean doInBackground(Object... params) {
            return loadProducts();
        }

        private ProductBean loadProducts() {
            try {
                // Offline path: a missing cache file or invalid JSON throws, and the catch below
                // turns that into a null result.
                if (!isNetworkConnected()) {
                    File file = new File(
                            getActivity().getCacheDir().toString()
                                    + "/EBGProductFragment2");
                    String text = FileUtils.readFromFile(file);
                    ObjectMapper objectMapper = new ObjectMapper();
                    ProductBean productBean = objectMapper.readValue(text, ProductBean.class);

                    return productBean;
                } else {
                    ApiClient apiClient = new ApiClient();
                    ProductBean productBean = apiClient.getProductTree(getString(R.string.lang));

                    return productBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ProductBean result) {
            super.onPostExecute(result);

            // Only the first completed run, and only when it was online with a non-null result,
            // sets cachedJson; later runs never change it.
            if (loadCount == 0) {
                if (isNetworkConnected() && result != null) {
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        cachedJson = objectMapper.writeValueAsString(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            loadCount = loadCount + 1;

            try {
                MenuAdapter menuAdapter = new MenuAdapter(getActivity());

                final List<ProductClassifyBean> productClassifyBeen = result
                        .getChildren();
                List<ProductItem> products = new ArrayList<ProductItem>();

                // Example: classify A with children a1 and a2, and B with child b1, gives rows
                // [a1/A, a2/A, b1/B] and classifyIds [A, A, B].
                for (ProductClassifyBean classTemp : productClassifyBeen) {
                    menuAdapter.add(new MenuItem(classTemp.getProductname()));
                    for (ProductChildrenBean child : classTemp.getChildren()) {
                        classifyIds.add(classTemp.getProductid());
                        productIds.add(child.getProductid());
                        productNames.add(child.getProductname());
                        extenQuestions.add(child.getExtenquestr());

                        // 左侧边栏显示
                        products.add(new ProductItem(child.getProductname(),
                                classTemp.getProductname()));
                    }
                }
                // Copies the rows into an array in list order because ProductSectionAdapter takes
                // an array.
                int i = 0;
                ProductItem[] itArray = new ProductItem[products.size()];
                for (ProductItem classTemp : products) {
                    itArray[i] = classTemp;
                    i++;
                }
                sectionAdapter = new ProductSectionAdapter(getActivity(), itArray);
                pinnedAdapter = new PinnedHeaderAdapter(getActivity()
                        .getLayoutInflater(), sectionAdapter);
                sectionListView.setAdapter(pinnedAdapter);
                // The pinned adapter both supplies the rows and receives the section list's scroll
                // events.
                sectionListView.setOnScrollListener(pinnedAdapter);
                sectionListView.setPinnedHeaderView(getActivity()
                        .getLayoutInflater().inflate(R.layout.list_section,
                                sectionListView, false));

                // Inside the task, "this" is the ProductLoadTask instance, not the fragment.
                sectionListView
                        .setOnItemClickListener(new SectionItemClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached even after a failure above, because every exception in this method is
            // caught.
            progressDialog.dismiss();
        }
    }

    /** 上啦加载更多信息 */
    final class ProductPageLoader extends
            AsyncTask<String, Object, ResponseInfoBean> {

        /**
         * Set only when a request was actually sent, so the failure toast is not shown when
         * loading stopped because there were no more pages.
         */
        private boolean fetchStarted = false;

        @Override
        protected ResponseInfoBean doInBackground(String... params) {
            return fetchPage(params);
        }

        /**
         * params[0] 为每页条数，params[1] 为页码
         */
        private ResponseInfoBean fetchPage(String... params) {
            try {
                // Example: pageIndex 4 with totalPages 3 returns null without a request; the pull
                // indicator then just completes and no toast is shown.
                if (responseList.size() == 0
                        || pageIndex > totalPages) {
                    fetchStarted = false;
                    return null;
                }
                fetchStarted = true;
                ApiClient apiClient = new ApiClient();
                ResponseInfoBean responseInfo = apiClient.getResponseList(params[0], params[1],
                        sectionId, categoryId, searchKey, getActivity().getString(
                                R.string.language));
                return responseInfo;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseInfoBean result) {
            if (result != null) {
                if (result.getList() != null) {
                    // Appends in place to the list the adapter already holds.
                    responseList.addAll(result.getList());
                }
                productAdapter.notifyDataSetChanged();
                pullListView.onRefreshComplete();

                // Incremented only on success, so a failed page is requested again on the next
                // pull-up.
                pageIndex++;
            } else {
                pullListView.onRefreshComplete();
                // Here a request was sent but failed or returned nothing.
                if(fetchStarted){
                    Toast.makeText(getActivity(),
                            getString(R.string.more_data_acquirefail),
                            Toast.LENGTH_SHORT).show();
                }

            }
            super.onPostExecute(result);
        }
    }

    /**
     * 访问网络进行更新数据操作
     */
    final class ProductRefreshTask extends
            AsyncTask<String, Object, ResponseInfoBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show(20000L);

        }

        @Override
        protected ResponseInfoBean doInBackground(String... params) {
            return fetchFirstPage(params);
        }

        /**
         * Always requests page 1 with 20 items; params are section id, category id and search key,
         * in the same order fetchPage passes its fields.
         */
        private ResponseInfoBean fetchFirstPage(String... params) {
            try {
                ApiClient apiClient = new ApiClient();
                responseInfo = apiClient.getResponseList("20", "1",
                        params[0], params[1], params[2],
                        getActivity().getString(R.string.language));
                return responseInfo;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseInfoBean result) {
            if (result != null) {
                // If the response has no total page count, the previous totalPages is kept.
                if (result.getTotalPage() != null) {
                    totalPages = (int) Integer.valueOf(result.getTotalPage());
                }
                responseList.clear();
                if (result.getList() != null) {
                    responseList.addAll(result.getList());
                }
                // Reset to 1 and then incremented below, so the next pull-up requests page 2.
                pageIndex = 1;
                productAdapter = new ProductListAdapter(getActivity(),
                        responseList);
                pullListView.setAdapter(productAdapter);

                pullListView.onRefreshComplete();
                pageIndex++;
            } else {
                pullListView.onRefreshComplete();
                Toast.makeText(getActivity(),
                        getString(R.string.data_acquirefail),
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
            progressDialog.dismiss();
        }
    }

    /**
     * Row data for MenuAdapter: the classify name and a fixed system search icon.
     */
    private final class MenuItem {
        public MenuItem(String title) {
            this.name = title;
            this.iconRes = android.R.drawable.ic_menu_search;
        }

        public String name;
        public int iconRes;
    }

    // ///////////////ListView 展示
    private final class ProductListAdapter extends BaseAdapter {
        Context context;

        List<ResponseBean> responses;

        public ProductListAdapter(Context context,
                                  List<ResponseBean> responses) {
            this.context = context;
            this.responses = responses;
        }

        @Override
        public int getCount() {
            return responses.size();
        }

        @Override
        public Object getItem(int position) {
            return responses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
            // findViewById.
            ViewHolder holder = null;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.product_childlist_row, null);

                holder.titleView = (TextView) convertView
                        .findViewById(R.id.textIile);
                holder.dateView = (TextView) convertView
                        .findViewById(R.id.newsTime);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(responses.get(position).getdDocTitle());
            holder.dateView.setText(responses.get(position).getdInDate());
            // imageLoader and imageOptions are not declared in this class and come from
            // EBGBaseFragmentPad.
            imageLoader.displayImage(responses.get(position).getImgUrl(),
                    holder.imageView, imageOptions);

            return convertView;
        }

    }

    /**
     * Holds the three child views of one product_childlist_row so that recycled rows can be filled
     * directly.
     */
    private final class ViewHolder {
        TextView titleView;
        TextView dateView;
        ImageView imageView;
    }

    /**
     * left menu adapter
     */
    public final class MenuAdapter extends ArrayAdapter<MenuItem> {

        /**
         * Resource id 0 is passed because getView inflates its own row layout.
         */
        public MenuAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only inflation is skipped for recycled rows; the icon and title views are looked up
            // again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.ebg_leftmenu_rowitem, null);
            }
            ImageView icon = (ImageView) convertView
                    .findViewById(R.id.row_icon);
            icon.setImageResource(getItem(position).iconRes);
            TextView title = (TextView) convertView.findViewById(R.id.row_title);
            title.setText(getItem(position).name);

            return convertView;
        }
    }
}
