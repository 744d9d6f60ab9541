/*
 * Reads and writes shopping-cart rows, stored as TYPE 13 rows of SP_COMMON_DATA_T, keyed by
 * channel (VALUE_NUM3), owner id (VALUE_STR9, empty while not logged in) and item key
 * (VALUE_STR1), with the quantity in VALUE_NUM1. The updateTag field decides how update() changes
 * the quantity before writing, and it stays set across calls until changed again.
 * refreshShoppingCart picks a where clause for each guest row, passes it to setUpdateWhereStr and
 * then calls update(), so the clause must be set before each update.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简介：购物车内容数据
 */
public class ShoppingDataDao extends  CommonDataDao{
    /**
     * Mode read by update(). Before any set it is 0, which falls to the default branch and leaves
     * the quantity unchanged.
     */
    private int updateTag;
    public static final int UPDATE_SHOPPING_DATADAO_NORMAL = 1;
    public static final int UPDATE_SHOPPING_DATADAO_LOGIN_REFRESH = 2;
    public static final int UPDATE_SHOPPING_DATADAO_ADD_REFRESH = 3;
    private List<CommonData> tmpDatas = new ArrayList<>(15);

    public ShoppingDataDao(DatabaseManager dbHelper) {
        super(dbHelper);
    }
    public void setUpdateTag(int updateTag) {
        this.updateTag = updateTag;
    }
    @Override
    public void insert(CommonData data) {
        super.insert(data);
    }
    @Override
    public void update(CommonData data) {
       int count;
        switch (updateTag) {
            case UPDATE_SHOPPING_DATADAO_NORMAL:
                break;
            case UPDATE_SHOPPING_DATADAO_LOGIN_REFRESH:
                 // Adds the stored quantity for the same owner, channel and item to the incoming
                 // one, e.g. stored 2 plus incoming 3 writes 5.
                 count = getOneShoppingCount(data.getValueSTR9(), data.getValueNum3(), data);
                 data.setValueNum1(data.getValueNum1() + count);
                 break;
            case UPDATE_SHOPPING_DATADAO_ADD_REFRESH:
                // An incoming quantity above 1 is added as it is, while 1, 0 or a negative value
                // counts as one more item. E.g. stored 9995 plus incoming 3 gives 9998, while
                // incoming 10 gives 10005, which the cap cuts to 9999.
                int shoppingNumSingle = data.getValueNum1();
                 int dataIndexCount;
                 if (shoppingNumSingle > 1) {
                     dataIndexCount = getOneShoppingCount(data.getValueSTR9(), data.getValueNum3(), data) + data.getValueNum1();
                 } else {
                     dataIndexCount = getOneShoppingCount(data.getValueSTR9(), data.getValueNum3(), data) + 1;
                 }
                 // 单个商品数量上限为9999
                 if (dataIndexCount > 9999) {
                     dataIndexCount = 9999;
                 }
                 data.setValueNum1(dataIndexCount);
                 break;
            default:
                break;
        }
        super.update(data);
    }
    /**
     * True when at least one row matches type 13, the channel, and data's owner and item key.
     * refreshShoppingCart sets the owner to the user first, so it checks the user's cart.
     */
    public boolean isExistMessage(CommonData data, int valueNum3) {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR9 = ? and VALUE_STR1 = ? ";
        String[] args = {String.valueOf(13), String.valueOf(valueNum3),
            data.getValueSTR9(), data.getValueSTR1()};
        if (0 < findListByWhere(sql, args).size()) {
            return true;
        }
        return false;
    }

    /**
     * 刷新购物车的更新条件
     * @param data
     * @param valueNum3
     * @return
     */
    public String getUpdateShoppingStr(CommonData data, int valueNum3) {
        // Builds a literal clause, doubling single quotes so values stay inside the SQL string
        // (a'b becomes 'a''b'). A null value becomes the text null through String.valueOf.
        String sb = "  where TYPE = 13 and VALUE_NUM3 = " + valueNum3 + " and VALUE_STR9  = '" +
            String.valueOf(data.getValueSTR9()).replace("'", "''") + "' and VALUE_STR1 = '" +
            String.valueOf(data.getValueSTR1()).replace("'", "''") + "'";
        return sb;
    }

    /**
     * 未登录购物车商品的更新条件
     * @param data
     * @param valueNum3
     * @return
     */
    public String getUpdateNoLoginShoppingStr(CommonData data, int valueNum3) {
        // Owner is fixed to the empty string, so this selects the guest row whatever VALUE_STR9
        // data now holds.
        String sb = "  where TYPE = 13 and VALUE_NUM3 = " + valueNum3 + " and VALUE_STR9  = " +
            "'' and VALUE_STR1 = '" + String.valueOf(data.getValueSTR1()).replace("'", "''") + "'";
        return sb;
    }

    /**
     * delete all shopping cart
     * @param valueNum3
     * @param data
     */
    public void deleteAllShoppingCart(int valueNum3, CommonData data) {
        // Rows match on stored quantity as well as channel and item key; the owner column is not
        // in the condition.
        String sql = "delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_NUM1 = ? and VALUE_STR1 = ? ;";
        Object[] objs = {13, valueNum3, data.getValueNum1(), data.getValueSTR1()};
        deleteByWhere(sql, objs);
    }

    /**
     * 获取当前创点的所有商品数
     * @param rId
     * @param channelCode
     * @return
     */
    public int getShoppingCount(String rId, int channelCode) {
        // Sums VALUE_NUM1 over the owner's rows in the channel, e.g. rows of 2 and 3 give 5, and
        // no rows give 0.
        int sum = 0;
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR9 = ? ;";
        String[] objs = {String.valueOf(13), String.valueOf(channelCode), rId};
        List<CommonData> list = findListByWhere(sql, objs);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sum += list.get(i).getValueNum1();
        }
        return sum;
    }

    /**
     * 将未登录时的购物车商品归到指定用户下
     * @param rId
     * @param channelCode
     */
    public void refreshShoppingCart(String rId, int channelCode) {
        // 更新模式。还有添加模式
        updateTag = ShoppingDataDao.UPDATE_SHOPPING_DATADAO_LOGIN_REFRESH;
        List<CommonData> prepareData = new ArrayList<>(15);
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR9 = ? ;";
        String[] args = {String.valueOf(13), String.valueOf(channelCode), ""};
        prepareData.addAll(findListByWhere(sql, args));
        int size = prepareData.size();
        for (int i = 0; i < size; i++) {
            prepareData.get(i).setValueSTR9(rId);
            // 判断这个用户下是否有channelId和skuid相同的购物车商品
            if (isExistMessage(prepareData.get(i), channelCode)) {
                // 不需要进行累加
                updateTag = ShoppingDataDao.UPDATE_SHOPPING_DATADAO_NORMAL;
                // The user already has this item, so the guest row is removed and the user's row
                // is overwritten with the guest values, quantity included, because the mode is
                // NORMAL.
                deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR9 = ? and VALUE_STR1 = ? ;",
                        new Object[] {String.valueOf(13), String.valueOf(channelCode), "", prepareData.get(i).getValueSTR1()});
                setUpdateWhereStr(getUpdateShoppingStr(prepareData.get(i), channelCode));
            } else {
                updateTag = ShoppingDataDao.UPDATE_SHOPPING_DATADAO_NORMAL;
                // No user row exists, so the guest row is updated in place and takes on the user's
                // id.
                setUpdateWhereStr(getUpdateNoLoginShoppingStr(prepareData.get(i), channelCode));
            }
            // 当前购物车指定ID的值的数量
            update(prepareData.get(i));
        }
    }

    /**
    * 获取当前购物车的一个商品的数量
    * @param rId
    * @param channelCode
    * @param prepareData
    * @return
    */
    public int getOneShoppingCount(String rId, int channelCode, CommonData prepareData) {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR9 = ? and VALUE_STR1 = ?;";
        String[] objs = {String.valueOf(13), String.valueOf(channelCode), rId, prepareData.getValueSTR1()};
        List<CommonData> list = findListByWhere(sql, objs);
        if (list.get(0) != null) {
            return list.get(0).getValueNum1();
        } else {
            return -1;
        }
    }

    public List<CommonData> loadBrowseTopic(int channelCode, int mCurIndex){
        // Offset is a row index, not a page number: mCurIndex 20 returns rows 21 to 30, ordered by
        // VALUE_STR5 descending.
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? order by VALUE_STR5 desc limit ?,10";
        String[] objs = {String.valueOf(13), String.valueOf(channelCode), String.valueOf(mCurIndex)};
        List<CommonData> list = findListByWhere(sql, objs);
        return list;
    }

}
