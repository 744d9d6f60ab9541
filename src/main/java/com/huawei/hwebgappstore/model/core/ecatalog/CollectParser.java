/*
 * Turns a JSON array of collected catalog documents into EcatalogBean objects. parseEcatalogList
 * creates one bean per array element. fillBean copies the document fields plus the caller's
 * favoriteDir and type into it, then parseCounts adds read, collect and download counts from an
 * optional countList. Any exception stops the loop and is logged, and the beans finished so far
 * are returned.
 */
package com.huawei.hwebgappstore.model.core.ecatalog;

import android.text.TextUtils;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectParser {

    /**
     * Each entry needs both a type and a count key. Type 1 sets the read count, 2 the collect
     * count and 3 the download count, and any other type is ignored. An empty count becomes 0, so
     * {"type":"3","count":""} sets DownLoadNum to 0.
     */
    private void parseCounts(EcatalogBean ecatalogBean, JSONArray countList) throws Exception {
        String value ;
        JSONObject countJO;
        for(int i=0,length=countList.length();i<length;i++) {
            countJO = countList.getJSONObject(i);
            if (countJO.has("type") && countJO.has("count")) {
                // A type or count that is not an integer makes Integer.parseInt throw, and that
                // exception ends the whole parse in parseEcatalogList.
                switch (Integer.parseInt(countJO.optString("type"))) {
                    case 2:
                        //收藏数
                        value = countJO.optString("count");
                        if (TextUtils.isEmpty(value)) {
                            value = "0";
                        }
                        ecatalogBean.setCollectNum(Integer.parseInt(value));
                        break;
                    case 3:
                        //下载数
                        value = countJO.optString("count");
                        if (TextUtils.isEmpty(value)) {
                            value = "0";
                        }
                        ecatalogBean.setDownLoadNum(Integer.parseInt(value));
                        break;
                    case 1:
                        //阅读数
                        value = countJO.optString("count");
                        if (TextUtils.isEmpty(value)) {
                            value = "0";
                        }
                        ecatalogBean.setReadNum(Integer.parseInt(value));
                        break;
                }
            }
        }
    }

    public List<EcatalogBean> parseEcatalogList(JSONArray dataArray,
                                                String favoriteDir,
                                                int type) {

        JSONObject item = null;
        List<EcatalogBean> ecatalogBeans = new ArrayList<>(15);
        EcatalogBean bean;
        try {
            for (int i = 0, length = dataArray.length(); i < length; i++) {
                bean = new EcatalogBean();

                item = dataArray.getJSONObject(i);
                fillBean(favoriteDir, type, bean, item);
                if (item.has("countList")) {
                    //阅读量、收藏量、下载量
                    JSONArray countList = item.getJSONArray("countList");
                    this.parseCounts(bean, countList);
                }

                // The bean is added only after its counts parse; if parseCounts throws, this bean
                // is dropped and earlier beans are kept.
                ecatalogBeans.add(bean);
            }
        } catch (Exception e) {
            //解析出现问题
            LogUtil2.logError("xh---ecatalogcollectaction--packageEcatalogBean-ex="+e.getMessage());
            e.getMessage();
        }
        // An empty array gives an empty list, and so does a null array, since the resulting
        // exception is caught above.
        return ecatalogBeans;
    }

    /**
     * Several keys differ from the field they fill: docId goes to FileID, docName to DocID,
     * catalogueId to CategoryName, attr1 to FileSize and categary to CategoryPath.
     */
    private void fillBean(String favoriteDir, int type, EcatalogBean bean, JSONObject item) {
        bean.setFavoriteDir(favoriteDir);
        bean.setType(type);
        bean.setPreviewUrl(item.optString("previewPath"));
        bean.setIntroduction(StringUtil.emptyIfBlank(item.optString("summary")));
        bean.setLastUpdateDate(item.optString("lastUpdateDate"));//最后更新时间
        bean.setAuthor(StringUtil.emptyIfBlank(item.optString("author")));//作者名字
        bean.setFileID(item.optString("docId"));

        //添加封面
        bean.setCoverUrl(item.optString("imageUrl"));
        // A blank publishDate is replaced by the current device time in yyyy-MM-dd HH:mm:ss form,
        // so each bean carries a publish date.
        bean.setPublishDate(StringUtil.isBlankOrNullText(item.optString("publishDate"))?
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()):
        item.optString("publishDate"));
        bean.setDocGrade(item.optString("docGrade"));
        bean.setIsReport(item.optString("isReport"));
        bean.setCommentCount(item.optString("commentCount"));
        // The user name comes from the application's common data, or is empty when none is loaded.
        bean.setUserName(SCTParentApplication.loadCommonData() != null ?
                SCTParentApplication.loadCommonData().getValueSTR2() : "");
        // Every parsed entry is marked as collected.
        bean.setIsCollect(1);
        bean.setDocName(StringUtil.emptyIfBlank(item.optString("docTitle")));
        bean.setUrl(item.optString("webUrl"));
        bean.setFileType(item.optString("fileType"));
        String size = item.optString("attr1");
        // A blank attr1 gives a file size of "0" rather than an empty string.
        bean.setFileSize(StringUtil.isBlankOrNullText(size) ?
                "0" : size);
        //支持图库时文档类型为2，否则为1
        bean.setDocType(1==item.optInt("supportGallery") ?
                2 : 1);

        bean.setIsDownloadable(item.optString("isDownload"));
        bean.setCategoryPath(StringUtil.emptyIfBlank(item.optString("categary")));
        bean.setCategoryName(item.optString("catalogueId"));
        bean.setDocID(item.optString("docName"));
        bean.setFinalDate(item.optString("finalDate"));
    }
}
