/*
 * Holds the fixed table of emoji tags and their drawable resources as two parallel arrays matched
 * by index, so emojiTags[i] is drawn with emojiResIds[i]. Tags use a bracketed name form such as
 * [haha]. getEmojiTags hands out a copy of the tag array. containsEmojiTag checks whether a string
 * is exactly one of the tags.
 */
package com.huawei.hwebgappstore.view.util;

import com.huawei.hwebgappstore.R;

/**
 * emoji表情数据提供类
 * 
 */
public class EmojiData {
    // 表情名称
    public static String[] emojiTags = new String[] {
            "[aini]", "[baibai]", "[beishang]", "[bishi]", "[bizui]", "[chanzui]",
            "[chijing]", "[dahaqi]", "[dalian]", "[ding]", "[ganmao]", "[guzhang]",
            "[haha]", "[haixiu]", "[han]", "[hehe]", "[heixian]", "[heng]",
            "[huaxin]", "[hufen]", "[jiyan]", "[keai]", "[kelian]", "[ku]",
            "[kun]", "[landelini]", "[liulei]", "[nu]", "[numa]", "[qian]",
            "[qinqin]", "[shayan]", "[shengbing]", "[shiwang]", "[shuai]", "[shuijiao]",
            "[sikao]", "[taikaixin]", "[taiyang]", "[touxiao]", "[tu]", "[wabishi]", "[weiqu]",
            "[xiaoku]", "[xixi]", "[xu]","[yinxian]", "[yiwen]", "[youhengheng]", "[yun]",
            "[zhuakuang]", "[zuohengheng]", "[zuoyi]",
    		
			"[aoteman]", "[boy]", "[buyao]", "[dangao]", "[dog]", "[feiji]", "[feizao]",
			"[fuyun]", "[ganbei]", "[geili]", "[girl]", "[good]", "[huatong]", "[jiong]",
			"[lazhu]", "[lai]", "[liwu]", "[lvsidai]", "[madaochenggong]", "[meng]", "[miao]",
			"[ok]", "[quantou]", "[ruo]", "[shachenbao]", "[shangxin]", "[shenma]",
			"[shenshou]", "[shiai]", "[tuzi]", "[weibo]", "[weifeng]", "[weiguan]",
			"[weiwu]", "[woshou]", "[xi]", "[xianhua]", "[xiayu]", "[xin]", "[xiongmao]",
			"[ye]", "[yinyue]", "[yueliang]", "[zan]", "[zhajipijiu]", "[zhaoxiangji]",
			"[zhi]", "[zhong]", "[zhutou]", "[zuiyou]",
			
    };
	/**
	 * Must stay in the same order and length as emojiTags. Both arrays hold 103 entries, 53 in the
	 * first group and 50 in the second. So index 0 pairs [aini] with emoji_aini, and index 53
	 * pairs [aoteman] with emoji_aoteman. Adding, removing or reordering an entry in one array
	 * without the other shifts every later pairing.
	 */
	public static final int[] emojiResIds = {
        R.drawable.emoji_aini,
        R.drawable.emoji_baibai,
        R.drawable.emoji_beishang,
        R.drawable.emoji_bishi,
        R.drawable.emoji_bizui,
            R.drawable.emoji_chanzui,
        R.drawable.emoji_chijing,
        R.drawable.emoji_dahaqi,
        R.drawable.emoji_dalian,
        R.drawable.emoji_ding,
        R.drawable.emoji_ganmao,
        R.drawable.emoji_guzhang,
        R.drawable.emoji_haha,
        R.drawable.emoji_haixiu,
        R.drawable.emoji_han,
        R.drawable.emoji_hehe,
        R.drawable.emoji_heixian,
        R.drawable.emoji_heng,
        R.drawable.emoji_huaxin,
        R.drawable.emoji_hufen,
        R.drawable.emoji_jiyan,
        R.drawable.emoji_keai,
        R.drawable.emoji_kelian,
        R.drawable.emoji_ku,
        R.drawable.emoji_kun,
        R.drawable.emoji_landelini,
        R.drawable.emoji_liulei,
        R.drawable.emoji_nu,
            R.drawable.emoji_numa,
        R.drawable.emoji_qian,
        R.drawable.emoji_qinqin,
        R.drawable.emoji_shayan,
        R.drawable.emoji_shengbing,
        R.drawable.emoji_shiwang,
        R.drawable.emoji_shuai,
        R.drawable.emoji_shuijiao,
        R.drawable.emoji_sikao,
        R.drawable.emoji_taikaixin,
        R.drawable.emoji_taiyang,
        R.drawable.emoji_touxiao,
        R.drawable.emoji_tu,
        R.drawable.emoji_wabishi,
        R.drawable.emoji_weiqu,
        R.drawable.emoji_xiaoku,
        R.drawable.emoji_xixi,
        R.drawable.emoji_xu,
        R.drawable.emoji_yinxian,
        R.drawable.emoji_yiwen,
        R.drawable.emoji_youhengheng,
        R.drawable.emoji_yun,
        R.drawable.emoji_zhuakuang,
        R.drawable.emoji_zuohengheng,
        R.drawable.emoji_zuoyi,
        
        
        
        R.drawable.emoji_aoteman, // [aoteman]
        R.drawable.emoji_boy, // [boy]
        R.drawable.emoji_buyao, // [buyao]
        R.drawable.emoji_dangao, // [dangao]
        R.drawable.emoji_dog, // [dog]
        R.drawable.emoji_feiji, // [feiji]
        R.drawable.emoji_feizao, // [feizao]
        R.drawable.emoji_fuyun, // [fuyun]
        R.drawable.emoji_ganbei, // [ganbei]
        R.drawable.emoji_geili, // [geili]
        R.drawable.emoji_girl, // [girl]
        R.drawable.emoji_good, // [good]
        R.drawable.emoji_huatong, // [huatong]
        R.drawable.emoji_jiong, // [jiong]
        R.drawable.emoji_lazhu, // [lazhu]
        R.drawable.emoji_lai, // [lai]
        R.drawable.emoji_liwu, // [liwu]
        R.drawable.emoji_lvsidai, // [lvsidai]
        R.drawable.emoji_madaochenggong, // [madaochenggong]
        R.drawable.emoji_meng, // [meng]
        R.drawable.emoji_miao, // [miao]
        R.drawable.emoji_ok, // [ok]
        R.drawable.emoji_quantou, // [quantou]
        R.drawable.emoji_ruo, // [ruo]
        R.drawable.emoji_shachenbao, // [shachenbao]
        R.drawable.emoji_shangxin, // [shangxin]
        R.drawable.emoji_shenma, // [shenma]
        R.drawable.emoji_shenshou, // [shenshou]
        R.drawable.emoji_shiai, // [shiai]
        R.drawable.emoji_tuzi, // [tuzi]
        R.drawable.emoji_weibo, // [weibo]
        R.drawable.emoji_weifeng, // [weifeng]
        R.drawable.emoji_weiguan, // [weiguan]
        R.drawable.emoji_weiwu, // [weiwu]
        R.drawable.emoji_woshou, // [woshou]
        R.drawable.emoji_xi, // [xi]
        R.drawable.emoji_xianhua, // [xianhua]
        R.drawable.emoji_xiayu, // [xiayu]
        R.drawable.emoji_xin, // [xin]
        R.drawable.emoji_xiongmao, // [xiongmao]
        R.drawable.emoji_ye, // [ye]
        R.drawable.emoji_yinyue, // [yinyue]
        R.drawable.emoji_yueliang, // [yueliang]
        R.drawable.emoji_zan, // [zan]
        R.drawable.emoji_zhajipijiu, // [zhajipijiu]
        R.drawable.emoji_zhaoxiangji, // [zhaoxiangji]
        R.drawable.emoji_zhi, // [zhi]
        R.drawable.emoji_zhong, // [zhong]
        R.drawable.emoji_zhutou, // [zhutou]
        R.drawable.emoji_zuiyou, // [zuiyou]
    };
    /**
     * get emoji tags
     * @return emoji tags
     */
    public static String[] getEmojiTags() {
        // because arrays are not 'immutable' in java (the content
        // of an array can change even if it's a final member), we need to
        // clone the original array !
        if (emojiTags == null) {
            // emojiTags is not final and can be reassigned. A null array therefore yields an empty
            // result here instead of failing on clone.
            return new String[0];
        }
        // The copy is shallow, which is enough because the elements are immutable Strings. Callers
        // may reorder or overwrite the returned array without changing the table.
        return emojiTags.clone();
    }

    /**
     * Does string [tag] be defined as an "emoji tag" by current implementation
     *
     * @param tag String
     * @return whether to represent an "emoji"
     */
    public static boolean containsEmojiTag(String tag) {
        // A linear scan over all the tags. The comparison is exact and case-sensitive, brackets
        // included, so "[haha]" matches while "haha" or "[HAHA]" does not. tag must not be null,
        // because equals is called on it.
        for (String currentTag : emojiTags) {
            // Returns on the first match, so a duplicate tag in the table would not change the
            // answer.
            if (tag.equals(currentTag)) {
                return true;
            }
        }

        // Reached only when no tag matched, including when the array is empty.
        return false;
    }

}
